package fuzzy

import matching.SimilarityScorer

/**
 * Token-set ratio: compares the words both strings share with each string's full word set, so
 * extra words on one side cost little. [kind] is the variant marker the callers pass.
 */
class TokenRatio(val kind: Int) {
    val processor: Any = DefaultProcessor()

    fun compute(first: String, second: String, scorer: SimilarityScorer, processor: DefaultProcessor): Int {
        val tokens1 = TokenUtils.tokens(processor.process(first)).toSet()
        val tokens2 = TokenUtils.tokens(processor.process(second)).toSet()
        val shared = tokens1.intersect(tokens2).sorted().joinToString(" ").trim()
        val firstAll = (shared + " " + (tokens1 - tokens2).sorted().joinToString(" ")).trim()
        val secondAll = (shared + " " + (tokens2 - tokens1).sorted().joinToString(" ")).trim()
        return maxOf(scorer.score(shared, firstAll), scorer.score(shared, secondAll), scorer.score(firstAll, secondAll))
    }
}
