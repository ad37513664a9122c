/*
 * Shared base for the mixes screen bindings: it stores six views next to the root passed to
 * ViewBindingBase, and its static inflate builds the concrete subclass for the saved-mix layout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import base.ViewBindingBase;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.renrivel.whitenoise.R;

public abstract class MixesBaseBinding extends ViewBindingBase {

    public static final int NONE;

    public final ImageView imageView;

    public final ImageButton button;

    public final TextView textView;

    public final ExtendedFloatingActionButton fab;

    public final RecyclerView recyclerView;

    public final Group group;

    static {
        NONE = 0;
    }

    public MixesBaseBinding(View view, ImageView imageView, ImageButton button, TextView textView, ExtendedFloatingActionButton fab, RecyclerView recyclerView, Group group) {
        super(view);
        this.imageView = imageView;
        this.button = button;
        this.textView = textView;
        this.fab = fab;
        this.recyclerView = recyclerView;
        this.group = group;
    }

    /** fragment_saved_mix: one saved mix with its toolbar and sound list. */
    public static MixesBaseBinding inflate(LayoutInflater inflater) {
        // The layout is inflated with no parent and without attaching, so the returned root is
        // detached and the caller must add it to a container; the concrete
        // SavedMixesContentBinding is exposed only as this base type.
        return new SavedMixesContentBinding(inflater.inflate(R.layout.fragment_saved_mix, null, false));
    }
}
