package theme

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt

/**
 * Resolves a color attribute of this context's theme, or returns [defaultColor] when the theme
 * does not define it.
 */
@ColorInt
fun Context.resolveColor(@AttrRes attr: Int, @ColorInt defaultColor: Int): Int {
    val typedValue = TypedValue()
    if (!theme.resolveAttribute(attr, typedValue, true)) return defaultColor
    return if (typedValue.resourceId != 0) getColor(typedValue.resourceId) else typedValue.data
}
