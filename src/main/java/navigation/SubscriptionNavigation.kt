package navigation

import androidx.appcompat.app.AppCompatActivity
import app.upgrade.UpgradeDialog

/** The subscription (upgrade) screen over the current one. */
fun showSubscriptionScreen(activity: AppCompatActivity) {
    activity.showDialog(UpgradeDialog())
}
