/*
 * Handles one-argument callbacks from the onboarding screen, chosen by kind. Kind 1, or any
 * unlisted kind given true, logs answers. Kind 3 applies a new selection step's texts and a fresh
 * adapter, and kind 4 diffs new options into that adapter. Kind 5 applies button state, kind 2
 * handles a tapped option, and kind 0 loads a step into the step view model. Kinds 3 to 5 cast the
 * fragment's binding to the selection binding.
 */
package onboarding

import android.app.Application
import android.view.View
import app.ui.binding.FragmentOnboardingSelectionBinding
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.DiffUtil
import state.ButtonState
import com.bugsnag.android.Severity
import com.renrivel.whitenoise.views.onboarding.model.CurrentStep
import com.renrivel.whitenoise.views.onboarding.model.OnboardingSelectionOption
import com.renrivel.whitenoise.views.onboarding.model.OnboardingStepSelection
import kotlinx.coroutines.flow.update
import studios.slumber.common.Logger
import studios.slumber.common.extensions.launchDefault

class OnboardingCallback(
    private val fragment: OnboardingScreenFragment,
    private val kind: Int
):
    Function1<Any?, Unit> {
    override operator fun invoke(p1: Any?) {
        when(kind) {
            1 -> fragment.onboardingViewModel.value.logAnswers()
            3 -> {
                val newStep = p1 as OnboardingStepSelection?
                (fragment.requireBinding as FragmentOnboardingSelectionBinding).apply {
                    // Each text is set only when its resource is non-null; a null footer resource
                    // leaves the footer's visibility unchanged.
                    newStep?.titleRes?.let(titleTextView::setText)
                    newStep?.buttonRes?.let(actionButton::setText)

                    newStep?.listFooterMessageRes?.let {
                        footerTextView.setText(it)
                        footerTextView.visibility = View.VISIBLE
                    }

                    // A new adapter is made for every step, and kind 4 diffs against whatever
                    // options the current adapter holds.
                    optionsRecyclerView.adapter = OnboardingSelectionAdapter(
                        newStep?.enableMultipleSelections == true, fragment.reloadListener
                    )
                }
            }
            4 -> ((p1 as List<OnboardingSelectionOption>?)?.let { newOptions ->
                (fragment.requireBinding as FragmentOnboardingSelectionBinding).apply {
                    (optionsRecyclerView.adapter as? OnboardingSelectionAdapter)?.let { adapter ->
                        val diff = DiffUtil.calculateDiff(ItemDiffCallback(adapter.options, newOptions, 0))
                        // The options are swapped before dispatch, so the adapter reads the new
                        // list when the diff notifies it.
                        adapter.options = newOptions
                        diff.dispatchUpdatesTo(adapter)
                    }
                }
            })
            5 -> (p1 as ButtonState).run {
                (fragment.requireBinding as FragmentOnboardingSelectionBinding).actionButton.apply {
                    this.visibility = if(visible) View.VISIBLE else View.GONE
                    isEnabled = enabled
                }
            }
            2 -> {
                val option = p1 as OnboardingSelectionOption
                fragment.stepViewModel.apply {
                    // On a single-choice step the first tap sets selectionLocked, and later taps
                    // are ignored while it stays set. Multi-choice steps and a null state never
                    // lock.
                    if (!selectionLocked) {
                        val current = stateFlow.value
                        // A single-choice step accepts only one selection
                        if (current != null && !current.enableMultipleSelections) {
                            selectionLocked = true
                        }
                        // selectOption runs in a coroutine in viewModelScope, which stops when
                        // that scope is cancelled.
                        viewModelScope.launchDefault {
                            selectOption(option)
                        }
                    }
                }
            }

            0 -> {
                val newDefinition = p1 as CurrentStep
                fragment.stepViewModel.apply {
                    (newDefinition.definition as? OnboardingStepSelection)?.let { selection ->
                        // Reset the shared set before loading the new step
                        OnboardingFlows.selectedOptionsFlow.update { setOf() }
                        // Only a selection step reaches the state flow; other definitions are
                        // logged at INFO and leave the state unchanged.
                        stateFlow.value = selection
                    }
                        ?: run {
                            Logger.logError(
                                Throwable("Tried to load options from a non `OnboardingStepSelection` step definition! Definition: ${newDefinition.definition.id}"),
                                getApplication<Application>(), Severity.INFO
                            )
                        }
                }
                // This fragment's observers of currentStep are removed after one load, so later
                // step changes no longer reach this callback.
                fragment.onboardingViewModel.value.currentStep.removeObservers(fragment)
            }
            else -> if (p1 == true) {
                fragment.onboardingViewModel.value.logAnswers()
            }
        }
    }
}
