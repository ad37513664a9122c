/*
 * Dispatches two kinds of sounds-screen callbacks, chosen by the index given at construction.
 * Index 0 takes a Boolean and, when it is true, marks the account for refreshing; it is the
 * completion handed to the interstitial ad flow below. Any other index handles a tapped sound with
 * a full-access flag. It logs non-blank searches, then opens the Play Store, opens the store sound
 * screen, stores the sound as pending and shows an ad, or plays the sound directly.
 */
package app.player

import androidx.appcompat.app.AppCompatActivity
import app.media.SoundAnalytics
import app.navigation.openStoreSound
import app.sounds.isStoreSound
import com.renrivel.whitenoise.views.home.SoundsFragment
import com.midetec.sgplayerandroid.Sound
import studios.slumber.common.CommonGlobal
import studios.slumber.common.extensions.openPlayStore

class SoundsFragmentHandler(
  val fragment: SoundsFragment,
  val caseIndex: Int
) : (Any?, Any?) -> Unit {

  override fun invoke(first: Any?, second: Any?) {
    when (caseIndex) {
      0 -> {
        // This throws if first is null or not a Boolean, so callers must pass one.
        if (first as Boolean) {
          fragment.reviewPromptViewModel.value.refreshAccount = true
        }
        Unit
      }

      else -> {

        // Both casts throw unless the caller passes a Sound and a non-null Boolean, in that order.
        val soundSelected: Sound = first as Sound
        val adsVM = fragment.adsViewModel
        val fullAccess: Boolean = second as Boolean

        // A search is logged only when the field holds more than whitespace, pairing the typed
        // query with the chosen sound's title.
        fragment.requireBinding.searchBar.text?.let {
          if (!it.isBlank()) {
            SoundAnalytics.logSearch(
              fragment.requireBinding.searchBar.text.toString(),
              soundSelected.title
            )
          }
        }
        // This exact title opens an external store listing instead of playing anything; the
        // account is refreshed only when the store actually opened.
        if (soundSelected.title == "SLUMBER") {
          fragment.context?.also {
            if (it.openPlayStore("com.example.companionapp", "deepSleepSounds")) {
              fragment.reviewPromptViewModel.value.refreshAccount = true
            }
          }
        } else {
          // For example, fullAccess false makes the sound locked, which later adds the paywall
          // callback to playback.
          val isSoundLocked = !fullAccess

          if (soundSelected.isStoreSound) {
            (fragment.activity as? AppCompatActivity)?.openStoreSound(
              title = soundSelected.title,
              suppressAd = true,
              launchType = adsVM.value.launchType(),
              isLockedSound = isSoundLocked,
            )
          } else if (!fragment.soundsViewModel.isSubscribed() && adsVM.value!!.run { !CommonGlobal.hasFullAccess }) {
            // The pending fields are set before the ad starts, so later handling of the pending
            // sound finds this sound and its lock state; clearing the pending action keeps an
            // earlier one from running.
            fragment.soundsViewModel.also { viewModel ->
              viewModel.pendingSound = soundSelected
              viewModel.pendingSoundLocked = isSoundLocked
              viewModel.pendingAction = null
            }

            // Remember the sound before showing the ad flow
            adsVM.value.showInterstitial(
              fragment.requireActivity(),
              null,
              SoundsFragmentHandler(fragment, 0)
            )
          } else {
            // Playback goes ahead without an ad. A locked sound gets a helper that shows the
            // paywall, and an unlocked one gets no callback.
            fragment.soundsViewModel.playSound(
              fragment.requireActivity(),
              soundSelected,
              if (isSoundLocked) SoundsFragmentHelper(fragment, 1) else null
            )
          }
        }
        Unit
      }
    }
  }
}
