/*
 * Holds the views of a purchase screen: a frame root with header and footer areas, a close button,
 * a list of options, an inner container, title, price and description text, and a divider. The
 * constructor just stores them and getRoot returns the frame.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class PurchaseBinding implements androidx.viewbinding.ViewBinding {

  @NonNull
  public final FrameLayout root;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final View divider;

  @NonNull
  public final View headerView;

  @NonNull
  public final View footerView;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView titleText;

  /**
   * Arguments follow a different order from the field declarations. headerView, footerView and
   * divider share the View type, and title, price and description share TextView, so a mix-up
   * compiles without error.
   */
  public PurchaseBinding(@NonNull final FrameLayout root, @NonNull final View headerView,
      @NonNull final View footerView, @NonNull final ImageButton closeButton,
      @NonNull final RecyclerView recyclerView, @NonNull final FrameLayout container,
      @NonNull final TextView titleText, @NonNull final TextView priceText,
      @NonNull final TextView descriptionText, @NonNull final View divider) {
    this.root = root;
    this.headerView = headerView;
    this.footerView = footerView;
    this.closeButton = closeButton;
    this.recyclerView = recyclerView;
    this.container = container;
    this.titleText = titleText;
    this.priceText = priceText;
    this.descriptionText = descriptionText;
    this.divider = divider;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return root;
  }
}
