package views

import android.view.View
import android.view.ViewGroup

/**
 * The first child of this view group (a scroll view's only child).
 */
fun ViewGroup.firstChild(): View = getChildAt(0)
