/*
 * Dispatches one of eight preview-dialog callbacks chosen by caseIndex, and each one casts the
 * untyped argument to the type that case expects. The cases start playback, run the rewarded-ad
 * unlock, start a preview and handle the reward result. The rest render preview download state,
 * load artwork, label the upgrade button and close the dialog once an unlocking item is owned.
 * Several cases call requireActivity, requireContext or requireBinding, so they need the fragment
 * attached with its view created. A wrong argument type throws ClassCastException at the cast.
 */
package app.preview

import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.callbacks.ActionHandler
import app.core3.DismissClickListener
import app.core3.RewardListener
import app.core3.RewardedContentCallback
import app.navigation.ActivityNavigator
import app.core3.PurchaseConstants
import app.ui.getArtworkSource
import com.google.common.util.concurrent.PathDataUtils
import com.renrivel.whitenoise.R
import com.midetec.sgplayerandroid.Sound
import studios.slumber.common.Logger
import studios.slumber.common.exception.InsufficientStorageAvailableException
import studios.slumber.common.extensions.isInternetAvailable
import studios.slumber.common.media.PreviewConfig
import studios.slumber.common.media.PreviewState
import studios.slumber.common.model.UIErrorMessage
import studios.slumber.common.purchases.domain.AcquiredItem

@Suppress("CyclomaticComplexMethod", "NestedBlockDepth", "LongMethod")
internal class UnlockDialogCallback(
    private val fragment: PreviewFragment,
    private val caseIndex: Int,
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (caseIndex) {
            // Starts playback with the title, mix title, pause flag and open-player flag from the
            // fragment arguments, and passes the fifth argument as false. Nothing happens if the
            // host is not an AppCompatActivity.
            0 -> {
                (fragment.activity as? AppCompatActivity)?.let { activity ->
                    val pause = fragment.requireArguments().getBoolean("PAUSE_KEY")
                    ActivityNavigator.startPlayback(
                        activity,
                        fragment.requireArguments().getString("TITLE_KEY"),
                        pause,
                        fragment.requireArguments().getString("MIX_TITLE_KEY"),
                        false,
                        fragment.requireArguments().getBoolean("OPEN_PLAYER_KEY"),
                    )
                }
            }
            // The checks run in a fixed order: ad cooldown, then the reward item, then
            // connectivity. The first one that fails reports false to onFinishCallback, with
            // either no message or a user message, and no ad is shown.
            1 -> {
                val adsViewModel = fragment.stateViewModel.value
                val rewardItem = PurchaseConstants.unlockedSoundsItem
                val activity = fragment.requireActivity()
                val onFinishCallback = ActionHandler(fragment, 6)
                val context = adsViewModel.application
                if (!adsViewModel.isAdCooldownOver()) {
                    Logger.leaveTrace("Too soon to show Ad.", context = adsViewModel.application)
                    // A null message means the caller gets a failure with nothing to display.
                    onFinishCallback.invoke(false, null)
                } else if (rewardItem == null) {
                    Logger.logError(Throwable("Invalid reward item"), adsViewModel.application)
                    // The generic error template is filled with the settings label and the
                    // email-us label as its two format arguments.
                    val message = context.getString(
                        R.string.SG_GENERIC_ERROR,
                        context.getString(R.string.SG_SETTINGS),
                        context.getString(R.string.SETTINGS_EMAIL_US),
                    )
                    onFinishCallback.invoke(false, UIErrorMessage.Toast(message, 1))
                } else if (!context.isInternetAvailable()) {
                    Logger.leaveTrace("Invalid reward item", context = adsViewModel.application)
                    val title = context.getString(R.string.SG_INTERNET_REQUIRED_TITLE)
                    val description = context.getString(R.string.SG_INTERNET_REQUIRED_DESCRIPTION)
                    val okText = context.getString(R.string.SG_OK)
                    // The alert has a single OK button, which DismissClickListener handles.
                    onFinishCallback.invoke(
                        false,
                        UIErrorMessage.Alert(
                            title,
                            description,
                            positiveButton = okText,
                            actionListener = DismissClickListener(),
                        ),
                    )
                } else {
                    // Show the cached rewarded ad, or request a new one when none is loaded.
                    val rewardedAd = adsViewModel.rewardedAd
                    if (rewardedAd != null) {
                        // The content callback is attached before show(), so this ad's full-screen
                        // events reach the view model and onFinishCallback.
                        rewardedAd.setFullScreenContentCallback(
                            RewardedContentCallback(rewardedAd, adsViewModel, onFinishCallback),
                        )
                        rewardedAd.show(activity, RewardListener(adsViewModel))
                        Logger.leaveTrace(
                            "Reward Ad triggered",
                            mapOf("adUnitId" to rewardedAd.adUnitId),
                            context,
                        )
                    } else {
                        // With no cached ad, a load is requested and adPending is set to true.
                        // onFinishCallback is not invoked on this path.
                        adsViewModel.loadRewarded()
                        adsViewModel.adPending = true
                    }
                }
            }
            2 -> {
                // p1 must be a PreviewConfig, otherwise the cast throws.
                fragment.previewModel.start(p1 as PreviewConfig)
            }
            3 -> {
                // Only a true reward result acts; a null or false result is ignored.
                if ((p1 as Boolean?) == true) {
                    // Resets the shown-ad flag, stops the preview and reloads acquired items
                    // before resuming sound, in that order.
                    fragment.stateViewModel.value.hasShownAdLive.value.setValue(false)
                    fragment.previewModel.stop()
                    fragment.purchaseViewModel.value.loadAcquiredItems()
                    // Without a mix title, the sound starts directly, and ActivityFunction case 1
                    // is the follow-up that opens the player when OPEN_PLAYER_KEY is set. With a
                    // mix title, a local kMixListUpdated broadcast reports that this sound was
                    // added to that mix instead.
                    if ((fragment.requireArguments().getString("MIX_TITLE_KEY")) == null) {
                        fragment.timerViewModel.value.startSound(
                            fragment.activity,
                            fragment.playbackViewModel.value.sounds.value,
                            ActivityFunction(
                                fragment,
                                1,
                            ),
                        )
                    } else {
                        val intent: Intent = Intent("kMixListUpdated")
                        intent.putExtra(
                            "MIX_LIST_UPDATE_MIX_TITLE_KEY",
                            fragment.requireArguments().getString("MIX_TITLE_KEY"),
                        )
                        val sound = fragment.playbackViewModel.value.sounds.value
                        // If no sound is loaded, the sound-ID extra is null.
                        intent.putExtra(
                            "MIX_LIST_UPDATE_SOUND_ID_KEY",
                            sound?.itemId,
                        )
                        intent.putExtra("MIX_LIST_UPDATE_ITEM_ADDED_KEY", true)
                        LocalBroadcastManager.getInstance(PathDataUtils.getAppContext())
                            .sendBroadcast(intent)
                    }
                    Toast.makeText(
                        fragment.context,
                        fragment.getString(R.string.SOUNDS_UNLOCKED_TWELVE_HOURS),
                        Toast.LENGTH_LONG,
                    ).show()
                    // dismissAllowingStateLoss lets the dialog close even after the host has saved
                    // its instance state.
                    fragment.dismissAllowingStateLoss()
                }
            }
            // While the state is Downloading, the artwork dims to 0.4 alpha and the progress bar
            // is shown. Any other state restores full alpha and hides the bar.
            4 -> {
                val state: PreviewState = p1 as PreviewState
                // Copies whether the preview model is running into the session view model on every
                // state update.
                fragment.sessionViewModel.value.previewRunning = fragment.previewModel.isRunning()
                val isDownloading: Boolean = state is PreviewState.Downloading
                if (isDownloading) {
                    fragment.requireBinding.lockedSoundImage.alpha = 0.4f
                    fragment.requireBinding.downloadProgressBar.visibility = View.VISIBLE
                } else {
                    fragment.requireBinding.lockedSoundImage.alpha = 1.0f
                    fragment.requireBinding.downloadProgressBar.visibility = View.GONE
                }
                if (isDownloading) {
                    val downloadState: PreviewState.Downloading = state as PreviewState.Downloading
                    fragment.requireBinding.downloadProgressBar.progress = downloadState.progress
                    // The bar stays indeterminate until the download reports didStart, and after
                    // that it shows the numeric progress.
                    fragment.requireBinding.downloadProgressBar.isIndeterminate =
                        downloadState.didStart.not()
                } else if (state is PreviewState.Error) {
                    // The state is reset to Idle first. Insufficient storage gets its own toast,
                    // and any other error shows the internet-required text.
                    fragment.previewModel.updateState(PreviewState.Idle)
                    if (state.error is InsufficientStorageAvailableException) {
                        Toast.makeText(
                            fragment.context,
                            R.string.INADEQUATE_SPACE_ERROR_DESCRIPTION_ANDROID,
                            Toast.LENGTH_LONG,
                        ).show()
                    } else {
                        Toast.makeText(
                            fragment.context,
                            R.string.SG_INTERNET_REQUIRED_DESCRIPTION,
                            Toast.LENGTH_LONG,
                        ).show()
                    }
                }
            }
            5 -> {
                // p1 must be a Sound. Its artwork source is resolved with the flag true and loaded
                // into the locked-sound image.
                fragment.artworkCoordinator.value.loadArtwork(
                    (p1 as Sound).getArtworkSource(
                        true,
                        fragment.requireContext(),
                    ),
                    fragment.requireBinding.lockedSoundImage,
                    false,
                )
            }
            6 -> {
                // True selects the free-trial label; false or null selects the plain upgrade
                // label.
                fragment.requireBinding.upgradeToPremiumButton.text =
                    if ((p1 as Boolean?) == true) {
                        fragment.getString(R.string.SG_SUBSCRIPTION_FREE_TRIAL)
                    } else {
                        fragment.getString(R.string.SG_UPGRADE)
                    }
            }
            else -> {
                // p1 must be a Set of acquired items. Holding either the unlocked-sounds item or
                // full access stops the preview and closes the dialog.
                val items = p1 as Set<*>
                if (items.contains(PurchaseConstants.unlockedSoundsItem) ||
                    items.contains(AcquiredItem.FullAccess)
                ) {
                    fragment.previewModel.stop()
                    fragment.dismissAllowingStateLoss()
                }
            }
        }
    }
}
