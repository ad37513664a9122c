/*
 * Binds the saved-mix detail screen. The public constructor first gathers the layout's views into
 * a nine-slot array through collectViews, guided by the static ID-to-slot table. It then hands
 * selected slots to the MixesBaseBinding constructor, tags the root view with this binding, marks
 * dirtyFlags and calls requestRebind. applyBindings later clears the flags, and hasPendingChanges
 * reports whether any remain.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.renrivel.whitenoise.R;

public final class SavedMixesContentBinding extends MixesBaseBinding {
    /**
     * Holds -1 once the field initializers run after super(), and the constructor body then
     * overwrites it with 1.
     */
    public long dirtyFlags = -1L;

    public static final SparseIntArray idToIndex = new SparseIntArray();

    public SavedMixesContentBinding(final View view) {
        this(view, mapBindings(view));
    }

    private SavedMixesContentBinding(View view, final Object[] objects) {
        // Slots come from idToIndex: 4 back button, 6 menu button, 5 title, 8 add-sound button, 7
        // list and 3 toolbar group. A view of the wrong type in any slot fails its cast here.
        super(view, (ImageView) objects[4],
              (ImageButton) objects[6], (TextView) objects[5],
              (ExtendedFloatingActionButton) objects[8], (RecyclerView) objects[7],
              (Group) objects[3]);
        // Slot 0 is read as the root ConstraintLayout; no ID in the table maps to it.
        final ConstraintLayout constraintLayout = (ConstraintLayout) objects[0];
        constraintLayout.setTag(null);
        // Stores this binding on the view under the dataBinding tag key, so it can be fetched from
        // the view later.
        view.setTag(R.id.dataBinding, this);

        synchronized (this) {
            // The flag is set before requestRebind is called, so hasPendingChanges already returns
            // true at that point.
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public final void applyBindings() {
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

    // Collects the layout's views before the super constructor needs them.
    private static Object[] mapBindings(@NonNull View view) {
        // Nine entries cover slots 0 through 8, the highest index in idToIndex.
        final Object[] objects = new Object[9];
        collectViews(view, objects, idToIndex, true);
        return objects;
    }

    static {
        idToIndex.put(R.id.start_guideline, 1);
        idToIndex.put(R.id.end_guideline, 2);
        idToIndex.put(R.id.toolbar_group, 3);
        idToIndex.put(R.id.fragmentSavedMixBackButton, 4);
        idToIndex.put(R.id.fragmentSavedMixTitle, 5);
        idToIndex.put(R.id.fragmentSavedMixMenuButton, 6);
        idToIndex.put(R.id.savedMixRecyclerView, 7);
        idToIndex.put(R.id.savedMixAddSoundButton, 8);
    }
}
