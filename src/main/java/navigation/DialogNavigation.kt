package navigation

import android.content.ActivityNotFoundException
import android.content.Intent
import android.provider.AlarmClock
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

/** Shows [dialog] tagged with its class name, unless one of that class is already shown. */
fun AppCompatActivity.showDialog(dialog: DialogFragment) {
    val tag = dialog::class.java.name
    if (supportFragmentManager.findFragmentByTag(tag) == null) {
        dialog.show(supportFragmentManager, tag)
    }
}

/** Opens the system's alarm list; a device without a clock app is left as it is. */
fun AppCompatActivity.openAlarm() {
    try {
        startActivity(Intent(AlarmClock.ACTION_SHOW_ALARMS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (e: ActivityNotFoundException) {
        studios.slumber.common.Logger.logError(e, this)
    }
}

/** The locked-sound preview for [title] (see ActivityNavigator.openLockedSound). */
fun AppCompatActivity.showLockedSoundPrompt(title: String?, pauseOnStart: Boolean, rewardedAdReady: Boolean, mixTitle: String?) {
    app.navigation.ActivityNavigator.openLockedSound(this, title, pauseOnStart, rewardedAdReady, mixTitle)
}
