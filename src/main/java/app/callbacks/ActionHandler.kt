/*
 * Dispatches callbacks from several screens through one two-argument function object. The kind
 * value chooses the branch and decides how target and both arguments are cast. Kind 0 handles a
 * sound picked in the search dialog. Kind 2 handles a tapped settings row, keyed by its string
 * resource id. Kinds 1, 4, 5 and every other value handle a (Boolean, UIErrorMessage?) result by
 * marking the owning view model's openedExternalScreen. In the settings branch that flag is set
 * only after an external screen has started, either when the launching helper returns true or when
 * startActivity returns without throwing.
 */
package app.callbacks

import android.content.Intent
import android.net.Uri
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.ActionOnlyNavDirections
import app.core3.ConsentCallback
import app.media.SoundAnalytics
import app.preview.PreviewFragment
import app.storage.ManageStorageFragment
import app.ui.isPremiumLocked
import com.google.android.ump.UserMessagingPlatform
import com.google.common.util.concurrent.PathDataUtils
import com.renrivel.whitenoise.MainActivity
import com.renrivel.whitenoise.R
import com.renrivel.whitenoise.views.mixer.SavedMixesFragment
import com.renrivel.whitenoise.views.settings.FeatureTestingActivity
import com.renrivel.whitenoise.views.settings.SettingsFragment
import com.midetec.sgplayerandroid.ItemType
import com.midetec.sgplayerandroid.Sound
import com.google.firebase.auth.FirebaseAuth
import androidx.appcompat.app.AppCompatActivity
import analytics.setUserProperty as logSettingChange
import androidx.navigation.findNavController
import app.navigation.ActivityNavigator.showDialog as pushFragment
import navigation.showLockedSoundPrompt
import app.navigation.ActivityNavigator.showNoInternetDialog
import navigation.showSubscriptionScreen
import player.ui.AboutFragment
import player.ui.PlayerDialogFragment
import studios.slumber.common.CommonGlobal
import studios.slumber.common.Logger
import studios.slumber.common.extensions.disableBatteryOptimization
import studios.slumber.common.extensions.isInternetAvailable
import studios.slumber.common.extensions.openNotificationsSettings
import studios.slumber.common.extensions.openPlayStore
import studios.slumber.common.extensions.openPlayStoreSubscription
import studios.slumber.common.extensions.sendUserFeedback
import studios.slumber.common.extensions.shareText
import studios.slumber.common.model.UIErrorMessage

/**
 * kind fixes the type target must have: 0 SoundSearchDialogFragment, 1 SavedMixesFragment, 2
 * SettingsFragment, 4 MainActivity, 5 PlayerDialogFragment, and any other value except 3
 * PreviewFragment; a mismatched target makes the cast throw ClassCastException.
 */
class ActionHandler(
    val target: Any?,
    val kind: Int
) : Function2<Any?, Any?, Any?> {

    /**
     * Arguments are cast inside each branch, so the caller must pass the types that branch
     * expects; for example kind 2 needs an Int in first and a Boolean or null in second.
     */
    override fun invoke(first: Any?, second: Any?): Any? = when (kind) {
        0 -> {
            val dialog = target as SoundSearchDialogFragment
            val sound = first as Sound
            // The cast result is unused, but the cast still requires a non-null Boolean; null or
            // any other type throws.
            second as Boolean
            // Category entries are ignored entirely: no prompt, no broadcast, no analytics and no
            // dismissal.
            if (sound.itemType != ItemType.CATEGORY) {
                when {
                    // The premium lock is checked first, so a locked sound shows the locked prompt
                    // even when it is a partly downloaded sound and the device is offline.
                    sound.isPremiumLocked() -> {
                        (dialog.activity as? AppCompatActivity)?.let { playerHost ->
                            playerHost.showLockedSoundPrompt(
                                sound.title,
                                false,
                                dialog.filterViewModel.isRewardedAdReady(),
                                dialog.sheetState.query,
                            )
                        }
                    }

                    // Example: a DOWNLOADED sound at progress 40 with no connection shows the
                    // no-internet dialog, while the same sound at progress 100 skips this case and
                    // is added to the mix.
                    sound.itemType == ItemType.DOWNLOADED &&
                            sound.downloadProgress != 100 &&
                            !dialog.activity.isInternetAvailable() -> {
                        dialog.activity?.let {
                            showNoInternetDialog(it)
                        }
                    }

                    else -> {
                        // The mix list is updated by broadcast rather than a direct call, carrying
                        // the search query as the mix title, the sound's itemId and an added flag
                        // of true.
                        Intent("kMixListUpdated").run {
                            putExtra("MIX_LIST_UPDATE_MIX_TITLE_KEY", dialog.sheetState.query)
                            putExtra("MIX_LIST_UPDATE_SOUND_ID_KEY", sound.itemId)
                            putExtra("MIX_LIST_UPDATE_ITEM_ADDED_KEY", true)

                            val context = PathDataUtils.getAppContext()
                            // LocalBroadcastManager delivers only within this process, so the
                            // receiver must be registered through LocalBroadcastManager for the
                            // same action string.
                            LocalBroadcastManager.getInstance(context).sendBroadcast(this)
                        }
                        dialog.dismiss()
                    }
                }
                // Runs for every non-category pick, whichever case above ran; a null or blank
                // sheet title logs nothing.
                if (!dialog.sheetState.title.isNullOrBlank()) {
                    SoundAnalytics.logSearch(
                        dialog.sheetState.title,
                        sound.title
                    )
                }
                // Dismissal happens here for every non-category pick, including after the locked
                // prompt or the no-internet dialog.
                dialog.dismiss()
            }
            Unit
        }
        1 -> {
            val fragment = target as SavedMixesFragment
            // first is read as a show-loader flag; false leaves the view model untouched, and the
            // error in second is type-checked but not used in this branch.
            val showLoader = first as Boolean
            second as UIErrorMessage?
            if (showLoader) {
                fragment.savedMixesViewModel.openedExternalScreen = true
            }
            Unit
        }
        2 -> {
            val fragment = target as SettingsFragment
            // first is the string resource id of the tapped row, and second carries the new switch
            // state for toggle rows or null for plain rows; ids with no case fall into the empty
            // else and do nothing.
            val action = first as Int
            val value = second as Boolean?
            when (action) {
                R.string.MANAGE_SUBSCRIPTIONS -> {
                    // With full access the store's subscription page for the purchased product is
                    // opened; otherwise the in-app subscription screen is shown.
                    if (CommonGlobal.hasFullAccess) {
                        fragment.activity?.let {
                            if (it.openPlayStoreSubscription(
                                    CommonGlobal.purchasedProductId
                                )
                            ) {
                                fragment.settingsViewModel.openedExternalScreen = true
                            }
                        }
                    } else {
                        (fragment.activity as? AppCompatActivity)?.let { playerHost ->
                            showSubscriptionScreen(playerHost)
                        }
                    }
                }

                R.string.SETTINGS_EMAIL_US -> {
                    val currentUserFirebaseId = try {
                        // When no user is signed in, calling toString on the null result gives the
                        // text "null"; any throwable from Firebase falls back to a fixed text
                        // instead.
                        FirebaseAuth.getInstance().currentUser?.let { it.uid }.toString()
                    } catch (latentError: kotlin.Throwable) {
                        "Unknown Firebase ID"
                    }

                    fragment.activity?.let {
                        // Create email subject line and feedback message.
                        val userFeedback =
                            "${fragment.settingsViewModel.appInfo.summary()} | $currentUserFirebaseId"
                        val subject = fragment.getString(R.string.SUPPORT_EMAIL_SUBJECT)
                        val emailAddress = fragment.getString(R.string.SUPPORT_EMAIL_ADDRESS)
                        // The helper's boolean result decides whether the external screen flag is
                        // set.
                        if (it.sendUserFeedback(
                                userFeedback,
                                "1.14.2",
                                393,
                                emailAddress,
                                subject,
                            )
                        ) {
                            fragment.settingsViewModel.openedExternalScreen = true
                        }
                    }
                }

                R.string.SETTINGS_FAQ -> {
                    // startActivity throws ActivityNotFoundException when no app can view the
                    // link; the catch then skips the flag, because the flag is set only after the
                    // call returns.
                    try {
                        fragment.startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://developer.example/support-white-noise-android/"),
                            )
                        )
                        fragment.settingsViewModel.openedExternalScreen = true
                    } catch (latentError: kotlin.Throwable) {
                        // Ignore failures to open the link.
                    }
                }

                R.string.SETTINGS_LICENSE_INFO -> {
                    fragment.activity?.let {
                        // Navigation stays inside the app through the activity's navigation host,
                        // so no external screen flag is set.
                        it.findNavController(R.id.navHostFragment).navigate(
                            ActionOnlyNavDirections(
                                R.id.action_settingsFragment_to_settingsLicensesFragment,
                            )
                        )
                    }
                }

                R.string.SETTINGS_PREVENT_APP_SHUTOFF -> {
                    fragment.activity?.let {
                        // The flag is set only when the helper reports that it opened a screen.
                        if (it.disableBatteryOptimization()) {
                            fragment.settingsViewModel.openedExternalScreen = true
                        }
                    }
                }

                R.string.SETTINGS_TOGGLE_CELLULAR_DOWNLOAD -> {
                    val viewModel = fragment.offersViewModel
                    val preferences = viewModel.preferenceStore
                    // A null switch value counts as false.
                    val enabled = value == true
                    val editor = preferences.sharedPreferences.edit()
                    editor.putBoolean("downloadOverCellularKey", enabled)
                    // commit writes synchronously before the analytics call and the reload run;
                    // its boolean result is not checked.
                    editor.commit()
                    logSettingChange("downloadOverCellular", enabled.toString(), Logger, preferences.context)
                    // Reloads the current items with the present full-access state once the
                    // preference is stored.
                    viewModel.reloadItems(CommonGlobal.hasFullAccess, viewModel.items)
                }

                R.string.SG_GDPR_SETTINGS -> {
                    val viewModel = fragment.remoteConfigViewModel
                    val activity = fragment.requireActivity()
                    // requireActivity throws IllegalStateException if the fragment is detached;
                    // the form's result goes to a ConsentCallback built with the remote config
                    // view model and kind 0.
                    UserMessagingPlatform.showPrivacyOptionsForm(activity, ConsentCallback(viewModel, 0))
                }

                R.string.SG_MANAGE_STORAGE -> {
                    (fragment.activity as? AppCompatActivity)?.let { playerHost ->
                        pushFragment(playerHost, ManageStorageFragment())
                    }
                }

                R.string.SG_PLAYER_CONTROLS_AND_NOTIFICATIONS -> {
                    // Uses the fragment's context, so nothing happens while the fragment is
                    // detached.
                    fragment.context?.let {
                        if (it.openNotificationsSettings()) {
                            fragment.settingsViewModel.openedExternalScreen = true
                        }
                    }
                }

                R.string.SG_PRIVACY_POLICY -> {
                    try {
                        fragment.startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://publisher.example/privacy"),
                            )
                        )
                        fragment.settingsViewModel.openedExternalScreen = true
                    } catch (latentError: kotlin.Throwable) {
                        // Ignore failures to open the link.
                    }
                }

                R.string.SG_RATE_APP -> {
                    fragment.context?.run {
                        // Opens the store listing for this app's package id; the trace is left
                        // only when the store actually opened.
                        if (openPlayStore("com.renrivel.whitenoise", null)) {
                            fragment.settingsViewModel.openedExternalScreen = true
                            Logger.leaveTrace("Did tap `Rate Deep Sleep Sounds`")
                        }
                    }
                }

                R.string.SG_SETTINGS_ABOUT -> {
                    (fragment.activity as? AppCompatActivity)?.let { playerHost ->
                        pushFragment(playerHost, AboutFragment())
                    }
                }

                R.string.SG_SHARE -> {
                    // Share a message with the store link.
                    fragment.activity?.let {
                        // The localized share message is followed by a space and the store link.
                        val shareMessage = "${
                            fragment.getString(R.string.SETTINGS_SHARE_MESSAGE)
                        } https://play.google.com/store/apps/details?id=com.renrivel.whitenoise"
                        if (it.shareText(
                                shareMessage,
                                null,
                                null,
                            )
                        ) {
                            fragment.settingsViewModel.openedExternalScreen = true
                            // shouldRequestReview is called only after the share sheet opened.
                            fragment.ratingViewModel.shouldRequestReview()
                        }
                    }
                }

                R.string.SG_TERMS_AND_CONDITIONS -> {
                    try {
                        fragment.startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://publisher.example/terms"),
                            )
                        )
                        fragment.settingsViewModel.openedExternalScreen = true
                    } catch (latentError: kotlin.Throwable) {
                        // Ignore failures to open the link.
                    }
                }

                // Same stored-toggle steps as the cellular row under its own key, plus a toolbar
                // refresh whose cast requires the host to be MainActivity and throws if the
                // activity is null or of another type.
                R.string.SHOW_PAGE_HEADERS -> {
                    val viewModel = fragment.offersViewModel
                    val preferences = viewModel.preferenceStore
                    val enabled = value == true
                    val editor = preferences.sharedPreferences.edit()
                    editor.putBoolean("showPageHeadersKey", enabled)
                    editor.commit()
                    logSettingChange("showPageHeaders", enabled.toString(), Logger, preferences.context)
                    viewModel.reloadItems(CommonGlobal.hasFullAccess, viewModel.items)

                    (fragment.activity as MainActivity).updateToolbarVisibility()
                }

                // Shown regardless of current access, unlike the manage subscriptions row.
                R.string.SUBSCRIPTION_UNLOCK_DEEP_SLEEP -> {
                    (fragment.activity as? AppCompatActivity)?.let { playerHost ->
                        showSubscriptionScreen(playerHost)
                    }
                }

                R.string.TEST_OPTIONS -> {
                    // No try here: a failing start propagates, and the flag is set unconditionally
                    // once the call returns.
                    val intent = Intent(fragment.activity, FeatureTestingActivity::class.java)
                    fragment.startActivity(intent)
                    fragment.settingsViewModel.openedExternalScreen = true
                }

                else -> {
                }
            }
            Unit
        }
        3 -> {
            // Left out: kotlinx-coroutines SafeCollector internals (no caller builds this kind).
            Unit
        }
        4 -> {
            // Same show-loader handling as kind 1, applied to the activity's app state view model.
            val activity = target as MainActivity
            val showLoader = first as Boolean
            second as UIErrorMessage?
            if (showLoader) {
                activity.appStateViewModel.openedExternalScreen = true
            }
            Unit
        }
        5 -> {
            val dialog = target as PlayerDialogFragment
            val showLoader = first as Boolean
            second as UIErrorMessage?
            if (showLoader) {
                // Same show-loader handling as kind 1, applied to the dialog's audio view model.
                dialog.audioViewModel.openedExternalScreen = true
            }
            Unit
        }
        else -> {
            // Any kind above 5 or below 0 lands here, and this is the only branch that shows the
            // error passed in second.
            val fragment = target as PreviewFragment
            val showLoader = first as Boolean
            val retry = second as UIErrorMessage?
            if (showLoader) {
                fragment.sessionViewModel.value.openedExternalScreen = true
            }
            // The error is displayed with the host activity only when it is non-null;
            // requireActivity throws if the fragment is detached at that point.
            retry?.display(fragment.requireActivity())
            Unit
        }
    }
}
