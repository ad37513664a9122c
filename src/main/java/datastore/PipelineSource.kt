package datastore

/** Where a query pipeline reads from (library piece of com.google.common.util.concurrent.PathDataUtils). */
enum class PipelineSource { COLLECTION, COLLECTION_GROUP, DOCUMENTS, UNKNOWN }
