package app.dialog

/** The name-mix dialog's answer to its duplicate-name alert: kind 1 (cancel) closes the dialog. */
class ConfigDialogCallback(private val dialog: BaseConfigDialogFragment<*>, private val kind: Int) : () -> Unit {
    override fun invoke() {
        if (kind == 1) {
            dialog.dismiss()
        }
    }
}
