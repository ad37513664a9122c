package studios.slumber.common.tools

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.os.Build
import studios.slumber.common.Logger
import studios.slumber.common.extensions.scaleToFill
import studios.slumber.common.extensions.toSquare
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.min
import kotlin.math.roundToInt

sealed class MergeBitmap(
    open val imageSize: Int,
    open val cornerRadius: Float,
    bitmapList: List<Bitmap> = listOf(),
) {

    /**
     * Copied once from bitmapList. add and remove change only this list, so data-class equality
     * and copy() still see the constructor list.
     */
    val listToMerge = CopyOnWriteArrayList(bitmapList)

    /**
     * Returns this so calls can be chained.
     */
    fun add(bitmap: Bitmap): MergeBitmap {
        listToMerge.add(bitmap)
        return this
    }

    fun remove(bitmap: Bitmap): MergeBitmap {
        listToMerge.remove(bitmap)
        return this
    }

    fun addAll(bitmapList: List<Bitmap>): MergeBitmap {
        listToMerge.addAll(bitmapList)
        return this
    }

    /**
     * Safely determines the bitmap config for creating a new bitmap.
     * Avoids issues with hardware bitmaps by using the recommended software config.
     */
    fun getSafeConfig(bitmap: Bitmap): Bitmap.Config {
        // A HARDWARE bitmap cannot back a Canvas, so its config is never copied. The config comes
        // from the first bitmap only.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && bitmap.config == Bitmap.Config.HARDWARE) {
            // HARDWARE bitmaps are risky for off-screen rendering.
            Bitmap.Config.ARGB_8888 // Recommended config for drawing onto a new Bitmap
        } else {
            // Use the source config, defaulting to RGB_565 if it's null
            bitmap.config ?: Bitmap.Config.RGB_565
        }
    }

    data class StackBuilder(
        val bitmapList: List<Bitmap> = listOf(),
        override val imageSize: Int = 512,
        override val cornerRadius: Float = 48f,
    ) : MergeBitmap(imageSize, cornerRadius, bitmapList) {

        fun build(): Bitmap? {
            // An empty list yields null rather than a blank image; every other failure below also
            // yields null after being logged.
            if (listToMerge.isEmpty()) return null

            return try {
                // A single bitmap gets no offset, so it fills the whole image.
                val step = if (listToMerge.size > 1) .05f else .0f
                val config = getSafeConfig(listToMerge.first())

                // create the single, final bitmap at a safe configuration
                val mergedBitmap = Bitmap.createBitmap(imageSize, imageSize, config)
                val canvas = Canvas(mergedBitmap)

                // calculate single size for all images to be drawn
                val childSize = (imageSize - (imageSize * step * (listToMerge.size - 1))).roundToInt()

                listToMerge.forEachIndexed { index, bitmap ->
                    // process each bitmap directly onto the canvas
                    val squaredBitmap = bitmap.toSquare(
                        imageSize = childSize,
                        cornerRadius = cornerRadius,
                    )

                    if (squaredBitmap != null) {
                        // Offsets step diagonally, e.g. index 2 of 3 at 512 lands at 51.2, so the
                        // last tile ends at the bottom-right corner. Later bitmaps are drawn over
                        // earlier ones.
                        val offset = (imageSize * step * index)
                        canvas.drawBitmap(
                            squaredBitmap,
                            offset,
                            offset,
                            null,
                        )

                        // we are done with memory allocated for this version of the image and can
                        // safely recycle it.
                        // we must be careful not to recycle the original bitmap
                        if (squaredBitmap != bitmap) {
                            squaredBitmap.recycle()
                        }
                    }
                }
                mergedBitmap
            } catch (ex: Exception) {
                Logger.logError(ex, null)
                null
            }
        }
    }

    data class GridBuilder(
        val bitmapList: List<Bitmap> = listOf(),
        override val imageSize: Int = 512, // Provide defaults
        override val cornerRadius: Float = 48f,
    ) : MergeBitmap(imageSize, cornerRadius, bitmapList) { // Pass bitmapList
        fun build(): Bitmap? {
            if (listToMerge.isEmpty()) return null
            return try {
                // Ensure final bitmap is mutable and uses a safe config
                val config = getSafeConfig(listToMerge.first())

                // create the single, final bitmap
                val mergedBitmap = Bitmap.createBitmap(imageSize, imageSize, config)
                val canvas = Canvas(mergedBitmap)
                // Integer division. An odd size such as 513 gives 256-pixel tiles and leaves a
                // 1-pixel strip undrawn.
                val half = imageSize / 2

                // calculate the drawing rules based on collection size
                val slots = when (min(listToMerge.size, 4)) {
                    1 -> listOf(SlotDefinition(imageSize, imageSize, 0f, 0f))
                    // Two bitmaps become full-width top and bottom rows. With three, the top row
                    // is full width and the bottom row is split.
                    2 -> listOf(
                        SlotDefinition(imageSize, half, 0f, 0f),
                        SlotDefinition(imageSize, half, 0f, half.toFloat())
                    )

                    3 -> listOf(
                        SlotDefinition(imageSize, half, 0f, 0f),
                        SlotDefinition(half, half, 0f, half.toFloat()),
                        SlotDefinition(half, half, half.toFloat(), half.toFloat())
                    )

                    else -> listOf(
                        SlotDefinition(half, half, 0f, 0f),
                        SlotDefinition(half, half, half.toFloat(), 0f),
                        SlotDefinition(half, half, 0f, half.toFloat()),
                        SlotDefinition(half, half, half.toFloat(), half.toFloat())
                    )
                }

                // clip the main canvas to round the entire merged image
                if (cornerRadius > 0) {
                    val clipPath = Path().apply {
                        addRoundRect(
                            RectF(0f, 0f, imageSize.toFloat(), imageSize.toFloat()),
                            cornerRadius,
                            cornerRadius,
                            Path.Direction.CW
                        )
                    }
                    // The clip must be set before drawing, since it affects only later draws.
                    canvas.clipPath(clipPath)
                }

                // draw all bitmaps directly onto the final canvas
                val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
                slots.forEachIndexed { index, slot ->
                    val bitmap = listToMerge[index]
                    bitmap.scaleToFill(slot.width, slot.height)?.let {
                        canvas.drawBitmap(it, slot.x, slot.y, paint)

                        // scaleToFill may return the source itself, which must not be recycled.
                        if (it != listToMerge[index]) it.recycle()
                    }
                }
                mergedBitmap
            } catch (ex: Exception) {
                Logger.logError(ex, null)
                null
            }
        }

        // data class to hold all information needed to position an image
        data class SlotDefinition(
            val width: Int,
            val height: Int,
            val x: Float,
            val y: Float,
        )
    }
}
