package com.renrivel.whitenoise.views.home

import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.prefs.SoundRegistry
import app.prefs.SoundViewHolder
import com.midetec.sgplayerandroid.ItemType
import com.renrivel.whitenoise.AppStart
import com.renrivel.whitenoise.MainActivity
import com.renrivel.whitenoise.R
import com.renrivel.whitenoise.audio.DeepSleepSoundsPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Taps the row of the sound [title] on the sounds tab (laid out on a tall screen), then settles. */
internal fun tapSound(fragment: SoundsFragment, title: String) {
    val list = AppStart.laidOut(fragment.requireBinding.listRecyclerView)
    val row = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
        .firstOrNull { (it as? SoundViewHolder)?.sound?.title == title }
    assertNotNull("row $title shown", row)
    row!!.itemView.performClick()
    AppStart.settle()
}

@RunWith(RobolectricTestRunner::class)
class SoundsFragmentTest {

    /** The view-model factory singleton outlives a test's Application (one process per test here); drop it. */
    @Before
    fun freshViewModelFactory() {
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    }

    private fun soundsTab(): Pair<MainActivity, SoundsFragment> {
        AppStart.prepare()
        AppStart.launch() // the first launch shows the onboarding
        val activity = AppStart.launch().get()
        assertEquals(R.id.soundsFragment, activity.getNavController().currentDestination?.id)
        return activity to activity.getCurrentFragment() as SoundsFragment
    }

    private fun listedTitles(fragment: SoundsFragment) =
        fragment.soundsAdapter!!.items.values.filter { it.itemType != ItemType.CATEGORY }.map { it.title }

    @Test
    fun soundsTabListsSearchesAndPlaysASound() {
        val (activity, fragment) = soundsTab()

        // The catalog by category, every sound listed once under its header.
        assertEquals(listOf("NATURE", "WATER", "MECHANICAL"), SoundRegistry.categories.map { it.title })
        assertEquals(setOf("RAIN", "THUNDERSTORM", "OCEAN_WAVES", "CREEK", "FAN", "VACUUM"), listedTitles(fragment).toSet())
        assertEquals(3, fragment.soundsAdapter!!.items.values.count { it.itemType == ItemType.CATEGORY })

        // Search by name, then an empty query shows all again.
        fragment.requireBinding.searchBar.setText("Vacuum")
        assertEquals(listOf("VACUUM"), listedTitles(fragment))
        fragment.requireBinding.searchBar.setText("")
        assertEquals(6, listedTitles(fragment).size)

        // A tap on a free bundled sound plays it; the now-playing bar shows it with a pause button.
        tapSound(fragment, "RAIN")
        val player = DeepSleepSoundsPlayer.instance!!
        assertTrue(player.isAudioPlaying)
        assertTrue(player.sounds.containsKey("RAIN"))
        assertEquals("Rain", activity.bindingControls.textView.text.toString())
        assertEquals(View.VISIBLE, activity.bindingControls.playPauseButton.visibility)
        assertEquals(R.drawable.ic_pause, shadowOf(activity.bindingControls.imageView.drawable).createdFromResId)

        // The bar's button pauses.
        activity.bindingControls.playPauseButton.performClick()
        AppStart.settle()
        assertFalse(player.isAudioPlaying)
        assertEquals(R.drawable.ic_play_arrow_40dp, shadowOf(activity.bindingControls.imageView.drawable).createdFromResId)
        // Without full access its next tap goes through the interstitial (none loaded), then resumes the sound.
        activity.bindingControls.playPauseButton.performClick()
        AppStart.settle()
        assertTrue(player.isAudioPlaying)
        player.pause()

        // A premium sound without full access is not played.
        tapSound(fragment, "THUNDERSTORM")
        assertFalse(player.sounds.containsKey("THUNDERSTORM"))
        assertFalse(player.isAudioPlaying)
    }
}
