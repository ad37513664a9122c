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
import cn.q_2
import cn.u1_2
import collector.ScopedCollector
import com.google.android.gms.internal.consent_sdk.zza
import com.google.common.util.concurrent.g0_2
import com.google.firebase.auth.internal.zzaf
import com.renrivel.whitenoise.MainActivity
import com.renrivel.whitenoise.R
import com.renrivel.whitenoise.views.mixer.SavedMixesFragment
import com.renrivel.whitenoise.views.settings.FeatureTestingActivity
import com.renrivel.whitenoise.views.settings.SettingsFragment
import com.midetec.sgplayerandroid.ItemType
import com.midetec.sgplayerandroid.Sound
import firebase.FirebaseAuthProvider
import hn.w_2
import host.PlayerHost
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import logging.logSettingChange
import navhost.navController
import navigation.pushFragment
import navigation.showLockedSoundPrompt
import navigation.showNoInternetDialog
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
 * Dispatches on kind: each value expects its own target type and argument types, and a wrong
 * pairing fails with ClassCastException.
 */
class ActionHandler(
    val target: Any?,
    val kind: Int
) : Function2<Any?, Any?, Any?> {

    override fun invoke(first: Any?, second: Any?): Any? = when (kind) {
        0 -> {
            // Category rows are ignored; every other row leads to a prompt, a dialog or a
            // broadcast, then dismisses the dialog.
            val dialog = target as SoundSearchDialogFragment
            val sound = first as Sound
            second as Boolean
            if (sound.itemType != ItemType.CATEGORY) {
                when {
                    // The locked check comes first, so a locked sound is never added, even when it
                    // is already downloaded.
                    sound.isPremiumLocked -> {
                        (dialog.activity as? PlayerHost)?.let { playerHost ->
                            playerHost.showLockedSoundPrompt(
                                sound.title,
                                false,
                                dialog.filterViewModel.value.isRewardedAdReady(),
                                dialog.sheetState.mixTitle,
                            )
                        }
                    }

                    // A download item below 100 percent can be added while offline only if it has
                    // fully downloaded.
                    sound.itemType == ItemType.DOWNLOADED &&
                            sound.downloadProgress != 100 &&
                            !dialog.activity.isInternetAvailable() -> {
                        dialog.activity?.let {
                            showNoInternetDialog(it)
                        }
                    }

                    else -> {
                        // Tells listeners to add this sound to the mix named in the sheet state.
                        Intent("kMixListUpdated").run {
                            putExtra("MIX_LIST_UPDATE_MIX_TITLE_KEY", dialog.sheetState.mixTitle)
                            putExtra("MIX_LIST_UPDATE_SOUND_ID_KEY", sound.itemId)
                            putExtra("MIX_LIST_UPDATE_ITEM_ADDED_KEY", true)

                            val context = g0_2.a()
                            LocalBroadcastManager.getInstance(context).sendBroadcast(this)
                        }
                        dialog.dismiss()
                    }
                }
                // Only searches with real text are logged, so blank or null queries leave no
                // analytics entry.
                if (!dialog.sheetState.searchText.isNullOrBlank()) {
                    SoundAnalytics.logSearch(
                        dialog.sheetState.searchText,
                        sound.title
                    )
                }
                dialog.dismiss()
            }
            Unit
        }
        // Kinds 1, 4, 5 and the default take a loader flag and an optional error message, and
        // record an external screen when the flag is true.
        1 -> {
            val fragment = target as SavedMixesFragment
            val showLoader = first as Boolean
            second as UIErrorMessage?
            if (showLoader) {
                fragment.savedMixesViewModel.value.openedExternalScreen = true
            }
            Unit
        }
        2 -> {
            val fragment = target as SettingsFragment
            // The action is a string resource ID; IDs that match no branch are ignored.
            val action = first as Int
            val value = second as Boolean?
            when (action) {
                // Users with full access go to their store subscription page; others see the
                // subscription screen.
                R.string.MANAGE_SUBSCRIPTIONS -> {
                    if (CommonGlobal.hasFullAccess) {
                        fragment.activity?.let {
                            // Every branch that sets openedExternalScreen does so only after the
                            // screen was launched, so a failed launch leaves the flag unchanged.
                            if (it.openPlayStoreSubscription(
                                    CommonGlobal.purchasedProductId
                                )
                            ) {
                                fragment.settingsViewModel.openedExternalScreen = true
                            }
                        }
                    } else {
                        (fragment.activity as? PlayerHost)?.let { playerHost ->
                            showSubscriptionScreen(playerHost)
                        }
                    }
                }

                R.string.SETTINGS_EMAIL_US -> {
                    val currentUserFirebaseId = try {
                        // With no signed-in user the let yields null and toString() turns it into
                        // "null"; any exception gives the fallback text instead.
                        FirebaseAuthProvider.authInstance().currentUser?.let { (it as zzaf).b.a }.toString()
                    } catch (latentError: kotlin.Throwable) {
                        "Unknown Firebase ID"
                    }

                    fragment.activity?.let {
                        // Create email subject line and feedback message.
                        val userFeedback =
                            "${fragment.settingsViewModel.appInfo.summary()} | $currentUserFirebaseId"
                        val subject = fragment.getString(R.string.SUPPORT_EMAIL_SUBJECT)
                        val emailAddress = fragment.getString(R.string.SUPPORT_EMAIL_ADDRESS)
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
                    try {
                        // Any throwable, such as having no app for ACTION_VIEW, is swallowed. The
                        // flag is set only when startActivity returns.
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
                        it.navController().navigate(
                            ActionOnlyNavDirections(
                                R.id.action_settingsFragment_to_settingsLicensesFragment,
                            )
                        )
                    }
                }

                R.string.SETTINGS_PREVENT_APP_SHUTOFF -> {
                    fragment.activity?.let {
                        if (it.disableBatteryOptimization()) {
                            fragment.settingsViewModel.openedExternalScreen = true
                        }
                    }
                }

                R.string.SETTINGS_TOGGLE_CELLULAR_DOWNLOAD -> {
                    val viewModel = fragment.offersViewModel
                    val preferences = viewModel.preferenceStore
                    // A null value counts as off.
                    val enabled = value == true
                    val editor = preferences.sharedPreferences.edit()
                    editor.putBoolean("downloadOverCellularKey", enabled)
                    // commit() writes synchronously, so the new value is stored before the log
                    // call and the reload.
                    editor.commit()
                    logSettingChange("downloadOverCellular", enabled.toString(), Logger, preferences.context)
                    viewModel.reloadItems(CommonGlobal.hasFullAccess, viewModel.items)
                }

                R.string.SG_GDPR_SETTINGS -> {
                    val viewModel = fragment.remoteConfigViewModel.value
                    val activity = fragment.requireActivity()
                    // The activity is passed twice: once to get the consent client and once to
                    // host the form. The callback keeps the view model.
                    zza.zza(activity).zzc().zze(activity, ConsentCallback(viewModel, 0))
                }

                R.string.SG_MANAGE_STORAGE -> {
                    (fragment.activity as? PlayerHost)?.let { playerHost ->
                        pushFragment(playerHost, ManageStorageFragment())
                    }
                }

                R.string.SG_PLAYER_CONTROLS_AND_NOTIFICATIONS -> {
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
                        if (openPlayStore("com.renrivel.whitenoise", null)) {
                            fragment.settingsViewModel.openedExternalScreen = true
                            Logger.leaveTrace("Did tap `Rate Deep Sleep Sounds`")
                        }
                    }
                }

                R.string.SG_SETTINGS_ABOUT -> {
                    (fragment.activity as? PlayerHost)?.let { playerHost ->
                        pushFragment(playerHost, AboutFragment())
                    }
                }

                R.string.SG_SHARE -> {
                    // Share a message with the store link.
                    fragment.activity?.let {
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
                            // A review request is made only after a share sheet was actually
                            // opened.
                            fragment.ratingViewModel.value.shouldRequestReview()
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

                R.string.SHOW_PAGE_HEADERS -> {
                    val viewModel = fragment.offersViewModel
                    val preferences = viewModel.preferenceStore
                    // Same flow as the cellular toggle, and the toolbar is then updated to match
                    // the new setting.
                    val enabled = value == true
                    val editor = preferences.sharedPreferences.edit()
                    editor.putBoolean("showPageHeadersKey", enabled)
                    editor.commit()
                    logSettingChange("showPageHeaders", enabled.toString(), Logger, preferences.context)
                    viewModel.reloadItems(CommonGlobal.hasFullAccess, viewModel.items)

                    (fragment.activity as MainActivity).updateToolbarVisibility()
                }

                R.string.SUBSCRIPTION_UNLOCK_DEEP_SLEEP -> {
                    (fragment.activity as? PlayerHost)?.let { playerHost ->
                        showSubscriptionScreen(playerHost)
                    }
                }

                R.string.TEST_OPTIONS -> {
                    val intent = Intent(fragment.activity, FeatureTestingActivity::class.java)
                    fragment.startActivity(intent)
                    // Unlike the other launches, the flag is set without checking a result; a
                    // failing startActivity throws before reaching it.
                    fragment.settingsViewModel.openedExternalScreen = true
                }

                else -> {
                }
            }
            Unit
        }
        3 -> {
            // Takes the running count and one element of the current context, and returns the
            // updated count. The count goes up by one for each element that matches the
            // collector's context.
            val collector = target as ScopedCollector
            var emitIndex = first as Int
            val currentContext = second as CoroutineContext.Element
            val key = currentContext.key
            val previousContext = collector.collectContext[key]

            // Jobs are not compared by identity. The chain of w_2 jobs is walked up through their
            // parent handles until the collector's own job or a job that is not a w_2 is reached.
            if (key === Job) {
                val previousJob = previousContext as Job?
                var currentJob: Job? = currentContext as Job
                var parentJob: Job? = null

                // Walk up through scope coroutines until the collector's job or another job is reached
                while (currentJob != null) {
                    if (currentJob === previousJob || currentJob !is w_2) {
                        parentJob = currentJob
                        break
                    }
                    val handle = u1_2.b.get(currentJob) as q_2?
                    currentJob = handle?.parent
                }

                // Reaching any job other than the collector's means the emit came from a different
                // coroutine, so this throws IllegalStateException.
                if (parentJob !== previousJob) {
                    error(
                        "Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of $parentJob, expected child of $previousJob.\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
                    )
                }
                // With no job in the collector's context there is nothing to match, so the count
                // is left as it is.
                if (previousJob != null) emitIndex++
            } else if (currentContext !== previousContext) {
                // A mismatched element sets the count to Int.MIN_VALUE. Later increments cannot
                // bring it back to a real element count: after three more matches it is still
                // -2147483645.
                emitIndex = Int.MIN_VALUE
            } else {
                emitIndex++
            }
            emitIndex
        }
        4 -> {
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
                dialog.audioViewModel.value.openedExternalScreen = true
            }
            Unit
        }
        else -> {
            val fragment = target as PreviewFragment
            val showLoader = first as Boolean
            val retry = second as UIErrorMessage?
            if (showLoader) {
                fragment.sessionViewModel.value.openedExternalScreen = true
            }
            // The error, if any, is shown whether or not the loader flag was set.
            // requireActivity() throws when the fragment is detached.
            retry?.display(fragment.requireActivity())
            Unit
        }
    }
}
