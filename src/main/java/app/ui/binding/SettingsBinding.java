/*
 * Holds the views of a settings screen rooted in a CoordinatorLayout: a toolbar, a
 * NestedScrollView, a switch, a seek bar, two number pickers and a button, plus three
 * ConstraintLayout Groups. All come from the caller and are only stored; getRoot returns the
 * coordinator.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.MaterialToolbar;

import androidx.viewbinding.ViewBinding;

public final class SettingsBinding implements ViewBinding {

    /**
     * A ConstraintLayout Group sets the visibility of the views it references, so toggling
     * firstGroup, secondGroup or group shows or hides several views at once.
     */
    public final Group firstGroup;

    public final NumberPicker firstPicker;

    public final TextView labelView;

    public final ConstraintLayout layout;

    public final Group group;

    public final NestedScrollView scrollView;

    public final Group secondGroup;

    public final NumberPicker secondPicker;

    public final SeekBar seekBar;

    public final CoordinatorLayout rootView;

    public final MaterialToolbar toolbar;

    public final Button button;

    public final SwitchCompat switchView;

    public final View divider;

    /**
     * Parameters run in a different order from the field declarations, so callers must follow this
     * signature.
     */
    public SettingsBinding(CoordinatorLayout rootView, SwitchCompat switchView, SeekBar seekBar, TextView labelView, NumberPicker firstPicker, Group firstGroup, NumberPicker secondPicker, View divider, Group secondGroup, ConstraintLayout layout, Group group, NestedScrollView scrollView, MaterialToolbar toolbar, Button button) {
        this.rootView = rootView;
        this.switchView = switchView;
        this.seekBar = seekBar;
        this.labelView = labelView;
        this.firstPicker = firstPicker;
        this.firstGroup = firstGroup;
        this.secondPicker = secondPicker;
        this.divider = divider;
        this.secondGroup = secondGroup;
        this.layout = layout;
        this.group = group;
        this.scrollView = scrollView;
        this.toolbar = toolbar;
        this.button = button;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }
}
