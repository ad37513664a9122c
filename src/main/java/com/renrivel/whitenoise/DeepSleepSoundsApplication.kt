package com.renrivel.whitenoise

import android.app.Application
import android.content.Context
import app.AppComponent
import app.AppViewModel
import com.bugsnag.android.Bugsnag
import com.bugsnag.android.Configuration

/**
 * The app's Application (named in the manifest). It keeps the static instance the code reads,
 * starts crash reporting, builds the app component with the deep-link router and runs the app's
 * start-up task (AppViewModel).
 */
class DeepSleepSoundsApplication : Application() {

    val appComponent: AppComponent by lazy { AppComponent(this) }

    val appContext: Context get() = applicationContext

    val appViewModel: AppViewModel by lazy { AppViewModel(this) }

    // Set before the start-up providers run (they come before onCreate).
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        instance = this
    }

    override fun onCreate() {
        super.onCreate()
        // Crash reporting, which studios.slumber.common.Logger writes to (key and release stages
        // from the manifest); the native and ANR plugins stay off.
        if (!Bugsnag.isStarted()) {
            val config = Configuration.load(this)
            config.enabledErrorTypes.ndkCrashes = false
            config.enabledErrorTypes.anrs = false
            Bugsnag.start(this, config)
        }
        appComponent
        appViewModel.start()
    }

    companion object {
        @JvmField
        var instance: DeepSleepSoundsApplication? = null

        val application: DeepSleepSoundsApplication get() = instance!!

        @JvmStatic
        fun applicationContext(): Context = instance!!.applicationContext

        @JvmStatic
        fun context(): Context = applicationContext()
    }
}
