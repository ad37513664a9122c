package app.callbacks

import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.fragment.app.i1
import com.google.android.material.datepicker.o_2
import com.renrivel.whitenoise.views.home.SoundsFragment
import com.renrivel.whitenoise.views.settings.SettingsSoundsInfoFragment
import app.textfield.ClearTextHelper
import app.textfield.EndIconHelper
import app.textfield.PasswordVisibilityHelper
import studios.slumber.common.extensions.hideKeyboard
import app.dialog.BaseConfigDialogFragment
import app.dialog.RenameDialogFragment
import app.storage.ManageStorageFragment
import player.ui.PlayerDialogFragment
import app.media.PlayerSheetDialogFragment

/** A click listener that runs the action selected by [kind] on [target]. */
class ClickHandler(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // Any kind above 10 falls through to the SoundsFragment branch, so a mismatched kind fails
        // there with a ClassCastException.
        when (kind) {
            0 -> (target as SoundSearchDialogFragment).dismiss()
            1 -> {
                (target as o_2).j()
                throw NullPointerException()
            }
            2 -> {
                val parentFragmentManager = (target as SettingsSoundsInfoFragment).parentFragmentManager
                parentFragmentManager.x(i1(parentFragmentManager, null, -1, 0), false)
            }
            3 -> (target as ManageStorageFragment).dismissAllowingStateLoss()
            4 -> (target as ClearTextHelper).apply {
                val input = editText
                // With no EditText attached the click does nothing; refreshIcon runs after
                // clearing so the icon matches the now-empty field.
                if (input != null) {
                    input.text?.clear()
                    refreshIcon()
                }
            }
            5 -> (target as EndIconHelper).onEndIconClicked()
            6 -> (target as PasswordVisibilityHelper).apply {
                editText?.apply {
                    // Keep the cursor position after toggling visibility
                    val endSelection = selectionEnd

                    // Toggle password visibility
                    transformationMethod =
                        if (transformationMethod is PasswordTransformationMethod) null
                        else PasswordTransformationMethod.getInstance()

                    // Restore cursor position
                    if (endSelection >= 0) {
                        setSelection(endSelection)
                    }

                    // Called after the toggle so the icon reflects the new visibility state.
                    refreshIcon()
                }
            }
            // dismissAllowingStateLoss does not throw when the fragment's state is already saved,
            // unlike the dismiss calls in the neighbouring branches.
            7 -> (target as PlayerDialogFragment).dismissAllowingStateLoss()
            8 -> (target as PlayerSheetDialogFragment).dismiss()
            9 -> (target as BaseConfigDialogFragment).dismiss()
            10 -> (target as RenameDialogFragment).dismiss()
            else -> {
                // Hides the keyboard, clears the search field and hides the cancel button.
                (target as SoundsFragment).apply {
                    hideKeyboard(this)
                    requireBinding.searchInput.clearFocus()
                    // Passing null leaves the search field empty.
                    requireBinding.searchInput.setText(null)
                    requireBinding.searchCancel.visibility = View.GONE
                }
            }
        }
    }
}
