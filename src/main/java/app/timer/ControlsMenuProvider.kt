/*
 * Supplies the toolbar menu for the fader and timer dialogs and sends its clicks to the dialog it
 * was built with. onCreateMenu inflates the controls menu. onMenuItemSelected branches on the
 * dialog type: the home button flips the stored picker flag and the view model's inputMode, and
 * the close item dismisses the dialog. The dialog's own inputMode observer then turns that change
 * into the visible control group.
 */
package app.timer

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.core.view.MenuProvider
import com.renrivel.whitenoise.R
import inputmode.TimerInputMode
import studios.slumber.common.dialog.AnimatedDialog
import app.timer2.TimerDialog

class ControlsMenuProvider(
    private val dialog: AnimatedDialog<*>,
) : MenuProvider {
    private fun tintMenuIcons(menu: Menu) {

    }

    override fun onCreateMenu(
        menu: Menu,
        menuInflater: MenuInflater
    ) {
        when (dialog) {
            is FaderDialog -> menuInflater.inflate(
                R.menu.controls_dialog_menu, menu
            )

            else -> menuInflater.inflate(
                R.menu.controls_dialog_menu, menu
            )
        }
    }

    override fun onPrepareMenu(menu: Menu) {
    }

    private fun showMenuItems(menu: Menu) {

    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        // Returning true marks the click as handled, while false leaves the item to other menu
        // providers or the activity.
        return when (dialog) {
            is FaderDialog -> {
                when (menuItem.itemId) {
                    // The home button switches between the number picker and the seek bar
                    android.R.id.home -> {
                        with(dialog.faderViewModel) {
                            // This flips the stored flag and then reads it back to choose the
                            // mode. A stored false becomes true, so inputMode is set to PICKER and
                            // FaderDialog shows its picker group.
                            settings.setTimerPicker(settings.prefs.getBoolean("isTimerPickerKey", false).not())
                            inputMode.setValue(
                                if (settings.prefs.getBoolean("isTimerPickerKey", false))
                                    TimerInputMode.PICKER
                                else
                                    TimerInputMode.SEEK_BAR
                            )
                        }
                        true
                    }

                    R.id.closeItem -> {
                        dialog.dismiss()
                        true
                    }

                    else -> false
                }
            }

            else -> {
                // Any dialog that is not a FaderDialog is cast to TimerDialog, so the provider
                // must be built with one of these two dialog types.
                val timerDialog = dialog as TimerDialog
                when (menuItem.itemId) {
                    android.R.id.home -> {
                        with(timerDialog.timerViewModel) {
                            // This is the same toggle as the fader branch, applied to the timer
                            // view model's settings and inputMode.
                            settings.setTimerPicker(settings.prefs.getBoolean("isTimerPickerKey", false).not())
                            inputMode.setValue(
                                if (settings.prefs.getBoolean("isTimerPickerKey", false))
                                    TimerInputMode.PICKER
                                else
                                    TimerInputMode.SEEK_BAR
                            )
                        }
                        true
                    }

                    R.id.closeItem -> {
                        timerDialog.dismiss()
                        true
                    }

                    else -> false
                }
            }
        }
    }

    private fun resetMenu(menu: Menu) {
    }

    private fun hideMenuItems(menu: Menu) {
    }

    override fun onMenuClosed(menu: Menu) {

    }

}
