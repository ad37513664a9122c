package records

/** A stored record with its generation (library piece of com.google.common.util.concurrent.PathDataUtils). */
open class Record(val id: String, val generation: Long)

/** The key of a record: its id and generation (library piece of com.google.common.util.concurrent.PathDataUtils). */
data class RecordKey(val id: String, val generation: Long)
