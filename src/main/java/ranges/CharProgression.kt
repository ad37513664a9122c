/*
 * Char sequence from start to a last element computed by ProgressionUtil, always stepping by 1;
 * iteration hands first, last and step to CharProgressionIterator.
 */
package ranges

import progressions.ProgressionUtil

abstract class CharProgression(start: Char, endInclusive: Char) : Iterable<Char> {

            val first: Char
            val last: Char
            val step: Int

            init {
                first = start
                last = ProgressionUtil.lastElement(start.code, endInclusive.code, 1).toChar()
                step = 1
            }

            override fun iterator(): Iterator<Char> {
                return CharProgressionIterator(first, last,step)
            }

            companion object
        }
