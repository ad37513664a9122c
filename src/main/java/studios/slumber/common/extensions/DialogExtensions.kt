/*
 * Adjusts how a dialog's window is shown and, for Material bottom-sheet dialogs, how their sheet
 * container behaves.
 */
package studios.slumber.common.extensions

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import com.appsflyer.R
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Does nothing unless the dialog holds the Material bottom-sheet container. The sheet opens
 * expanded, skips the collapsed state and cannot be swiped away, and its height is set to fill the
 * parent. Reassigning layoutParams makes the view apply the new height.
 */
fun Dialog.fullHeight() {
    this.findViewById<FrameLayout>(R.id.design_bottom_sheet)?.let {
        with(BottomSheetBehavior.from(it)) {
            state = BottomSheetBehavior.STATE_EXPANDED
            skipCollapsed = true
            isHideable = false

            val layoutParams = it.layoutParams
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            it.layoutParams = layoutParams
        }
    }
}

/**
 * Same expansion as fullHeight, but the sheet keeps its hideable setting and its height.
 */
fun Dialog.setExpanded() {
    this.findViewById<FrameLayout>(R.id.design_bottom_sheet)?.let {
        with(BottomSheetBehavior.from(it)) {
            state = BottomSheetBehavior.STATE_EXPANDED
            skipCollapsed = true
        }
    }
}

/**
 * If the window is null, nothing changes.
 */
fun Dialog.setTransparentWindow() {
    this.window?.setBackgroundDrawable(
        ColorDrawable(Color.TRANSPARENT)
    )
}

/**
 * Width always fills the parent; only the height switches between filling the parent and wrapping
 * the content.
 */
fun Dialog.setupLayout(isFullScreen: Boolean) {
    if (isFullScreen) {
        this.window?.setLayout(MATCH_PARENT, MATCH_PARENT)
    } else {
        this.window?.setLayout(MATCH_PARENT, WRAP_CONTENT)
    }
}
