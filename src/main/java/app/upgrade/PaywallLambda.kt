/*
 * Code 0 returns a navigator for the host activity, which must be an AppCompatActivity; any other
 * code opens the player when the arguments set OPEN_PLAYER_KEY, then returns Unit.
 */
package app.upgrade

import androidx.appcompat.app.AppCompatActivity
import app.navigation.ActivityNavigator

class PaywallLambda(val fragment: UpgradeDialog, val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> return ActivityNavigator.forActivity(
                fragment.requireActivity() as AppCompatActivity)
            else -> {
                if (fragment.requireArguments().getBoolean("OPEN_PLAYER_KEY")) {
                    (fragment.activity as? AppCompatActivity)?.let { ActivityNavigator.openPlayer(it) }
                }
                return Unit
            }
        }
    }
}
