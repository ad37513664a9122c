/*
 * Dispatches a view click to one of six actions chosen by kind, treating the untyped first and
 * second fields as that action's two collaborators and casting them inside each branch. A click
 * can broadcast a locked-sound preview request, forward a sound tap to a holder's callback, run
 * another listener and then dismiss a snackbar, or pass a control option to a holder's event
 * callback. It can also store the battery-alert opt-out and close its dialog, or reset the timer's
 * default duration from a switch.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.dialog.BatteryOptimizerDialogFragment;
import app.prefs.AppPreferences;
import app.prefs.SoundViewHolder;
import app.timer2.TimerDialog;
import app.timer2.TimerViewModel;
import app.ui.binding.SettingsBinding;

import com.google.android.material.snackbar.Snackbar;


import com.midetec.sgplayerandroid.Sound;

import controls.ControlOption;
import controls.ControlViewHolder;

import kotlin.jvm.functions.Function2;

import studios.slumber.common.CommonGlobal;

/**
 * Click listener whose action is selected by {@link #kind}.
 */
public final class ClickHandler2 implements View.OnClickListener {
    /**
     * Selects the branch in onClick; 0 to 4 each have their own branch, and every other value
     * takes the timer branch.
     */
    public final int kind;
    /**
     * The required runtime type of first and second depends on kind, and a mismatch throws
     * ClassCastException only when the view is clicked.
     */
    public final Object first;
    public final Object second;

    public ClickHandler2(final int i, final Object first, final Object second) {
        this.kind = i;
        this.first = first;
        this.second = second;
    }

    /**
     * Always builds kind 1, storing the sound as first and the holder as second so they match the
     * casts in that branch.
     */
    public ClickHandler2(final SoundViewHolder holder, final Sound sound) {
        this.kind = 1;
        this.second = holder;
        this.first = sound;
    }

    /**
     * @see View.OnClickListener#onClick(View)
     */
    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                Sound previewTargetSound = (Sound) first;
                MixSoundViewHolder thisViewHolder = (MixSoundViewHolder) second;

                // Sent through LocalBroadcastManager using the holder's view context, so only
                // receivers in this app process see it, with the sound title and
                // pauseOtherSoundsDuringPreview set to false.
                Intent intent = new Intent("kAttemptToPlayLockedSounds");
                intent.putExtra("soundTitle", previewTargetSound.getTitle());
                intent.putExtra("pauseOtherSoundsDuringPreview", false);
                LocalBroadcastManager.getInstance(thisViewHolder.itemView.getContext()).sendBroadcast(intent);
                return;
            case 1:
                SoundViewHolder pin = (SoundViewHolder) second;
                Sound sound = (Sound) first;

                boolean selectable = pin.isSelectable;
                Function2 tapHandler = pin.clickHandler;
                // The flag passed to the callback is the inverse of isSelectable: a selectable
                // holder sends FALSE and a non-selectable one TRUE, and with no callback the tap
                // does nothing.
                if (selectable) {
                    if (tapHandler != null) {
                        tapHandler.invoke(sound, Boolean.FALSE);
                    }
                } else if (tapHandler != null) {
                    tapHandler.invoke(sound, Boolean.TRUE);
                }

                return;
            case 2:
                Snackbar delegate = (Snackbar) first;
                View.OnClickListener origin = (View.OnClickListener) second;

                // The wrapped listener runs first and the snackbar is dismissed afterwards, so an
                // exception from the listener leaves the snackbar showing.
                origin.onClick(v);
                delegate.dismiss();
                return;
            case 3:
                ControlOption controlOption = (ControlOption) second;
                ControlViewHolder controlViewHolder = (ControlViewHolder) first;

                controlViewHolder.onEventCallback.invoke(controlOption);
                return;
            case 4:
                AppPreferences prefs = (AppPreferences) first;
                DialogFragment dialog = (BatteryOptimizerDialogFragment) second;

                prefs.setDoNotShowBatteryOptimizerAlert(true);
                dialog.dismiss();
                return;
            default:
                TimerDialog timerDialog = (TimerDialog) first;
                SettingsBinding binding = (SettingsBinding) second;

                TimerViewModel viewModel = timerDialog.getViewModel();
                boolean isChecked = binding.switchView.isChecked();
                // A checked switch gives a default duration of 0 and an unchecked one 480; refresh
                // and applyAccess then run in that order on the already-updated timer state.
                int defaultDuration = isChecked ? 0 : (480);
                viewModel.getTimerState().setDefaultDuration(defaultDuration);
                viewModel.refresh();
                viewModel.applyAccess(CommonGlobal.INSTANCE.getHasFullAccess());
                return;
        }
    }
}
