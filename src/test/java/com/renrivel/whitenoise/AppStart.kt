package com.renrivel.whitenoise

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.os.Environment
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import com.renrivel.whitenoise.audio.DeepSleepSoundsPlayer
import com.renrivel.whitenoise.views.mixer.SavedMixFragment
import com.renrivel.whitenoise.views.mixer.SavedMixesFragment
import com.revenuecat.purchases.Purchases
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowStatFs
import studios.slumber.common.onboarding.OnboardingState
import java.net.URL
import java.util.concurrent.TimeUnit

/**
 * What Android does for the app at process start and Robolectric leaves out: normal permissions granted
 * at install, the default process named (WorkManager runs work only there), free space on the data partition,
 * the androidx.startup provider run, bindService connected to the player service. The purchases
 * SDK is pointed at a closed port on this machine, and the catalog and sound files at the local sound server
 * ([LocalSoundServer]), so no outside host is asked.
 */
object AppStart {

    fun prepare(): DeepSleepSoundsPlayer {
        // androidx keeps one AndroidViewModelFactory per process, holding the Application of the test that made it.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)
        Purchases.proxyURL = URL("http://127.0.0.1:9/")
        LocalSoundServer.pointApp(app)
        // Android names the app's default process in ApplicationInfo; without it WorkManager runs no work here.
        app.applicationInfo.processName = app.packageName
        // A device's data partition has free space (here 4 GB); Robolectric's reports none, which fails every download.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2_000_000, 1_000_000, 1_000_000)
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.renrivel.whitenoise.androidx-startup")
        val service = Robolectric.buildService(DeepSleepSoundsPlayer::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, DeepSleepSoundsPlayer::class.java), service.onBind(Intent(app, DeepSleepSoundsPlayer::class.java)))
        return service
    }

    /**
     * Starts the launcher activity and lets its main looper (and the app's background work) settle; after the
     * onboarding, until the start-up (finished by the consent update on a background thread) has run its prompts.
     */
    fun launch(): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java).setup().also { controller ->
            settle()
            val activity = controller.get()
            settleUntil {
                activity.onboardingViewModel.state.value != OnboardingState.ONBOARDING_ALREADY_DISPLAYED ||
                    activity.mainViewModel.startupFinished
            }
        }

    /** Settles in short rounds (each also runs the main looper's tasks due in the next 5 s) until [done], at most 100 rounds. */
    fun settleUntil(done: () -> Boolean) {
        repeat(100) { if (!done()) settle(2) }
    }

    /** The mixes tab chosen and its first saved mix opened (the tab reopens the mix screen last shown, in a JVM that ran another test). */
    fun openFirstMix(activity: MainActivity): SavedMixFragment {
        activity.binding.bottomNavigation.selectedItemId = R.id.navigation_mix
        settle()
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment)!!
        (navHost.childFragmentManager.primaryNavigationFragment as? SavedMixesFragment)?.let { tab ->
            laidOut(tab.requireBinding.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            settle()
        }
        return navHost.childFragmentManager.primaryNavigationFragment as SavedMixFragment
    }

    /** [list] laid out on a tall screen (1080 × 4000 px), so that each of its rows is bound and can be tapped. */
    fun laidOut(list: RecyclerView): RecyclerView = list.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
    }

    fun settle(rounds: Int = 20) {
        repeat(rounds) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
    }
}
