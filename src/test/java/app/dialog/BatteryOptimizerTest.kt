/*
 * Checks the battery optimizer alert across several starts of the app, with its timing set up
 * through the preference file instead of by waiting. One start taps the positive button and checks
 * the system request it sends. A later start taps the negative button, and a third start checks
 * that the stored choice keeps the alert away.
 */
package app.dialog

import android.content.Context
import android.provider.Settings
import android.view.View
import com.renrivel.whitenoise.AppStart
import com.renrivel.whitenoise.MainActivity
import com.renrivel.whitenoise.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BatteryOptimizerTest {

    /**
     * These are getters, so each use reads the current Robolectric application and the preference
     * file the alert's keys are kept in.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("com.renrivel.whitenoise.preference_file_key", Context.MODE_PRIVATE)

    private fun daysAgo(days: Long) = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days)

    /** A later start, once the alert's wait has passed. */
    private fun startAfterTheWait(): MainActivity {
        // commit() returns once the write is done, so the last-alert time ten days back is in
        // place before the next start reads it.
        prefs.edit().putLong("lastBatteryOptimizerAlertTimestampKey", daysAgo(10)).commit()
        return AppStart.launch().get()
    }

    /**
     * Null means the alert is not showing, which the asserts use to check that it closed.
     */
    private fun MainActivity.alert() =
        supportFragmentManager.findFragmentByTag(BatteryOptimizerDialogFragment::class.java.name) as BatteryOptimizerDialogFragment?

    @Test
    fun batteryAlertAsksToStopOptimizingOrStopsShowing() {
        AppStart.prepare()
        AppStart.launch() // the first launch shows the onboarding
        // An install six days old, with the last alert ten days back, is the setting in which the
        // alert is expected; alert()!! fails the test if it does not show.
        prefs.edit().putLong("installDateKey", daysAgo(6)).commit()

        // "Allow" asks the system to stop optimizing the app and closes the alert.
        val first = startAfterTheWait()
        first.alert()!!.requireView().findViewById<View>(R.id.buttonRespondPositive).performClick()
        AppStart.settle(2)
        // The shadow application records each started intent, and this takes the latest one. Its
        // data is a package: URI naming the app.
        val asked = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, asked.action)
        assertEquals("package:com.renrivel.whitenoise", asked.dataString)
        assertNull(first.alert())

        // "Don't show again" is stored, and the alert stays away after the next wait.
        val second = startAfterTheWait()
        second.alert()!!.requireView().findViewById<View>(R.id.buttonRespondNegative).performClick()
        AppStart.settle(2)
        assertTrue(prefs.getBoolean("doNotShowBatteryOptimizerAlertKey", false))
        assertNull(second.alert())
        // The stored flag wins over the elapsed wait, so even a start ten days after the last
        // alert finds none.
        assertNull(startAfterTheWait().alert())
    }
}
