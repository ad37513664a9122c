package app.settings

import com.renrivel.whitenoise.views.settings.FeatureTestingActivity

// Supplies the activity's view model store (mode 0) or its default creation extras
public class FeatureTestingViewModelLambda(
  public val activity: FeatureTestingActivity,
  public val mode: Int
) : Function0<Any> {
  /**
   * Every mode other than 0 returns the creation extras.
   */
  public override operator fun invoke(): Any = when (mode) {
    0 -> activity.viewModelStore
    else -> activity.defaultViewModelCreationExtras
  }
}
