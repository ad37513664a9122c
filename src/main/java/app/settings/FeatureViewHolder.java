package app.settings;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder with no state beyond its item view.
 */
public final class FeatureViewHolder
extends RecyclerView.ViewHolder {
    /**
     * Constructor.
     *
     * @param itemView Root view of the item.
     */
    public FeatureViewHolder(
            final View itemView
    ) {
        // Adds no fields; all per-item state lives in the item view.
        super(itemView);
    }
}
