package stages

/** A stage of a query pipeline (library piece of com.google.common.util.concurrent.PathDataUtils). */
interface PipelineStage

/** A pipeline that starts from one collection. */
class CollectionStage(val path: String) : PipelineStage

/** A pipeline that starts from every collection of one id. */
class CollectionGroupStage(val collectionId: String) : PipelineStage

/** A pipeline that starts from given documents. */
class DocumentsStage(val documents: List<String>) : PipelineStage
