package studios.slumber.common.exception

import java.io.IOException

/**
 * Thrown when a download does not fit in the free space of its target folder.
 */
class InsufficientStorageAvailableException(message: String? = null) : IOException(message)
