/*
 * Builds an alert dialog titled with the app name, showing a fixed version string and one OK
 * button.
 */
package player.ui

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.renrivel.whitenoise.R

/** The settings "About" screen: the app's name and version. */
class AboutFragment : DialogFragment() {
    /**
     * The null listener means OK only dismisses the dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.app_name)
            .setMessage("1.14.2 (393)")
            .setPositiveButton(R.string.SG_OK, null)
            .create()
}
