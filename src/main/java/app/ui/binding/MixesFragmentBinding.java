/*
 * Concrete binding for the saved-mixes list screen, created by SavedMixesBaseBinding.inflate. It
 * keeps a static table from view IDs to slot numbers and a dirtyFlags word. hasPendingChanges
 * reads that word and applyBindings clears it, both under the instance lock.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.renrivel.whitenoise.R;

public final class MixesFragmentBinding extends SavedMixesBaseBinding {

    /**
     * Filled once in the static block with slots 1 to 7; slot 0 is left out of the table.
     */
    public static final SparseIntArray idToIndex = new SparseIntArray();

    /**
     * Starts at 0, so hasPendingChanges reports false until some caller sets a bit.
     */
    public long dirtyFlags;

    public MixesFragmentBinding(@NonNull final View view,
                                final ExtendedFloatingActionButton extendedFloatingActionButton,
                                final Group group, final RecyclerView recyclerView) {
        super(view, extendedFloatingActionButton, group, recyclerView);
    }

    @Override
    public final void applyBindings() {
        // Locking on this keeps the clear here and the read in hasPendingChanges from interleaving
        // when they run on different threads.
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }

    @Override
    public final boolean hasPendingChanges() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    static {
        idToIndex.put(R.id.start_guideline, 1);
        idToIndex.put(R.id.end_guideline, 2);
        idToIndex.put(R.id.recycler_view_mixes, 3);
        idToIndex.put(R.id.emptyStateTextView, 4);
        idToIndex.put(R.id.emptyStateImageView, 5);
        idToIndex.put(R.id.emptyStateGroup, 6);
        idToIndex.put(R.id.createMixButton, 7);
    }
}
