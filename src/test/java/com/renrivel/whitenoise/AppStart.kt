package com.renrivel.whitenoise

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import androidx.startup.InitializationProvider
import com.renrivel.whitenoise.audio.DeepSleepSoundsPlayer
import com.revenuecat.purchases.Purchases
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import java.net.URL
import java.util.concurrent.TimeUnit

/**
 * What Android does for the app at process start and Robolectric leaves out: normal permissions granted
 * at install, the androidx.startup provider run, bindService connected to the player service. The purchases
 * SDK is pointed at a closed port on this machine, so no outside host is asked.
 */
object AppStart {

    fun prepare(): DeepSleepSoundsPlayer {
        // androidx keeps one AndroidViewModelFactory per process, holding the Application of the test that made it.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)
        Purchases.proxyURL = URL("http://127.0.0.1:9/")
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.renrivel.whitenoise.androidx-startup")
        val service = Robolectric.buildService(DeepSleepSoundsPlayer::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, DeepSleepSoundsPlayer::class.java), service.onBind(Intent(app, DeepSleepSoundsPlayer::class.java)))
        return service
    }

    /** Starts the launcher activity and lets its main looper (and the app's background work) settle. */
    fun launch(): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java).setup().also { settle() }

    fun settle(rounds: Int = 20) {
        repeat(rounds) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
    }
}
