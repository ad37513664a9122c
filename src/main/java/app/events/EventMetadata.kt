package app.events

/**
 * Data holder pairing a session id and timestamp with a map of extra keys.
 */
public data class EventMetadata(
    val sessionId: String,
    val timestamp: Long,
    val additionalCustomKeys: Map<*, *>
)
