package studios.slumber.common.analytics

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import studios.slumber.common.extensions.launchIO
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.CoroutineContext

/**
 * Class that coordinates logging analytics.
 * Allows to add (multiple) executors to handle and log analytics.
 */
object AnalyticsCoordinator : CoroutineScope {

  /**
   * SupervisorJob keeps one failing delayed send from cancelling the other pending sends launched
   * in this scope.
   */
  override val coroutineContext: CoroutineContext = SupervisorJob()

  /**
   * Read when a delayed job starts waiting, so a change does not alter waits already under way.
   */
  var delayDurationMs: Long = 10000
  var executors = mutableListOf<AnalyticsExecutorInterface>(FirebaseAnalyticsExecutor)

  fun addExecutor(executor: AnalyticsExecutorInterface) {
    executors.add(executor)
  }

  fun removeExecutor(executor: AnalyticsExecutorInterface) {
    executors.remove(executor)
  }

  fun updateDurationDelay(delayDurationMs: Long) {
    this.delayDurationMs = delayDurationMs
  }

  private val delayedEventJobs = ConcurrentHashMap<String, Job>()
  private fun removeDelayedJobOnCompletion(event: Event, e: Throwable?) {
    delayedEventJobs.remove(event.name)
  }

  /**
   * @param event The analytics event.
   * @param canDelayEvent An event can be delayed in the background. Use this if an event could be
   * sent more often. The event gets submitted with the extras of the last call.
   * Any new add call for the same event name will reset the waiting time.
   */
  fun logEvent(event: Event, canDelayEvent: Boolean = false) {
    if (canDelayEvent) {
      // Cancelling the pending job means only the last call within the window is sent, and the
      // wait restarts.
      delayedEventJobs[event.name]?.cancel(cause = null)

      val name = event.name

      // Keyed by name only, so events that differ just in extras collapse into one send.
      delayedEventJobs[name] = launchIO {
        delay(delayDurationMs)

        // Executors are read after the delay, so ones added while waiting still receive the event.
        for (executor in executors) {
          executor.logEvent(event = event)
        }
      }.also {
        /**
         * Automatically remove job on completion, e.g. sending, cancellation.
         */
        it.invokeOnCompletion { _ ->
          delayedEventJobs.remove(name, it)
        }
      }

      return
    }

    for (executor in executors) {
      executor.logEvent(event = event)
    }
  }

  fun onTrackFailure(event: Event, e: Throwable?) = removeDelayedJobOnCompletion(event = event, e = e)
}
