/*
 * Builds navigation actions for the sleep-timer dialog.
 */
package app.timer2

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.renrivel.whitenoise.R

/** Navigation actions of the sleep-timer dialog. */
object TimerDialogDirections {
    /**
     * Carries only the action id, so the destination receives no arguments.
     */
    fun launchUpgradeFromTimer(): NavDirections = ActionOnlyNavDirections(R.id.launchUpgradeFromTimer)
}
