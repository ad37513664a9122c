package work

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/**
 * Shows a two-button alert; a null action only dismisses the dialog.
 */
fun showDialog(
    context: Context,
    title: String,
    message: String,
    positiveBtnText: String,
    negativeBtnText: String,
    positiveBtnAction: DialogInterface.OnClickListener?,
    negativeBtnAction: DialogInterface.OnClickListener?,
): AlertDialog =
    AlertDialog.Builder(context)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(positiveBtnText, positiveBtnAction)
        .setNegativeButton(negativeBtnText, negativeBtnAction)
        .show()
