/*
 * Runs the app under Robolectric through AppStart and checks two start-up paths: which screen a
 * first and a repeated launch land on, and which recommendations the start-up derives from stored
 * playback durations. Both tests call AppStart.prepare before anything starts the app.
 */
package com.renrivel.whitenoise

import android.view.View
import androidx.core.content.edit
import app.prefs.AppSettings
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun firstLaunchShowsOnboardingAndLaterLaunchTheTabs() {
        // Robolectric builds the application class the manifest names; the cast to
        // DeepSleepSoundsApplication in the next test depends on this.
        assertTrue(RuntimeEnvironment.getApplication() is DeepSleepSoundsApplication)
        AppStart.prepare()

        val first = AppStart.launch().get()
        assertEquals(R.id.onboardingFragment, first.getNavController().currentDestination?.id)
        assertEquals(View.GONE, first.binding.bottomNavigation.visibility)

        // The second launch in the same test finds the onboarding already shown, so it lands on
        // the sounds tab with the bottom bar visible.
        val later = AppStart.launch().get()
        assertEquals(R.id.soundsFragment, later.getNavController().currentDestination?.id)
        assertEquals(View.VISIBLE, later.binding.bottomNavigation.visibility)
    }

    @Test
    fun afterAMixTheStartUpFinishesAndRecommendsTheLongestPlayedSoundsFirst() {
        AppStart.prepare()
        val app = RuntimeEnvironment.getApplication() as DeepSleepSoundsApplication
        val preferences = app.appViewModel.userDefaults.sharedPreferences
        // A returning user, whose top title is the default one (FAN), first in the profile.
        preferences.edit(commit = true) {
            putString("appUserIdKey", "returning-user")
            putString("soundsPlaybackDurationJSONKey", "{\"FAN\":100,\"RAIN\":5}")
            putBoolean("lastPlayedTitleIsMixKey", true)
        }
        // The stored list is removed so that the list read below can only come from this start.
        AppSettings.recommendationPreferences.edit(commit = true) { remove("recommendedSoundTitlesKey") }
        app.appViewModel.start()
        // Start-up finishes asynchronously; settleUntil polls initialized for at most 100 rounds,
        // and the assertion after it catches a start that never finished.
        AppStart.settleUntil { app.appViewModel.initialized }
        assertTrue(app.appViewModel.initialized)

        val titles = JSONArray(AppSettings.recommendationPreferences.getString("recommendedSoundTitlesKey", null))
        // FAN, at 100, outranks RAIN, at 5, so the longest-played title comes first.
        assertEquals(listOf("FAN", "RAIN"), listOf(titles.getString(0), titles.getString(1)))
    }
}
