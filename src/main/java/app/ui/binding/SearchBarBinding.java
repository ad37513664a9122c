/*
 * Binds the add-sound sheet of a mix: a frame root holding a search field, a clear button, a
 * result list, a divider and a container. inflate builds the layout detached, finds each view by
 * ID and passes them to the constructor, which only stores them. getSearchBar exposes the same
 * field as searchInput.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class SearchBarBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final ImageButton clearButton;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final View divider;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final EditText searchInput;

  /**
   * The list comes before the search field and the container comes last; keep this order in step
   * with the arguments in inflate.
   */
  public SearchBarBinding(@NonNull final FrameLayout root, @NonNull final View divider,
      @NonNull final ImageButton clearButton, @NonNull final RecyclerView listView,
      @NonNull final EditText searchInput,
      @NonNull final ConstraintLayout container) {
    this.root = root;
    this.divider = divider;
    this.clearButton = clearButton;
    this.listView = listView;
    this.searchInput = searchInput;
    this.container = container;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return root;
  }

  /** The search field, under the name the add-sound sheet (SoundSearchDialogFragment) uses. */
  @NonNull
  public final EditText getSearchBar() {
    return searchInput;
  }

  /** Inflates layout dialog_add_mix_sound, the add-sound sheet of a mix. */
  @NonNull
  public static SearchBarBinding inflate(@NonNull final android.view.LayoutInflater inflater) {
    // A null parent with attachToRoot false leaves the sheet unattached, so whoever shows it must
    // add getRoot() itself.
    final View root = inflater.inflate(com.renrivel.whitenoise.R.layout.dialog_add_mix_sound, null, false);
    // The layout root must be a FrameLayout or this cast throws.
    return new SearchBarBinding((FrameLayout) root,
        root.findViewById(com.renrivel.whitenoise.R.id.divider),
        root.findViewById(com.renrivel.whitenoise.R.id.clearButton),
        root.findViewById(com.renrivel.whitenoise.R.id.listView),
        root.findViewById(com.renrivel.whitenoise.R.id.searchInput),
        root.findViewById(com.renrivel.whitenoise.R.id.container));
  }
}
