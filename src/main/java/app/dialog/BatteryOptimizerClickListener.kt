package app.dialog

import android.view.View
import studios.slumber.common.extensions.disableBatteryOptimization

/** The battery-optimizer alert's buttons: kind 0 asks the system to stop optimizing the app, then closes; kind 1 closes. */
class BatteryOptimizerClickListener(private val dialog: BatteryOptimizerDialogFragment, private val kind: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 0) {
            dialog.activity.disableBatteryOptimization()
        }
        dialog.dismiss()
    }
}
