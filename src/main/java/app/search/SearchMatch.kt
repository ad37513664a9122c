package app.search

/** A title that matched a search, with its score (0..100) and its position in the visible list; ordered by score. */
class SearchMatch : Comparable<SearchMatch> {
    var title: String = ""
    var score: Int = 0
    var index: Int = 0

    override fun compareTo(other: SearchMatch): Int = score.compareTo(other.score)
}
