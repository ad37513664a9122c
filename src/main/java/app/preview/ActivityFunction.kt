/*
 * Runs one navigation action chosen by caseIndex. Index 0 opens home. Any other index opens the
 * player, but only when the fragment's OPEN_PLAYER_KEY argument is true.
 */
package app.preview

import androidx.appcompat.app.AppCompatActivity
import app.navigation.ActivityNavigator

internal class ActivityFunction(
    private val fragment: PreviewFragment,
    private val caseIndex: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (caseIndex) {
            0 -> {
                // requireActivity throws if the fragment is detached, while the safe cast below
                // simply skips.
                ActivityNavigator.openHome(fragment.requireActivity() as AppCompatActivity)
            }
            else -> {
                if (fragment.requireArguments().getBoolean("OPEN_PLAYER_KEY")) {
                    (fragment.activity as? AppCompatActivity)?.let { ActivityNavigator.openPlayer(it) }
                }
                Unit
            }
        }
    }
}
