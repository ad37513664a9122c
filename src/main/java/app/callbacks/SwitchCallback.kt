package app.callbacks

import android.content.Context
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.datastore.preferences.SharedPreferencesMigration
import onboarding.AutoAdvanceFragment
import onboarding.OnboardingViewModel
import com.renrivel.whitenoise.R
import com.renrivel.whitenoise.audio.DeepSleepSoundsPlayer
import com.renrivel.whitenoise.views.mixer.SavedMixFragment
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.Purchases
import com.midetec.sgplayerandroid.MideTecPlayer
import app.core3.SavedMixCreatedEvent
import kk.EventDispatcher
import kotlin.collections.LinkedHashMap
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.TypeReference
import kotlin.reflect.KTypeProjection
import app.prefs.ActionItem
import app.prefs.MixLibrary
import app.prefs.MixPreferences
import app.prefs.SavedMix
import app.ui.binding.DialogDeepSleepConfigBinding
import app.ui.binding.SavedMixFragmentBinding
import pf.DailyEventStore
import pg.StateStore
import pg.StoredState
import studios.slumber.common.analytics.AnalyticsCoordinator
import studios.slumber.common.analytics.Event
import studios.slumber.common.purchases.domain.PurchaseEventListener
import studios.slumber.common.purchases.domain.PurchaseTools
import app.datastore.PreferencesStoreFactory
import app.dialog.BaseConfigDialogFragment
import app.dialog.ConfigDialogCallback
import app.timer.FaderViewModel
import work.Dialogs
import app.player.MixesViewModel
import java.util.ArrayList
import kotlin.NotImplementedError
import kotlin.Unit

/** Runs one of several actions, chosen by [secondary], on [captured]. */
class SwitchCallback(val captured: Any?, val secondary: Int) : Function1<Any?, Any?> {

    /**
     * Always dispatches to branch 8, which calls g(null) on the target; the source argument is not
     * kept.
     */
    constructor(target: ln.c_2, source: ln.b_2) : this(target, 8)

    /**
     * Each branch casts captured and arg to the types it expects, so a mismatch with secondary
     * throws ClassCastException. Branches that only act return Unit.
     */
    override fun invoke(arg: Any?): Any? {
        return when (secondary) {
            0 -> {
                val controller = captured as ContentController
                // Only whether arg is null matters; a false still triggers the refresh.
                val nTracks = arg as Boolean?
                if (nTracks != null) {
                    controller.content?.refresh()
                }
                Unit
            }
            1 -> {
                val fragment = captured as SavedMixFragment
                // A null arg throws at the height!! below, whether or not the adapter exists.
                val height = arg as Int?
                val mixer = fragment.soundsAdapter
                if (mixer != null) {
                    mixer.update(
                        MixLibrary.savedMixes[fragment.mixTitle()],
                        fragment.viewModel().soundVolumes,
                        height!!
                    )
                }
                val binding = fragment.getRequireBinding() as SavedMixFragmentBinding
                val layoutParams =
                    binding.savedMixAddSoundButton.layoutParams as ConstraintLayout.LayoutParams
                // A positive height becomes the button's bottom margin. Zero or negative falls
                // back to the mix_button_margins dimension.
                if (height!! > 0) {
                    layoutParams.bottomMargin = height
                } else {
                    layoutParams.bottomMargin =
                        fragment.resources.getDimensionPixelSize(R.dimen.mix_button_margins)
                }
                // Reassigning the params makes the view re-layout; changing the object alone is
                // not applied.
                binding.savedMixAddSoundButton.layoutParams = layoutParams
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
                val player = captured as MideTecPlayer
                val sound = arg as Throwable
                MideTecPlayer.onLoadFail(player, sound)
            }
            5 -> {
                val userDataReader = captured as r5.i_2
                val ordering = arg as kf.m_2
                val valueBuilder = vg.x1_2.c0()
                val mapBuilder = vg.e0_2.A()
                mapBuilder.h("direction", ordering.b.a)
                mapBuilder.h("expression", ordering.a.b(userDataReader))
                valueBuilder.k(mapBuilder)
                valueBuilder.b() as vg.x1_2
            }
            // An element that is the collection itself prints as a marker instead of calling the
            // collection's own toString again.
            6 -> if (arg === captured as AbstractCollection<*>) "(this Collection)" else arg.toString()
            7 -> TypeReference.a(captured as TypeReference, arg as KTypeProjection)
            8 -> {
                (captured as ln.c_2).g(null)
                Unit
            }
            9 -> {
                val navigator = captured as n4.g_2
                val entry = arg as l4.k_2
                d.g_2(1, navigator, entry)
            }
            10 -> {
                val item = captured as ActionItem
                item.onClick.invoke()
                Unit
            }
            11 -> {
                // Keeps only today's value in every set-valued entry and stores how many entries kept it.
                val store = captured as DailyEventStore
                val prefs = arg as n1.b_2
                val countKey = DailyEventStore.countKey
                var count = 0L
                // Entries whose value is not a set are left untouched.
                for (entry in prefs.a().entries) {
                    if (entry.value is Set<*>) {
                        val key = entry.key as n1.e_2
                        val days = entry.value as Set<*>
                        val today = store.dayKey(System.currentTimeMillis())
                        // A set containing today is cut down to just today; a set without it is
                        // removed. Example: three sets, two holding today, leave two one-element
                        // sets and a count of 2.
                        if (days.contains(today)) {
                            prefs.d(key, java.util.Set.of(today))
                            count += 1L
                            continue
                        }
                        prefs.c(key)
                    }
                }
                // A count of zero removes the key rather than storing 0.
                if (count == 0L) {
                    prefs.c(countKey)
                } else {
                    prefs.d(countKey, count)
                }
                null
            }
            12 -> {
                val store = captured as StateStore
                // Only the first field comes from the defaults; the other two start null.
                StoredState(store.defaults.create(null), null, null)
            }
            13 -> {
                val descriptor = captured as qn.g_2
                val index = arg as Int
                // Builds "name: f()" for the element at index; an out-of-range index throws.
                descriptor.f[index] + ": " + descriptor.g[index].f()
            }
            14 -> {
                val serializer = captured as sn.w_2
                val builder = arg as qn.a_2
                builder.b = serializer.c as List<Annotation>
                Unit
            }
            15 -> {
                val descriptor = captured as sn.s0
                val index = arg as Int
                descriptor.e[index] + ": " + descriptor.l(index).f()
            }
            16 -> {
                val listener = captured as PurchaseEventListener
                val offerings = arg as Offerings
                PurchaseTools.onOfferingsReceived(listener, offerings)
            }
            17 -> {
                val purchases = captured as Purchases
                val userId = arg as String
                PurchaseTools.onAppUserIdReceived(purchases, userId)
            }
            18 -> {
                val storeFile = captured as PreferencesStoreFactory
                val context = arg as Context
                // Migrates values from the SharedPreferences file of the same name into the new
                // store.
                listOf(SharedPreferencesMigration(context, storeFile.preferencesName))
            }
            19 -> {
                val vm = captured as BaseConfigDialogFragment
                // A non-blank input is the requested name; otherwise the current title is used,
                // which is null when creating.
                val oldName: String? =
                    if (!(vm.getRequireBinding() as DialogDeepSleepConfigBinding).mixNameInput.text.isBlank()) {
                        (vm.getRequireBinding() as DialogDeepSleepConfigBinding).mixNameInput.text.toString()
                    } else {
                        vm.mixTitle()
                    }

                // With no input and no current title, nothing happens and the dialog stays open.
                if (oldName == null) {
                    Unit
                } else {
                    // An unchanged name skips all saving and just dismisses.
                    if (oldName != vm.mixTitle()) {
                        val mixes = MixLibrary.savedMixes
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
                                Dialogs.showAlert(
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
                        val sPrefs = MixPreferences()
                        // The old entry is deleted before saving under the new name, so the mix is
                        // not stored twice.
                        val previousTitle = vm.mixTitle()
                        if (previousTitle != null && !previousTitle.isBlank()) {
                            sPrefs.deleteMix(previousTitle)
                            MixLibrary.savedMixes.remove(previousTitle)
                        }
                        sPrefs.saveMix(newMix)
                        MixLibrary.savedMixes[oldName] = newMix
                        val event = SavedMixCreatedEvent(oldName)
                        vm.activity?.let { activity ->
                            EventDispatcher.from(activity).dispatch(event)
                        }
                        // Only a mix with sounds becomes the active one.
                        if (newMix.sounds().isNotEmpty()) {
                            sPrefs.setActiveMix(oldName, true)
                            DeepSleepSoundsPlayer.currentMixTitle = oldName
                        }
                        (vm.mixesViewModel.value as MixesViewModel).refresh()
                        val player = DeepSleepSoundsPlayer.instance
                        if (player != null) {
                            // Re-reports the current playing state so it reflects the new title.
                            player.updatePlaybackState(player.isAudioPlaying())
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
                val encoder = captured as un.m_2
                val node = arg as tn.l_2
                encoder.L(encoder.a.last() as String, node)
                Unit
            }
            22 -> {
                val ref = captured as Ref.ObjectRef<tn.l_2>
                ref.element = arg as tn.l_2
                Unit
            }
            23 -> {
                val model = captured as FaderViewModel
                val minutes = arg as Int?
                if (minutes == null || minutes != 0) {
                    model.context.resources.getQuantityString(R.plurals.VALUE_MINUTE, minutes!!, minutes)
                } else {
                    model.context.getString(R.string.CONTROL_FADER_OFF)
                }
            }
            24 -> {
                val holder = captured as m2.v0_2
                holder.g = arg as h5.a_2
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
