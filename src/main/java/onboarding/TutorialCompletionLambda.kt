/*
 * Suspend lambdas: one logs a "tutorial_complete" analytics event, the other is an empty flow
 * collector action.
 */
package onboarding

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import studios.slumber.common.analytics.AnalyticsCoordinator
import studios.slumber.common.analytics.Event

/**
 * Launched by OnboardingViewModel.tutorialCompleted.
 */
internal val logTutorialComplete: suspend CoroutineScope.() -> Unit = {
  AnalyticsCoordinator.logEvent(Event("tutorial_complete"))
}

// Intentionally does nothing
internal val emptyFlowAction: suspend FlowCollector<Any?>.() -> Unit = {}

