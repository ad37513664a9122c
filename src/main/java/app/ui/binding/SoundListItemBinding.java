/*
 * Four constructors each set layoutId and route one layout's views into six generic View fields.
 * inflate builds the sound content card (layoutId 3) and bind wraps an existing package card
 * (layoutId 1); both check every required child by ID before constructing. getRoot uses layoutId
 * to cast the shared root back to the type its constructor took.
 */
package app.ui.binding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;
import com.renrivel.whitenoise.R;

import androidx.viewbinding.ViewBindings;

/**
 * Shared by several item layouts, told apart by {@link #layoutId}; the field names
 * follow the package card layout.
 */
public final class SoundListItemBinding implements androidx.viewbinding.ViewBinding {
  /**
   * 0 is the icon-and-text row, 1 the package card, 2 the row with a seek bar and 3 the card with
   * a lock icon; each constructor sets it once.
   */
  public final int layoutId;

  @NonNull
  public final ViewGroup root;

  @NonNull
  public final View descriptionTextView;

  @NonNull
  public final View packageCardView;

  @NonNull
  public final View cardPackageContent;

  @NonNull
  public final View priceFooterTextView;

  @NonNull
  public final View priceTextView;

  @NonNull
  public final View saveValueTagTextView;

  /**
   * Package card (layoutId 1): each field holds the view of the same name.
   */
  public SoundListItemBinding(@NonNull final FrameLayout rootView,
      @NonNull final MaterialTextView descriptionTextView,
      @NonNull final MaterialCardView packageCardView,
      @NonNull final FrameLayout cardPackageContent,
      @NonNull final MaterialTextView priceFooterTextView,
      @NonNull final MaterialTextView priceTextView,
      @NonNull final MaterialTextView saveValueTagTextView) {
    this.layoutId = 1;
    this.root = rootView;
    this.descriptionTextView = descriptionTextView;
    this.packageCardView = packageCardView;
    this.cardPackageContent = cardPackageContent;
    this.priceFooterTextView = priceFooterTextView;
    this.priceTextView = priceTextView;
    this.saveValueTagTextView = saveValueTagTextView;
  }

  /**
   * Content card (layoutId 3). The bottom divider goes to priceFooterTextView, the progress
   * indicator to descriptionTextView, the icon card to priceTextView, the icon to packageCardView,
   * the lock icon to cardPackageContent and the title to saveValueTagTextView. Readers must use
   * this mapping, not the field names.
   */
  public SoundListItemBinding(@NonNull final MaterialCardView rootView,
      @NonNull final View bottomDivider,
      @NonNull final CircularProgressIndicator progressIndicator,
      @NonNull final MaterialCardView iconCard,
      @NonNull final ImageView iconView,
      @NonNull final ImageView lockView,
      @NonNull final MaterialTextView titleView) {
    this.layoutId = 3;
    this.root = rootView;
    this.priceFooterTextView = bottomDivider;
    this.descriptionTextView = progressIndicator;
    this.priceTextView = iconCard;
    this.packageCardView = iconView;
    this.cardPackageContent = lockView;
    this.saveValueTagTextView = titleView;
  }

  /**
   * Seek-bar row (layoutId 2). The progress indicator goes to descriptionTextView, the card to
   * priceFooterTextView, the icon to packageCardView, the overlay image to cardPackageContent, the
   * seek bar to saveValueTagTextView and the text to priceTextView.
   */
  public SoundListItemBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final CircularProgressIndicator progressIndicator,
      @NonNull final MaterialCardView cardView,
      @NonNull final ImageView iconView,
      @NonNull final ImageView overlayImageView,
      @NonNull final SeekBar seekBar,
      @NonNull final TextView textView) {
    this.layoutId = 2;
    this.root = rootView;
    this.descriptionTextView = progressIndicator;
    this.priceFooterTextView = cardView;
    this.packageCardView = iconView;
    this.cardPackageContent = overlayImageView;
    this.saveValueTagTextView = seekBar;
    this.priceTextView = textView;
  }

  /**
   * Icon row (layoutId 0). The icon goes to packageCardView, the divider to priceFooterTextView,
   * the title to priceTextView, the end icon to cardPackageContent, the subtitle to
   * saveValueTagTextView and the content layout to descriptionTextView.
   */
  public SoundListItemBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final ImageView iconView,
      @NonNull final View divider,
      @NonNull final TextView titleView,
      @NonNull final ImageView endIconView,
      @NonNull final TextView subtitleView,
      @NonNull final ConstraintLayout content) {
    this.layoutId = 0;
    this.root = rootView;
    this.packageCardView = iconView;
    this.priceFooterTextView = divider;
    this.priceTextView = titleView;
    this.cardPackageContent = endIconView;
    this.saveValueTagTextView = subtitleView;
    this.descriptionTextView = content;
  }

  @Override
  @NonNull
  public final View getRoot() {
    // Each cast matches the root type of the constructor that set the id; default serves layoutId
    // 3, whose root is a MaterialCardView.
    switch (layoutId) {
      case 0:
        return (ConstraintLayout) root;
      case 1:
        return (FrameLayout) root;
      case 2:
        return (ConstraintLayout) root;
      default:
        return (MaterialCardView) root;
    }
  }

  /**
   * Inflates sound_list_content_item and requires six children, checked in order. The parent only
   * supplies layout parameters because attachToRoot is false, so the caller attaches the returned
   * root.
   */
  @NonNull
  public static SoundListItemBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent) {
    final var root = inflater.inflate(R.layout.sound_list_content_item, parent, false);

    // i1 is reused for each ID, so each throw names the ID whose lookup just failed. For a layout
    // lacking lockView, the message ends with "id/lockView" and the four views already found are
    // dropped.
    int i1 = R.id.bottom_divider;
    View bottomDivider = ViewBindings.findChildViewById(root, i1);
    if (bottomDivider == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(i1)));
    }

    i1 = R.id.circular_progress_bar;
    CircularProgressIndicator progressIndicator = (CircularProgressIndicator) ViewBindings.findChildViewById(root, i1);
    if (progressIndicator == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(i1)));
    }

    i1 = R.id.icon_card;
    MaterialCardView iconCard = (MaterialCardView) ViewBindings.findChildViewById(root, i1);
    if (iconCard == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(i1)));
    }

    i1 = R.id.iconView;
    ImageView iconView = (ImageView) ViewBindings.findChildViewById(root, i1);
    if (iconView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(i1)));
    }

    i1 = R.id.lockView;
    ImageView lockView = (ImageView) ViewBindings.findChildViewById(root, i1);
    if (lockView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(i1)));
    }

    i1 = R.id.titleView;
    MaterialTextView titleView = (MaterialTextView) ViewBindings.findChildViewById(root, i1);
    if (titleView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(i1)));
    }

    // The layout root must be a MaterialCardView; passing that root type selects the constructor
    // that sets layoutId 3.
    return new SoundListItemBinding((MaterialCardView) root, bottomDivider, progressIndicator,
        iconCard, iconView, lockView, titleView);
  }

  /**
   * Wraps an already inflated package card and checks seven IDs. cardPackageContent and
   * priceStartBarrier only have to exist and are not kept.
   */
  @SuppressLint("NonConstantResourceId")
  @NonNull
  public static SoundListItemBinding bind(@NonNull final View rootView) {
    int i1 = R.id.cardPackageContent;
    if ((ConstraintLayout) ViewBindings.findChildViewById(rootView, i1) == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i1)));
    }

    i1 = R.id.descriptionTextView;
    MaterialTextView descriptionTextView = (MaterialTextView) ViewBindings.findChildViewById(rootView, i1);
    if (descriptionTextView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i1)));
    }

    i1 = R.id.packageCardView;
    MaterialCardView packageCardView = (MaterialCardView) ViewBindings.findChildViewById(rootView, i1);

    if (packageCardView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i1)));
    }
    // The root itself, cast to FrameLayout, fills the cardPackageContent slot; a root of any other
    // type throws ClassCastException here, after the first three checks have passed.
    final var cardPackageContent = (FrameLayout) rootView;

    i1 = R.id.priceFooterTextView;
      MaterialTextView priceFooterTextView = (MaterialTextView) ViewBindings.findChildViewById(rootView, i1);
    if (priceFooterTextView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i1)));
    }

    i1 = R.id.priceStartBarrier;
    if ((Barrier) ViewBindings.findChildViewById(rootView, i1) == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i1)));
    }

    i1 = R.id.priceTextView;
      MaterialTextView priceTextView = (MaterialTextView) ViewBindings.findChildViewById(rootView, i1);

    if (priceTextView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i1)));
    }

    i1 = R.id.saveValueTagTextView;
      MaterialTextView saveValueTagTextView = (MaterialTextView) ViewBindings.findChildViewById(rootView, i1);

    if (saveValueTagTextView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i1)));
    }

    // The root is passed both as root and as cardPackageContent, which selects the FrameLayout
    // constructor and layoutId 1.
    return new SoundListItemBinding(cardPackageContent, descriptionTextView, packageCardView,
        cardPackageContent, priceFooterTextView, priceTextView, saveValueTagTextView);
  }
}
