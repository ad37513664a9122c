package ad

/**
 * The events Logger keeps for its cached-data JSON, oldest first.
 */
class EventHistory {
    val events: MutableList<String> = mutableListOf()
}
