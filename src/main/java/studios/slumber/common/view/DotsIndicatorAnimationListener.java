/*
 * Forwards every animation frame to one of two static DotsIndicatorView routines, and hands over
 * the dot image, the indicator, the fraction fixed at construction and the animator. $id 0 chooses
 * animateDotLayoutThenTint and any other id chooses animateDotTintThenLayout; the listener keeps
 * no state of its own beyond these final fields.
 */
package studios.slumber.common.view;

import android.animation.ValueAnimator;
import android.widget.ImageView;

public final class DotsIndicatorAnimationListener implements ValueAnimator.AnimatorUpdateListener {
  public final int $id;
  public final ImageView imageView;
  public final DotsIndicatorView indicatorView;
  public final float fraction;
  public DotsIndicatorAnimationListener(ImageView imageView, DotsIndicatorView indicatorView, float fraction, int id) {
    this.$id = id;
    this.imageView = imageView;
    this.indicatorView = indicatorView;
    this.fraction = fraction;
  }
  @Override
  public final void onAnimationUpdate(ValueAnimator animator) {
    switch(this.$id) {
      default: DotsIndicatorView.animateDotTintThenLayout(this.imageView, this.indicatorView, this.fraction, animator);
      return;
      case 0:
      DotsIndicatorView.animateDotLayoutThenTint(this.imageView, this.indicatorView, this.fraction, animator);
      return;
    }
 }
}
