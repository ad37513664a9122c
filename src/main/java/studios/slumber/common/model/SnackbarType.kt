/*
 * The kinds of snackbar to show: plain, with an action text and optional click listener, or with a
 * progress view.
 */
package studios.slumber.common.model

import android.view.View
import android.widget.ScrollView
import androidx.core.widget.NestedScrollView
import studios.slumber.common.extensions.addProgressView
import views.firstChild

sealed class SnackbarType {

    data object Default : SnackbarType()

    data class Action(val text: String, val listener: View.OnClickListener? = null) : SnackbarType()

    data object Progress : SnackbarType() {
        /**
         * Scroll views get the progress view added to their first child, since they hold a single
         * child; any other view gets it directly.
         */
        fun addProgress(view: View) {
            when (view) {
                is NestedScrollView -> view.firstChild()
                is ScrollView -> view.firstChild()
                else -> view
            }.addProgressView()
        }
    }
}
