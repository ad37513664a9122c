/*
 * Shows a full-screen view of what is playing: a title, a background image and a play/pause button
 * for the shared player, plus a banner ad unless ads are turned off. onCreate picks what to show
 * once. It uses the active mix when the player has sounds and a mix title, and otherwise the last
 * sound title stored in shared preferences. Two receivers are registered with the local broadcast
 * manager in onStart for the play and pause actions and removed in onStop, so they only listen
 * while the activity is visible.
 */
package com.renrivel.whitenoise.views

import android.content.Context
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.renrivel.whitenoise.DeepSleepSoundsApplication
import com.renrivel.whitenoise.R
import com.renrivel.whitenoise.audio.DeepSleepSoundsPlayer
import ld.FullPlayerBinding
import ma.SoundUtils
import sd.PlaybackReceiver
import k9.ActivityHelper
import bh.AdConfig
import gd.AdListenerFactory

class FullPlayerActivity: AppCompatActivity() {

    /**
     * Assigned in onCreate before any other use; because it is lateinit, reading it earlier
     * throws.
     */
    private lateinit var binding: FullPlayerBinding

    /**
     * The receivers are fields because the same instances must be passed to both registerReceiver
     * and unregisterReceiver across onStart and onStop.
     */
    private val playReceiver = PlaybackReceiver(this, 1)
    private val pauseReceiver = PlaybackReceiver(this, 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ActivityHelper.applyDefaults(this)

        binding = FullPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val player = DeepSleepSoundsPlayer.currentPlayer

        // With no current player, the title, image and button stay as the layout defines them and
        // the button gets no click handler.
        if (player != null) {
            val mixTitle = DeepSleepSoundsPlayer.mixTitle
            // The mix branch needs at least one active sound and a non-empty mix title. For
            // example, one active sound with a null title falls through to the last-sound branch.
            // Mix images use FIT_CENTER, while single sound images use CENTER_CROP.
            val (title, image, imageScaleType) = if (player.activeSoundCount() >= 1 && !mixTitle.isNullOrEmpty()) {
                Triple(
                    mixTitle,
                    player.mixImage,
                    ImageView.ScaleType.FIT_CENTER
                )
            } else {
                // Fall back to the last played sound
                val preferences = DeepSleepSoundsApplication.instance.getSharedPreferences(
                    "com.renrivel.whitenoise.preference_file_key",
                    Context.MODE_PRIVATE
                )
                preferences.getBoolean("userWasBetaKey", false)
                preferences.getLong("deepLinkPromoOpenedTimestampKey", -1L)
                preferences.getLong("messagingPromoExpireTimestampKey", -1L)
                // "FAN" is used both when the key is absent and when the stored value comes back
                // null. If that title matches no sound, defaultSound supplies one, so a sound is
                // always chosen here.
                val lastSoundTitle = preferences.getString("lastSoundTitleKey", "FAN") ?: "FAN"
                val sound = SoundUtils.soundForTitle(lastSoundTitle) ?: SoundUtils.defaultSound(this)
                Triple(sound.title, sound.bitmap(), ImageView.ScaleType.CENTER_CROP)
            }

            binding.run {
                titleTextView.text = title
                backgroundImage.scaleType = imageScaleType
                backgroundImage.setImageBitmap(image)

                // The icon and content description reflect the playing state only at creation
                // time; the click handler just toggles playback on the player.
                val isPlaying = player.isPlaying()
                if (isPlaying) {
                    playPause.setImageResource(R.drawable.ic_pause)
                    playPause.contentDescription = getString(R.string.PAUSE)
                } else {
                    playPause.setImageResource(R.drawable.ic_play_arrow_40dp)
                    playPause.contentDescription = getString(R.string.PLAY)
                }
                playPause.setOnClickListener { player.togglePlayback() }
            }
        }

        if (!AdConfig.adsDisabled) {
            applyAdvertAdditions()
        }
    }

    override fun onStart() {
        super.onStart()

        LocalBroadcastManager.getInstance(this).run {
            // These action strings must match the ones the sender broadcasts, or the receivers
            // never fire.
            registerReceiver(playReceiver, IntentFilter("kAudioControllerPlay"))
            registerReceiver(pauseReceiver, IntentFilter("kAudioControllerPause"))
        }
    }

    override fun onStop() {
        super.onStop()

        LocalBroadcastManager.getInstance(this).run {
            try {
                unregisterReceiver(playReceiver)
                unregisterReceiver(pauseReceiver)
            } catch (e: IllegalArgumentException) {
                // Ignore attempts to unregister before registered
            }
        }
    }

    private fun applyAdvertAdditions() {
        // MobileAds is initialized on every creation that reaches this path, before the ad view is
        // shown and the request is loaded.
        MobileAds.initialize(this)

        // The ad view becomes visible only on this path, so it stays hidden whenever ads are
        // disabled.
        binding.adView.visibility = View.VISIBLE

        val adRequest = AdRequest.Builder().build()
        binding.adView.adListener = AdListenerFactory(this, 1)
        binding.adView.loadAd(adRequest)
    }
}
