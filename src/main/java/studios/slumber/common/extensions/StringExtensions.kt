/*
 * Scales a maximum sp text size down so this string, measured on one line, fits the TextView's
 * measured width.
 */
package studios.slumber.common.extensions

import android.graphics.Paint
import android.widget.TextView

fun String.calculateTextSizeToFit(target: TextView, maxSpTextSize: Float): Float {
    var newTextSize = 1f
    runCatching {
        val maxTextSize = maxSpTextSize
        val paint = Paint()
        paint.textSize = maxTextSize.fromSpToPx(target.resources)
        val availableWidth = target.measuredWidth
        val sizeRatio = availableWidth / paint.measureText(this, 0, this.length)

        // For example, 300 px available over 600 px of text gives 0.5, so the result is half of
        // maxSpTextSize. A ratio of 1 or more, a zero width, or any failure keeps the full size.
        if (sizeRatio < 1f && sizeRatio > 0) {
            newTextSize = sizeRatio
        }
    }
    return newTextSize * maxSpTextSize
}
