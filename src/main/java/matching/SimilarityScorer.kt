package matching

/** Scores how alike two strings are, 0 (nothing in common) to 100 (equal). */
interface SimilarityScorer {
    fun score(match: String, input: String): Int
}
