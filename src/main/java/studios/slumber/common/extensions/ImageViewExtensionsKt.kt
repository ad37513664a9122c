package studios.slumber.common.extensions

import android.graphics.BitmapFactory
import android.widget.ImageView
import androidx.annotation.DrawableRes
import studios.slumber.common.Logger

/**
 * Optimizes a resource from ImageView and inserts it.
 * Avoids OOM exceptions.
 *
 * @param resId
 * @param availableWidth
 * @param availableHeight
 */
fun ImageView.setDownsampledResource(
    @DrawableRes resId: Int,
    availableWidth: Int = widthForCalculations(),
    availableHeight: Int = heightForCalculations()
) {
    // A null sample size means it is calculated from the image bounds.
    setDownsampledResource(resId, availableWidth, availableHeight, null)
}

/**
 * Decodes the resource with the given sample size, or one calculated for the
 * available size, and retries once with a sample size of 2 when out of memory.
 *
 * @param resId
 * @param availableWidth
 * @param availableHeight
 * @param forcedSampleSize
 */
private fun ImageView.setDownsampledResource(
    @DrawableRes resId: Int,
    availableWidth: Int = widthForCalculations(),
    availableHeight: Int = heightForCalculations(),
    forcedSampleSize: Int? = null
) {
    val options = BitmapFactory.Options()

    try {
        if (forcedSampleSize == null) {
            // Only fills in outWidth and outHeight; no bitmap is allocated.
            options.inJustDecodeBounds = true

            BitmapFactory.decodeResource(context.resources, resId, options)

            options.inSampleSize = options.calculateInSampleSize(
                availableWidth,
                availableHeight
            )
        } else {
            options.inSampleSize = forcedSampleSize
        }

        // Must be reset so the second decode returns a bitmap.
        options.inJustDecodeBounds = false

        val bitmap = BitmapFactory.decodeResource(context.resources, resId, options)

        bitmap.width
        bitmap.height

        setImageBitmap(bitmap)
    } catch (exception: OutOfMemoryError) {
        // Retries only after a full-size decode, at sample size 2, which is half of each side. A
        // failure at any other sample size leaves the image unchanged.
        if (options.inSampleSize == 1) {
            setDownsampledResource(resId, availableWidth, availableHeight, 2)
        }
    } catch (exception: Exception) {
        Logger.logError(exception, context)
    }
}
