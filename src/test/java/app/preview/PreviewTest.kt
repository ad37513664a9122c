package app.preview

import android.os.Environment
import android.widget.TextView
import app.callbacks.SoundSearchDialogFragment
import app.prefs.AppPreferences
import app.prefs.SavedMix
import app.prefs.SoundRegistry
import app.ui.binding.ScrollContentBinding
import app.ui.isPremiumLocked
import app.upgrade.UpgradeDialog
import com.google.android.gms.ads.rewarded.RewardedAd
import com.renrivel.whitenoise.AppStart
import com.renrivel.whitenoise.MainActivity
import com.renrivel.whitenoise.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import studios.slumber.common.media.PreviewState
import java.io.File
import java.util.concurrent.TimeUnit

/** The way to the locked-sound preview, shared by the test classes below. */
object LockedSound {

    /**
     * From the app's start (an install an hour old, on a device with [freeBlocks] of storage free, with [rewardedAd]
     * the ad the start loads): the mix "Night" opened on the mixes tab, its add-sound sheet, a tap on THUNDERSTORM.
     */
    fun tapPremiumSoundToAdd(rewardedAd: RewardedAd? = null, freeBlocks: Int = 500_000): Pair<MainActivity, PreviewFragment> {
        AppStart.prepare()
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, freeBlocks, freeBlocks)
        AppStart.launch() // the first launch shows the onboarding
        AppPreferences().prefs.edit().putLong("installDateKey", System.currentTimeMillis() - 3_600_000).commit()
        rewardedAd?.let { RewardedAd.provideForNextLoad(it) }
        val activity = AppStart.launch().get()
        SoundRegistry.savedMixes["Night"] = SavedMix("Night", linkedMapOf("FAN" to 1f))
        AppStart.openFirstMix(activity).requireBinding.fab.performClick()
        AppStart.settle(2)
        val sheet = activity.supportFragmentManager.findFragmentByTag(SoundSearchDialogFragment::class.java.name) as SoundSearchDialogFragment
        val position = sheet.adapter!!.items.values.indexOfFirst { it.title == "THUNDERSTORM" }
        AppStart.laidOut(sheet.requireBinding.listView).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        AppStart.settle(2)
        return activity to activity.supportFragmentManager.findFragmentByTag(PreviewFragment::class.java.name) as PreviewFragment
    }
}

@RunWith(RobolectricTestRunner::class)
class PreviewTest {

    @Test
    fun unpaidPremiumSoundOpensThePreviewWhichPlaysAndOffersTheUpgrade() {
        val (activity, preview) = LockedSound.tapPremiumSoundToAdd()
        assertEquals(false, activity.purchaseViewModel.hasFullAccess.value)

        // The 30-second preview: the file comes from the sound server, then plays.
        val states = mutableListOf<PreviewState>()
        preview.previewModel.previewState.observeForever { states += it }
        AppStart.settleUntil { PreviewState.Playing in states }
        assertTrue(states.toString(), PreviewState.Playing in states)
        assertTrue(File(activity.filesDir, "sounds/THUNDERSTORM.mp3").length() > 0)

        // Played to its end, the preview stops; started again, it has its whole length again.
        val model = preview.previewModel
        val config = model.config!!
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS)
        assertFalse(model.isRunning())
        model.start(config)
        repeat(400) { if (!model.isRunning()) { ShadowLooper.idleMainLooper(); Thread.sleep(50) } }
        assertTrue(model.isRunning())
        assertTrue(model.getPreviewTimeMillis() > 25_000)

        // Upgrade: the preview stops and the upgrade dialog shows the fallback plans.
        preview.requireBinding.upgradeToPremiumButton.performClick()
        AppStart.settle()
        assertNull(activity.supportFragmentManager.findFragmentByTag(PreviewFragment::class.java.name))
        assertFalse(preview.previewModel.isRunning())
        val upgrade = activity.supportFragmentManager.findFragmentByTag(UpgradeDialog::class.java.name) as UpgradeDialog
        val binding = upgrade.requireBinding as ScrollContentBinding
        assertEquals("$39.99 USD", (binding.header.priceView as TextView).text.toString())
        assertEquals("Try Premium free for 7 days", binding.button.text.toString())
        assertEquals(false, activity.purchaseViewModel.hasFullAccess.value)
    }

    @Test
    fun previewOnAFullDeviceReportsTheMissingSpace() {
        ShadowToast.reset()
        val (activity, preview) = LockedSound.tapPremiumSoundToAdd(freeBlocks = 0)
        AppStart.settle()
        // The space is named, and the stopped download adds no connection error after it.
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.INADEQUATE_SPACE_ERROR_DESCRIPTION_ANDROID)))
        assertFalse(ShadowToast.showedToast(activity.getString(R.string.SG_INTERNET_REQUIRED_DESCRIPTION)))
        assertFalse(preview.previewModel.isRunning())
        assertFalse(File(activity.filesDir, "sounds/THUNDERSTORM.mp3").exists())
    }
}

/** In a JVM of its own (the purchase repository keeps the preferences of the app it first saw). */
@RunWith(RobolectricTestRunner::class)
class PreviewRewardedUnlockTest {

    @Test
    fun rewardedAdUnlocksPremiumSoundsForTwelveHours() {
        val (activity, preview) = LockedSound.tapPremiumSoundToAdd(RewardedAd("rewarded-test"))
        val thunderstorm = SoundRegistry.findSoundByTitle("THUNDERSTORM")!!
        assertTrue(thunderstorm.isPremiumLocked())
        val prefs = AppPreferences(activity).prefs

        // Watching the test's ad (ads wait until ten minutes after the install).
        ShadowToast.reset()
        preview.requireBinding.unlockWithAdButton.performClick()
        AppStart.settle()

        assertEquals(activity.getString(R.string.SOUNDS_UNLOCKED_TWELVE_HOURS), ShadowToast.getTextOfLatestToast())
        assertNull(activity.supportFragmentManager.findFragmentByTag(PreviewFragment::class.java.name))
        assertFalse(thunderstorm.isPremiumLocked())
        assertTrue(SoundRegistry.savedMixes["Night"]!!.mixItems.containsKey("THUNDERSTORM"))

        // For 12 hours from the reward; started again once they have passed, the sound is locked again.
        val end = prefs.getLong("soundsUnlockedTimestampKey", -1L)
        assertEquals((System.currentTimeMillis() + 12 * 3_600_000L).toDouble(), end.toDouble(), 60_000.0)
        prefs.edit().putLong("soundsUnlockedTimestampKey", end - 12 * 3_600_000L).commit()
        AppStart.launch()
        assertTrue(thunderstorm.isPremiumLocked())
    }
}
