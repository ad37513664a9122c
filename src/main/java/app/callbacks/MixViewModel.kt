/*
 * Holds the mix screen's state, meaning the current SavedMix and the download progress of its
 * sounds, and turns taps on that screen into dialogs or navigation. The options dialog maps each
 * row position to a menu id and passes it to handleMenuAction. That method renames through the
 * shared showRenameDialog helper, copies the mix under an unused title into SoundRegistry and
 * AppPreferences, or asks for confirmation before deleting. The mix actions return early while
 * currentMix is null, so it must be set before the screen's callbacks run. Adding sounds and
 * copying check CommonGlobal.hasFullAccess and call ActivityNavigator.startPlayback when the limit
 * is reached.
 */
package app.callbacks

import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.navigation.findNavController
import app.alerts.AlertDialogs
import app.dialog.MixDialogType as DialogType
import app.dialog.NameMixDialog
import navigation.showDialog
import app.navigation.ActivityNavigator
import androidx.lifecycle.ViewModelProvider
import app.core3.AccountViewModel
import app.prefs.AppPreferences
import app.prefs.SavedMix
import app.prefs.SoundRegistry
import app.sessions.UnregisterCallback
import com.renrivel.whitenoise.R
import androidx.appcompat.app.AppCompatActivity
import studios.slumber.common.CommonGlobal
import java.util.LinkedHashMap
import java.math.BigInteger

class MixViewModel(app: Application) : AndroidViewModel(app) {
    val app: Application = app
    val mixes = LinkedHashMap<String, Int>()
    /**
     * The mix the screen shows; the menu, rename, add and copy actions do nothing while it is
     * null.
     */
    var currentMix: SavedMix? = null

    /** Download progress (0..100) of the mix's sounds that are still downloading, by title. */
    @JvmField
    val soundProgress = HashMap<String, Int>()

    /** The mix screen's home (up) button: leaves the mix screen. */
    fun handleHomeAction(activity: FragmentActivity?) {
        (activity as? AppCompatActivity)?.findNavController(R.id.navHostFragment)?.popBackStack()
    }

    /** The mix options (rename, copy, delete), as a list of the popup's actions. */
    fun onClickMixMenu(host: AppCompatActivity?) {
        if (host == null || currentMix == null) return
        // The order here must match the order of the three labels below, because the dialog
        // reports the tapped row as which, and which indexes this array.
        val actions = intArrayOf(R.id.menu_rename, R.id.menu_copy, R.id.menu_delete)
        AlertDialog.Builder(host)
            .setTitle(currentMix?.title)
            .setItems(arrayOf(app.getString(R.string.RENAME_ACTION), app.getString(R.string.COPY), app.getString(R.string.DELETE_MIX_ACTION_ALERT_TITLE))) { _, which ->
                handleMenuAction(actions[which], host)
            }
            .show()
    }

    /** Renames the mix (the title button). */
    fun showMixEditDialog(context: Context?) {
        val title = currentMix?.title ?: return
        // The title button only opens the rename dialog with the current title.
        showRenameDialog(context as? AppCompatActivity, title)
    }

    /** Adds a sound: at most 10 sounds with full access and 2 without; past the limit the upgrade screen shows. */
    fun showMixMenu(host: AppCompatActivity?, add: Boolean) {
        val mix = currentMix ?: return
        if (host == null || !add) return
        // The limit counts entries in mixItems. With full access, a mix of 9 sounds still opens
        // the search dialog and a mix of 10 goes to startPlayback; without full access the cutoff
        // is 2.
        val maxSounds = if (CommonGlobal.hasFullAccess) 10 else 2
        if (mix.mixItems.size < maxSounds) {
            val addFragment = SoundSearchDialogFragment()
            // The search dialog finds the target mix through its title under TITLE_KEY.
            addFragment.arguments = Bundle().apply { putString("TITLE_KEY", mix.title) }
            host.showDialog(addFragment)
        } else {
            ActivityNavigator.startPlayback(host, null, false, null, false, false)
        }
    }

    /** A tap on the mix title renames the mix. */
    fun showFilteredMixChooser(host: AppCompatActivity, items: MutableMap<String, Int>) {
        // Does nothing when no mix is current; otherwise it behaves like the title button.
        val title = currentMix?.title ?: return
        showRenameDialog(host, title)
    }

    fun handleMenuAction(itemId: Int, host: AppCompatActivity?): Boolean {
        // Returns false for every id while no mix is current, and for any id other than the three
        // menu entries.
        val mixTitle = currentMix?.title ?: return false
        return when (itemId) {
            R.id.menu_rename -> {
                showRenameDialog(host, mixTitle)
                true
            }
            R.id.menu_copy -> {
                // Without full access, a copy is only made while no mixes are saved; otherwise
                // startPlayback runs and the tap still counts as handled.
                if (!CommonGlobal.hasFullAccess && SoundRegistry.savedMixes.isNotEmpty()) {
                    if (host != null) ActivityNavigator.startPlayback(host, null, false, null, false, false)
                    return true
                }
                // Find an unused title by appending the copy label or a counter
                var title = mixTitle
                // Repeats until the title is unused. A title with the copy label gets " 2"
                // appended. After that its trailing number is bumped, so "x 9" becomes "x 10" and
                // then "x 11".
                while (SoundRegistry.savedMixes.containsKey(title)) {
                    // Trace with the copy label "Copy": "Rain" becomes "Rain Copy", then "Rain
                    // Copy 2", then "Rain Copy 3", until the title is unused.
                    if (!title.isBlank()) {
                        val copyLabel = app.getString(R.string.COPY)
                        if (title.contains(copyLabel)) {
                            val lastChar = title.takeLastWhile { it.isDigit() }
                            if (lastChar.isNotEmpty() && TextUtils.isDigitsOnly(lastChar)) {
                                // BigInteger keeps the increment exact however long the digit run
                                // is, where parsing to Int could overflow.
                                val next = BigInteger(lastChar).add(BigInteger.ONE)
                                title = title.substring(0, title.length - lastChar.length) + next
                                continue
                            }
                            title = title + " 2"
                            continue
                        }
                        title = title + " " + app.getString(R.string.COPY)
                    }
                }
                // The copy gets its own map, so editing it leaves the original's mixItems alone;
                // insertion order is kept, and a source missing from the registry gives an empty
                // copy.
                val mixItems = LinkedHashMap<String, Float>()
                SoundRegistry.savedMixes[mixTitle]?.mixItems.orEmpty().entries.forEach {
                    mixItems[it.key] = it.value
                }
                val savedMix = SavedMix(title, mixItems)
                // Stores the copy in memory and on disk, then asks the activity-scoped
                // AccountViewModel to refresh.
                SoundRegistry.savedMixes[title] = savedMix
                AppPreferences().saveMix(savedMix)
                host?.let { ViewModelProvider(it)[AccountViewModel::class.java].refresh() }
                true
            }
            R.id.menu_delete -> { // ask for confirmation before deleting the mix
                // Deletion itself happens in UnregisterCallback once the user confirms. The id
                // counts as handled even when host is null and no dialog shows.
                if (host != null) {
                    val title: String = app.getString(R.string.DELETE_MIX_ACTION_ALERT_TITLE)
                    val message: String = app.getString(R.string.MIX_DELETE_MESSAGE, mixTitle)
                    AlertDialogs.show(host, title, message, app.getString(R.string.SG_YES),
                        app.getString(R.string.SG_CANCEL),
                        UnregisterCallback(1, mixTitle, host), null, 176)
                }
                true
            }
            else -> false
        }
    }

    companion object {
        @JvmStatic
        fun showRenameDialog(host: AppCompatActivity?, currentTitle: String) {
            if (host != null) {
                val renameDialog = NameMixDialog()
                renameDialog.arguments = Bundle().apply {
                    putString("CURRENT_TITLE_KEY", currentTitle)
                    putSerializable("TYPE_KEY", DialogType.RENAME)
                }
                host.showDialog(renameDialog)
            }
        }
    }
}
