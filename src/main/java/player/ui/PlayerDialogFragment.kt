/*
 * Player dialog that shows the current sound's artwork and title, a play/pause button, a close
 * button and a banner ad. Its view models come from the hosting activity's store, so their state
 * is shared with the activity. Once the view exists it adjusts margins for the system bars, wires
 * the buttons to the shared audio player and observes ad visibility and player state. It also
 * registers two local broadcast receivers that keep the button in step with playback, and
 * onDestroyView unregisters them.
 */
package player.ui

import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.i1
import app.callbacks.ClickHandler
import app.core3.AccountViewModel
import app.core3.AdsViewModel
import app.core3.ReviewPromptViewModel
import app.player.PlayerViewModel
import app.prefs.DependencyFactory
import app.ui.binding.DialogPlayerBinding
import com.renrivel.whitenoise.R
import com.renrivel.whitenoise.audio.DeepSleepSoundsPlayer
import com.midetec.sgplayerandroid.MideTecPlayer
import onboarding.FunctionObserver
import studios.slumber.common.dialog.AnimatedDialog
import studios.slumber.common.extensions.broadcastManager
import studios.slumber.common.extensions.getTopAndBottomSystemBarSpaces
import studios.slumber.common.extensions.setOnSingleClickListener

class PlayerDialogFragment : AnimatedDialog<DialogPlayerBinding>(blurze = true, showAnimation = true, inflater = PlayerBindingInflater.inflater) {
    /**
     * Scoped to the activity, so any fragment of that activity asking for the same class gets this
     * same instance.
     */
    private val playerViewModel: AdsViewModel by ViewModelLazy(
        viewModelClass = AdsViewModel::class,
        storeProducer = { requireActivity().viewModelStore },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory },
        extrasProducer = { requireActivity().defaultViewModelCreationExtras }
    )
    private val mediaViewModel: PlayerViewModel by ViewModelLazy(
        viewModelClass = PlayerViewModel::class,
        storeProducer = { requireActivity().viewModelStore },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory },
        extrasProducer = { requireActivity().defaultViewModelCreationExtras }
    )
    private val timerViewModel: ReviewPromptViewModel by ViewModelLazy(
        viewModelClass = ReviewPromptViewModel::class,
        storeProducer = { requireActivity().viewModelStore },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory },
        extrasProducer = { requireActivity().defaultViewModelCreationExtras }
    )
    val audioViewModel: AccountViewModel by ViewModelLazy(
        viewModelClass = AccountViewModel::class,
        storeProducer = { requireActivity().viewModelStore },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory },
        extrasProducer = { requireActivity().defaultViewModelCreationExtras }
    )

    /**
     * Created on first access by the state observer, which casts the value to ArtworkCoordinator.
     */
    val artworkCoordinator = lazy(DependencyFactory(5))

    /**
     * Shows the action the button will perform: a pause icon while playing and a play icon
     * otherwise, each with a matching content description for accessibility.
     */
    fun updatePlayPauseButton(isPlaying: Boolean) {
        if (isPlaying) {
            requireBinding.playPause.setImageResource(R.drawable.ic_pause)
            requireBinding.playPause.contentDescription = getString(R.string.SG_PAUSE)
        } else {
            requireBinding.playPause.setImageResource(R.drawable.ic_play_arrow_40dp)
            requireBinding.playPause.contentDescription = getString(R.string.SG_PLAY)
        }
    }

    /**
     * Kind 1 sets the playing state when the play broadcast arrives, and kind 0 sets the stopped
     * state on pause.
     */
    private val playReceiver = PlaybackBroadcastReceiver(this, 1)
    private val pauseReceiver = PlaybackBroadcastReceiver(this, 0)

    override fun onDestroyView() {
        // The receivers are unregistered before the view is torn down, because they write into the
        // binding.
        broadcastManager()?.apply {
            unregisterReceiver(playReceiver)
            unregisterReceiver(pauseReceiver)
        }
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val audioController: MideTecPlayer? = DeepSleepSoundsPlayer.instance
        // Without a player instance or a binding, the inset changes, click listeners and initial
        // button state are all skipped; the observers and receivers below are still set up.
        if (audioController != null) {
            val binding = binding
            if (binding != null) {
                val closeButton = binding.closeImageView
                val systemBarSpaces = activity?.getTopAndBottomSystemBarSpaces()
                if (systemBarSpaces != null) {
                    val (systemTopInset, systemBottomInset) = systemBarSpaces
                    val closeParams = closeButton.layoutParams as ConstraintLayout.LayoutParams
                    // The top inset is added to the margin from the layout, while the banner's
                    // bottom margin is replaced by the bottom inset.
                    closeParams.topMargin += systemTopInset
                    closeButton.layoutParams = closeParams
                    val bannerParams = binding.bannerAdView.layoutParams as ConstraintLayout.LayoutParams
                    bannerParams.bottomMargin = systemBottomInset
                    binding.bannerAdView.layoutParams = bannerParams
                }
                closeButton.setOnClickListener(ClickHandler(this, 7))

                // Sets the initial icon from the player's current state before any broadcast
                // arrives.
                updatePlayPauseButton(audioController.isAudioPlaying)
                binding.playPause.setOnSingleClickListener(listener = i1(22, audioController, this))
            }
        }

        // distinctUntilChanged stops repeated equal values from reloading the banner ad.
        playerViewModel.privacyOptionsLazy.value.distinctUntilChanged().observe(viewLifecycleOwner, FunctionObserver(
            PlayerStateObserver(this, 0), 8))
        mediaViewModel.stateLiveData.observe(viewLifecycleOwner, FunctionObserver(
            PlayerStateObserver(this, 1), 8))

        broadcastManager()?.apply {
            registerReceiver(playReceiver, IntentFilter("kAudioControllerPlay"))
            registerReceiver(pauseReceiver, IntentFilter("kAudioControllerPause"))
        }
    }
}
