/*
 * Converts a UUID to and from 16 big-endian bytes, with the most significant 64 bits first.
 */
package studios.slumber.common.extensions

import java.nio.ByteBuffer
import java.util.UUID

private const val UUID_NUMBER_OF_BYTES = 16
fun UUID.toByteArray(): ByteArray {
    val bytes = ByteArray(UUID_NUMBER_OF_BYTES)
    val buffer = ByteBuffer.wrap(bytes)
    buffer.putLong(mostSignificantBits)
    buffer.putLong(leastSignificantBits)
    return buffer.array()
}

fun ByteArray.toUUID(): UUID? {
    // Any other length returns null. Otherwise the longs are read in the order toByteArray wrote
    // them, so a round trip gives back the same UUID.
    if(this.size != UUID_NUMBER_OF_BYTES) {
        return null
    }

    val bb = ByteBuffer.wrap(this)
    val high = bb.long
    val low = bb.long
    return UUID(high, low)
}
