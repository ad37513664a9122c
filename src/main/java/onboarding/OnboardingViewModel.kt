/*
 * Holds the onboarding state for its screens. The step index in currentStepFlow is combined with
 * OnboardingFlows.stepsFlow into currentStep, and the next button, progress visibility and skip
 * logging are all derived from it. Whether onboarding runs comes from a stored preference and is
 * read once. Advancing goes through refreshOptions, which launches OnboardingTask in
 * viewModelScope. On selection steps, logAnswers hands the step to CollectOnboardingStepCompleter
 * instead.
 */
package onboarding

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.prefs.AppPreferences
import com.renrivel.whitenoise.views.onboarding.model.CurrentStep
import com.renrivel.whitenoise.views.onboarding.model.OnboardingStepSelection
import com.renrivel.whitenoise.views.onboarding.model.OnboardingStepStart
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import state.ButtonState
import studios.slumber.common.analytics.AnalyticsCoordinator
import studios.slumber.common.analytics.SkipOnboardingEvent
import studios.slumber.common.analytics.StartOnboardingEvent
import studios.slumber.common.onboarding.NextButtonType
import studios.slumber.common.onboarding.OnboardingState
import studios.slumber.common.CommonGlobal
import studios.slumber.common.Logger
import studios.slumber.common.extensions.launchDefault

class OnboardingViewModel(@get:JvmName("onboardingApplication") val application: Application) : AndroidViewModel(application) {

  var hasLoaded = false
  private val title by lazy { MutableStateFlow("") }
  /**
   * Must stay below the size of the steps list, since currentStep indexes that list directly.
   */
  val currentStepFlow = MutableStateFlow(0)
  /**
   * LinkedHashMap keeps answers in the order they were put.
   */
  val answers = LinkedHashMap<String, Any>()
  /**
   * Read once at construction, so later changes to CommonGlobal.hasFullAccess are not seen unless
   * this is reassigned.
   */
  var hasFullAccess = CommonGlobal.hasFullAccess
  internal val subtitle by lazy { MutableStateFlow("") }
  private val progress by lazy { MutableStateFlow(0) }
  private val analysis by lazy { MutableStateFlow(0) }
  private val stepLiveData by lazy { currentStepFlow.asLiveData() }
  private val derivedStepLiveData = stepLiveData.distinctUntilChanged()
  /**
   * The step at currentStepFlow in OnboardingFlows.stepsFlow; progress is its position, and every
   * step after the first slides in.
   */
  val currentStep: LiveData<CurrentStep> by lazy {
    // Emits when either flow changes, and equal results are dropped. Index 0 gives
    // CurrentStep(steps[0], 0, false), and index 2 gives CurrentStep(steps[2], 2, true).
    combine(OnboardingFlows.stepsFlow, currentStepFlow) { steps, index ->
      CurrentStep(steps[index], index, index > 0)
    }.distinctUntilChanged().asLiveData()
  }
  private val results by lazy { MutableLiveData<Unit>() }
  val settingsLazy = lazy { AppPreferences(application) }
  val appPreferences: AppPreferences get() = settingsLazy.value
  /**
   * The onboarding runs until the preference says it was already displayed.
   */
  val onboardingLazy = lazy {
    MutableLiveData(
      if (settingsLazy.value.sharedPreferences.getBoolean("alreadyDisplayedOnboardingKey", false)) {
        OnboardingState.ONBOARDING_ALREADY_DISPLAYED
      } else {
        OnboardingState.RUNNING_ONBOARDING
      }
    )
  }
  val state: LiveData<OnboardingState> get() = onboardingLazy.value
  val status: LiveData<OnboardingState> get() = state
  /** True once the onboarding was finished in this run. */
  val completionEvent: LiveData<Boolean> by lazy { state.map { it == OnboardingState.ONBOARDING_ALREADY_DISPLAYED } }
  var underFourteen = false
  /**
   * False when the steps list is empty.
   */
  val showsIntroStep: Boolean get() = OnboardingFlows.stepsFlow.value.firstOrNull() is OnboardingStepStart
  /** The host's next button shows on steps that can be skipped. */
  val nextButton: LiveData<ButtonState> by lazy {
    // The first argument is true only for SKIP steps; the second is always true.
    currentStep.map { ButtonState(it.definition.nextButtonType == NextButtonType.SKIP, true) }
  }
  val showProgress: LiveData<Boolean> by lazy { currentStep.map { it.definition.shouldDisplayProgress } }
  val progressMax: LiveData<Int> by lazy {
    // Every value that FilteringCollector emits is cast to Int, so a non-Int emission throws
    // ClassCastException.
    flow<Any?> { OnboardingFlows.stepsFlow.collect(FilteringCollector(this, 2)) }.map { it as Int }.asLiveData()
  }

  init {
    // Runs after the property initializers above. The state already holds its value, since
    // MutableLiveData was built with one, so the start event is logged once per view model.
    if (state.value == OnboardingState.RUNNING_ONBOARDING) {
      AnalyticsCoordinator.logEvent(StartOnboardingEvent())
    }
  }

  @JvmName("currentStepLiveData")
  fun getCurrentStep(): LiveData<CurrentStep> = currentStep

  fun next() = refreshOptions()

  fun nextTapped() = refreshOptions()

  /** The host's next button skips the step shown. */
  fun onNextClicked() {
    // A LiveData built with asLiveData has no value until it has been observed, so in that case no
    // skip event is logged.
    currentStep.value?.let {
      AnalyticsCoordinator.logEvent(SkipOnboardingEvent(it.definition.id.value, it.progress, false))
    }
    refreshOptions()
  }

  /** Clears the options chosen on the last step, so the step shown next starts with none. */
  fun clearLastStep() {
    OnboardingFlows.selectedOptionsFlow.value = emptySet()
  }

  fun tutorialCompleted() {
    // Runs in viewModelScope, so it is cancelled if the view model is cleared first.
    viewModelScope.launchDefault(logTutorialComplete)
  }

  fun refreshOptions() {
    viewModelScope.launchDefault {
      OnboardingTask(this@OnboardingViewModel, 0).invoke(this)
    }
  }

  fun logAnswers() {
    val step = currentStep.value
    // Without a current step, the error is logged and nothing advances.
    if (step == null) {
      Logger.logError(Exception("Invalid current step while trying to log answers!"), application)
      return
    }
    // Selection steps finish through CollectOnboardingStepCompleter, so refreshOptions is not
    // called for them here.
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
