/*
 * Builds colour ints and ColorStateList objects from theme attributes, colour resources and hex
 * strings. The single-colour lists use one empty state set, which matches every state. Hex text
 * that cannot be parsed becomes black.
 */
package studios.slumber.common.extensions

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.Log

import androidx.annotation.AttrRes
import androidx.annotation.ColorRes

import kotlin.math.roundToInt

import theme.resolveColor

fun Context.colorStateListFromAttr(@AttrRes attr: Int): ColorStateList {
    val states = arrayOf(IntArray(0))
    val colors = intArrayOf(resolveColor(attr, Color.BLACK))
    return ColorStateList(states, colors)
}

/**
 * Multiplies each RGB channel by factor and keeps alpha unchanged. The default of 0.25 turns 200
 * into 50, and factors above 1 brighten the colour, capped at 255.
 */
fun Int.darker(factor: Float = 0.25F): Int {
    val a = Color.alpha(this)
    val r = (Color.red(this) * factor).roundToInt()
    val g = (Color.green(this) * factor).roundToInt()
    val b = (Color.blue(this) * factor).roundToInt()
    return Color.argb(
        a,
        if (r > 255) 255 else r,
        if (g > 255) 255 else g,
        if (b > 255) 255 else b
    )
}

/**
 * Normalises the text to #-prefixed hex. Alpha is inserted only for six digits, so "FF0000" with
 * "80" becomes "#80FF0000". Null, empty or invalid text returns black.
 */
fun String?.parseColor(alpha:String? = null): Int {
    if (this == null) {
        return Color.BLACK
    }
    try {
        val colorHexString = when {
            "#" == this[0].toString() -> {
                if ((alpha != null) && 7 == this.length) "#$alpha${this.substring(1)}" else this
            }
            alpha != null && 6 == this.length -> "#$alpha$this"
            else -> "#$this"
        }
        return Color.parseColor(colorHexString)
    }
    catch (error: Exception) {
        Log.e("parseColor", error.message.toString())
    }
    return Color.BLACK
}

fun String?.parseColorStateList(alpha:String? = null): ColorStateList {
    val states = arrayOf(IntArray(0))
    val colors = intArrayOf(parseColor(alpha))
    return ColorStateList(states, colors)
}

fun Context.selectableColorStateListCompat(
    @ColorRes unselectedColor: Int,
    @ColorRes selectedColor: Int,
): ColorStateList {
    // The selected set goes first because a ColorStateList returns the first matching entry, and
    // the empty set matches every state.
    val states = arrayOf(
        intArrayOf(android.R.attr.state_selected),
        intArrayOf()
    )

    val colors = intArrayOf(
        getColor(selectedColor),
        getColor(unselectedColor)
    )
    return ColorStateList(states, colors)
}

fun Context.selectableColorStateListFromAttr(
    @AttrRes unselectedAttr : Int,
    @AttrRes selectedAttr : Int,

): ColorStateList {
    val states = arrayOf(
        intArrayOf(android.R.attr.state_selected),
        intArrayOf()
    )

    val colors = intArrayOf(
        resolveColor(selectedAttr, Color.BLACK),
        resolveColor(unselectedAttr, Color.BLACK)
    )
    return ColorStateList(states, colors)
}

fun Int.toColorStateList(): ColorStateList {
    val states = arrayOf(
        intArrayOf()
    )

    val colors = intArrayOf(
        this
    )
    return ColorStateList(states, colors)
}
