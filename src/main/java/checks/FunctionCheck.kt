package checks

import functions.FunctionInfo

/** A rule a function must meet, with the text shown when it does not (library piece of com.google.common.util.concurrent.PathDataUtils). */
interface FunctionCheck {
    val description: String

    fun isSatisfiedBy(function: FunctionInfo): Boolean
}
