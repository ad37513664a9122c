/*
 * Base for the saved-mixes list binding, storing the create-mix button, the empty-state group and
 * the mixes list on top of base.ViewBindingBase. Its static inflate builds the layout and returns
 * the concrete MixesFragmentBinding subclass, which supplies the flag handling.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.renrivel.whitenoise.R;

public abstract class SavedMixesBaseBinding extends base.ViewBindingBase {

    @NonNull
    public final ExtendedFloatingActionButton fab;

    @NonNull
    public final Group groupSettings;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Slot 0 of the subclass ID table is never assigned, matching this constant.
     */
    public static final int UNUSED_INDEX = 0;

    public SavedMixesBaseBinding(@NonNull final View view, final ExtendedFloatingActionButton fab,
                                 final Group groupSettings, final RecyclerView recyclerView) {
        // The root view goes to the superclass before the child references are stored.
        super(view);
        this.fab = fab;
        this.groupSettings = groupSettings;
        this.recyclerView = recyclerView;
    }

    /** fragment_saved_mixes: the create button, the empty-state group and the mixes list. */
    @NonNull
    public static SavedMixesBaseBinding inflate(@NonNull LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_saved_mixes, null, false);
        // Each ID fills one constructor slot: createMixButton the fab, emptyStateGroup
        // groupSettings, and recycler_view_mixes recyclerView.
        return new MixesFragmentBinding(view, view.findViewById(R.id.createMixButton),
                view.findViewById(R.id.emptyStateGroup), view.findViewById(R.id.recycler_view_mixes));
    }
}
