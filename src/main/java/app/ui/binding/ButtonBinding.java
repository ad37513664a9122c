/*
 * Holds a root ConstraintLayout and one MaterialButton inside it, both supplied by the caller;
 * getRoot hands back the layout so the whole hierarchy is attached as one view.
 */
package app.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;

public final class ButtonBinding implements ViewBinding {

    public final MaterialButton button;

    public final ConstraintLayout rootView;

    public ButtonBinding(ConstraintLayout rootView, MaterialButton button) {
        this.rootView = rootView;
        this.button = button;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }
}
