/*
 * Long sequence from start to last with step fixed at 1, iterated by LongProgressionIterator.
 */
package ranges

abstract class LongProgression(start: Long, endInclusive: Long) : Iterable<Long> {

   val first: Long
   val last: Long
   val step: Long

    init {

        val longStep = 1.toLong()
        first = start
        // Aligns the last element to the step.
        last = if (start < endInclusive) endInclusive - Math.floorMod(Math.floorMod(endInclusive, longStep) - Math.floorMod(start, longStep), longStep) else endInclusive
        step = longStep
    }

    override fun iterator(): Iterator<Long> {
        return LongProgressionIterator(first, last,step)
    }

    companion object
}
