/*
 * Holds the views of a screen whose root is a ScrollView, with a second ScrollView, bodyScroll,
 * nested among the children. Three of the fields are PackageOptionCardBinding objects rather than
 * views, each giving access to one included card's own views. Everything is supplied by the
 * caller; the constructor only stores it, and getRoot returns the outer ScrollView.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import androidx.viewbinding.ViewBinding;

public final class ScrollContentBinding implements ViewBinding {

    public final LinearLayout container;

    public final ImageView icon;

    /**
     * Nested card binding; header and footer are the other two of the same type.
     */
    public final PackageOptionCardBinding bottomBar;

    public final ScrollView bodyScroll;

    public final MaterialButton button;

    /**
     * One of two progress bars; loadingBar and progressBar are distinct views, each with its own
     * visibility.
     */
    public final ProgressBar loadingBar;

    public final MaterialTextView statusText;

    public final PackageOptionCardBinding footer;

    public final TextView messageText;

    public final ProgressBar progressBar;

    public final MaterialTextView labelText;

    public final MaterialTextView footerText;

    public final MaterialTextView detailText;

    public final MaterialTextView subtitleText;

    public final MaterialTextView titleText;

    public final PackageOptionCardBinding header;

    public final ScrollView rootView;

    /**
     * The parameter order differs from the field declaration order, so callers must follow this
     * signature.
     */
    public ScrollContentBinding(ScrollView rootView, PackageOptionCardBinding header, MaterialTextView titleText, MaterialTextView subtitleText, MaterialTextView detailText, MaterialTextView footerText, ImageView icon, LinearLayout container, MaterialTextView labelText, ProgressBar progressBar, TextView messageText, PackageOptionCardBinding footer, MaterialTextView statusText, ProgressBar loadingBar, MaterialButton button, ScrollView bodyScroll, PackageOptionCardBinding bottomBar) {
        this.rootView = rootView;
        this.header = header;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.detailText = detailText;
        this.footerText = footerText;
        this.icon = icon;
        this.container = container;
        this.labelText = labelText;
        this.progressBar = progressBar;
        this.messageText = messageText;
        this.footer = footer;
        this.statusText = statusText;
        this.loadingBar = loadingBar;
        this.button = button;
        this.bodyScroll = bodyScroll;
        this.bottomBar = bottomBar;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }
}
