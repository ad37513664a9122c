package app.dialog

import android.app.Dialog
import android.content.DialogInterface
import app.adapter.ServiceAdapter

/** When the config dialog shows, its window is made to fill the screen (the content card sizes itself). */
class DialogShowListener(private val dialogSetup: ServiceAdapter) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        (dialogSetup.target as? Dialog)?.window?.setLayout(-1, -1)
    }
}
