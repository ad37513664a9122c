package studios.slumber.common.extensions

import android.os.Environment
import android.os.StatFs

/**
 * Multiplies the data partition's available block count by its block size to give the free bytes.
 */
fun availableInternalMemory(): Long {
    val dataDirectory = Environment.getDataDirectory()
    val statsFs = StatFs(dataDirectory.path)
    val blockSize = statsFs.blockSizeLong
    val totalBlocks = statsFs.availableBlocksLong
    return totalBlocks * blockSize
}
