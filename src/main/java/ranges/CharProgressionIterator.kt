/*
 * Walks char codes from start toward finalElement by step, returning finalElement last and then
 * clearing hasNext; finalElement has to be reachable from start in whole steps. A start already
 * past the end makes it empty, and any further call throws NoSuchElementException.
 */
package ranges

import java.util.NoSuchElementException

class CharProgressionIterator(start: Char, finalElement: Char, step: Int): CharIterator() {
            var hasNext = if (step > 0) start.code <= finalElement.code else
                    start.code >= finalElement.code
            var next = if (hasNext) start.code else finalElement.code
            val step: Int = step
            val finalElement: Int = finalElement.code

            override fun hasNext() = hasNext

            override fun nextChar(): Char {
                val value = next
                if (value == finalElement) {

                    if (!hasNext) throw NoSuchElementException()

                    hasNext = false

                } else next += step
                return value.toChar()
            }
        }
