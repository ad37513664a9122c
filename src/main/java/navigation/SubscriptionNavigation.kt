package navigation

import androidx.appcompat.app.AppCompatActivity
import app.navigation.ActivityNavigator

/** The subscription (upgrade) screen over the current one. */
fun showSubscriptionScreen(activity: AppCompatActivity) {
    ActivityNavigator.startPlayback(activity, null, false, null, false, false)
}
