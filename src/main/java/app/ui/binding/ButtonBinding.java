package app.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import views.RootViewBinding;

/**
 * Holds a ConstraintLayout root and its one MaterialButton.
 */
public final class ButtonBinding implements RootViewBinding {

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
