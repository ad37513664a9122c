package scoring

import fuzzy.DiffUtils
import matching.SimilarityScorer

/**
 * Partial ratio, 0..100: the best ratio of the shorter string against each stretch of the longer
 * one of the same length. [kind] is the variant marker the callers pass.
 */
class PartialScorer(val kind: Int) : SimilarityScorer {
    override fun score(match: String, input: String): Int {
        val shorter = if (match.length <= input.length) match else input
        val longer = if (match.length <= input.length) input else match
        if (shorter.isEmpty()) return 0 // an empty side matches nothing (else "" vs "" scored 100)
        var best = 0.0
        for (start in 0..longer.length - shorter.length) {
            val ratio = DiffUtils.getRatio(shorter, longer.substring(start, start + shorter.length))
            if (ratio > 0.995) return 100
            if (ratio > best) best = ratio
        }
        return Math.round(100 * best).toInt()
    }
}
