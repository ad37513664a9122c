/*
 * Runs one of several main-activity actions chosen by kind and returns the result. Kind 4 returns
 * the navigator for the activity and kind 5 returns the nav host fragment's NavController; every
 * other kind returns Unit. Those other kinds record a review request, open the player, select the
 * sounds tab or unbind the service. Any kind above 6 opens internal storage settings and falls
 * back to general settings; openedSystemSettings is set only after a launch succeeds, and each
 * failure is logged.
 */
package app.core3

import android.content.Intent
import android.provider.Settings
import androidx.navigation.fragment.NavHostFragment
import com.renrivel.whitenoise.MainActivity
import com.renrivel.whitenoise.R
import kotlin.math.min
import app.navigation.ActivityNavigator
import studios.slumber.common.Logger

class MainActivityTask(
    val activity: MainActivity,
    val kind: Int,
) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> {
            val playbackViewModel = activity.playbackViewModel
            val preferences = playbackViewModel.preferences
            val currentTimeMillis = System.currentTimeMillis()
            val editor = preferences.sharedPreferences.edit()
            editor.putLong("lastReviewRequestTimestampKey", currentTimeMillis)
            editor.commit()
            Logger.updateUserProperties(preferences.context, mapOf("lastReviewRequest" to currentTimeMillis.toString()))
            // The counter is capped at the last index of reviewRequestThresholds. With three
            // thresholds, a stored 2 stays 2 instead of becoming 3, so it remains a valid index
            // into that list.
            playbackViewModel.preferences.setReviewRequestCounter(min(
                playbackViewModel.preferences.sharedPreferences.getInt("reviewRequestCounterKey", 0) + 1,
                playbackViewModel.reviewRequestThresholds.lastIndex,
            ))
            Logger.leaveTrace("Did request for user Review.")
            Unit
        }
        1 -> { ActivityNavigator.openPlayer(activity); Unit }
        2 -> { activity.selectBottomTab(R.id.navigation_sounds); Unit }
        3 -> { ActivityNavigator.openPlayer(activity); Unit }
        4 -> ActivityNavigator.forActivity(activity)
        5 -> {
            val fragment = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment)
            (fragment as NavHostFragment).navController
        }
        // A null connection is skipped, and an unbind failure is logged as a trace instead of
        // being thrown.
        6 -> { try { activity.serviceConnection?.let(activity::unbindService) } catch (e: Exception) { Logger.leaveTrace("Activity Unbind error! ${e.message}", context = activity) }; Unit }
        else -> { try { activity.startActivity(Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS)); activity.mainViewModel.openedSystemSettings = true } catch (e: Exception) { Logger.logError(e, activity); try { activity.startActivity(Intent(Settings.ACTION_SETTINGS)); activity.mainViewModel.openedSystemSettings = true } catch (e: Exception) { Logger.logError(e, activity) } }; Unit }
    }
}
