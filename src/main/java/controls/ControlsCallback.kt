/*
 * Routes ControlsFragment's callbacks by index: ControlsCallback stores a fragment and an index,
 * and passes each argument to the handler that controlsCallback picks. Index 0 diffs a new item
 * list into the adapter and then scrolls. Indexes 1 and 2 refresh the view model's controls. Any
 * other index treats the argument as a tapped ControlOption and opens a dialog or screen or flips
 * a setting.
 */
package controls

import helpers.MiscUtils.setUserProperty
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DiffUtil
import com.renrivel.whitenoise.audio.DeepSleepSoundsPlayer
import com.renrivel.whitenoise.views.controls.ControlsFragment
import app.timer.FaderDialog
import navigation.openAlarm
import navigation.showDialog
import onboarding.ItemDiffCallback
import studios.slumber.common.CommonGlobal
import studios.slumber.common.Logger
import app.timer2.TimerDialog

/** Callback [l] of ControlsFragment [f] (see controlsCallback). */
class ControlsCallback(private val f: ControlsFragment, private val l: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        // The handler lambda is rebuilt on every call; only l and f persist between calls.
        controlsCallback(l, f)(p1)
    }
}

// Callbacks of ControlsFragment, selected by index.
private fun controlsCallback(l: Int, f: ControlsFragment): (Any?) -> Unit = when (l) {
    0 -> { p1 ->
        val d = p1 as List<ControlItem>
        f.adapter.run {
            // The diff compares against the old items before they are replaced, and updates are
            // dispatched afterwards so the adapter already reads the new list.
            DiffUtil.calculateDiff(ItemDiffCallback(items, d, 3)).let {
                items = d
                it.dispatchUpdatesTo(this)
            }

            f.requireBinding.recyclerView.post { f.scrollBottom(false) }
        }
        Unit
    }
    1 -> { p1 -> f.controlsViewModel.updateControls(CommonGlobal.hasFullAccess, margin = p1 as Int) }
    // A null argument is ignored, and no refresh happens.
    2 -> { p1 -> (p1 as Boolean?)?.let { f.controlsViewModel.updateControls(it) } }
    else -> { p1 ->
        with(p1 as ControlOption) {
            when (id) {
                ControlId.TIMER -> (f.activity as? AppCompatActivity)?.showDialog(TimerDialog())

                ControlId.FADER -> (f.activity as? AppCompatActivity)?.showDialog(FaderDialog())

                // Flips the stored setting, records it as a user property, and pushes it to the
                // player if an instance exists. It then refreshes the rows so the indicator shows
                // the new value.
                ControlId.BACKGROUND_AUDIO -> f.controlsViewModel.run {
                    val newValue = !settings.backgroundAudioEnabled
                    settings.backgroundAudioEnabled = newValue
                    setUserProperty("backgroundAudioEnabled", newValue.toString(), Logger, settings.context)
                    DeepSleepSoundsPlayer.instance?.backgroundAudioEnabled = newValue
                    updateControls(CommonGlobal.hasFullAccess)
                }

                ControlId.ALARM -> (f.activity as? AppCompatActivity)?.openAlarm()

                ControlId.AUTO_PLAY -> f.controlsViewModel.run {
                    val newValue = !settings.playLastSoundOnLaunch
                    settings.playLastSoundOnLaunch = newValue
                    setUserProperty("playLastSoundOnLaunch", newValue.toString(), Logger, settings.context)
                    updateControls(CommonGlobal.hasFullAccess)
                }

                else -> Unit
            }
        }
    }
}
