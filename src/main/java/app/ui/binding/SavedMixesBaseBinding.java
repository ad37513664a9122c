package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

/**
 * Base for bindings that hold a FAB, a settings group and a recycler view. Subclasses pass these
 * views in already looked up.
 */
public abstract class SavedMixesBaseBinding extends databind.ViewBindingBase {

    @NonNull
    public final ExtendedFloatingActionButton fab;

    @NonNull
    public final Group groupSettings;

    @NonNull
    public final RecyclerView recyclerView;

    public static final int UNUSED_INDEX = 0;

    public SavedMixesBaseBinding(@NonNull final View view, final ExtendedFloatingActionButton fab,
                                 final Group groupSettings, final RecyclerView recyclerView) {
        super(view);
        this.fab = fab;
        this.groupSettings = groupSettings;
        this.recyclerView = recyclerView;
    }
}
