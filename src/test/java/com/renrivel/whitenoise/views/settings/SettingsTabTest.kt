/*
 * Robolectric tests that drive the settings tab of the main activity and check what its rows do.
 * Every test starts through openSettings, taps rows found by row(), and then checks started
 * intents, navigation destinations, stored preferences or files on disk. row() finds a
 * call-to-action's position in the adapter's items, scrolls it into view and settles, then matches
 * the bound row by its title text. State that crosses steps lives in AppPreferences, the app's
 * files directory and the purchase view model, which the tests write and reset themselves.
 */
package com.renrivel.whitenoise.views.settings

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import android.content.DialogInterface
import android.text.format.Formatter
import androidx.appcompat.app.AlertDialog
import app.prefs.AppPreferences
import app.settings.CallToAction
import app.storage.ManageStorageFragment
import app.upgrade.UpgradeDialog
import com.renrivel.whitenoise.AppStart
import com.renrivel.whitenoise.MainActivity
import com.renrivel.whitenoise.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import studios.slumber.common.purchases.domain.AcquiredItem
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsTabTest {

    /**
     * Read again on each use, so it is always the Application of the test now running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Starts the app (a later launch, past onboarding) and taps the settings tab. */
    private fun openSettings(): Pair<MainActivity, SettingsFragment> {
        AppStart.prepare()
        // The first launch is finished at once, so the next launch counts as a later start and is
        // past the onboarding.
        AppStart.launch().get().finish()
        val activity = AppStart.launch().get()
        // Setting selectedItemId fires the bottom navigation's listener as a tap would, and
        // settling lets the navigation finish before the destination is checked.
        activity.binding.bottomNavigation.selectedItemId = R.id.navigation_settings
        AppStart.settle()
        assertEquals(R.id.settingsFragment, activity.getNavController().currentDestination?.id)
        return activity to currentFragment(activity) as SettingsFragment
    }

    /**
     * The screen shown is the nav host's primary navigation fragment; the !! fails the test if
     * there is none.
     */
    private fun currentFragment(activity: MainActivity) =
        (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!

    /** The shown row of the call-to-action with this title, scrolled into view. */
    private fun row(fragment: SettingsFragment, title: Int): RecyclerView.ViewHolder {
        // The position comes from the adapter's items, not from the views, and is -1 when no
        // CallToAction has this title, which the assertion then reports by name.
        val position = fragment.listAdapter.items.indexOfFirst { (it as? CallToAction)?.titleResource == title }
        assertTrue("row ${app.getString(title)} listed", position >= 0)
        val list = fragment.requireBinding.recyclerView
        // Scrolling only requests a layout; settling lets the list lay out and bind the row before
        // its children are read.
        list.scrollToPosition(position)
        AppStart.settle(2)
        val shown = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
        // Matched by title text rather than child index, because after a scroll the child index is
        // not the adapter position. On a miss, the error lists the titles that are shown.
        return shown.firstOrNull { it.itemView.findViewById<TextView>(R.id.titleTextView)?.text == app.getString(title) }
            ?: throw AssertionError("row ${app.getString(title)} not shown among " +
                shown.map { it.itemView.findViewById<TextView>(R.id.titleTextView)?.text })
    }

    /**
     * Items that are not a CallToAction are skipped, so only titled rows are compared.
     */
    private fun titles(fragment: SettingsFragment) =
        fragment.listAdapter.items.mapNotNull { (it as? CallToAction)?.titleResource }

    @Test
    fun settingsTabListsItsRowsAndTheyFollowAccessConsentAndBatteryState() {
        // A plain start without full access, consent or the battery flag shows the unlock row and
        // hides the privacy and battery rows.
        val (_, fragment) = openSettings()
        val shown = titles(fragment)
        assertTrue(shown.containsAll(listOf(R.string.SG_MANAGE_STORAGE, R.string.SETTINGS_TOGGLE_CELLULAR_DOWNLOAD,
            R.string.SHOW_PAGE_HEADERS, R.string.SG_SHARE, R.string.SG_RATE_APP, R.string.SETTINGS_LICENSE_INFO,
            R.string.SUBSCRIPTION_UNLOCK_DEEP_SLEEP)))
        assertFalse(R.string.SG_GDPR_SETTINGS in shown)
        assertFalse(R.string.SETTINGS_PREVENT_APP_SHUTOFF in shown)
        // The list's adapter reports the same count as listAdapter's items, so no row is dropped
        // between the two.
        assertEquals(fragment.listAdapter.items.size, fragment.requireBinding.recyclerView.adapter!!.itemCount)

        // Full access drops the unlock row; consent adds the privacy row; the battery row follows the alert flag.
        AppPreferences(app).prefs.edit().putBoolean("alreadyDisplayedBatteryOptimizerAlertKey", true).commit()
        // commit() writes synchronously, so the battery flag is already stored when updateSettings
        // changes the rows.
        fragment.offersViewModel.updateSettings(isPremiumUser = true, shouldShowGdpr = true)
        AppStart.settle()
        val premium = titles(fragment)
        assertFalse(R.string.SUBSCRIPTION_UNLOCK_DEEP_SLEEP in premium)
        assertTrue(R.string.SG_GDPR_SETTINGS in premium)
        assertTrue(R.string.SETTINGS_PREVENT_APP_SHUTOFF in premium)
    }

    @Test
    fun shareRateAndUnlockRowsStartTheirScreens() {
        val (activity, fragment) = openSettings()
        // The shadow records activities started from the application context, and each
        // nextStartedActivity read takes the next one in order.
        val started = shadowOf(app)

        row(fragment, R.string.SG_SHARE).itemView.performClick()
        val share = started.nextStartedActivity
        // The share intent may be wrapped in a chooser; if so, the inner intent in EXTRA_INTENT is
        // the one checked.
        val shared = if (share.action == Intent.ACTION_CHOOSER) share.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!! else share
        assertEquals(Intent.ACTION_SEND, shared.action)
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains("id=com.renrivel.whitenoise"))

        row(fragment, R.string.SG_RATE_APP).itemView.performClick()
        val rate = started.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, rate.action)
        assertTrue(rate.dataString!!.contains("id=com.renrivel.whitenoise"))

        row(fragment, R.string.SUBSCRIPTION_UNLOCK_DEEP_SLEEP).itemView.performClick()
        AppStart.settle(2)
        // The dialog is found by its tag, which is its class name.
        assertNotNull(activity.supportFragmentManager.findFragmentByTag(UpgradeDialog::class.java.name))

        // Full access arriving (the test's own grant) closes the dialog and drops the unlock row.
        activity.purchaseViewModel.updateAcquiredItem(AcquiredItem.FullAccess, true)
        AppStart.settle()
        assertNull(activity.supportFragmentManager.findFragmentByTag(UpgradeDialog::class.java.name))
        assertFalse(R.string.SUBSCRIPTION_UNLOCK_DEEP_SLEEP in titles(fragment))
        // Full access is revoked again, so the grant does not stay in force past this test's
        // checks.
        activity.purchaseViewModel.updateAcquiredItem(AcquiredItem.FullAccess, false)
        AppStart.settle()
    }

    @Test
    fun licencesOpenSoundsInfoAndBackReturns() {
        val (activity, fragment) = openSettings()
        row(fragment, R.string.SETTINGS_LICENSE_INFO).itemView.performClick()
        AppStart.settle(2)
        assertEquals(R.id.settingsLicensesFragment, activity.getNavController().currentDestination?.id)

        // The view is looked up in the current fragment, because navigation has replaced the
        // screen.
        currentFragment(activity).requireView().findViewById<View>(R.id.soundsOptionTextView).performClick()
        AppStart.settle(2)
        assertEquals(R.id.settingsSoundsInfoFragment, activity.getNavController().currentDestination?.id)

        currentFragment(activity).requireView().findViewById<View>(R.id.backImageView).performClick()
        AppStart.settle(2)
        assertEquals(R.id.settingsLicensesFragment, activity.getNavController().currentDestination?.id)
    }

    @Test
    fun switchRowsStoreTheirSettingAndPageHeadersShowTheToolbar() {
        val (activity, fragment) = openSettings()
        val prefs = AppPreferences(app).prefs
        // The switch inside the row is clicked, not the row. getBoolean's default of true means
        // the assertion fails if the key was never written.
        row(fragment, R.string.SETTINGS_TOGGLE_CELLULAR_DOWNLOAD).itemView.findViewById<View>(R.id.settingsSwitch).performClick()
        AppStart.settle(2)
        assertFalse(prefs.getBoolean("downloadOverCellularKey", true))

        // Page headers start off, so the toolbar starts hidden; the default of false below
        // likewise fails if nothing was stored.
        assertEquals(View.GONE, activity.binding.toolbar.visibility)
        row(fragment, R.string.SHOW_PAGE_HEADERS).itemView.findViewById<View>(R.id.settingsSwitch).performClick()
        AppStart.settle(2)
        assertTrue(prefs.getBoolean("showPageHeadersKey", false))
        assertEquals(View.VISIBLE, activity.binding.toolbar.visibility)

        // The next start shows the headers as stored.
        activity.finish()
        // A new launch reads the stored flag, so the toolbar shows from the start.
        assertEquals(View.VISIBLE, AppStart.launch().get().binding.toolbar.visibility)
    }

    @Test
    fun manageStorageListsDownloadedFilesDeletesOneThenAllAfterConfirming() {
        val (activity, fragment) = openSettings()
        // Downloads are files named by sound title with .mp3 under filesDir/sounds, here 3000 and
        // 5000 bytes.
        val sounds = File(app.filesDir, "sounds").apply { mkdirs() }
        val thunder = File(sounds, "THUNDERSTORM.mp3").apply { writeBytes(ByteArray(3000)) }
        val ocean = File(sounds, "OCEAN_WAVES.mp3").apply { writeBytes(ByteArray(5000)) }

        row(fragment, R.string.SG_MANAGE_STORAGE).itemView.performClick()
        AppStart.settle()
        val storage = activity.supportFragmentManager.findFragmentByTag(ManageStorageFragment::class.java.name) as ManageStorageFragment
        val list = storage.requireBinding.sortedSoundsRecyclerView
        // Maps each shown row's title to its size text; associate keys by title, so two rows with
        // one title would collapse into one entry.
        fun shown() = (0 until list.childCount).map { list.getChildAt(it) }.associate {
            it.findViewById<TextView>(R.id.textViewTitle).text.toString() to it.findViewById<TextView>(R.id.textViewSizeMb).text.toString()
        }
        // Sizes are expected through the same Formatter.formatFileSize, so the check does not
        // depend on locale or units; map equality ignores row order.
        assertEquals(mapOf("Ocean Waves" to Formatter.formatFileSize(app, 5000), "Thunderstorm" to Formatter.formatFileSize(app, 3000)), shown())

        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.textViewTitle).text == "Thunderstorm" }
            .findViewById<View>(R.id.imageViewDeleteIcon).performClick()
        AppStart.settle()
        // Deleting a single file needs no confirmation: its file is gone right after the click.
        assertFalse(thunder.exists())
        assertEquals(setOf("Ocean Waves"), shown().keys)

        storage.requireBinding.textViewDeleteAll.performClick()
        AppStart.settle(2)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppStart.settle()
        assertFalse(ocean.exists())
        assertEquals(0, list.adapter!!.itemCount)
        // An emptied list shows the no-downloads text.
        assertEquals(View.VISIBLE, storage.requireBinding.textViewNoDownloads.visibility)
    }
}
