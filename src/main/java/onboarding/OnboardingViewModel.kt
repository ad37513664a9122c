package onboarding

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.renrivel.whitenoise.views.onboarding.model.CurrentStep
import com.renrivel.whitenoise.views.onboarding.model.OnboardingStepSelection
import kotlinx.coroutines.flow.MutableStateFlow
import studios.slumber.common.CommonGlobal
import studios.slumber.common.Logger
import studios.slumber.common.extensions.launchDefault

internal class OnboardingViewModel(private val application: Application) : AndroidViewModel(application) {

  private var hasLoaded = false
  private val title by lazy { MutableStateFlow("") }
  private val stepFlow = MutableStateFlow(0)
  /**
   * LinkedHashMap keeps answers in insertion order.
   */
  private val answers = LinkedHashMap<Any, Any>()
  /**
   * Read once at construction, so later changes to CommonGlobal.hasFullAccess are not seen here.
   */
  private var hasFullAccess = CommonGlobal.hasFullAccess
  internal val subtitle by lazy { MutableStateFlow("") }
  private val progress by lazy { MutableStateFlow(0) }
  private val analysis by lazy { MutableStateFlow(0) }
  private val stepLiveData by lazy { stepFlow.asLiveData() }
  private val derivedStepLiveData = androidx.lifecycle.k1.a(stepLiveData)
  val currentStep: LiveData<CurrentStep> by lazy { MutableLiveData<CurrentStep>() }
  private val results by lazy { MutableLiveData<Unit>() }
  private val settings by lazy { MutableLiveData<Any?>() }
  private val onboarding by lazy { MutableStateFlow<Any?>(null) }

  fun refreshOptions() {
    // Runs in viewModelScope, so the refresh is cancelled when the view model is cleared.
    viewModelScope.launchDefault {
      OptionsRefresher(this@OnboardingViewModel).invoke()
    }
  }

  fun logAnswers() {
    val step = currentStep.value
    // With no current step, the error is logged and nothing is refreshed or completed.
    if (step == null) {
      Logger.logError(Exception("Invalid current step while trying to log answers!"), application)
      return
    }
    // Selection steps go to CollectOnboardingStepCompleter and skip the refresh, while other steps
    // only refresh options.
    if (step.definition is OnboardingStepSelection) {
      viewModelScope.launchDefault {
        CollectOnboardingStepCompleter(
          this@OnboardingViewModel, step
        ).invoke()
      }
      return
    }
    refreshOptions()
  }
}
