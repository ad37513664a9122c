/*
 * Data class holding a PipelineBuilder in a BaseWrapper built with 0.
 */
package ui.wrappers

import ads.wrapper.BaseWrapper
import app.pipeline.PipelineBuilder

data class PipelineWrapper(
    val pipeline: PipelineBuilder
) : BaseWrapper(0)
