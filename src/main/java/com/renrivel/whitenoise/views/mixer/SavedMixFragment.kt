/*
 * Shows the sounds of one saved mix and keeps the shared MixViewModel and the global
 * DeepSleepSoundsPlayer in step with that mix. onCreate copies the mix named by the navigation
 * argument from SoundRegistry into the view model and, without full access, trims it to two
 * sounds. onViewCreated builds the header, the list adapter and the click handlers, and registers
 * four local broadcast receivers that onDestroyView unregisters. onResume re-syncs the adapter
 * switches and the player's sounds against the registry, capped by access level. applySound saves
 * a sound into a mix, swaps out the player's sounds when the mix changes, and starts playback.
 */
package com.renrivel.whitenoise.views.mixer

import app.callbacks.MixSoundAdapter
import app.callbacks.MixViewModel
import mixes.SavedMixFragmentArgs
import app.callbacks.SavedMixReceiver
import app.core3.AccountViewModel
import app.core3.AdsViewModel
import app.player.PlayerViewModel
import app.prefs.AppPreferences
import app.prefs.SavedMix
import app.prefs.SoundRegistry
import app.ui.binding.MixesBaseBinding

import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.google.android.material.transition.MaterialContainerTransform
import com.renrivel.whitenoise.R
import com.renrivel.whitenoise.audio.DeepSleepSoundsPlayer
import com.midetec.sgplayerandroid.Sound

import studios.slumber.common.CommonGlobal
import studios.slumber.common.binding.BindingFragment
import studios.slumber.common.extensions.broadcastManager
import studios.slumber.common.extensions.isPortraitOnly
import studios.slumber.common.view.ArtworkCoordinator

import app.navigation.ActivityNavigator

/*
 * Mix Sound - Displays all of the sounds underneath a Mix, adds new Sounds, displays additional
 * Mix menu.
 */
class SavedMixFragment : BindingFragment<MixesBaseBinding>(MixesBaseBinding::inflate) {

    /**
     * Static pointers to the fragment whose view was created last and to its title; onViewCreated
     * sets them and only the home action in onOptionsItemSelected clears them.
     */
    companion object {
        // Currently displayed fragment and its mix title
        var current: SavedMixFragment? = null
        var currentMixTitle: String? = null
    }

    private val args: SavedMixFragmentArgs by navArgs()
    /**
     * Read once from the navigation arguments on first use; NONE skips locking, so this relies on
     * reads from a single thread.
     */
    val mixTitle: String by lazy(LazyThreadSafetyMode.NONE) {
        args.mixTitle
    }
    /**
     * Owned by the parent fragment, so other fragments under the same parent that request this
     * view model get the same mix state.
     */
    val mixViewModel: MixViewModel by viewModels(ownerProducer = { requireParentFragment() })
    private val accountViewModel: AccountViewModel by activityViewModels()
    private val appPreferences: AppPreferences by lazy {
        AppPreferences()
    }
    private val playerViewModel: PlayerViewModel by activityViewModels()
    private val adsViewModel: AdsViewModel by activityViewModels()
    @JvmField val downloadViewModelDelegate = activityViewModels<AdsViewModel>()
    private val artworkCoordinator: ArtworkCoordinator by lazy {
        ArtworkCoordinator()
    }

    /**
     * Each receiver is registered for one action in onViewCreated and unregistered in
     * onDestroyView, so their lifetime follows the view rather than the fragment.
     */
    private val mixListReceiver = SavedMixReceiver(this, 2)
    private val downloadCompletedReceiver = SavedMixReceiver(this, 0)
    private val downloadProgressReceiver = SavedMixReceiver(this, 1)
    private val soundsListReceiver = SavedMixReceiver(this, 3)

    /**
     * Stays null until onViewCreated creates it, which is why onResume reaches it through a safe
     * call.
     */
    @JvmField var adapter: MixSoundAdapter? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        val existingMix = mixTitle
        // Initialize default view model with the existing mix
            with(mixViewModel) {
                // If the title is not in the registry, the view model is left untouched. Otherwise
                // a mix titled Rain with sounds A, B and C gives currentMix a copied map of their
                // saved volumes, and gives mixes A, B and C each set to 100; because the map is a
                // copy, later removals do not touch the registry.
                if (SoundRegistry.localizedTitles.containsKey(existingMix)) {
                    // Populate items
                    currentMix = SavedMix(
                        title = existingMix,
                        mixItems = SoundRegistry.localizedTitles[existingMix]?.mixItems?.toMutableMap() ?: mutableMapOf()
                    )

                    // Every sound of the mix starts at full volume
                    mixes.putAll(SoundRegistry.localizedTitles[existingMix]?.mixItems?.keys?.associateWith { 100 }
                        ?: mutableMapOf())
                }
            }

        // Keeps the first two entries in the map's insertion order. Keys are collected first
        // because removing them while iterating the entries would throw. For A, B, C and D,
        // indices 2 and 3 are past the limit, so C and D leave both currentMix and mixes.
        if (!CommonGlobal.hasFullAccess) {
            with(mixViewModel) {
                if (currentMix != null) {
                    // Remove sounds if user picked mix with too many sounds
                    if (currentMix!!.mixItems.size > 2) {
                        val soundsToRemove = mutableListOf<String>()
                        for ((sCount, s) in currentMix!!.mixItems.entries.withIndex()) {
                            if (sCount >= 2) {
                                soundsToRemove.add(s.key)
                            }
                        }
                        for (s in soundsToRemove) {
                            currentMix?.mixItems?.remove(s)
                            mixes.remove(s)
                        }
                    }
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.mix_menu_actionbar, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * If broadcastManager returns null, nothing is unregistered, matching the case where nothing
     * was registered.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        broadcastManager()?.also {
            it.unregisterReceiver(mixListReceiver)
            it.unregisterReceiver(soundsListReceiver)
            it.unregisterReceiver(downloadCompletedReceiver)
            it.unregisterReceiver(downloadProgressReceiver)
        }
    }

    /**
     * Home hands off to the view model and clears the static pointers. Any other item goes to
     * handleMenuAction first and reaches super only when that returns false.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                mixViewModel.handleHomeAction(activity)
                current = null
                currentMixTitle = null
                return true
            }
        }

        if (mixViewModel.handleMenuAction(item.itemId, activity as? AppCompatActivity)) {
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        // Same cap as in onCreate for limited access, raised to 10 with full access.
        val maxSounds = if (CommonGlobal.hasFullAccess) 10 else 2
        var removedSounds = false

        SoundRegistry.localizedTitles[mixTitle]?.also { mix ->
            adapter?.apply {
                // Only refresh the adapter if re-initializing changed any switch
                val activeSwitches = switchStates
                // The copy is needed because activeSwitches refers to the same map object that
                // switchStates returned, so only the copy keeps the values from before
                // initSwitches runs.
                val previousSwitches = HashMap(activeSwitches)
                initSwitches()

                if (previousSwitches.entries.any { activeSwitches[it.key] != it.value }) {
                    notifyDataSetChanged() // Update adapter
                }
            }

            // Handle switches and sounds in mix that were changed in Mixer
            DeepSleepSoundsPlayer.instance.also {
                // Walks the registry mix in key order. With limited access and A, B, C: A and B
                // are added to the player if missing, C is removed and removedSounds becomes true.
                mix.mixItems.keys.forEachIndexed { count, mixItemTitle ->
                    if (count < maxSounds) {
                        // This is null when there is no player instance, and the false check then
                        // skips adding.
                        val foundSound = it?.sounds?.keys?.contains(mixItemTitle)
                        if (foundSound == false) {
                            SoundRegistry.findSoundByTitle(mixItemTitle)?.let {
                                it1 ->
                                it.addSound(it1, false)
                            }
                        }
                    } else {
                        // Remove any over maxSounds already in player
                        it?.removeSound(mixItemTitle)
                        removedSounds = true
                    }
                }

                // play is called only while audio is already playing, so resuming never starts
                // playback from silence.
                if (it?.isAudioPlaying == true) {
                    it.play()
                }
            }
        }

        // Reset players when sounds over the limit were removed
        if (removedSounds) {
            (activity as? AppCompatActivity)?.also {
                // Runs whenever a key past the limit was seen, even if the player did not hold
                // that sound.
                ActivityNavigator.resetPlayers(it)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        appPreferences.prefs.also {
            // The preference defaults to false, which keeps the custom header group visible and
            // leaves the ActionBar alone.
            if (it.getBoolean("showPageHeadersKey", false)) {
                (activity as? AppCompatActivity)?.also { activity ->
                    // Show the mix title in the ActionBar
                    activity.supportActionBar?.also {
                        it.title = mixViewModel.currentMix?.title
                        it.setDisplayHomeAsUpEnabled(true)
                    }
                }

                // Hide custom toolbar if ActionBar is shown
                requireBinding.group.visibility = View.GONE
            } else {
                // Show custom toolbar if setting is default
                requireBinding.group.visibility = View.VISIBLE
            }
        }

        // Constrain the list to the guidelines unless the layout is portrait only
        (requireBinding.recyclerView.layoutParams as ConstraintLayout.LayoutParams).also {
            // Portrait-only layouts let the list span the parent; other layouts keep it between
            // the guidelines.
            if (!resources.isPortraitOnly()) {
                it.startToStart = R.id.start_guideline
                it.endToEnd = R.id.end_guideline
            } else {
                it.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                it.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
            requireBinding.recyclerView.layoutParams = it
        }

        // Makes this fragment the one the static pointers refer to.
        current = this
        currentMixTitle = mixTitle

        val mixViewBinding = requireBinding
        // Share artwork transition
        postponeEnterTransition()
        view.doOnPreDraw {
            startPostponedEnterTransition()
        }

        // The 600 ms container transform draws within the nav host view and uses a transparent
        // scrim.
        sharedElementEnterTransition =
            MaterialContainerTransform().apply {
                drawingViewId = R.id.navHostFragment
                duration = 600L
                scrimColor = Color.TRANSPARENT
            }

        // The registry lookup may return null for an unknown title; the adapter receives it as is.
        adapter = MixSoundAdapter(
            SoundRegistry.localizedTitles[mixTitle],
            artworkCoordinator,
            mixViewBinding.recyclerView.context
        )
        requireBinding.recyclerView.also {
            (it.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = adapter
        }

        // For managing or naming the current mix
        mixViewBinding.imageView.setOnClickListener {
            mixViewModel.onClickMixMenu((activity as? AppCompatActivity))
        }
        mixViewBinding.button.setOnClickListener {
            mixViewModel.showMixEditDialog(
                context
            )
        }
        mixViewBinding.fab.setOnClickListener {
            mixViewModel.showMixMenu(
                activity as? AppCompatActivity,
                true
            )
        }

        mixViewBinding.textView.also { textView ->
            textView.text = mixViewModel.currentMix?.title
            // Each tap reloads the title from the view model, then opens the chooser with only
            // this mix's title at 100.
            textView.setOnClickListener {
                textView.text = mixViewModel.currentMix?.title
                mixViewModel.showFilteredMixChooser(
                    activity as AppCompatActivity,
                    mutableMapOf(Pair(mixTitle, 100)),
                )
            }
        }

        // When broadcastManager returns null, none of the four receivers is registered.
        with(broadcastManager()) {
            this?.registerReceiver(
                downloadCompletedReceiver,
                IntentFilter("kDownloadCompleted")
            ) // Download finished
            this?.registerReceiver(
                downloadProgressReceiver,
                IntentFilter("kUpdateDownloadProgress")
            ) // Download progress
            this?.registerReceiver(
                mixListReceiver,
                IntentFilter("kMixListUpdated")
            )
            this?.registerReceiver(
                soundsListReceiver,
                IntentFilter("kSoundsListUpdated")
            )
        }

        // Each account emission flips hasLoaded, and the flag is set to true right after
        // subscribing.
        accountViewModel.accountLiveData.observe(viewLifecycleOwner) {
            if (!accountViewModel.hasLoaded) {
                accountViewModel.hasLoaded = true
            } else {
                accountViewModel.hasLoaded = false
            }
        }
        accountViewModel.hasLoaded = true

    }

    /**
     * Stores the sound's volume under its title, overwriting any earlier entry, and persists the
     * mix through a new AppPreferences. It then makes the mix current and broadcasts
     * kSoundsListUpdated, which soundsListReceiver is also registered for while the view exists.
     */
    fun saveSoundToMix(sound: Sound, mix: SavedMix) {
        // Need to add to current provided mix
        mix.run {
            mixItems[sound.title] = sound.volume
            AppPreferences().saveMix(mix)

            mixViewModel.currentMix = this
            // Let listeners know the sounds of the current mix were updated
            LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(
                Intent("kSoundsListUpdated")
            )
        }
    }

    /**
     * Suppose mix Night is playing with Rain and Fan, and Wind is applied to mix Focus. The titles
     * differ, so Rain and Fan are removed, mixName becomes Focus, and Wind is added with the
     * captured playing state.
     */
    fun applySound(sound: Sound, mix: SavedMix) {
        saveSoundToMix(sound, mix)

        // Read before any sound is removed, so the new sound joins in the same playing or paused
        // state.
        val audioState = DeepSleepSoundsPlayer.instance?.isAudioPlaying ?: false

        if (DeepSleepSoundsPlayer.mixName != mix.title) {
            val playerSoundTitles = DeepSleepSoundsPlayer.instance?.sounds?.values.orEmpty()
                .filter {
                    it.title != sound.title
                }.map {
                    it.title
                }
            // Remove the sounds of the previous mix
            playerSoundTitles.forEach {
                DeepSleepSoundsPlayer.instance?.removeSound(it)
            }
        }
        // Last played is recorded only for a mix with a non-null title.
        mix.title?.let {
            appPreferences.setLastPlayed(it, true)
        }

        // Do this after removing old sounds if new mix
        DeepSleepSoundsPlayer.mixName = mix.title
        DeepSleepSoundsPlayer.instance?.addSound(sound, audioState)
        if (audioState) {
            DeepSleepSoundsPlayer.instance?.play()
        }

        // Fade out the sound while a fade out is running
        if (DeepSleepSoundsPlayer.fadeOutTimer != null) {
            // For example, a volumeStep of 30 and a volumeMax of 100 give 0.3. The fade applies
            // only when this fragment's registry mix has sounds, and slowFadeOut is given an empty
            // completion block.
            val newVolume = DeepSleepSoundsPlayer.volumeStep.toFloat() / DeepSleepSoundsPlayer.volumeMax

            val mixSoundTitles = SoundRegistry.localizedTitles[mixTitle]?.mixItems?.keys.orEmpty()
            if (mixSoundTitles.isNotEmpty()) {
                sound.apply {
                    // Keep track of current volume
                    setVolume(newVolume, false)
                    slowFadeOut(DeepSleepSoundsPlayer.volumeStep) {
                    }
                }
            }
        }

        // Called on every applySound, whether or not audio was playing before.
        playerViewModel.launchPlayback()
    }
}
