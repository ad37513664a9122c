/*
 * Holds references to the views of a dialog layout: a frame root, title and subtitle text, a close
 * button, a divider, an overlay and an action label. The constructor only stores what it is given,
 * and getRoot hands back the frame so the whole dialog can be attached to a parent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

public final class DialogBinding implements androidx.viewbinding.ViewBinding {

  @NonNull
  public final FrameLayout root;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final View divider;

  @NonNull
  public final View overlay;

  @NonNull
  public final TextView actionText;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  /**
   * Parameter order differs from field order, with title and subtitle right after the root.
   * Several parameters share the View or TextView type, so a swapped argument still compiles and
   * binds the wrong view.
   */
  public DialogBinding(@NonNull final FrameLayout root, @NonNull final TextView titleView,
      @NonNull final TextView subtitleView, @NonNull final ImageButton closeButton,
      @NonNull final View divider, @NonNull final View overlay,
      @NonNull final TextView actionText) {
    this.root = root;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.closeButton = closeButton;
    this.divider = divider;
    this.overlay = overlay;
    this.actionText = actionText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return root;
  }
}
