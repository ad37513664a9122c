/*
 * Shows a dialog that previews a locked sound and offers two ways to unlock it: upgrading to
 * premium or watching a rewarded ad. onCreate reads the sound title and pause flag from the
 * arguments and stores the sound and its preview config in the fragment-scoped
 * PreviewPlaybackViewModel. An observer on that config starts the preview, and onDismiss stops it.
 * onViewCreated connects the buttons and observers to the activity-scoped purchase and ad view
 * models, so state is shared with other screens of the same activity.
 */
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
import app.ui.createPreviewConfig
import androidx.appcompat.app.AppCompatActivity
import app.navigation.viewModelFactory
import studios.slumber.common.view.ArtworkCoordinator
import onboarding.FunctionObserver

class PreviewFragment : BaseConfigDialogFragment<DialogUnlockItemBinding>(
    inflater = DialogUnlockItemBinding::inflate,
    config = DialogConfig(R.id.contentLayout, CodeResult(-2), EmptyResult())
) {

    /**
     * The factory casts the activity to AppCompatActivity, so first access throws
     * ClassCastException under any other activity type.
     */
    val purchaseViewModel = activityViewModels<PurchaseViewModel> {
        (requireActivity() as AppCompatActivity).viewModelFactory()
    }
    val sessionViewModel = activityViewModels<AccountViewModel>()
    val stateViewModel = activityViewModels<AdsViewModel>()
    val timerViewModel = activityViewModels<PlayerViewModel>()

    /**
     * Scoped to this fragment, so each dialog instance gets its own preview player.
     */
    private val previewViewModel: PreviewMediaViewModel by viewModels()
    val previewModel: PreviewMediaViewModel
        get() { return previewViewModel }

    val playbackViewModel = viewModels<PreviewPlaybackViewModel>()

    /** Loads the locked sound's artwork (UnlockDialogCallback 5). */
    val artworkCoordinator = lazy { ArtworkCoordinator() }

    private val localState by lazy { MutableLiveData<Boolean>() }

    override fun onCreate(savedInstanceStates: Bundle?) {
        super.onCreate(savedInstanceStates)
        // Reading value creates the fragment-scoped instance here, before any view exists.
        val viewModel: PreviewPlaybackViewModel = playbackViewModel.value
        val title: String = this@PreviewFragment.requireArguments()
            .getString("TITLE_KEY", "")
        // A missing PAUSE_KEY reads as false. When pause is true, takeIf yields null, so
        // createPreviewConfig gets null instead of the view model as listener.
        val pause = this@PreviewFragment.requireArguments()
            .getBoolean("PAUSE_KEY")
        // If no sound matches the title, neither LiveData is set, so no preview starts and no
        // artwork loads.
        SoundRegistry.findSoundByTitle(title)?.let {
            viewModel.sounds.setValue(it)
            viewModel.selectedSound.setValue(it
                .createPreviewConfig(viewModel.app,
                    viewModel.takeIf { !pause }))
        }

        // Handle back press
        activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
            // The callback is tied to this fragment's lifecycle, so it is removed once the
            // fragment is destroyed.
            override fun handleOnBackPressed() {
                dismiss()
            }
        })

        // Observed with the fragment rather than the view lifecycle, so it survives view
        // recreation. distinctUntilChanged keeps an equal config from restarting the preview.
        viewModel.selectedSound.distinctUntilChanged().observe(this) { previewModel.start(it) }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The preview is stopped before the base class handles the dismissal.
        previewModel.stop()
        super.onDismiss(dialog)
    }

    override fun onViewCreated(v: View, savedInstanceStates: Bundle?) {
        super.onViewCreated(v, savedInstanceStates)
        // The root's width is only known after layout, so the window is sized on the first
        // pre-draw, with the height wrapping its content.
        view?.doOnPreDraw { root ->
            dialog?.window?.setLayout(root.width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        requireBinding.upgradeToPremiumButton.setOnSingleClickListener {
            // The upgrade dialog opens with this dialog's arguments, then this one closes.
            UnlockDialogCallback(this, 0).invoke(null)
            // The dialog is dismissed synchronously, right after the callback has used it.
            dismissNow()
        }
        requireBinding.unlockWithAdButton.setOnSingleClickListener {
            // Shows the rewarded ad (or explains why not); its reward opens the 12-hour window.
            UnlockDialogCallback(this, 1).invoke(null)
        }
        // The reward (hasShownAdLive true) plays the unlocked sound, or adds it to the mix, and closes.
        stateViewModel.value.hasShownAdLive.value.observe(viewLifecycleOwner, FunctionObserver(UnlockDialogCallback(this, 3), 0))
        // Download progress and errors of the preview.
        previewModel.previewState.observe(viewLifecycleOwner, FunctionObserver(UnlockDialogCallback(this, 4), 0))
        // A null value is treated like false and shows the first-time button text.
        stateViewModel.value.hasShownAdLive.value.distinctUntilChanged().observe(viewLifecycleOwner) { hasShownAd ->
            requireBinding.unlockWithAdButton.text = getString(if (hasShownAd == true)
                R.string.preview_fragment_ad_view_button_text_follow_up_fmt else
                R.string.preview_fragment_ad_view_button_text_fmt
            )
        }
        // The icon follows isRunning() at each state change. The hasFreeTrial observer below also
        // sets this drawable, so whichever fires last wins.
        previewModel.previewState.observe(viewLifecycleOwner) {
            requireBinding.upgradeToPremiumButton.setCompoundDrawablesRelativeWithIntrinsicBounds(if (previewModel.isRunning())
                R.drawable.ic_close else R.drawable.ic_premium, 0, 0, 0)
        }
        // Only a changed sound reaches callback 5.
        playbackViewModel.value.sounds.distinctUntilChanged().observe(viewLifecycleOwner) { sound ->
            UnlockDialogCallback(this, 5).invoke(sound)
        }

        // A null hasTrial counts as no trial for the label, icon and text alike.
        purchaseViewModel.value.hasFreeTrial.observe(viewLifecycleOwner) { hasTrial ->
            requireBinding.premiumLabel.setText(if (hasTrial == true)
                R.string.label_premium_item_free_trial else R.string.label_premium_item
            )
            requireBinding.upgradeToPremiumButton.setCompoundDrawablesRelativeWithIntrinsicBounds(if (hasTrial == true)
                R.drawable.block_24px else R.drawable.ic_premium, 0, 0, 0)
            requireBinding.upgradeToPremiumButton.text = getText(if (hasTrial == true)
                R.string.preview_fragment_premium_button_text_trial else
                R.string.preview_fragment_premium_button_text)
        }
        purchaseViewModel.value.acquiredItems.observe(viewLifecycleOwner) {
            // Any acquired item closes the dialog; an empty list leaves it open. Not at once: the
            // reward's handler (UnlockDialogCallback 3) still needs the dialog after loading them.
            if (it.isNotEmpty()) {
                // This variant still dismisses when it runs after the fragment's state has been
                // saved.
                dismissAllowingStateLoss()
            }
        }
    }

}
