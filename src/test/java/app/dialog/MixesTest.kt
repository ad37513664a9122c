/*
 * Exercises saved mixes through the app's own screens and view model: naming, duplicate names,
 * renaming, copying, deleting, the limits without full access, and adding, playing, adjusting and
 * removing sounds. SoundRegistry.savedMixes is the in-memory set of mixes the tests seed and read,
 * while the preference set under savedMixesKey shows what was written to storage. The two can
 * differ, because seeding the registry writes nothing. Dialogs and sheets are found by their class
 * name as tag once AppStart.settle has run, and each test starts from home().
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import app.callbacks.MixSoundViewHolder
import app.callbacks.MixViewModel
import app.callbacks.SoundSearchDialogFragment
import app.prefs.AppPreferences
import com.renrivel.whitenoise.audio.DeepSleepSoundsPlayer
import com.renrivel.whitenoise.views.mixer.SavedMixFragment
import com.un4seen.bass.BASS
import app.prefs.SavedMix
import app.prefs.SoundRegistry
import app.ui.binding.DialogNameMixBinding
import app.upgrade.UpgradeDialog
import com.renrivel.whitenoise.AppStart
import com.renrivel.whitenoise.MainActivity
import com.renrivel.whitenoise.R
import com.renrivel.whitenoise.views.mixer.SavedMixesFragment
import navigation.showDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MixesTest {

    /**
     * The registry outlives each test's activity, so mixes left in it would show up in the next
     * test.
     */
    @After
    fun clearMixes() = SoundRegistry.savedMixes.clear()

    private fun home(): MainActivity {
        AppStart.prepare()
        AppStart.launch()
        // The first launch shows the onboarding and the second reaches the tabs; only the second
        // activity is returned.
        return AppStart.launch().get()
    }

    /**
     * Each stored entry is one mix as text. The asserts look for the name with its quotes, so
     * "Night" does not match an entry for "Rain night" or "Night COPY".
     */
    private fun storedMixes(activity: MainActivity): Set<String> =
        activity.getSharedPreferences("com.renrivel.whitenoise.preference_file_key", Context.MODE_PRIVATE)
            .getStringSet("savedMixesKey", emptySet())!!

    private fun nameDialog(activity: MainActivity): NameMixDialog =
        activity.supportFragmentManager.findFragmentByTag(NameMixDialog::class.java.name) as NameMixDialog

    /**
     * The arguments carry the mode under TYPE_KEY and, for a rename, the old title under
     * CURRENT_TITLE_KEY (null for CREATE). The dialog can be found by tag only after the settle
     * lets the show go through.
     */
    private fun openNameDialog(activity: MainActivity, type: MixDialogType, current: String? = null): NameMixDialog {
        activity.showDialog(NameMixDialog().apply {
            arguments = Bundle().apply { putSerializable("TYPE_KEY", type); putString("CURRENT_TITLE_KEY", current) }
        })
        AppStart.settle(2)
        return nameDialog(activity)
    }

    /**
     * Types the name and returns the binding so the caller can press confirm.
     */
    private fun NameMixDialog.enter(name: String): DialogNameMixBinding =
        (getRequireBinding() as DialogNameMixBinding).also { it.nameMixInput.setText(name) }

    @Test
    fun createMixFromTheMixesTab() {
        val activity = home()
        // Selecting the bottom item navigates as a tap would; the settle lets the navigation
        // finish before the destination is checked.
        activity.binding.bottomNavigation.selectedItemId = R.id.navigation_mix
        AppStart.settle()
        assertEquals(R.id.mixesFragment, activity.getNavController().currentDestination?.id)

        val tab = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment)!!
            .childFragmentManager.primaryNavigationFragment as SavedMixesFragment
        tab.requireBinding.fab.performClick()
        AppStart.settle(2)
        val binding = nameDialog(activity).getRequireBinding() as DialogNameMixBinding
        // Confirm starts disabled with an empty field and stays disabled for whitespace only. A
        // name needs at least one non-blank character.
        assertFalse(binding.confirmButton.isEnabled)
        binding.nameMixInput.setText("   ")
        assertFalse("a blank name cannot be confirmed", binding.confirmButton.isEnabled)
        binding.nameMixInput.setText("Night")
        assertTrue(binding.confirmButton.isEnabled)
        binding.confirmButton.performClick()
        AppStart.settle(2)

        // The new mix is in the registry and exactly one entry is stored (single() fails on zero
        // or on several). The name dialog has closed.
        assertNotNull(SoundRegistry.savedMixes["Night"])
        assertTrue(storedMixes(activity).single().contains("\"Night\""))
        assertNull(activity.supportFragmentManager.findFragmentByTag(NameMixDialog::class.java.name))
    }

    @Test
    fun duplicateNameAlertsAndRenameKeepsTheSounds() {
        val activity = home()
        // Seeded straight into the registry rather than through the dialog, so both stand as names
        // already taken.
        SoundRegistry.savedMixes["Night"] = SavedMix("Night", linkedMapOf("FAN" to 0.4f, "RAIN" to 1f))
        SoundRegistry.savedMixes["Rain"] = SavedMix("Rain", linkedMapOf("RAIN" to 1f))

        val create = openNameDialog(activity, MixDialogType.CREATE)
        create.enter("Night").confirmButton.performClick()
        AppStart.settle(2)
        // A taken name brings up an alert instead of saving. The registry keeps its two keys and
        // the name dialog is left open.
        assertTrue((ShadowDialog.getLatestDialog() as AlertDialog).isShowing)
        assertTrue("the dialog stays open for another name", create.isAdded)
        assertEquals(setOf("Night", "Rain"), SoundRegistry.savedMixes.keys)
        // Dismissed by hand, because the dialog stays open after the duplicate.
        create.dismiss()
        AppStart.settle(2)

        // Renaming Night to Rain night moves its sounds and volumes under the new key and leaves
        // Rain untouched.
        openNameDialog(activity, MixDialogType.RENAME, "Night").enter("Rain night").confirmButton.performClick()
        AppStart.settle(2)
        assertEquals(setOf("Rain", "Rain night"), SoundRegistry.savedMixes.keys)
        assertEquals(mapOf("FAN" to 0.4f, "RAIN" to 1f), SoundRegistry.savedMixes["Rain night"]!!.mixItems)
        val stored = storedMixes(activity)
        // The stored set holds the new name together with FAN, and no entry with the old quoted
        // name.
        assertTrue(stored.any { it.contains("Rain night") && it.contains("FAN") })
        assertFalse(stored.any { it.contains("\"Night\"") })
    }

    @Test
    fun copyDeleteAndTheLimitsWithoutFullAccess() {
        val activity = home()
        // A provider for the same activity returns the view model instance the activity holds.
        // currentMix is the mix that the menu actions work on.
        val mixes = ViewModelProvider(activity)[MixViewModel::class.java]
        val night = SavedMix("Night", linkedMapOf("FAN" to 0.4f, "RAIN" to 1f))
        SoundRegistry.savedMixes["Night"] = night
        mixes.currentMix = night

        // Without full access: no second mix by copying, no third sound in a mix.
        assertTrue(mixes.handleMenuAction(R.id.menu_copy, activity))
        AppStart.settle(2)
        // The copy action reports itself handled (true) yet copies nothing. The upgrade dialog
        // opens instead and is dismissed before the next check.
        assertEquals(setOf("Night"), SoundRegistry.savedMixes.keys)
        assertTrue(activity.supportFragmentManager.findFragmentByTag(UpgradeDialog::class.java.name) != null)
        (activity.supportFragmentManager.findFragmentByTag(UpgradeDialog::class.java.name) as UpgradeDialog).dismiss()
        AppStart.settle(2)
        // The mix menu opened with true also ends at the upgrade dialog.
        mixes.showMixMenu(activity, true)
        AppStart.settle(2)
        assertTrue(activity.supportFragmentManager.findFragmentByTag(UpgradeDialog::class.java.name) != null)
        (activity.supportFragmentManager.findFragmentByTag(UpgradeDialog::class.java.name) as UpgradeDialog).dismiss()
        AppStart.settle(2)

        // hasFullAccess is process-wide. The finally turns it off again even if a copy throws, so
        // later checks and tests run without full access.
        studios.slumber.common.CommonGlobal.hasFullAccess = true
        try {
            mixes.handleMenuAction(R.id.menu_copy, activity)
            // Both copies are made from Night. The first is named Night plus the localized COPY
            // word; the second finds that name taken and adds " 2".
            mixes.handleMenuAction(R.id.menu_copy, activity)
        } finally {
            studios.slumber.common.CommonGlobal.hasFullAccess = false
        }
        val copy = activity.getString(R.string.COPY)
        assertEquals(setOf("Night", "Night $copy", "Night $copy 2"), SoundRegistry.savedMixes.keys)
        assertEquals(night.mixItems, SoundRegistry.savedMixes["Night $copy"]!!.mixItems)
        // Three mixes are in the registry but only two are stored: Night was only seeded, while
        // the app saved both copies.
        assertEquals(2, storedMixes(activity).size)

        mixes.currentMix = SoundRegistry.savedMixes["Night $copy"]
        assertTrue(mixes.handleMenuAction(R.id.menu_delete, activity))
        // The check below matches the quoted name "Night <copy>" only, not "Night <copy> 2", whose
        // closing quote comes after the 2.
        AppStart.settle(2)
        assertTrue("asks first", SoundRegistry.savedMixes.containsKey("Night $copy"))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppStart.settle(2)
        assertEquals(setOf("Night", "Night $copy 2"), SoundRegistry.savedMixes.keys)
        assertFalse(storedMixes(activity).any { it.contains("\"Night $copy\"") })
    }

    @Test
    fun withoutFullAccessAMixOfThreeSoundsOpensWithTwoAndKeepsTheThird() {
        val activity = home()
        SoundRegistry.savedMixes["Night"] = SavedMix("Night", linkedMapOf("FAN" to 1f, "RAIN" to 1f, "CREEK" to 1f))
        // openFirstMix opens the only mix. Without full access, the screen's current mix takes the
        // first two sounds in map order, while the mix in the registry keeps all three.
        val screen = AppStart.openFirstMix(activity)
        assertEquals(listOf("FAN", "RAIN"), screen.mixViewModel.currentMix!!.mixItems.keys.toList())
        assertEquals(listOf("FAN", "RAIN", "CREEK"), SoundRegistry.savedMixes["Night"]!!.mixItems.keys.toList())
    }

    @Test
    fun openAddPlayAdjustAndRemoveSoundsOfAMix() {
        val activity = home()
        // An empty mix, so its row is the only one on the mixes tab, at position 0.
        SoundRegistry.savedMixes["Night"] = SavedMix("Night", linkedMapOf())
        activity.binding.bottomNavigation.selectedItemId = R.id.navigation_mix
        AppStart.settle()
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment)!!
        val tab = navHost.childFragmentManager.primaryNavigationFragment as SavedMixesFragment
        // The list is laid out first so that a view holder exists at position 0 to tap.
        AppStart.laidOut(tab.requireBinding.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        AppStart.settle()
        val screen = navHost.childFragmentManager.primaryNavigationFragment as SavedMixFragment
        assertEquals("Night", screen.mixTitle)

        // Two sounds added through the search sheet, each by a tap on its row.
        for (title in listOf("FAN", "RAIN")) {
            // Each pass opens the search sheet again and taps the row whose title matches. The
            // position comes from the adapter's item order, so it stays correct if the catalog
            // order changes.
            screen.requireBinding.fab.performClick()
            AppStart.settle(2)
            val sheet = activity.supportFragmentManager.findFragmentByTag(SoundSearchDialogFragment::class.java.name) as SoundSearchDialogFragment
            val position = sheet.adapter!!.items.values.indexOfFirst { it.title == title }
            AppStart.laidOut(sheet.requireBinding.listView).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            AppStart.settle(4)
        }
        // The keys follow the order in which the sounds were added.
        assertEquals(listOf("FAN", "RAIN"), SoundRegistry.savedMixes["Night"]!!.mixItems.keys.toList())

        val player = DeepSleepSoundsPlayer.instance!!
        activity.bindingControls.playPauseButton.performClick() // the now-playing bar plays the mix
        AppStart.settle(14)
        // The bar names the mix once its artwork (the sounds' images, merged) has loaded.
        assertEquals("Night", activity.bindingControls.textView.text.toString())
        // The player holds its sounds by title, and their streams are checked directly in BASS.
        val fan = player.sounds["FAN"]!!
        val rain = player.sounds["RAIN"]!!
        listOf(fan, rain).forEach { assertEquals(BASS.BASS_ACTIVE_PLAYING, BASS.BASS_ChannelIsActive(it.soundStream)) }

        // Lower FAN's slider: the stream follows and the mix keeps the value.
        val rows = AppStart.laidOut(screen.requireBinding.recyclerView)
        // Position 1, not 0, is FAN's row, as the title assert confirms; RAIN follows at position
        // 2.
        val fanRow = rows.findViewHolderForAdapterPosition(1) as MixSoundViewHolder
        assertEquals("FAN", fanRow.sound!!.title)
        val slider = fanRow.binding.seekBarAdjustMix
        // Multiplying before dividing keeps the value: with a max of 100 this gives 30, whereas
        // max * (3 / 10) would be 0 in integer math. The listener is then called by hand with
        // fromUser true and a stop of tracking, as a drag would, because setting progress in code
        // reports fromUser false.
        slider.progress = slider.max * 3 / 10
        shadowOf(slider).onSeekBarChangeListener.onProgressChanged(slider, slider.progress, true)
        shadowOf(slider).onSeekBarChangeListener.onStopTrackingTouch(slider)
        AppStart.settle(14)
        // BASS writes the volume into the FloatValue passed to it. A slider at 30 of 100 should
        // give 0.3, within 0.01.
        val volume = BASS.FloatValue().also { BASS.BASS_ChannelGetAttribute(fan.soundStream, BASS.BASS_ATTRIB_VOL, it) }.value
        assertEquals(0.3f, volume, 0.01f)

        // Remove RAIN: it leaves the mix and the player, FAN plays on.
        (rows.findViewHolderForAdapterPosition(2) as MixSoundViewHolder).binding.imageButtonDelete.performClick()
        AppStart.settle(4)
        // RAIN's title is gone from the player, and FAN's stream keeps playing.
        assertFalse(player.sounds.containsKey("RAIN"))
        assertEquals(BASS.BASS_ACTIVE_PLAYING, BASS.BASS_ChannelIsActive(fan.soundStream))

        // What a restart loads: the stored mix with FAN at its lowered volume.
        assertEquals(mapOf("FAN" to 0.3f), AppPreferences().savedMixes["Night"]!!.mixItems)
    }
}
