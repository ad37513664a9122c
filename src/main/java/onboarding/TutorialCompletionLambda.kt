package onboarding

import app.tasks.BackgroundTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import studios.slumber.common.analytics.AnalyticsCoordinator
import studios.slumber.common.analytics.Event

/**
 * Logs the tutorial completion event with a null value.
 */
internal val logTutorialComplete: suspend CoroutineScope.() -> Unit = {
  AnalyticsCoordinator.logEvent(Event("tutorial_complete", value = null))
}

// Intentionally does nothing
internal val emptyFlowAction: suspend FlowCollector<Any?>.() -> Unit = {}

/**
 * Creates a new BackgroundTask on every invocation.
 */
internal val backgroundTaskBlock: suspend CoroutineScope.() -> Unit = {
  BackgroundTask().run()
}

internal val backgroundInitBlock: suspend CoroutineScope.() -> Unit = {
  hb.w_2.l()
  hb.w_2.m()
}
