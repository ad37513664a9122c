package com.renrivel.whitenoise

import android.view.View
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
        assertTrue(RuntimeEnvironment.getApplication() is DeepSleepSoundsApplication)
        AppStart.prepare()

        val first = AppStart.launch().get()
        assertEquals(R.id.onboardingFragment, first.getNavController().currentDestination?.id)
        assertEquals(View.GONE, first.binding.bottomNavigation.visibility)

        val later = AppStart.launch().get()
        assertEquals(R.id.soundsFragment, later.getNavController().currentDestination?.id)
        assertEquals(View.VISIBLE, later.binding.bottomNavigation.visibility)
    }
}
