package app.preview

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.distinctUntilChanged
import app.ui.binding.DialogUnlockItemBinding
import com.renrivel.whitenoise.R
import app.core3.AccountViewModel
import app.core3.AdsViewModel
import app.dialog.BaseConfigDialogFragment
import app.player.PlayerViewModel
import app.prefs.SoundRegistry
import studios.slumber.common.extensions.setOnSingleClickListener
import studios.slumber.common.media.PreviewMediaViewModel
import studios.slumber.common.purchases.presentation.PurchaseViewModel
import app.ui.CodeResult
import app.ui.DialogConfig
import app.ui.EmptyResult
import ui.createPreviewConfig

/**
 * Declared as a dialog whose content root is contentLayout; the arguments must carry TITLE_KEY and
 * PAUSE_KEY.
 */
class PreviewFragment : BaseConfigDialogFragment<DialogUnlockItemBinding>(
    inflater = DialogUnlockItemBinding::inflate,
    config = DialogConfig(R.id.contentLayout, CodeResult(-2), EmptyResult())
) {

    /**
     * Scoped to the activity, so purchase and trial state are shared with the host rather than
     * rebuilt per dialog.
     */
    private val purchaseViewModel: PurchaseViewModel by activityViewModels {
        ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
    }
    private val sessionViewModel: AccountViewModel by activityViewModels()
    private val stateViewModel: AdsViewModel by activityViewModels()
    private val timerViewModel: PlayerViewModel by activityViewModels()

    /**
     * Scoped to this fragment, so each dialog owns its preview player state and it is cleared with
     * the fragment.
     */
    private val previewViewModel: PreviewMediaViewModel by viewModels()
    private val previewModel: PreviewMediaViewModel
        get() { return previewViewModel }

    private val playbackViewModel: PreviewPlaybackViewModel by viewModels()

    private val localState by lazy { MutableLiveData<Boolean>() }

    override fun onCreate(savedInstanceStates: Bundle?) {
        super.onCreate(savedInstanceStates)
        val viewModel: PreviewPlaybackViewModel = playbackViewModel
        // requireArguments throws if the dialog was created without arguments; a missing title
        // falls back to "".
        val title: String = this@PreviewFragment.requireArguments()
            .getString("TITLE_KEY", "")
        val pause = this@PreviewFragment.requireArguments()
            .getBoolean("PAUSE_KEY")
        // If no sound matches the title, nothing is posted, so no preview plays and the controls
        // stay empty.
        SoundRegistry.findSoundByTitle(title)?.let {
            viewModel.sounds.k(it)
            // When PAUSE_KEY is true, null is passed in place of the view model.
            viewModel.selectedSound.k(it
                .createPreviewConfig(viewModel.app,
                    viewModel.takeIf { !pause }))
        }

        // Handle back press
        activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
            // Registered with this fragment as owner, so the callback is removed when the fragment
            // is destroyed.
            override fun handleOnBackPressed() {
                dismiss()
            }
        })

        // Observed with the fragment lifecycle because no view exists yet; distinctUntilChanged
        // keeps an equal config from restarting playback.
        viewModel.selectedSound.distinctUntilChanged().observe(this) { previewModel.play(it) }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Stopping before super ends playback on every dismiss path: back, buttons, ad or
        // purchase.
        previewModel.stop()
        super.onDismiss(dialog)
    }

    override fun onViewCreated(v: View, savedInstanceStates: Bundle?) {
        super.onViewCreated(v, savedInstanceStates)
        // The root width is only known after layout, so the window is sized just before the first
        // draw.
        view?.doOnPreDraw { root ->
            dialog?.window?.setLayout(root.width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        requireBinding.upgradeToPremiumButton.setOnSingleClickListener {
            dismissNow()
        }
        requireBinding.unlockWithAdButton.setOnSingleClickListener {
            stateViewModel.showRewardedAd(
                requireActivity(),
                handleAdCallback = AdsViewModel.handleRewardCallbackWithTitle(
                    requireActivity(),
                    sessionViewModel,
                    timerViewModel.selectedSound.value?.title
                ),
                handleDismissedCallback = {
                    stateViewModel.logAdPaidEvent(
                        it, requireActivity(), sessionViewModel.getDeviceProfile()
                    )
                    sessionViewModel.saveFirstAdProperties()
                    dismissNow()
                }
            )
        }
        // After an ad has been shown, the button switches to the follow-up wording.
        stateViewModel.hasShownAdLive.distinctUntilChanged().observe(viewLifecycleOwner) { hasShownAd ->
            requireBinding.unlockWithAdButton.text = getString(if (hasShownAd)
                R.string.preview_fragment_ad_view_button_text_follow_up_fmt else
                R.string.preview_fragment_ad_view_button_text_fmt
            )
        }
        // The hasFreeTrial observer also sets this button's start drawable; whichever emits last
        // decides the icon.
        previewModel.previewState.observe(viewLifecycleOwner) { isPlaying ->
            requireBinding.upgradeToPremiumButton.setCompoundDrawablesRelativeWithIntrinsicBounds(if (isPlaying)
                R.drawable.ic_close else R.drawable.ic_premium, 0, 0, 0)
        }
        playbackViewModel.sounds.distinctUntilChanged().observe(viewLifecycleOwner) { sound ->
            requireBinding.previewControls.setSound(sound)
        }

        purchaseViewModel.hasFreeTrial.observe(viewLifecycleOwner) { hasTrial ->
            requireBinding.premiumLabel.setText(if (hasTrial)
                R.string.label_premium_item_free_trial else R.string.label_premium_item
            )
            requireBinding.upgradeToPremiumButton.setCompoundDrawablesRelativeWithIntrinsicBounds(if (hasTrial)
                R.drawable.block_24px else R.drawable.ic_premium, 0, 0, 0)
            requireBinding.upgradeToPremiumButton.text = getText(if (hasTrial)
                R.string.preview_fragment_premium_button_text_trial else
                R.string.preview_fragment_premium_button_text)
        }
        purchaseViewModel.acquiredItems.observe(viewLifecycleOwner) {
            // Any acquired item closes the dialog; an empty list leaves it open.
            if (it.isNotEmpty()) {
                dismissNow()
            }
        }
    }

}
