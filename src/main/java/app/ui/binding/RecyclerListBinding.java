/*
 * Pairs a root ConstraintLayout with the RecyclerView it contains; both come from the caller, and
 * getRoot returns the layout so the list is attached through its parent.
 */
package app.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

public final class RecyclerListBinding implements ViewBinding {

    public final ConstraintLayout rootView;

    public final RecyclerView recyclerView;

    public RecyclerListBinding(ConstraintLayout rootView, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }
}
