/*
 * Extension helpers that size, scale, crop and write Android bitmaps. calculateInSampleSize works
 * on decode bounds before any pixels exist. The scale, scaleToFill and toSquare helpers redraw an
 * existing bitmap through a Matrix onto a new canvas, and scaleFromOSVersionLimits goes through
 * scale. The saving and drawing helpers log any exception through Logger and then return null or
 * write nothing, instead of throwing.
 */
package studios.slumber.common.extensions

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.os.Build

import androidx.core.graphics.scale

import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

import studios.slumber.common.Logger

/**
 * Doubles the divisor while both halved source sides still reach the target. For example,
 * 4000x3000 into 1000x750 has halves 2000x1500, which stay large enough at divisors 1 and 2, so
 * the loop stops at 4 and the image decodes to exactly 1000x750.
 */
fun BitmapFactory.Options.calculateInSampleSize(availableWidth: Int, availableHeight: Int): Int {
    // The options must already hold the source size from a bounds-only decode. If the sizes are
    // zero or unset, the image counts as fitting and 1 is returned.
    val (height, width) = outHeight to outWidth
    var inSampleSize = 1
    runCatching {
        if (height > availableHeight || width > availableWidth) {
            val halfHeight: Int = height / 2
            val halfWidth: Int = width / 2
            while (halfHeight / inSampleSize >= availableHeight && halfWidth / inSampleSize >= availableWidth) {
                inSampleSize *= 2
            }
        }
    }
    return inSampleSize
}

fun Bitmap.save(
    localPath: String,
    compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
    compressQuality: Int = 100
) {
    try {
        localPath.createDirectoryTree()
        val file = File(localPath)
        val outputStream: OutputStream = FileOutputStream(file)
        // use closes the stream even when compress throws. Because errors are only logged, callers
        // cannot tell whether the file was written.
        outputStream.use { this.compress(compressFormat, compressQuality, it) }
    } catch (e: Exception) {
        Logger.logError(e, null)
    }
}

/**
 * Fits the longer side to imageSize and keeps the aspect ratio, enlarging as well as shrinking.
 * For example, 1200x800 at 600 gives a factor of 0.5 and a result of 600x400.
 */
fun Bitmap.scale(imageSize: Int): Bitmap? {
    try {
        val factor = imageSize.toFloat() / max(width, height)
        val scaledWidth = (this.width * factor).roundToInt()
        val scaledHeight = (this.height * factor).roundToInt()

        return this.scale(scaledWidth, scaledHeight)
    } catch (e: Exception) {
        Logger.logError(e, null)
    }
    return null
}

fun Bitmap.scaleFromOSVersionLimits(): Bitmap? {
    // On API 25 and below, a bitmap with either side of 960 or more is cut down so its longer side
    // is 960. In every other case the same instance is returned.
    if (Build.VERSION.SDK_INT <= 25) {
        if (height >= 960 || width >= 960) {
            return this.scale(960)
        }
    }
    return this
}

fun Bitmap.scaleToFill(scaledWidth: Int, scaleHeight: Int): Bitmap? {
    if (width == scaledWidth && height == scaleHeight) {
        return this
    }
    try {
        // A HARDWARE config cannot back a drawable canvas, so ARGB_8888 is used instead. A null
        // config falls back to RGB_565, which has no alpha channel.
        val config = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && this.config == Bitmap.Config.HARDWARE) {
            Bitmap.Config.ARGB_8888
        } else {
            this.config ?: Bitmap.Config.RGB_565
        }
        val scaledBitmap = Bitmap.createBitmap(scaledWidth, scaleHeight, config)
        val canvas = Canvas(scaledBitmap)

        val scaleX = scaledWidth / width.toFloat()
        val scaleY = scaleHeight / height.toFloat()
        // The larger factor covers the whole target and spills over on one axis. For example,
        // 400x200 into 100x100 gives 0.25 and 0.5, picks 0.5, and draws 200x100 at x = -50, so 50
        // px are cropped from each side.
        val scale = max(scaleX, scaleY)

        val x = (scaledWidth - width * scale) / 2f
        val y = (scaleHeight - height * scale) / 2f

        val matrix = Matrix()
        matrix.setScale(scale, scale)
        matrix.postTranslate(x, y)
        canvas.drawBitmap(this, matrix, Paint(Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG))

        return scaledBitmap
    } catch (e: Exception) {
        Logger.logError(e, null)
    }
    return null
}

fun Bitmap.toSquare(
    imageSize: Int,
    cornerRadius:Float = 48F,
): Bitmap? {
    try {
        val config = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && this.config == Bitmap.Config.HARDWARE) {
            Bitmap.Config.ARGB_8888
        } else {
            this.config ?: Bitmap.Config.RGB_565
        }
        val theBitmap = Bitmap.createBitmap(imageSize, imageSize, config)
        val canvas = Canvas(theBitmap)

        // Scaling by the shorter side fills the square. For example, 300x200 into 100 gives scale
        // 0.5, draws 150x100 and offsets x by -25.
        val theSmallestSide = min(width, height).toFloat()
        val scale = imageSize / theSmallestSide
        val x = (imageSize - width * scale) / 2f
        val y = (imageSize - height * scale) / 2f

        val matrix = Matrix()
        matrix.setScale(scale, scale)
        matrix.postTranslate(x, y)

        // The clip has to be set before drawBitmap to round the corners. A radius of zero or less
        // leaves the corners square.
        if (cornerRadius > 0) {
            val path = Path().apply {
                addRoundRect(
                    RectF(0f, 0f, imageSize.toFloat(), imageSize.toFloat()),
                    cornerRadius,
                    cornerRadius,
                    Path.Direction.CW
                )
            }
            canvas.clipPath(path)
        }

        val order = Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG
        canvas.drawBitmap(this, matrix, Paint(order))
        return theBitmap
    } catch (e: Exception) {
        Logger.logError(e, null)
    }
    return null
}
