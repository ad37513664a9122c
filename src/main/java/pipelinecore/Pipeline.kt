package pipelinecore

import stages.PipelineStage

/** A query pipeline: its stages in order (library piece of com.google.common.util.concurrent.PathDataUtils). */
class Pipeline(val stages: List<PipelineStage>)
