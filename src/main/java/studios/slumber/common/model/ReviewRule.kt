/*
 * Holds three minimum thresholds: days since install, launches and key events.
 */
package studios.slumber.common.model

data class ReviewRule(
    val minDaysAfterInstall: Int,
    val minLaunches: Int,
    val minKeyEvents: Int,
)
