/*
 * Maps an integer capacity, fixed at construction, to one function builder: invoking it with a
 * list of functions checks the list size and passes the entries to a BinaryOperation,
 * ProtoFunction, NaryFunction or TernaryFunction. Within the binary and the one-entry families,
 * the last constructor argument rises by one as capacity rises, so binary capacities 1, 3, 5, 7
 * and 8 map to 0 through 4. Capacity 0 builds nothing, and any capacity above 28 or below 0 builds
 * a three-entry function.
 */
package app.time

import app.messaging.support.MessagingBase

// capacity selects which function this factory builds from its params
public class FunctionFactory(public val capacity: Int) : (Any?) -> Any? {
    /**
     * p1 must be a List or the cast throws ClassCastException; the unchecked cast does not check
     * element types, so a non-function entry fails only once the built function calls it.
     */
    override fun invoke(p1: Any?): Any? {
        when (this.capacity) {
            // Capacity 0, used by unsupported, still casts first, so a non-list argument surfaces
            // as ClassCastException rather than NotImplementedError.
            0 -> {
                p1 as List<*>
                throw NotImplementedError()
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val params = p1 as List<(Any?) -> Any?>
                // A list of any size other than two is reported through failAssertion with the
                // actual count in the %d, e.g. a three-entry list gives "but 3 were given."; the
                // line below reads entries 0 and 1 in list order.
                if (params.size != 2) {
                    MessagingBase.failAssertion("Function should have exactly 2 params, but %d were given.", params.size)
                }
                return BinaryOperation(params[0], params[1], 0)
            }
            2 -> {
                @Suppress("UNCHECKED_CAST")
                val params = p1 as List<(Any?) -> Any?>
                // One-entry capacities expect exactly one function, and only params[0] is read
                // below.
                if (params.size != 1) {
                    MessagingBase.failAssertion("Function should have exactly 1 params, but %d were given.", params.size)
                }
                return ProtoFunction(params[0], 0)
            }
            3 -> {
                @Suppress("UNCHECKED_CAST")
                val params = p1 as List<(Any?) -> Any?>
                if (params.size != 2) {
                    MessagingBase.failAssertion("Function should have exactly 2 params, but %d were given.", params.size)
                }
                // Capacity 3 gives binary last argument 1, because the binary numbering skips the
                // one-entry capacities 2 and 4; capacity and argument drift further apart down the
                // list, ending at capacity 23 with 14.
                return BinaryOperation(params[0], params[1], 1)
            }
            4 -> {
                @Suppress("UNCHECKED_CAST")
                val params = p1 as List<(Any?) -> Any?>
                if (params.size != 1) {
                    MessagingBase.failAssertion("Function should have exactly 1 params, but %d were given.", params.size)
                }
                // Capacity 4 gives one-entry last argument 1; these arguments run 0 to 9 over
                // capacities 2, 4, 6, 9, 16 and 24 to 28.
                return ProtoFunction(params[0], 1)
            }
            5 -> {
                @Suppress("UNCHECKED_CAST")
                val params = p1 as List<(Any?) -> Any?>
                if (params.size != 2) {
                    MessagingBase.failAssertion("Function should have exactly 2 params, but %d were given.", params.size)
                }
                return BinaryOperation(params[0], params[1], 2)
            }
            6 -> {
                @Suppress("UNCHECKED_CAST")
                val params = p1 as List<(Any?) -> Any?>
                if (params.size != 1) {
                    MessagingBase.failAssertion("Function should have exactly 1 params, but %d were given.", params.size)
                }
                return ProtoFunction(params[0], 2)
            }
            7 -> {
                @Suppress("UNCHECKED_CAST")
                val params = p1 as List<(Any?) -> Any?>
                if (params.size != 2) {
                    MessagingBase.failAssertion("Function should have exactly 2 params, but %d were given.", params.size)
                }
                return BinaryOperation(params[0], params[1], 3)
            }
            8 -> {
                @Suppress("UNCHECKED_CAST")
                val params = p1 as List<(Any?) -> Any?>
                if (params.size != 2) {
                    MessagingBase.failAssertion("Function should have exactly 2 params, but %d were given.", params.size)
                }
                // Each last argument is a literal written per case, so adding or moving a case
                // renumbers nothing and the sequence stays dense only if new literals are chosen
                // to fit it.
                return BinaryOperation(params[0], params[1], 4)
            }
            9 -> {
                @Suppress("UNCHECKED_CAST")
                val params = p1 as List<(Any?) -> Any?>
                if (params.size != 1) {
                    MessagingBase.failAssertion("Function should have exactly 1 params, but %d were given.", params.size)
                }
                return ProtoFunction(params[0], 3)
            }
            10 -> {
                @Suppress("UNCHECKED_CAST")
                val params = p1 as List<(Any?) -> Any?>
                if (params.size != 2) {
                    MessagingBase.failAssertion("Function should have exactly 2 params, but %d were given.", params.size)
                }
                return BinaryOperation(params[0], params[1], 5)
            }
            11 -> {
                @Suppress("UNCHECKED_CAST")
                val params = p1 as List<(Any?) -> Any?>
                if (params.size != 2) {
                    MessagingBase.failAssertion("Function should have exactly 2 params, but %d were given.", params.size)
                }
                // Capacities 11 and 12 check for two entries like the binary cases, but they hand
                // the whole list to NaryFunction with first argument 0 or 1 instead of splitting
                // it.
                return NaryFunction(0, params)
            }
            12 -> {
                @Suppress("UNCHECKED_CAST")
                val params = p1 as List<(Any?) -> Any?>
                if (params.size != 2) {
                    MessagingBase.failAssertion("Function should have exactly 2 params, but %d were given.", params.size)
                }
                return NaryFunction(1, params)
            }
            13 -> {
                @Suppress("UNCHECKED_CAST")
                val params = p1 as List<(Any?) -> Any?>
                if (params.size != 2) {
                    MessagingBase.failAssertion("Function should have exactly 2 params, but %d were given.", params.size)
                }
                return BinaryOperation(params[0], params[1], 6)
            }
            14 -> {
                @Suppress("UNCHECKED_CAST")
                val params = p1 as List<(Any?) -> Any?>
                if (params.size != 2) {
                    MessagingBase.failAssertion("Function should have exactly 2 params, but %d were given.", params.size)
                }
                return BinaryOperation(params[0], params[1], 7)
            }
            15 -> {
                @Suppress("UNCHECKED_CAST")
                val params = p1 as List<(Any?) -> Any?>
                if (params.size != 2) {
                    MessagingBase.failAssertion("Function should have exactly 2 params, but %d were given.", params.size)
                }
                return BinaryOperation(params[0], params[1], 8)
            }
            16 -> {
                @Suppress("UNCHECKED_CAST")
                val params = p1 as List<(Any?) -> Any?>
                if (params.size != 1) {
                    MessagingBase.failAssertion("Function should have exactly 1 params, but %d were given.", params.size)
                }
                // Capacity 16 gives one-entry last argument 4, after the binary run at capacities
                // 13 to 15 used 6 to 8.
                return ProtoFunction(params[0], 4)
            }
            17 -> {
                @Suppress("UNCHECKED_CAST")
                val params = p1 as List<(Any?) -> Any?>
                val settings: MatchSettings = MatchStatus.settings
                // Capacity 17 has no size check and passes a list of any length, empty included,
                // to the one-argument NaryFunction constructor.
                return NaryFunction(params)
            }
            18 -> {
                @Suppress("UNCHECKED_CAST")
                val params = p1 as List<(Any?) -> Any?>
                if (params.size != 2) {
                    MessagingBase.failAssertion("Function should have exactly 2 params, but %d were given.", params.size)
                }
                // Capacities 18 to 23 form a contiguous binary run, so the last argument is
                // capacity minus 9: 18 gives 9 and 23 gives 14.
                return BinaryOperation(params[0], params[1], 9)
            }
            19 -> {
                @Suppress("UNCHECKED_CAST")
                val params = p1 as List<(Any?) -> Any?>
                if (params.size != 2) {
                    MessagingBase.failAssertion("Function should have exactly 2 params, but %d were given.", params.size)
                }
                return BinaryOperation(params[0], params[1], 10)
            }
            20 -> {
                @Suppress("UNCHECKED_CAST")
                val params = p1 as List<(Any?) -> Any?>
                if (params.size != 2) {
                    MessagingBase.failAssertion("Function should have exactly 2 params, but %d were given.", params.size)
                }
                return BinaryOperation(params[0], params[1], 11)
            }
            21 -> {
                @Suppress("UNCHECKED_CAST")
                val params = p1 as List<(Any?) -> Any?>
                if (params.size != 2) {
                    MessagingBase.failAssertion("Function should have exactly 2 params, but %d were given.", params.size)
                }
                return BinaryOperation(params[0], params[1], 12)
            }
            22 -> {
                @Suppress("UNCHECKED_CAST")
                val params = p1 as List<(Any?) -> Any?>
                if (params.size != 2) {
                    MessagingBase.failAssertion("Function should have exactly 2 params, but %d were given.", params.size)
                }
                return BinaryOperation(params[0], params[1], 13)
            }
            23 -> {
                @Suppress("UNCHECKED_CAST")
                val params = p1 as List<(Any?) -> Any?>
                if (params.size != 2) {
                    MessagingBase.failAssertion("Function should have exactly 2 params, but %d were given.", params.size)
                }
                return BinaryOperation(params[0], params[1], 14)
            }
            24 -> {
                @Suppress("UNCHECKED_CAST")
                val params = p1 as List<(Any?) -> Any?>
                if (params.size != 1) {
                    MessagingBase.failAssertion("Function should have exactly 1 params, but %d were given.", params.size)
                }
                // Capacities 24 to 28 form a contiguous one-entry run, so the last argument is
                // capacity minus 19: 24 gives 5 and 28 gives 9.
                return ProtoFunction(params[0], 5)
            }
            25 -> {
                @Suppress("UNCHECKED_CAST")
                val params = p1 as List<(Any?) -> Any?>
                if (params.size != 1) {
                    MessagingBase.failAssertion("Function should have exactly 1 params, but %d were given.", params.size)
                }
                return ProtoFunction(params[0], 6)
            }
            26 -> {
                @Suppress("UNCHECKED_CAST")
                val params = p1 as List<(Any?) -> Any?>
                if (params.size != 1) {
                    MessagingBase.failAssertion("Function should have exactly 1 params, but %d were given.", params.size)
                }
                return ProtoFunction(params[0], 7)
            }
            27 -> {
                @Suppress("UNCHECKED_CAST")
                val params = p1 as List<(Any?) -> Any?>
                if (params.size != 1) {
                    MessagingBase.failAssertion("Function should have exactly 1 params, but %d were given.", params.size)
                }
                return ProtoFunction(params[0], 8)
            }
            28 -> {
                @Suppress("UNCHECKED_CAST")
                val params = p1 as List<(Any?) -> Any?>
                if (params.size != 1) {
                    MessagingBase.failAssertion("Function should have exactly 1 params, but %d were given.", params.size)
                }
                return ProtoFunction(params[0], 9)
            }
            else -> {
                // Every capacity not matched above lands here, e.g. 29 or -1, and needs exactly
                // three entries, which become the first three constructor arguments in list order,
                // followed by 0.
                @Suppress("UNCHECKED_CAST")
                val params = p1 as List<(Any?) -> Any?>
                if (params.size != 3) {
                    MessagingBase.failAssertion("Function should have exactly 3 params, but %d were given.", params.size)
                }
                return TernaryFunction(params[0], params[1], params[2], 0)
            }
        }
    }

    public companion object {
        /**
         * Shared capacity-0 instance, so invoking it always throws.
         */
        public val unsupported: FunctionFactory = FunctionFactory(0)
    }
}
