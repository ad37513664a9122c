package fuzzy

/** Edit-distance helpers of the fuzzy string scorers. */
object DiffUtils {
    /**
     * Similarity 0.0..1.0 of two strings: (total length - edit distance) / total length, where a
     * substitution costs 2 (an insertion plus a deletion). Two empty strings are equal (1.0).
     */
    @JvmStatic
    fun getRatio(first: String, second: String): Double {
        val lengthSum = first.length + second.length
        if (lengthSum == 0) return 1.0
        var previous = IntArray(second.length + 1) { it }
        var current = IntArray(second.length + 1)
        for (i in 1..first.length) {
            current[0] = i
            for (j in 1..second.length) {
                val substitution = previous[j - 1] + if (first[i - 1] == second[j - 1]) 0 else 2
                current[j] = minOf(previous[j] + 1, current[j - 1] + 1, substitution)
            }
            val swap = previous
            previous = current
            current = swap
        }
        return (lengthSum - previous[second.length]).toDouble() / lengthSum
    }
}
