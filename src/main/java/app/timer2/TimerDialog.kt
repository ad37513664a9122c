/*
 * Full-screen sleep-timer dialog that mirrors TimerViewModel's LiveData into the number pickers,
 * seek bar, continuous switch and duration text, and sends user edits back through the view
 * model's update methods. When the model pushes values into the widgets, removeListeners runs
 * first and addListeners after, so those updates do not come back as user edits. A broadcast
 * receiver is registered on the view model in onCreate and removed in onDestroy. Every dismissal
 * navigates the activity to the controls screen.
 */
package app.timer2

import android.content.DialogInterface
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.NumberPicker
import android.widget.SeekBar

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.distinctUntilChanged
import androidx.navigation.fragment.findNavController

import com.renrivel.whitenoise.R
import com.renrivel.whitenoise.databinding.DialogTimerBinding
import com.renrivel.whitenoise.views.controls.ControlsFragment
import navigation.navigateTo

import studios.slumber.common.CommonGlobal
import studios.slumber.common.dialog.AnimatedDialog
import studios.slumber.common.extensions.broadcastManager
import studios.slumber.common.extensions.isTabletUI
import studios.slumber.common.extensions.setOnSingleClickListener
import studios.slumber.common.extensions.updateTopAndBottomSystemBarSpaces
import studios.slumber.common.purchases.presentation.PurchaseViewModel

/**
 * Full-screen dialog that lets the user set the sleep timer duration.
 */
class TimerDialog : AnimatedDialog<DialogTimerBinding>(
    true,
    true,
    inflater = TimerDialogInflater
) {

    /**
     * Scoped to this dialog through viewModels(), so timer state lasts only as long as the dialog,
     * while purchaseVm is shared with the activity.
     */
    val viewModel: TimerViewModel by viewModels()
    val timerViewModel: TimerViewModel get() = viewModel

    /**
     * Shared with the activity through activityViewModels(), so the dialog sees the same
     * full-access state as the rest of the screen.
     */
    private val purchaseVm: PurchaseViewModel by activityViewModels()

    override fun getTheme(): Int = R.style.AppTheme_FullScreenDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with removeReceiver in onDestroy, using the same broadcastManager() both times.
        viewModel.addReceiver(broadcastManager())

        // Observed with the dialog itself as owner because no view exists yet; full access that
        // arrives while the dialog is open (its upgrade button) closes it, access already held does not.
        val hadFullAccess = CommonGlobal.hasFullAccess
        // hadFullAccess is read only once, at creation, so an emission of true closes the dialog
        // only if access was missing when it opened.
        purchaseVm.hasFullAccess.observe(this) { hasFull ->
            if (hasFull == true && !hadFullAccess) {
                // Dismissing here also runs onDismiss, which navigates to the controls screen.
                dismiss()
            }
        }
    }

    override fun onDestroy() {
        viewModel.removeReceiver(broadcastManager())
        super.onDestroy()
    }

    override fun onDismiss(dialog: DialogInterface) {
        (activity as? AppCompatActivity)?.let {
            // Runs on every dismissal, whether it comes from the home button, from gaining full
            // access or from the system.
            it.navigateTo(ControlsFragment::class.java.name)
        }
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // On tablets, keep the scroll view between the start/end guidelines
        requireBinding.timerScrollView.updateLayoutParams<ConstraintLayout.LayoutParams> {
            val res = resources
            if (res.isTabletUI()) {
                startToStart = R.id.startGuideline
                endToEnd = R.id.endGuideline
            } else {
                // Zero is ConstraintLayout's PARENT_ID, so on phones the scroll view stretches to
                // the parent's edges instead of the guidelines.
                startToStart = 0
                endToEnd = 0
            }
        }

        (activity as? AppCompatActivity)?.apply {
            setSupportActionBar(requireBinding.timerToolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
            supportActionBar?.setHomeButtonEnabled(true)

            // Inflate menu on ActionBar using built-in MenuHost
            (requireActivity() as MenuHost).addMenuProvider(
                object : MenuProvider {
                    // No menu is inflated; the provider only handles the toolbar's home (up) item.
                    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) = Unit

                    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                        if (menuItem.itemId == android.R.id.home) {
                            dismiss()
                            return true
                        }
                        // Returning false leaves any other item to the remaining menu handlers.
                        return false
                    }
                },
                viewLifecycleOwner,
                Lifecycle.State.RESUMED
            )
        }

        requireBinding.apply {
            // Leave room for the system bars above the toolbar and below the content
            activity?.updateTopAndBottomSystemBarSpaces(timerToolbar, true, false)
            activity?.updateTopAndBottomSystemBarSpaces(rootContentLayout, false, true)

            // Only the lower bounds are set here; the rate observer sets the upper bounds.
            hoursNumberPicker.minValue = 0
            minutesNumberPicker.minValue = 0

            upgradeButton.setOnSingleClickListener() {
                findNavController().navigate(TimerDialogDirections.launchUpgradeFromTimer())
            }

            // The switch state is passed to the view model with the listeners detached, so values
            // the model pushes back while toggling do not run the picker or seek-bar callbacks.
            continuousSwitch.setOnClickListener {
                // Remove listeners while updating the values to avoid unwanted side-effects
                removeListeners()
                viewModel.toggleContinuousStream(continuousSwitch.isChecked, true)
                addListeners()
            }
        }

        // When controls is true, the background is made invisible but keeps its space, while both
        // groups are set to GONE.
        viewModel.controls.distinctUntilChanged().observe(viewLifecycleOwner) {
            requireBinding.numberPickerBackgroundView.isInvisible = it
            requireBinding.pickerGroup.isVisible = !it
            requireBinding.lockedGroup.isVisible = !it
        }

        viewModel.duration.distinctUntilChanged().observe(viewLifecycleOwner) {
            // With a listener attached, this programmatic setProgress still calls
            // onProgressChanged, but with fromUser false, so it does not feed back into the view
            // model.
            requireBinding.durationSeekbar.setProgress(it)
        }

        viewModel.rate.distinctUntilChanged().observe(viewLifecycleOwner) {
            // Update number pickers based on updated TimeAdjustmentRate
            requireBinding.hoursNumberPicker.run {
                minValue = 0
                // Hours run from 0 to last − 1; for example, last 13 gives 0 to 12.
                maxValue = it.last - 1
            }

            requireBinding.minutesNumberPicker.run {
                minValue = it.lowerLimit
                // Subtracting one step keeps the top minute value below upperLimit; for example,
                // lowerLimit 0, upperLimit 60 and step 5 give 0 to 55.
                maxValue = it.upperLimit - it.step
                value = it.lowerLimit
                // The minutes picker is disabled only when the hours range is just 0 and minutes
                // start at 0. The enabled observer also sets this flag, so whichever of the two
                // emits last decides it.
                isEnabled = !(it.last == 1 && it.lowerLimit == 0)
            }
        }

        viewModel.active.distinctUntilChanged().observe(viewLifecycleOwner) {
            // The seek bar cannot be dragged while the timer is active.
            requireBinding.durationSeekbar.isEnabled = !it
        }

        viewModel.percentLeft.distinctUntilChanged().observe(viewLifecycleOwner) {
            // The secondary progress shows the part of the timer still left, as a percentage.
            requireBinding.durationSeekbar.secondaryProgress = it
        }

        viewModel.secondsLeftToShow.distinctUntilChanged().observe(viewLifecycleOwner) {
            // Remove listeners while updating the pickers' values
            removeListeners()

            requireBinding.minutesNumberPicker.apply {
                // Minutes are set before hours. The values come from the emitted seconds object.
                value = it.minuteRemainder()
            }

            requireBinding.hoursNumberPicker.apply {
                value = it.hours
            }

            // Within this class, addListeners runs only after a secondsLeftToShow emission or a
            // switch click, so the pickers and seek bar get their callbacks only once one of these
            // has happened.
            addListeners()
        }

        viewModel.enabled.distinctUntilChanged().observe(viewLifecycleOwner) {
            requireBinding.hoursNumberPicker.isEnabled = it
            requireBinding.minutesNumberPicker.isEnabled = it
        }

        viewModel.continuousEnabled.distinctUntilChanged().observe(viewLifecycleOwner) {
            requireBinding.continuousSwitch.isChecked = it
        }

        viewModel.text.distinctUntilChanged().observe(viewLifecycleOwner) {
            requireBinding.durationTextView.run {
                // The text view is made visible with the first text the model emits.
                isVisible = true
                text = it
            }
        }
    }

    fun addListeners() {
        requireBinding.minutesNumberPicker.setOnValueChangedListener(minutesValueChanged)
        requireBinding.hoursNumberPicker.setOnValueChangedListener(hoursValueChanged)
        requireBinding.durationSeekbar.setOnSeekBarChangeListener(trackingListener)
    }

    fun removeListeners() {
        requireBinding.minutesNumberPicker.setOnValueChangedListener(null)
        requireBinding.hoursNumberPicker.setOnValueChangedListener(null)
        requireBinding.durationSeekbar.setOnSeekBarChangeListener(null)
    }

    // Listener for user interaction with the hours NumberPicker
    private val hoursValueChanged = NumberPicker.OnValueChangeListener { _, _, newVal ->
        viewModel.updateHours(newVal)
    }

    // Listener for user interaction with the minutes NumberPicker
    private val minutesValueChanged = NumberPicker.OnValueChangeListener { _, _, newVal ->
        viewModel.updateMinutes(newVal)
    }

    // Listener for user interaction with the seek bar
    private val trackingListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onStopTrackingTouch(seekBar: SeekBar) = Unit

        override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

        /**
         * When the seek bar is updated, reflect that progress against the remaining minutes
         * field accordingly using hours/minutes
         */
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Ignores progress set by code, such as the duration observer, so only drags by the
            // user change the timer.
            if (fromUser) {
                viewModel.updateSeekBarProgress(progress)
                // The raw progress is recorded first, and then the time is derived from that same
                // value.
                viewModel.updateTimeFromSeekbar(progress)
            }
        }
    }
}
