/*
 * Keeps direct references to the views of a player screen so callers reach them without repeated
 * lookups. The caller builds every view and passes it in, the constructor only stores them, and
 * getRoot returns the ConstraintLayout that contains the rest.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import androidx.viewbinding.ViewBinding;

public final class MixPlayerBinding implements ViewBinding {

    /**
     * This field is a nested binding rather than a view, so the left item's own views are reached
     * through it; rightItem works the same way.
     */
    public final SoundListItemBinding leftItem;

    public final ImageView icon;

    public final ConstraintLayout rootView;

    public final MaterialTextView titleView;

    public final SoundListItemBinding rightItem;

    public final MaterialTextView footerView;

    public final MaterialTextView subtitleView;

    public final MaterialButton actionButton;

    public final MaterialTextView summaryView;

    public final ProgressBar progressBar;

    /**
     * Parameters follow a different order from the field declarations, so callers must match this
     * signature, not the field list.
     */
    public MixPlayerBinding(ConstraintLayout rootView, SoundListItemBinding leftItem, ImageView icon, MaterialTextView titleView, SoundListItemBinding rightItem, MaterialTextView subtitleView, MaterialButton actionButton, MaterialTextView summaryView, ProgressBar progressBar, MaterialTextView footerView) {
        this.rootView = rootView;
        this.leftItem = leftItem;
        this.icon = icon;
        this.titleView = titleView;
        this.rightItem = rightItem;
        this.subtitleView = subtitleView;
        this.actionButton = actionButton;
        this.summaryView = summaryView;
        this.progressBar = progressBar;
        this.footerView = footerView;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }
}
