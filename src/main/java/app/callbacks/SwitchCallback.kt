package app.callbacks

import android.content.Context
import android.widget.EditText
import androidx.datastore.preferences.SharedPreferencesMigration
import onboarding.AutoAdvanceFragment
import onboarding.OnboardingViewModel
import com.renrivel.whitenoise.R
import com.renrivel.whitenoise.audio.DeepSleepSoundsPlayer
import app.core3.SavedMixCreatedEvent
import kk.EventDispatcher
import kotlin.collections.LinkedHashMap
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Ref
import app.prefs.UpgradeViewHolder
import app.prefs.SoundRegistry
import app.prefs.AppPreferences
import app.prefs.SavedMix
import app.ui.binding.DialogNameMixBinding
import app.dialog.NameMixDialog
import app.alerts.AlertDialogs
import studios.slumber.common.analytics.AnalyticsCoordinator
import studios.slumber.common.analytics.Event
import app.dialog.BaseConfigDialogFragment
import app.dialog.ConfigDialogCallback
import app.timer.FaderViewModel
import app.core3.AccountViewModel as MixesViewModel
import java.util.ArrayList
import kotlin.NotImplementedError
import kotlin.Unit

/** Runs one of several actions, chosen by [secondary], on [captured]. */
class SwitchCallback(val captured: Any?, val secondary: Int) : Function1<Any?, Any?> {

    /**
     * Each branch casts captured and arg to the types it expects, so a mismatch with secondary
     * throws ClassCastException. Branches that only act return Unit.
     */
    override fun invoke(arg: Any?): Any? {
        return when (secondary) {
            0 -> {
                // Left out: library piece (no caller builds this kind).
                Unit
            }
            1 -> {
                // Left out: needs SavedMixFragment members (soundsAdapter, viewModel(), binding) its owner has not provided; no caller builds this kind.
                Unit
            }
            2 -> {
                val fragment = captured as AutoAdvanceFragment
                // Stops any pending auto-advance before advancing by hand.
                fragment.autoAdvanceJob?.cancel(null)
                (fragment.viewModel.value as OnboardingViewModel).next()
                Unit
            }
            3 -> {
                val list = captured as ArrayList<String>
                val player = arg as String
                list.add(player)
                Unit
            }
            4 -> {
                // Left out: library piece (no caller builds this kind).
                Unit
            }
            5 -> {
                // Left out: library piece (no caller builds this kind).
                Unit
            }
            // An element that is the collection itself prints as a marker instead of calling the
            // collection's own toString again.
            6 -> if (arg === captured as AbstractCollection<*>) "(this Collection)" else arg.toString()
            7 -> Unit // Left out: kotlin TypeReference internals (no caller builds this kind).
            8 -> {
                // Left out: library piece (no caller builds this kind).
                Unit
            }
            9 -> {
                // Left out: library piece (no caller builds this kind).
                Unit
            }
            10 -> {
                val item = captured as UpgradeViewHolder
                item.openPaywallCallback.invoke()
                Unit
            }
            11 -> {
                // Left out: library piece (no caller builds this kind).
                Unit
            }
            12 -> {
                // Left out: library piece (no caller builds this kind).
                Unit
            }
            13 -> {
                // Left out: library piece (no caller builds this kind).
                Unit
            }
            14 -> {
                // Left out: library piece (no caller builds this kind).
                Unit
            }
            15 -> {
                // Left out: library piece (no caller builds this kind).
                Unit
            }
            16 -> {
                // Left out: RevenueCat listener glue absent from PurchaseTools; no caller builds this kind.
                Unit
            }
            17 -> {
                // Left out: RevenueCat listener glue absent from PurchaseTools; no caller builds this kind.
                Unit
            }
            18 -> {
                // Left out: app/datastore/DataStoreHolder (a DataStore delegate piece nothing builds) stays out of the build.
                // Migrates values from the SharedPreferences file of the same name into the new
                // store.
                Unit
            }
            19 -> {
                val vm = captured as NameMixDialog
                // A non-blank input is the requested name; otherwise the current title is used,
                // which is null when creating.
                val oldName: String? =
                    if (!(vm.getRequireBinding() as DialogNameMixBinding).nameMixInput.text.isBlank()) {
                        (vm.getRequireBinding() as DialogNameMixBinding).nameMixInput.text.toString()
                    } else {
                        vm.mixTitle()
                    }

                // With no input and no current title, nothing happens and the dialog stays open.
                if (oldName == null) {
                    Unit
                } else {
                    // An unchanged name skips all saving and just dismisses.
                    if (oldName != vm.mixTitle()) {
                        val mixes = SoundRegistry.savedMixes
                        // The name is taken: show an alert and return without dismissing, so the
                        // user can pick another.
                        if (mixes.containsKey(oldName)) {
                            val activity = vm.activity
                            if (activity != null) {
                                // A non-null title means an existing mix is being renamed;
                                // otherwise a mix is being created.
                                val title = if (vm.mixTitle() != null) {
                                    vm.getString(R.string.RENAME_ACTION_ERROR_ALERT_TITLE)
                                } else {
                                    vm.getString(R.string.SG_AN_ERROR_OCCURRED)
                                }
                                val message = vm.getString(R.string.RENAME_ACTION_ERROR_ALERT_MESSAGE)
                                AlertDialogs.show(
                                    activity, title, message,
                                    vm.getString(R.string.RENAME_ACTION),
                                    vm.getString(R.string.SG_CANCEL), null,
                                    ConfigDialogCallback(vm, 1), 112
                                )
                            }
                            return Unit
                        }
                        // Copies the current mix's sounds so a rename keeps them; a new mix starts
                        // empty.
                        val sounds = LinkedHashMap<String, Float>()
                        val currentTitle = vm.mixTitle()
                        if (currentTitle != null && !currentTitle.isBlank()) {
                            val currentMix = mixes[vm.mixTitle()]
                            for ((key, value) in currentMix?.sounds() ?: LinkedHashMap()) {
                                sounds[key] = value
                            }
                        }
                        val newMix = SavedMix(oldName, sounds)
                        val sPrefs = AppPreferences()
                        // The old entry is deleted before saving under the new name, so the mix is
                        // not stored twice.
                        val previousTitle = vm.mixTitle()
                        if (previousTitle != null && !previousTitle.isBlank()) {
                            sPrefs.removeMix(previousTitle)
                            SoundRegistry.savedMixes.remove(previousTitle)
                        }
                        sPrefs.saveMix(newMix)
                        SoundRegistry.savedMixes[oldName] = newMix
                        val event = SavedMixCreatedEvent(oldName)
                        vm.activity?.let { activity ->
                            EventDispatcher.from(activity).dispatch(event)
                        }
                        // Only a mix with sounds becomes the active one.
                        if (newMix.sounds().isNotEmpty()) {
                            sPrefs.setLastPlayed(oldName, true)
                            DeepSleepSoundsPlayer.currentMixTitle = oldName
                        }
                        (vm.mixesViewModel.value as MixesViewModel).refresh()
                        val player = DeepSleepSoundsPlayer.instance
                        if (player != null) {
                            // Re-reports the current playing state so it reflects the new title.
                            player.updatePlaybackState(player.isAudioPlaying)
                        }
                    }
                    vm.dismiss()
                    Unit
                }
            }
            20 -> {
                val editText = captured as EditText
                editText.text.clear()
                // Removes every compound drawable as well as the text.
                editText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                editText.requestFocus()
                Unit
            }
            21 -> {
                // Left out: library piece (no caller builds this kind).
                Unit
            }
            22 -> {
                // Left out: library piece (no caller builds this kind).
                Unit
            }
            23 -> {
                val model = captured as FaderViewModel
                val minutes = arg as Int?
                if (minutes != null && minutes != 0) {
                    model.context.resources.getQuantityString(R.plurals.VALUE_MINUTE, minutes!!, minutes)
                } else {
                    model.context.getString(R.string.CONTROL_FADER_OFF)
                }
            }
            24 -> {
                // Left out: library piece (no caller builds this kind).
                Unit
            }
            25 -> throw NotImplementedError()
            26 -> {
                val callback = captured as Function0<*>
                callback.invoke()
            }
            else -> {
                // Any secondary not matched above lands here.
                val tracker = captured as Event
                val client = arg as Throwable
                AnalyticsCoordinator.onTrackFailure(tracker, client)
            }
        }
    }
}
