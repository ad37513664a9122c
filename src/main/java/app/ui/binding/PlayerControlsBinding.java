/*
 * Holds the views of a ScrollView-rooted layout under player-control names, all supplied by the
 * caller and only stored. A second set of getters returns the same fields under other layout
 * names, so each view is reachable two ways and rewiring one name also rewires the other.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class PlayerControlsBinding implements ViewBinding {

    public final TextView labelView;

    public final ImageButton stopButton;

    public final ImageButton nextButton;

    public final View divider;

    public final TextView timeView;

    public final ScrollView root;

    public final ImageButton playButton;

    public final ImageButton prevButton;

    public PlayerControlsBinding(ScrollView root, View divider, ImageButton prevButton, TextView timeView, ImageButton playButton, ImageButton nextButton, ImageButton stopButton, TextView labelView) {
        this.root = root;
        this.divider = divider;
        this.prevButton = prevButton;
        this.timeView = timeView;
        this.playButton = playButton;
        this.nextButton = nextButton;
        this.stopButton = stopButton;
        this.labelView = labelView;
    }

    @Override
    public final View getRoot() {
        return this.root;
    }

    // The podcast tab (layout fragment_promo_podcast, built by app.podcast.promo.PromoBindingInflater)
    // reads these views under their layout names; the constructor takes them in that layout's order.
    public final ImageButton getSpotifyImageButton() { return this.stopButton; }

    /**
     * The pairing is fixed by which field each getter returns: the stop, next, previous and play
     * buttons serve as the four app buttons, labelView as the title, timeView as the
     * do-not-show-again text and divider as the bottom space.
     */
    public final ImageButton getPocketCastImageButton() { return this.nextButton; }

    public final ImageButton getCastboxImageButton() { return this.prevButton; }

    public final ImageButton getIHeartImageButton() { return this.playButton; }

    public final TextView getTitleTextView() { return this.labelView; }

    public final TextView getDoNotShowAgainTextView() { return this.timeView; }

    public final View getBottomSpaceView() { return this.divider; }
}
