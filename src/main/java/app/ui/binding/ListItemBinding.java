/*
 * Groups a list row's image, text and divider with its root view behind the ViewBinding interface;
 * the constructor also stores a layoutId, which getRoot switches on.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class ListItemBinding implements androidx.viewbinding.ViewBinding {

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textView;

  @NonNull
  public final View divider;

  /**
   * Typed as View although the constructor only accepts a ConstraintLayout, so getRoot can cast it
   * back.
   */
  public final View root;
  public final int layoutId;

  public ListItemBinding(@NonNull final ConstraintLayout root, @NonNull final ImageView imageView,
                         @NonNull final TextView textView, @NonNull final View divider, int id) {
      this.layoutId = id;
      this.root = root;
      this.imageView = imageView;
      this.textView = textView;
      this.divider = divider;
}

  @Override
  @NonNull
  public final View getRoot() {
      // Id 0 returns the root cast to ConstraintLayout and any other id returns it uncast; the
      // same stored object comes back in both cases.
      switch (layoutId){
          case 0:
              return (ConstraintLayout)root;
          default:
              return root;
      }
  }
}
