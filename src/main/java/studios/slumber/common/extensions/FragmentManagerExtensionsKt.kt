package studios.slumber.common.extensions

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Dismisses a dialog fragment if it is open and dismissable.
 *
 * @param tag the dialog to be closed tag
 * @param shouldAllowingStateLoss whether to allow losing the state if the transaction
 * can not be completed
 */
fun FragmentManager.dismissIfOpen(
    tag: String,
    shouldAllowingStateLoss: Boolean = false
) {
    val dialog = findFragmentByTag(tag)

    // A fragment under this tag that is not a DialogFragment is ignored.
    if (dialog != null && dialog is DialogFragment) {
        if (shouldAllowingStateLoss) {
            dialog.dismissAllowingStateLoss()
        } else {
            dialog.dismiss()
        }
    }
}

/**
 * Shows a dialog using supportFragmentManager.
 *
 * @param dialogClass
 * @param preventDuplicateDialogs
 * @param allowingStateLoss
 */
fun <T : DialogFragment> FragmentManager.displayDialog(
    dialogClass: Class<T>,
    preventDuplicateDialogs: Boolean = true,
    allowingStateLoss: Boolean = false
) {
    // If we are already showing this dialog and not trying to force multiple dialogs, return
    if (!(preventDuplicateDialogs && findFragmentByTag(dialogClass.name) != null)) {
        val transaction = beginTransaction()
        // Requires a no-argument constructor. Otherwise reflection throws here.
        val dialog: T = dialogClass.getDeclaredConstructor().newInstance()

        // Tagged with the class name so the duplicate check above can find it.
        transaction.add(dialog, dialogClass.name)

        if (allowingStateLoss) {
            transaction.commitAllowingStateLoss()
        } else {
            // commitNow runs synchronously, so the dialog is findable by tag as soon as this
            // returns.
            transaction.commitNow()
        }
    }
}

/**
 * Like displayDialog, but sets the arguments and shows the dialog through DialogFragment.show.
 */
fun <T : DialogFragment> FragmentManager.showDialog(
    dialogClass: Class<T>,
    arguments: Bundle,
    preventDuplicateDialogs: Boolean = true
) {
    // If we are already showing this dialog and not trying to force multiple dialogs, return
    if (!(preventDuplicateDialogs && findFragmentByTag(dialogClass.name) != null)) {
        val dialog: T = dialogClass.getDeclaredConstructor().newInstance()

        dialog.arguments = arguments
        dialog.show(this, dialogClass.name)
    }
}
