package analytics

/** Parameters of the playback events, under their analytics keys. */
enum class EventProperty(val key: String) {
    TRACK_ID("track_id"),
    TRACK_ID_INT("track_id_int"),
    MIX_TRACK_IDS("mix_track_ids"),
    CATEGORY_ID("category_id"),
    CATEGORY_ID_INT("category_id_int"),
    DURATION("duration"),
}
