package main

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.renrivel.whitenoise.MainActivity

/** MainActivity's watch on full access (between onStart and onStop). */
class FullAccessObserver(val activity: MainActivity) : Observer<Boolean?> {
    override fun onChanged(value: Boolean?) {
        if (value == true) {
            // With full access no banner shows, and the lists redraw without locks.
            activity.binding.bannerAdView.visibility = View.GONE
            LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("kSoundsListUpdated"))
        }
    }
}
