/*
 * Runs at app startup to set up Firebase from string resources and then configure its services.
 * After initializing the app, it starts an asynchronous remote config fetch, keeps in-app messages
 * suppressed until onboarding has been displayed, enables analytics, signs in anonymously and
 * records the install time once. It finally sets analytics user properties for first open, premium
 * state and Chromebook, and returns the FirebaseApp.
 */
package com.renrivel.whitenoise.application.initializers

import android.content.Context
import androidx.startup.Initializer
import app.prefs.AppPreferences
import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.auth
import com.google.firebase.inappmessaging.FirebaseInAppMessaging
import com.google.firebase.remoteconfig.remoteConfig
import com.google.firebase.remoteconfig.remoteConfigSettings
import com.renrivel.whitenoise.DeepSleepSoundsApplication
import com.renrivel.whitenoise.R
import studios.slumber.common.CommonGlobal

class FirebaseInitializer : Initializer<Any> {

    /**
     * Lazy, so AppPreferences is only built when create reaches the install-date step.
     */
    private val installDateStore = lazy { AppPreferences() }

    override fun create(context: Context): FirebaseApp {
        val options = FirebaseOptions.Builder()
            .setGcmSenderId(context.getString(R.string.gcm_defaultSenderId))
            .setProjectId(context.getString(R.string.project_id))
            .setApplicationId(context.getString(R.string.google_app_id))
            .setApiKey(context.getString(R.string.google_api_key))
            .setStorageBucket(context.getString(R.string.google_storage_bucket))
        // The services used below rely on this default app, so it is initialized before any of
        // them.
        val firebaseApp = FirebaseApp.initializeApp(context, options.build())

        // fetchAndActivate is asynchronous. Until it completes, remote config values may still be
        // defaults.
        Firebase.remoteConfig.setConfigSettingsAsync(remoteConfigSettings { })
        Firebase.remoteConfig.fetchAndActivate()
            .addOnSuccessListener { }
            .addOnCanceledListener { }

        val inAppMessaging = FirebaseInAppMessaging.getInstance()

        val preferences = DeepSleepSoundsApplication.applicationContext()
            .getSharedPreferences("com.renrivel.whitenoise.preference_file_key", Context.MODE_PRIVATE)
        preferences.getBoolean("userWasBetaKey", false)
        preferences.getLong("deepLinkPromoOpenedTimestampKey", -1L)
        preferences.getLong("messagingPromoExpireTimestampKey", -1L)
        // In-app messages stay suppressed until onboarding has been shown
        if (!preferences.getBoolean("alreadyDisplayedOnboardingKey", false)) {
            inAppMessaging.setMessagesSuppressed(true)
        }

        FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(true)

        // Both listeners are empty, so a failed anonymous sign-in is not reported here.
        Firebase.auth.signInAnonymously()
            .addOnCompleteListener { }
            .addOnFailureListener { }

        val unlockRepository = installDateStore.value
        // The install date is written only when it is absent or not positive. On a first launch
        // the default -1 triggers a write of the current time, and later launches keep that value.
        if (unlockRepository.sharedPreferences.getLong("installDateKey", -1L) <= 0L) {
            val editor = unlockRepository.sharedPreferences.edit()
            editor.putLong("installDateKey", System.currentTimeMillis())
            editor.commit()
        }

        val userPreferences = DeepSleepSoundsApplication.applicationContext()
            .getSharedPreferences("com.renrivel.whitenoise.preference_file_key", Context.MODE_PRIVATE)
        userPreferences.getBoolean("userWasBetaKey", false)
        userPreferences.getLong("deepLinkPromoOpenedTimestampKey", -1L)
        userPreferences.getLong("messagingPromoExpireTimestampKey", -1L)
        val firebaseAnalytics = FirebaseAnalytics.getInstance(DeepSleepSoundsApplication.applicationContext())
        // Reads installDateKey from the named preference file and sends it as a string, which is
        // "-1" when that file has no such entry.
        firebaseAnalytics.setUserProperty(
            "firstOpenTimestamp",
            userPreferences.getLong("installDateKey", -1L).toString()
        )
        firebaseAnalytics.setUserProperty("isPremium", CommonGlobal.hasFullAccess.toString())
        firebaseAnalytics.setUserProperty(
            "isChromebook",
            DeepSleepSoundsApplication.applicationContext().packageManager
                .hasSystemFeature("org.chromium.arc.device_management").toString()
        )
        return firebaseApp
    }

    /**
     * With no dependencies, App Startup can run this initializer without first running any other.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return ArrayList()
    }
}
