/*
 * Binds one purchase-package option card in either of two layouts. The FrameLayout constructor,
 * which bind uses, fills the four view fields from text views and sets layoutId 0. The
 * ConstraintLayout constructor takes image views for the price and type slots and sets layoutId 1.
 * getRoot casts the shared root back to the type its constructor accepted.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import com.renrivel.whitenoise.R;

import androidx.viewbinding.ViewBindings;

public final class PackageOptionCardBinding implements androidx.viewbinding.ViewBinding {
  public final ViewGroup root;
  /**
   * Fixed by the constructor used: 0 for the FrameLayout variant, 1 for the ConstraintLayout
   * variant.
   */
  public final int layoutId;
  @NonNull
  public final MaterialCardView card;

  /**
   * Typed View because one layout puts a text view here and the other an image view.
   */
  @NonNull
  public final View priceView;

  @NonNull
  public final MaterialTextView textView;

  @NonNull
  public final View typeView;

  /**
   * The best-value tag text is stored in textView, the price in priceView and the package type in
   * typeView.
   */
  public PackageOptionCardBinding(@NonNull final FrameLayout root,
      @NonNull final MaterialTextView bestValueTagTextView,
      @NonNull final MaterialCardView packageOptionCard,
      @NonNull final MaterialTextView packagePrice, @NonNull final MaterialTextView packageType) {
    layoutId = 0;
    this.root = root;
    this.textView = bestValueTagTextView;
    this.card = packageOptionCard;
    this.priceView = packagePrice;
    this.typeView = packageType;
  }

  public PackageOptionCardBinding(@NonNull final ConstraintLayout root,
                         @NonNull final ImageView priceView, @NonNull final MaterialCardView card,
                         @NonNull final MaterialTextView textView, @NonNull final ImageView typeView) {
    layoutId = 1;
    this.root = root;
    this.priceView = priceView;
    this.card = card;
    this.textView = textView;
    this.typeView = typeView;
  }

  @Override
  @NonNull
  public final View getRoot() {
      switch (layoutId){
          case 0:
              return (FrameLayout) root;
          default:
              return (ConstraintLayout)root;
      }
  }

  /**
   * Looks up the best-value tag, the card, the price and the type, in that order, via
   * ViewBindings.findChildViewById, which searches the root's children rather than the root
   * itself. The first missing view stops the bind with a NullPointerException whose message holds
   * the full resource name. For example, a layout without package_price fails with "Missing
   * required view with ID: <package>:id/package_price", even though the tag and card were already
   * found.
   */
  @NonNull
  public static PackageOptionCardBinding bind(@NonNull final View rootView) {
    // One int is reused for every ID, so each throw names exactly the ID whose lookup just failed.
    int id_best_value_tag = R.id.best_value_tag;
      MaterialTextView bestValueTagTextView = (MaterialTextView) ViewBindings.findChildViewById(rootView, id_best_value_tag);
    if (bestValueTagTextView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id_best_value_tag)));
    }
    id_best_value_tag = R.id.package_option_card;
    MaterialCardView packageOptionCard = (MaterialCardView) ViewBindings.findChildViewById(rootView, id_best_value_tag);

    if (packageOptionCard == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id_best_value_tag)));
    }

    id_best_value_tag = R.id.package_price;
      MaterialTextView packagePrice = (MaterialTextView) ViewBindings.findChildViewById(rootView, id_best_value_tag);

    if (packagePrice == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id_best_value_tag)));
    }
    id_best_value_tag = R.id.package_type;
      MaterialTextView packageType = (MaterialTextView) ViewBindings.findChildViewById(rootView, id_best_value_tag);

    if (packageType == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id_best_value_tag)));
    }
    // rootView must be a FrameLayout or the cast throws ClassCastException; the result is a
    // layoutId 0 binding.
    return new PackageOptionCardBinding((FrameLayout) rootView, bestValueTagTextView, packageOptionCard, packagePrice, packageType);
  }
}
