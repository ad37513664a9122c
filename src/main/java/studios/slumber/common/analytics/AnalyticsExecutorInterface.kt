package studios.slumber.common.analytics

/**
 * A sink that AnalyticsCoordinator hands each event to.
 */
abstract class AnalyticsExecutorInterface {
  abstract fun logEvent(event: Event)
}
