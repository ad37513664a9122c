/*
 * Holds one onboarding step's state and combines it with the app-wide selected option ids to
 * expose LiveData for the screen. The step lives in stateFlow and the selections in
 * OnboardingFlows.selectedOptionsFlow. selectOption edits the shared set; on a single-choice step
 * it also posts true into the lazily created LiveData behind offeringLiveData. offeringState
 * derives the next button's visibility and enabled flag from the step and the mapped combination.
 */
package onboarding

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import com.renrivel.whitenoise.views.onboarding.model.OnboardingSelectionOption
import com.renrivel.whitenoise.views.onboarding.model.OnboardingStepSelection
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.update
import state.ButtonState
import studios.slumber.common.onboarding.NextButtonType

class OnboardingViewModel3(
    application: Application
) : AndroidViewModel(application) {

    var selectionLocked = false

    /**
     * Null until a step is set; while it is null the button below is shown and enabled, because a
     * null type compares unequal to both NONE and REQUIRE_OPTION_SELECTION.
     */
    val stateFlow = MutableStateFlow<OnboardingStepSelection?>(null)

    val eventsLiveData: LiveData<*>

    val stateLiveData: LiveData<OnboardingStepSelection?>

    val billingLazy: Lazy<MutableLiveData<Any?>>

    val offeringLiveData: LiveData<Any?>

    val offeringState: LiveData<*>

    init {
        val combined = combine(stateFlow, OnboardingFlows.selectedOptionsFlow, StateMappingLambda(0))
        val mapped = FlowTransform(combined, 0)
        eventsLiveData = combined.distinctUntilChanged().asLiveData()
        stateLiveData = stateFlow.asLiveData()
        billingLazy = lazy { MutableLiveData<Any?>() }
        offeringLiveData = billingLazy.value.distinctUntilChanged()
        // The button shows unless the step advances on a tap; a step that needs a choice enables
        // it only once an option is selected.
        offeringState = combine(mapped, stateFlow) { hasSelection, step ->
            ButtonState(
                step?.nextButtonType != NextButtonType.NONE,
                step?.nextButtonType != NextButtonType.REQUIRE_OPTION_SELECTION || hasSelection == true
            )
        }.asLiveData()
    }

    /**
     * Toggles the option in the shared selection; a single-choice step then asks to advance.
     */
    fun selectOption(option: OnboardingSelectionOption) {
        OnboardingFlows.selectedOptionsFlow.update { set ->
            if (set.contains(option.id)) set - option.id else set + option.id
        }
        // With no step set, or on a multi-select step, nothing is posted; postValue allows this to
        // be called off the main thread.
        val step = stateFlow.value
        if (step != null && !step.enableMultipleSelections) {
            billingLazy.value.postValue(true)
        }
    }
}
