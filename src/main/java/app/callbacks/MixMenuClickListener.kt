/*
 * Handles taps on the saved-mix screen, picking one of four behaviors from the action code fixed
 * at construction: 0 closes the screen, 1 opens the mix options popup, 2 opens the add-sound
 * dialog or starts playback, and any other value opens a rename dialog. Branches that need mix
 * state look up the view model through controller() on each tap, so the listener keeps no mix data
 * of its own.
 */
package app.callbacks

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.PopupMenu
import android.widget.TextView
import com.renrivel.whitenoise.R
import com.renrivel.whitenoise.views.mixer.SavedMixFragment
import androidx.appcompat.app.AppCompatActivity as i_2
import androidx.lifecycle.ViewModelProvider
import app.navigation.ActivityNavigator
import app.callbacks.SoundSearchDialogFragment as AcquiredItemsListener
import app.callbacks.MixViewModel as SavedMixController
import studios.slumber.common.CommonGlobal

class MixMenuClickListener(private val mixFragment: SavedMixFragment, private val action: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                // close the mix screen
                val activity = mixFragment.activity
                if (activity != null) {
                    controller().handleHomeAction(activity)
                }
                // The static current mix and title are cleared even when the fragment is detached
                // and handleHomeAction was skipped.
                SavedMixFragment.current = null
                SavedMixFragment.currentMixTitle = null
            }
            1 -> { // mix options popup
                val controller = controller()
                // Throws if the tap arrives with a null view, since the popup needs an anchor.
                val anchor = v!!
                // A failed cast leaves activity null, and that null still goes to the theme
                // wrapper and to the item handler.
                val activity = mixFragment.activity as? i_2
                val popupWrapper = ContextThemeWrapper(activity, R.style.AppTheme_PopupMenu)
                val popup = PopupMenu(popupWrapper, anchor)

                val inflater = popup.menuInflater
                inflater.inflate(R.menu.mix_menu_popup, popup.menu)
                popup.setOnMenuItemClickListener(
                    MenuItemClickHandler(
                        controller,
                        activity
                    )
                )
                popup.show()
            }
            2 -> {
                // open add view
                val controller = controller()
                val activity = mixFragment.activity
                val mix = controller.currentMix
                val mixTitle = mix?.title
                if (mix != null && mixTitle != null) {
                    // Example: without full access, a mix holding 2 sounds gives 2 < 2, which is
                    // false, so playback starts instead of the dialog.
                    val maxSounds = if (CommonGlobal.hasFullAccess) 10 else 2
                    if (mix.mixItems.size < maxSounds) {
                        // Returns without doing anything when the fragment is detached or its
                        // activity isn't an AppCompatActivity.
                        val host = activity as? i_2 ?: return
                        val addFragment = AcquiredItemsListener()
                        val bundle = Bundle()
                        bundle.putString("TITLE_KEY", mixTitle)
                        addFragment.arguments = bundle
                        ActivityNavigator.showDialog(host, addFragment)
                    } else {
                        val host = activity as? i_2 ?: return
                        ActivityNavigator.startPlayback(host, null, false, null, false, false)
                    }
                }
            }
            else -> {
                // rename the mix from its title
                val view = v!!
                val activity = mixFragment.activity as? i_2
                // Only a TextView source supplies a title, so taps on any other view are ignored.
                if (view is TextView) {
                    SavedMixController.showRenameDialog(activity, view.text.toString())
                }
            }
        }
    }

    /** The mix screen's view model (SavedMixFragment keeps it on its parent fragment). */
    private fun controller(): SavedMixController =
        ViewModelProvider(mixFragment.requireParentFragment())[SavedMixController::class.java]
}
