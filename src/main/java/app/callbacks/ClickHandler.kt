package app.callbacks

import android.view.View
import com.renrivel.whitenoise.views.home.SoundsFragment
import com.renrivel.whitenoise.views.settings.SettingsSoundsInfoFragment
import studios.slumber.common.extensions.hideKeyboard
import app.dialog.BaseConfigDialogFragment
import app.dialog.NameMixDialog
import app.storage.ManageStorageFragment
import player.ui.PlayerDialogFragment

/** A click listener that runs the action selected by [kind] on [target]. */
class ClickHandler(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // Any kind above 10 falls through to the SoundsFragment branch, so a mismatched kind fails
        // there with a ClassCastException.
        when (kind) {
            0 -> (target as SoundSearchDialogFragment).dismiss()
            1 -> {
                // Left out: Material date-picker internals (no caller builds this kind).
            }
            2 -> {
                val parentFragmentManager = (target as SettingsSoundsInfoFragment).parentFragmentManager
                parentFragmentManager.popBackStack()
            }
            3 -> (target as ManageStorageFragment).dismissAllowingStateLoss()
            // Left out: Material text-field end-icon internals (no caller builds kinds 4-6).
            4, 5, 6 -> {}
            // dismissAllowingStateLoss does not throw when the fragment's state is already saved,
            // unlike the dismiss calls in the neighbouring branches.
            7 -> (target as PlayerDialogFragment).dismissAllowingStateLoss()
            8 -> {} // Left out: no PlayerSheetDialogFragment in the app; no caller builds this kind.
            9 -> (target as BaseConfigDialogFragment<*>).dismiss()
            10 -> (target as NameMixDialog).dismiss()
            else -> {
                // Hides the keyboard, clears the search field and hides the cancel button.
                (target as SoundsFragment).apply {
                    hideKeyboard()
                    requireBinding.searchBar.clearFocus()
                    // Passing null leaves the search field empty.
                    requireBinding.searchBar.setText(null)
                    requireBinding.searchCancel.visibility = View.GONE
                }
            }
        }
    }
}
