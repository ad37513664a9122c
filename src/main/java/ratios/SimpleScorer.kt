package ratios

import fuzzy.DiffUtils
import matching.SimilarityScorer

/** Whole-string ratio, 0..100. [kind] is the variant marker the callers pass. */
class SimpleScorer(val kind: Int) : SimilarityScorer {
    override fun score(match: String, input: String): Int = Math.round(100 * DiffUtils.getRatio(match, input)).toInt()
}
