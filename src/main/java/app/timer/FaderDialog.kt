/*
 * Shows a full-screen dialog for choosing a fade-out length in minutes, from 0 to the view model's
 * maxMinutes. The number picker and the seek bar both write into faderViewModel.timerState through
 * their listeners. One timerState observer pushes each value back into both controls and into
 * preferences, and another shows its label. inputMode picks which control group is visible and
 * settingsState enables or disables them, while ControlsMenuProvider, registered on the activity,
 * toggles inputMode and dismisses the dialog.
 */
package app.timer

import android.content.DialogInterface
import android.os.Bundle
import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.MenuHost
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.map
import androidx.lifecycle.distinctUntilChanged
import com.renrivel.whitenoise.R
import com.renrivel.whitenoise.databinding.DialogFaderBinding
import com.renrivel.whitenoise.views.controls.ControlsFragment
import inputmode.TimerInputMode
import navigation.navigateTo
import app.navigation.ActivityNavigator
import studios.slumber.common.dialog.AnimatedDialog
import studios.slumber.common.extensions.fixInitialValue
import studios.slumber.common.extensions.isTabletUI
import studios.slumber.common.extensions.setOnSingleClickListener
import studios.slumber.common.extensions.updateTopAndBottomSystemBarSpaces
import studios.slumber.common.purchases.presentation.PurchaseViewModel

class FaderDialog: AnimatedDialog<DialogFaderBinding>(true, true, DialogFaderBinding::inflate) {
    /**
     * Picker values are indices into durationLabels, where entry i reads i, so newVal is used
     * directly as minutes.
     */
    private val durationPicker = NumberPicker.OnValueChangeListener { _, _, newVal ->
        faderViewModel.timerState.value = newVal
    }
    private val dismissHandler = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Only user drags are written here, so progress set in code by the timerState observer
            // is ignored.
            if (fromUser) {
                faderViewModel.timerState.value = progress
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
        }
    }

    /**
     * This view model is scoped to the dialog, while purchase state is shared with the activity.
     */
    val faderViewModel: FaderViewModel by viewModels()
    private val purchaseViewModel: PurchaseViewModel by activityViewModels()

    override fun getTheme(): Int = R.style.AppTheme_FullScreenDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // LiveData delivers to this fragment-scoped observer only once the fragment is started,
        // which comes after its view is created. A null hasFullAccess counts as no full access, so
        // the upgrade button stays visible.
        purchaseViewModel.hasFullAccess.observe(this) {
            requireBinding.upgradeButton.isVisible = it != true
            val itButton = requireBinding.upgradeButton.parent as? ViewGroup?
            itButton?.let { parent ->
                TransitionManager.beginDelayedTransition(parent)
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        val activity = activity as? AppCompatActivity
        // Navigation back to ControlsFragment runs before the base dismissal.
        activity?.navigateTo(ControlsFragment::class.java.name)
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // On tablets the scroll view is constrained to the guidelines
        requireBinding.faderScrollView.updateLayoutParams<ConstraintLayout.LayoutParams> {
            if (resources.isTabletUI()) {
                startToStart = R.id.startGuideline
                endToEnd = R.id.endGuideline
            } else {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
        }

        (activity as? AppCompatActivity)?.let { activity ->
            activity.setSupportActionBar(requireBinding.faderToolbar)
            // Showing the home-as-up button produces the android.R.id.home clicks that
            // ControlsMenuProvider uses to switch input modes.
            activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
            activity.supportActionBar?.setDisplayShowHomeEnabled(true)
            activity.supportActionBar?.setHomeButtonEnabled(true)

            // Because it is tied to viewLifecycleOwner and RESUMED, the provider's items are
            // present only while the view is resumed, and the provider is removed when the view is
            // destroyed.
            val menuWrapper = (requireActivity() as MenuHost)
            menuWrapper.addMenuProvider(
                ControlsMenuProvider(dialog = this@FaderDialog),
                viewLifecycleOwner,
                Lifecycle.State.RESUMED
            )
        }

        requireBinding.upgradeButton.setOnSingleClickListener {
            val itButton = requireBinding.upgradeButton.parent as? ViewGroup?
            itButton?.let { parent ->
                TransitionManager.beginDelayedTransition(parent)
            }
            (activity as? AppCompatActivity)?.let { ActivityNavigator.startPlayback(it, null, false, null, false, false) }
        }

        with(requireBinding.minutesNumberPicker) {
            minValue = 0
            // maxMinutes is 60 and durationLabels has 61 entries, so the seek bar max and the
            // picker maxValue both end at 60. Both controls therefore share the range 0..60, with
            // position equal to minutes.
            requireBinding.durationSeekbar.max = faderViewModel.maxMinutes
            displayedValues = faderViewModel.durationLabels
            maxValue = faderViewModel.durationLabels.size - 1
            fixInitialValue(false)
        }
        activity?.updateTopAndBottomSystemBarSpaces(
            requireBinding.faderToolbar, true, false
        )
        activity?.updateTopAndBottomSystemBarSpaces(
            requireBinding.faderDialogContentLayout, false, true
        )

        // distinctUntilChanged skips repeated modes, so the groups toggle only on a real change.
        faderViewModel.inputMode.distinctUntilChanged().observe(viewLifecycleOwner) { mode ->
            requireBinding.pickerGroup.isVisible = mode == TimerInputMode.PICKER
            requireBinding.seekbarGroup.isVisible = mode == TimerInputMode.SEEK_BAR
        }

        // The seek bar and picker are enabled and disabled together, so neither can change
        // timerState while settingsState is false.
        faderViewModel.settingsState.distinctUntilChanged().observe(viewLifecycleOwner) { isEnabled ->
            requireBinding.durationSeekbar.isEnabled = isEnabled
            requireBinding.minutesNumberPicker.isEnabled = isEnabled
        }

        faderViewModel.timerState.distinctUntilChanged().observe(viewLifecycleOwner) { minutes ->
            // Listeners are detached while the controls are synced to the new value
            with(requireBinding) {
                // Without detaching, setting progress and value here could call back into
                // timerState, the very value this observer watches.
                durationSeekbar.setOnSeekBarChangeListener(null)
                durationSeekbar.progress = minutes
                durationSeekbar.setOnSeekBarChangeListener(dismissHandler)
                minutesNumberPicker.setOnValueChangedListener(null)
                minutesNumberPicker.value = minutes
                minutesNumberPicker.setOnValueChangedListener(durationPicker)
            }
            // The chosen minutes are stored for the sleep timer's fade (fadeOutDurationKey).
            faderViewModel.settings.setFadeOutDuration(minutes)
        }

        val viewModel = faderViewModel
        // The index stays in range because timerState starts coerced to 0..maxMinutes and both
        // controls stay within it. For 15 minutes, the label is "15".
        viewModel.timerState.distinctUntilChanged().map { minutes ->
            viewModel.durationLabels[minutes]
        }.observe(viewLifecycleOwner) { label ->
            requireBinding.durationTextView.text = label
        }
    }
}
