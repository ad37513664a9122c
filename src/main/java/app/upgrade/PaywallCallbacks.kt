/*
 * Reacts to the paywall dialog's observed values and purchase results, with the kind code choosing
 * the reaction. Codes 0 and 7 clear the loading flag and reload an offering. Codes 1, 3, 4 and 6
 * start a purchase through the fragment's purchase view model. Codes 2 and 5 start a sound preview
 * and handle its completion, 8 renders preview download state, and 9 to 13 plus the fallback fill
 * labels, package cards and the subscribe button through the fragment's binding.
 */
package app.upgrade

import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.lifecycle.distinctUntilChanged
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.common.util.concurrent.PathDataUtils
import com.renrivel.whitenoise.R
import com.revenuecat.purchases.Offering
import com.revenuecat.purchases.PackageType
import com.midetec.sgplayerandroid.Sound
import app.ui.binding.ScrollContentBinding
import app.time2.Period2
import studios.slumber.common.CommonGlobal
import studios.slumber.common.exception.InsufficientStorageAvailableException
import studios.slumber.common.extensions.getAmountInDays
import studios.slumber.common.extensions.getStringWithPercentage
import studios.slumber.common.media.PreviewConfig
import studios.slumber.common.media.PreviewState

class PaywallCallbacks(val fragment: UpgradeDialog, val kind: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        // Lazy, so branches that never touch views do not read requireBinding at all; only the
        // branches that set view fields need a binding to exist.
        val binding by lazy { fragment.requireBinding as ScrollContentBinding }
        when (kind) {
            0 -> {
                val isPurchased = p1 as Boolean?
                if (isPurchased == true) {
                    fragment.accountViewModel.loadingOffering.postValue(false)
                    fragment.upgradeViewModel.loadOffering(CommonGlobal.currentOffer, false)
                }
            }

            1 -> {
                val purchaseViewModel = fragment.purchaseViewModel
                val upgradeViewModel = fragment.upgradeViewModel
                // Purchases whatever package type is currently selected; if no activity is
                // attached the purchase is skipped.
                val product = upgradeViewModel.getProductOrSku(upgradeViewModel.selectedType.value)
                fragment.activity?.let { purchaseViewModel.purchase(product, it, fragment) }
            }

            2 -> {
                // A null config throws NullPointerException at the start call.
                val config = p1 as PreviewConfig?
                fragment.previewViewModel.start(config!!)
            }

            // These are the codes PaywallClickListener hands to selectPackage for the annual,
            // monthly and weekly cards; the value selectPackage delivers goes straight to
            // purchase.
            3, 4, 6 -> {
                val purchaseViewModel = fragment.purchaseViewModel
                fragment.activity?.let { purchaseViewModel.purchase(p1, it, fragment) }
            }

            5 -> {
                val completed = p1 as Boolean?
                if (completed == true) {
                    // Without a mix title the featured sound is started directly; with one, the
                    // mix list is told by local broadcast that the sound was added.
                    if (fragment.requireArguments().getString("MIX_TITLE_KEY") == null) {
                        fragment.previewViewModel.stop()
                        // PaywallLambda code 1 is passed as the callback; it opens the player only
                        // when the dialog's arguments set OPEN_PLAYER_KEY.
                        fragment.libraryViewModel.startSound(fragment.activity,
                            fragment.upgradeViewModel.featuredPrice.distinctUntilChanged().value) { PaywallLambda(fragment, 1)() }
                        fragment.dismissAllowingStateLoss()
                    } else {
                        val intent = Intent("kMixListUpdated")
                        intent.putExtra("MIX_LIST_UPDATE_MIX_TITLE_KEY", fragment.requireArguments().getString("MIX_TITLE_KEY"))
                        val sound = fragment.upgradeViewModel.featuredPrice.distinctUntilChanged().value
                        intent.putExtra("MIX_LIST_UPDATE_SOUND_ID_KEY", sound?.itemId)
                        intent.putExtra("MIX_LIST_UPDATE_ITEM_ADDED_KEY", true)
                        // Sent through LocalBroadcastManager, so only receivers registered in this
                        // app process for kMixListUpdated receive it.
                        LocalBroadcastManager.getInstance(PathDataUtils.getAppContext()).sendBroadcast(intent)
                        fragment.dismissAllowingStateLoss()
                    }
                }
            }

            7 -> {
                val currentOffering = p1 as Offering?
                fragment.accountViewModel.loadingOffering.postValue(false)
                fragment.upgradeViewModel.loadOffering(currentOffering, false)
            }

            8 -> {
                val status = p1 as PreviewState?
                val isPreviewDownload = status is PreviewState.Downloading
                // Updated on every state change so the account view model tracks whether preview
                // playback is running.
                fragment.accountViewModel.previewRunning = fragment.previewViewModel.isRunning()

                binding.progressBar.visibility = if (isPreviewDownload) View.VISIBLE else View.GONE
                binding.messageText.visibility = if (isPreviewDownload) View.VISIBLE else View.GONE

                if (isPreviewDownload) {
                    val downloading = status as PreviewState.Downloading
                    binding.progressBar.progress = downloading.progress
                    // The bar stays indeterminate until the download reports it has started, and
                    // the percentage text is only set after that.
                    binding.progressBar.isIndeterminate = downloading.didStart.not()
                    if (downloading.didStart) {
                        // Progress is scaled to a fraction, for example 45 becomes 0.45 for the
                        // percentage string.
                        binding.messageText.text = fragment.getStringWithPercentage(R.string.DOWNLOAD_PREVIEW_STATUS, downloading.progress/100f )
                    }
                } else if (status is PreviewState.Error) {
                    // Reset to Idle before the toast is shown, so the stored state no longer holds
                    // the error.
                    fragment.previewViewModel.updateState(PreviewState.Idle)
                    // Out-of-space failures get their own message; every other error is reported
                    // as needing an internet connection.
                    if (status.error is InsufficientStorageAvailableException) {
                        Toast.makeText(fragment.context, R.string.INADEQUATE_SPACE_ERROR_DESCRIPTION_ANDROID, Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(fragment.context, R.string.SG_INTERNET_REQUIRED_DESCRIPTION, Toast.LENGTH_LONG).show()
                    }
                }
            }

            9 -> binding.labelText.text = p1 as String?
            10 -> UpgradeDialog.bindPackage(p1 as ProductItem?, binding.header)
            11 -> UpgradeDialog.bindPackage(p1 as ProductItem?, binding.footer)
            12 -> UpgradeDialog.bindPackage(p1 as ProductItem?, binding.bottomBar)

            13 -> {
                val type = p1 as PackageType?
                binding.header.card.isSelected = type == PackageType.ANNUAL
                binding.footer.card.isSelected = type == PackageType.MONTHLY
                binding.bottomBar.card.isSelected = type == PackageType.WEEKLY
            }

            else -> {
                // The fallback covers codes above 13 and any negative code: a trial of 7 days
                // gives the trial label with 7, while a null period or 0 days gives the plain
                // subscribe text.
                val p = p1 as Period2?
                binding.button.text = if (p != null && p.getAmountInDays() > 0) {
                    fragment.getString(R.string.TRY_PREMIUM_X_DAY_TRIAL, p.getAmountInDays())
                } else {
                    fragment.getString(R.string.SG_SUBSCRIBE_NOW)
                }
            }
        }
    }
}
