/*
 * Classifies window size into three buckets, declared smallest first.
 */
package studios.slumber.common.model

enum class WindowSizeClass {
    COMPACT, MEDIUM, EXPANDED
}
