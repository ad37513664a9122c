package studios.slumber.common.extensions

import android.content.res.Resources
import android.util.TypedValue.COMPLEX_UNIT_DIP
import android.util.TypedValue.COMPLEX_UNIT_SP
import android.util.TypedValue.applyDimension
import kotlin.math.roundToInt

/**
 * Transforms DPs --> Pixels (depending on resources).
 *
 * @return `Float` corresponding pixels
 */
fun Float.fromDpToPx(resources: Resources): Float {
    // For example, 10dp at density 2.0 gives 20px.
    return this * resources.displayMetrics.density
}

/**
 * Transforms SPs --> Pixels (depending on resources).
 *
 * @return `Float` corresponding pixels
 */
fun Float.fromSpToPx(resources: Resources): Float {
    // scaledDensity also includes the user's font scale.
    return this * resources.displayMetrics.scaledDensity
}

/**
 * Transforms DPs --> rounded Pixels (depending on resources).
 *
 * @return `Int` corresponding pixels
 */
fun Float.toDp(resources: Resources): Int {
    // The result is in pixels. For example, 10 at density 2.75 gives 27.5, which rounds to 28.
    return applyDimension(COMPLEX_UNIT_DIP, this, resources.displayMetrics).roundToInt()
}

/**
 * Transforms SPs --> rounded Pixels (depending on resources).
 *
 * @return `Int` corresponding pixels
 */
fun Float.toSp(resources: Resources): Int {
    return applyDimension(
        COMPLEX_UNIT_SP,
        this,
        resources.displayMetrics
    ).roundToInt()
}
