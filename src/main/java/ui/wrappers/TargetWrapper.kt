/*
 * Data class holding a PressMentionsLazyInitializer in a BaseWrapper built with 0.
 */
package ui.wrappers

import ads.wrapper.BaseWrapper

data class TargetWrapper(
    val target: PressMentionsLazyInitializer
) : BaseWrapper(0)
