/*
 * Binds a settings row in one of two layouts. One constructor takes a ConstraintLayout container
 * with a SwitchMaterial toggle and sets layoutId 1. The other takes a MaterialCardView container
 * with a plain View toggle and sets layoutId 0. Both keep a ConstraintLayout root, which getRoot
 * returns.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class SettingItemBinding implements androidx.viewbinding.ViewBinding {
  public final int layoutId;

  @NonNull
  public final ConstraintLayout root;

  /**
   * Typed ViewGroup so it can hold either the ConstraintLayout or the MaterialCardView container.
   */
  @NonNull
  public final ViewGroup container;

  @NonNull
  public final ImageView icon;

  /**
   * Typed View because one layout passes a switch here and the other any view.
   */
  @NonNull
  public final View toggle;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  public SettingItemBinding(@NonNull final ConstraintLayout root,
      @NonNull final ImageView icon, @NonNull final ConstraintLayout container,
      @NonNull final SwitchMaterial toggle, @NonNull final TextView titleView,
      @NonNull final TextView subtitleView) {
    this.layoutId = 1;
    this.root = root;
    this.icon = icon;
    this.container = container;
    this.toggle = toggle;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    // Both cases return the same root, so layoutId does not change the result.
    switch (layoutId) {
      case 0:
        return root;
      default:
        return root;
    }
  }

  /**
   * Unlike the other constructor, this one takes the container before the icon.
   */
  public SettingItemBinding(@NonNull final ConstraintLayout root,
      @NonNull final MaterialCardView container, @NonNull final ImageView icon,
      @NonNull final View toggle, @NonNull final TextView titleView,
      @NonNull final TextView subtitleView) {
    this.layoutId = 0;
    this.root = root;
    this.container = container;
    this.icon = icon;
    this.toggle = toggle;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
  }
}
