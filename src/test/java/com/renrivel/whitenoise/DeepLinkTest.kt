package com.renrivel.whitenoise

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.appComponent
import app.dialog.BatteryOptimizerDialogFragment
import app.upgrade.UpgradeDialog
import com.renrivel.whitenoise.audio.DeepSleepSoundsPlayer
import com.renrivel.whitenoise.views.podcast.PodcastPromoFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import player.ui.PlayerDialogFragment
import java.util.concurrent.TimeUnit

/** Deep links, the podcast tab and the storage-full alert, each reached from MainActivity. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Opens the app's preference file by name, so tests can seed and read the keys the app writes.
     */
    private val prefs get() = app.getSharedPreferences("com.renrivel.whitenoise.preference_file_key", Context.MODE_PRIVATE)

    private fun link(path: String) = Intent(Intent.ACTION_VIEW, Uri.parse("deepsleepsounds://$path"))

    /** The app after its onboarding was shown once, started by [intent] as Android resolves it from the manifest. */
    private fun start(intent: Intent? = null, installedDaysAgo: Long? = null): ActivityController<MainActivity> {
        AppStart.prepare()
        AppStart.launch() // the first launch shows the onboarding
        // The install date is written after the first launch and before the second, so the second
        // launch sees it; 20 days gives now minus 20 × 86,400,000 ms.
        installedDaysAgo?.let {
            prefs.edit().putLong("installDateKey", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(it)).commit()
        }
        // Without a link, the second launch is AppStart.launch, which also waits for the start-up
        // prompts to run.
        if (intent == null) return AppStart.launch()
        val resolved = app.packageManager.resolveActivity(intent, 0)
        // Resolution against the manifest shows that an intent filter accepts the link; if none
        // does, the failure message names the URI.
        assertNotNull("the manifest takes ${intent.data}", resolved)
        // Setting the resolved component makes the intent explicit, as the system does before
        // delivering it.
        intent.component = ComponentName(resolved!!.activityInfo.packageName, resolved.activityInfo.name)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { AppStart.settle() }
    }

    /**
     * Delivers a link to the already running activity through onNewIntent, then settles the looper
     * so its navigation completes.
     */
    private fun ActivityController<MainActivity>.open(path: String) {
        newIntent(link(path))
        AppStart.settle()
    }

    private fun MainActivity.tab() = binding.bottomNavigation.selectedItemId
    private fun MainActivity.screen() = getNavController().currentDestination?.id
    /**
     * Dialogs are found by their class name used as the fragment tag, so this is true only while a
     * fragment with that tag is added.
     */
    private fun MainActivity.shows(tag: Class<*>) = supportFragmentManager.findFragmentByTag(tag.name) != null

    @Test
    fun tabLinkOpensTheTabAtStartAndWhileRunning() {
        val controller = start(link("tab/mixes"))
        val activity = controller.get()
        assertEquals(R.id.navigation_mix, activity.tab())
        assertEquals(R.id.mixesFragment, activity.screen())

        controller.open("tab/settings")
        assertEquals(R.id.navigation_settings, activity.tab())
        assertEquals(R.id.settingsFragment, activity.screen())
        // An unknown tab path leaves the current destination as it was.
        controller.open("tab/nowhere") // an unknown tab changes nothing
        assertEquals(R.id.settingsFragment, activity.screen())
    }

    @Test
    fun playLinkPlaysTheSoundOnceThePlayerConnects() {
        // The link is handled as the activity starts; the test expects RAIN alone in the player
        // and playing, the player dialog shown, and no target left in the router.
        val activity = start(link("play/1")).get()
        val player = DeepSleepSoundsPlayer.instance!!
        assertEquals(setOf("RAIN"), player.sounds.keys)
        assertTrue(player.isAudioPlaying)
        assertTrue(activity.shows(PlayerDialogFragment::class.java))
        assertNull(appComponent(activity).router.currentTarget)
    }

    @Test
    fun playLinkWithABadIdLandsOnSoundsAndALockedOneOnThePaywall() {
        val controller = start(link("tab/mixes"))
        val activity = controller.get()
        // A non-numeric id falls back to the sounds tab.
        controller.open("play/abc")
        assertEquals(R.id.navigation_sounds, activity.tab())
        assertEquals(R.id.soundsFragment, activity.screen())

        // Returning to the mixes tab first shows that an unknown numeric id also moves to the
        // sounds screen.
        controller.open("tab/mixes")
        controller.open("play/999") // no such sound
        assertEquals(R.id.soundsFragment, activity.screen())
        assertFalse(activity.shows(UpgradeDialog::class.java))

        controller.open("play/5") // THUNDERSTORM, premium
        assertTrue(activity.shows(UpgradeDialog::class.java))
        assertFalse(DeepSleepSoundsPlayer.instance!!.sounds.containsKey("THUNDERSTORM"))
    }

    @Test
    fun reviewLinkOpensTheStorePage() {
        val controller = start()
        controller.open("review")
        // The shadow application records started activities; the next one is the store intent.
        val store = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.renrivel.whitenoise", store.dataString)
    }

    @Test
    fun discountLinkStoresThePromoSkuAndShowsThePaywall() {
        val controller = start()
        val activity = controller.get()
        assertFalse(activity.shows(UpgradeDialog::class.java))
        controller.open("discount/premium/7072656d69756d5f3530") // hex of premium_50
        assertEquals("premium_50", prefs.getString("promoSkuKey", null))
        assertTrue(activity.shows(UpgradeDialog::class.java))
    }

    @Test
    fun discountLinkWithABadSkuShowsTheErrorAndOtherOffersAreIgnored() {
        val controller = start()
        // An offer for basic leaves promoSkuKey unset.
        controller.open("discount/basic/4142")
        assertNull(prefs.getString("promoSkuKey", null))
        controller.open("discount/premium/414") // odd length
        assertEquals(app.getString(R.string.PROMOTION_ERROR_MESSAGE), ShadowToast.getTextOfLatestToast())
        // A malformed code shows the error toast and stores an empty string, whereas the basic
        // offer left the key absent.
        assertEquals("", prefs.getString("promoSkuKey", null))
    }

    @Test
    fun podcastTabButtonsOpenTheShowAndDontShowAgainHidesTheTab() {
        // Twenty days after install, the podcast tab is visible.
        val activity = start(installedDaysAgo = 20).get()
        val podcastItem = activity.binding.bottomNavigation.menu.findItem(R.id.navigation_podcast)
        assertTrue(podcastItem.isVisible)
        activity.binding.bottomNavigation.selectedItemId = R.id.navigation_podcast
        AppStart.settle()
        val promo = activity.getCurrentFragment() as PodcastPromoFragment

        val b = promo.requireBinding
        // Each button starts a view intent, and its URI host tells which podcast service was
        // opened; the buttons are clicked in the order of the expected hosts.
        val opened = listOf(b.spotifyImageButton, b.pocketCastImageButton, b.castboxImageButton, b.iHeartImageButton).map {
            it.performClick()
            shadowOf(activity).nextStartedActivity.data!!.host
        }
        assertEquals(listOf("open.spotify.com", "pca.st", "castbox.fm", "www.iheart.com"), opened)

        // Don't show again stores false under userPreferencePodcastTabKey, returns to the sounds
        // tab and hides the podcast item.
        b.doNotShowAgainTextView.performClick()
        AppStart.settle()
        assertFalse(prefs.getBoolean("userPreferencePodcastTabKey", true))
        assertEquals(R.id.navigation_sounds, activity.tab())
        assertEquals(R.id.soundsFragment, activity.screen())
        assertFalse(podcastItem.isVisible)
    }

    @Test
    fun beforeFiveDaysFromInstallNeitherTheBatteryAlertNorThePodcastTabShows() {
        // Four days after install is below the five-day mark, so neither the battery dialog nor
        // the podcast tab appears.
        val activity = start(installedDaysAgo = 4).get()
        assertFalse(activity.shows(BatteryOptimizerDialogFragment::class.java))
        assertFalse(activity.binding.bottomNavigation.menu.findItem(R.id.navigation_podcast).isVisible)
    }

    @Test
    fun downloadOnAFullDeviceShowsTheStorageAlertWhoseOkOpensStorageSettings() {
        val controller = start()
        val activity = controller.get()
        // Replaces the free space AppStart.prepare registered with zero free blocks, so the
        // download's space check fails.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 0, 0) // no free space
        controller.open("play/4") // OCEAN_WAVES, to download
        // The alert appears only after work off the main thread, so the test polls for it rather
        // than settling once.
        AppStart.settleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertTrue(texts(dialog.window!!.decorView).contains("Not enough storage"))

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppStart.settle()
        assertEquals(Settings.ACTION_INTERNAL_STORAGE_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    /**
     * Collects every TextView's text under a view, depth first, so the alert message is found
     * anywhere in the dialog's layout.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
