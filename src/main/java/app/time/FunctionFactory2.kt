/*
 * Turns a list of argument functions into one composite function object, with the kind of object
 * and its integer code set by the fixed index given at construction. invoke casts its argument to
 * a List and, for most indices, checks the element count through failAssertion. It casts elements
 * to one-argument functions where a constructor takes them separately, then hands them to
 * ArgumentList, NaryFunction, BinaryOperation, TernaryFunction or ProtoFunction. The index is the
 * only state and is a val, so one instance always builds the same kind of object.
 */
package app.time

import app.messaging.support.failAssertion

/**
 * index selects the branch in invoke. Values 0 to 25 each have their own branch, and every other
 * value, negative ones included, takes the else branch.
 */
class FunctionFactory2(@JvmField val index: Int): (Any) -> Any {

    /**
     * An argument that is not a List fails the cast with ClassCastException in every branch.
     * Elements passed as separate constructor parameters are each cast to (Any) -> Any, so a
     * non-function element fails at its own cast. Branches that pass the whole list on do not
     * inspect its elements here.
     */
    override fun invoke(arg: Any): Any {
        when (index) {
            0 -> {
                val v0 = arg as List<*>
                // Index 0 wraps the list unchanged with no size check, so an empty list is
                // accepted.
                return ArgumentList(v0)
            }
            1 -> {
                val v0 = arg as List<*>
                // Indices 1 and 2 pass the whole list to NaryFunction with codes 3 and 4 and
                // accept any length, empty included.
                return NaryFunction(
                    3,
                    v0
                )
            }
            2 -> {
                val v0 = arg as List<*>
                return NaryFunction(
                    4,
                    v0
                )
            }
            3 -> {
                val v0 = arg as List<*>
                // The size check comes before the element reads, so a one-element list is reported
                // through failAssertion before v0[1] is read.
                if (v0.size != 2) {
                    failAssertion("Function should have exactly 2 params, but %d were given.", v0.size)
                }
                val param0 = v0[0] as (Any) -> Any
                val param1 = v0[1] as (Any) -> Any
                // Indices 3 through 8 share this shape and differ only in the code, which is the
                // index plus 12: index 3 gives 15 and index 8 gives 20. Element 0 is passed first
                // and element 1 second, so reversing the list reverses the operands.
                return BinaryOperation(
                    param0,
                    param1,
                    15
                )
            }
            4 -> {
                val v0 = arg as List<*>
                if (v0.size != 2) {
                    failAssertion("Function should have exactly 2 params, but %d were given.", v0.size)
                }
                val param0 = v0[0] as (Any) -> Any
                val param1 = v0[1] as (Any) -> Any
                return BinaryOperation(
                    param0,
                    param1,
                    16
                )
            }
            5 -> {
                val v0 = arg as List<*>
                if (v0.size != 2) {
                    failAssertion("Function should have exactly 2 params, but %d were given.", v0.size)
                }
                val param0 = v0[0] as (Any) -> Any
                val param1 = v0[1] as (Any) -> Any
                return BinaryOperation(
                    param0,
                    param1,
                    17
                )
            }
            6 -> {
                val v0 = arg as List<*>
                if (v0.size != 2) {
                    failAssertion("Function should have exactly 2 params, but %d were given.", v0.size)
                }
                val param0 = v0[0] as (Any) -> Any
                val param1 = v0[1] as (Any) -> Any
                return BinaryOperation(
                    param0,
                    param1,
                    18
                )
            }
            7 -> {
                val v0 = arg as List<*>
                if (v0.size != 2) {
                    failAssertion("Function should have exactly 2 params, but %d were given.", v0.size)
                }
                val param0 = v0[0] as (Any) -> Any
                val param1 = v0[1] as (Any) -> Any
                return BinaryOperation(
                    param0,
                    param1,
                    19
                )
            }
            8 -> {
                val v0 = arg as List<*>
                if (v0.size != 2) {
                    failAssertion("Function should have exactly 2 params, but %d were given.", v0.size)
                }
                val param0 = v0[0] as (Any) -> Any
                val param1 = v0[1] as (Any) -> Any
                return BinaryOperation(
                    param0,
                    param1,
                    20
                )
            }
            9 -> {
                val v0 = arg as List<*>
                if (v0.size != 2) {
                    failAssertion("Function should have exactly 2 params, but %d were given.", v0.size)
                }
                // Indices 9, 10 and 11 require exactly two elements but pass the list itself to
                // NaryFunction, with codes 5, 6 and 7 (the index minus 4).
                return NaryFunction(
                    5,
                    v0
                )
            }
            10 -> {
                val v0 = arg as List<*>
                if (v0.size != 2) {
                    failAssertion("Function should have exactly 2 params, but %d were given.", v0.size)
                }
                return NaryFunction(
                    6,
                    v0
                )
            }
            11 -> {
                val v0 = arg as List<*>
                if (v0.size != 2) {
                    failAssertion("Function should have exactly 2 params, but %d were given.", v0.size)
                }
                return NaryFunction(
                    7,
                    v0
                )
            }
            12 -> {
                val v0 = arg as List<*>
                if (v0.size != 1) {
                    failAssertion("Function should have exactly 1 params, but %d were given.", v0.size)
                }
                // A list that is empty or holds two elements is reported through failAssertion
                // before element 0 is cast.
                val param0 = v0[0] as (Any) -> Any
                // Indices 12 through 17 wrap the single function in ProtoFunction with code equal
                // to the index minus 2, so index 12 gives 10 and index 17 gives 15.
                return ProtoFunction(
                    param0,
                    10
                )
            }
            13 -> {
                val v0 = arg as List<*>
                if (v0.size != 1) {
                    failAssertion("Function should have exactly 1 params, but %d were given.", v0.size)
                }
                val param0 = v0[0] as (Any) -> Any
                return ProtoFunction(
                    param0,
                    11
                )
            }
            14 -> {
                val v0 = arg as List<*>
                if (v0.size != 1) {
                    failAssertion("Function should have exactly 1 params, but %d were given.", v0.size)
                }
                val param0 = v0[0] as (Any) -> Any
                return ProtoFunction(
                    param0,
                    12
                )
            }
            15 -> {
                val v0 = arg as List<*>
                if (v0.size != 1) {
                    failAssertion("Function should have exactly 1 params, but %d were given.", v0.size)
                }
                val param0 = v0[0] as (Any) -> Any
                return ProtoFunction(
                    param0,
                    13
                )
            }
            16 -> {
                val v0 = arg as List<*>
                if (v0.size != 1) {
                    failAssertion("Function should have exactly 1 params, but %d were given.", v0.size)
                }
                val param0 = v0[0] as (Any) -> Any
                return ProtoFunction(
                    param0,
                    14
                )
            }
            17 -> {
                val v0 = arg as List<*>
                if (v0.size != 1) {
                    failAssertion("Function should have exactly 1 params, but %d were given.", v0.size)
                }
                val param0 = v0[0] as (Any) -> Any
                return ProtoFunction(
                    param0,
                    15
                )
            }
            18 -> {
                val v0 = arg as List<*>
                // Index 18 is the third NaryFunction case with no size check, code 8, and takes a
                // list of any length.
                return NaryFunction(
                    8,
                    v0
                )
            }
            19 -> {
                val v0 = arg as List<*>
                if (v0.size != 3) {
                    failAssertion("Function should have exactly 3 params, but %d were given.", v0.size)
                }
                val param0 = v0[0] as (Any) -> Any
                val param1 = v0[1] as (Any) -> Any
                val param2 = v0[2] as (Any) -> Any
                // Indices 19 and 20 need exactly three functions and give TernaryFunction codes 1
                // and 2, keeping list order for the three parameters.
                return TernaryFunction(
                    param0,
                    param1,
                    param2,
                    1
                )
            }
            20 -> {
                val v0 = arg as List<*>
                if (v0.size != 3) {
                    failAssertion("Function should have exactly 3 params, but %d were given.", v0.size)
                }
                val param0 = v0[0] as (Any) -> Any
                val param1 = v0[1] as (Any) -> Any
                val param2 = v0[2] as (Any) -> Any
                return TernaryFunction(
                    param0,
                    param1,
                    param2,
                    2
                )
            }
            21 -> {
                val v0 = arg as List<*>
                if (v0.size != 1) {
                    failAssertion("Function should have exactly 1 params, but %d were given.", v0.size)
                }
                val param0 = v0[0] as (Any) -> Any
                // Indices 21 through 25 follow the one-function pattern with code equal to the
                // index minus 5, from 16 up to 20.
                return ProtoFunction(
                    param0,
                    16
                )
            }
            22 -> {
                val v0 = arg as List<*>
                if (v0.size != 1) {
                    failAssertion("Function should have exactly 1 params, but %d were given.", v0.size)
                }
                val param0 = v0[0] as (Any) -> Any
                return ProtoFunction(
                    param0,
                    17
                )
            }
            23 -> {
                val v0 = arg as List<*>
                if (v0.size != 1) {
                    failAssertion("Function should have exactly 1 params, but %d were given.", v0.size)
                }
                val param0 = v0[0] as (Any) -> Any
                return ProtoFunction(
                    param0,
                    18
                )
            }
            24 -> {
                val v0 = arg as List<*>
                if (v0.size != 1) {
                    failAssertion("Function should have exactly 1 params, but %d were given.", v0.size)
                }
                val param0 = v0[0] as (Any) -> Any
                return ProtoFunction(
                    param0,
                    19
                )
            }
            25 -> {
                val v0 = arg as List<*>
                if (v0.size != 1) {
                    failAssertion("Function should have exactly 1 params, but %d were given.", v0.size)
                }
                val param0 = v0[0] as (Any) -> Any
                return ProtoFunction(
                    param0,
                    20
                )
            }
            else -> {
                // Any index not listed above lands here. For example, index 26 or index -1 with a
                // one-element list yields ProtoFunction with code 21.
                val v0 = arg as List<*>
                if (v0.size != 1) {
                    failAssertion("Function should have exactly 1 params, but %d were given.", v0.size)
                }
                val param0 = v0[0] as (Any) -> Any
                return ProtoFunction(
                    param0,
                    21
                )
            }
        }
    }
}
