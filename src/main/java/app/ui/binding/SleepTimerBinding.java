/*
 * Holds the views of a sleep-timer screen: a coordinator root with a toolbar, a scroll view and
 * inner container, a title, a vertical seek bar, a number picker, three view groups, a divider and
 * a confirm button. The constructor only stores them and getRoot returns the coordinator.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.MaterialToolbar;

public final class SleepTimerBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  public final CoordinatorLayout root;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final View divider;

  @NonNull
  public final Group secondaryGroup;

  @NonNull
  public final Group tertiaryGroup;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final Group timerGroup;

  @NonNull
  public final TextView title;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final NumberPicker numberPicker;

  /**
   * Twelve arguments arrive in an order unlike the field declarations. timerGroup, secondaryGroup
   * and tertiaryGroup are all Group, so swapping them compiles but changes which set of views a
   * caller shows or hides.
   */
  public SleepTimerBinding(@NonNull final CoordinatorLayout root,
      @NonNull final SeekBar verticalSeekBar, @NonNull final TextView title,
      @NonNull final ConstraintLayout container, @NonNull final NestedScrollView scrollView,
      @NonNull final MaterialToolbar toolbar, @NonNull final Group timerGroup,
      @NonNull final NumberPicker numberPicker, @NonNull final View divider,
      @NonNull final Group secondaryGroup, @NonNull final Group tertiaryGroup,
      @NonNull final Button confirmButton) {
    this.root = root;
    // The vertical seek bar argument is kept under the shorter name seekBar.
    this.seekBar = verticalSeekBar;
    this.title = title;
    this.container = container;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
    this.timerGroup = timerGroup;
    this.numberPicker = numberPicker;
    this.divider = divider;
    this.secondaryGroup = secondaryGroup;
    this.tertiaryGroup = tertiaryGroup;
    this.confirmButton = confirmButton;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return root;
  }
}
