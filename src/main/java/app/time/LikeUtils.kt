/*
 * Holds ready-made FunctionFactory2 instances for fixed indices, a SQL LIKE to regular-expression
 * translator, and case tests and conversions on integer code points. The four case helpers share
 * one rule. From SDK 24 they pass the full code point to android.icu.lang.UCharacter. Below SDK 24
 * they accept only 0 to 65535, narrow the value to a Char for java.lang.Character, and throw
 * IllegalArgumentException for anything else.
 */
package app.time

/**
 * Each value is built once at initialization and behaves as FunctionFactory2 does for the index
 * given here. Index 17 expects a one-element list and builds ProtoFunction with code 15.
 */
@JvmField
val unaryFunc17: FunctionFactory2 = run {
    val lambda = FunctionFactory2(17)
    lambda
}

@JvmField
val listFunc18: FunctionFactory2 = run {
    val lambda = FunctionFactory2(18)
    lambda
}

/**
 * Below SDK 24, a value such as 70000 throws instead of being tested, while from SDK 24 the same
 * value is passed to UCharacter.
 */
fun isLowerCase(codePoint: Int): Boolean {
    return run {
        val x = android.os.Build.VERSION.SDK_INT
        when {
            (x >= 24) -> android.icu.lang.UCharacter.isLowerCase(codePoint)
            (codePoint < 0) ||
                (codePoint > 65535) -> throw IllegalArgumentException(
                helpers.MiscUtils.appendIntTo(codePoint, "Invalid Char code: ")
            )
            else -> Character.isLowerCase(codePoint.toChar())
        }
    }
}

@JvmField
val binaryFunc9: FunctionFactory2 = run {
    val lambda = FunctionFactory2(9)
    lambda
}

fun isUpperCase(codePoint: Int): Boolean {
    return run {
        val x = android.os.Build.VERSION.SDK_INT
        when {
            (x >= 24) -> android.icu.lang.UCharacter.isUpperCase(codePoint)
            (codePoint < 0) ||
                (codePoint > 65535) -> throw IllegalArgumentException(
                helpers.MiscUtils.appendIntTo(codePoint, "Invalid Char code: ")
            )
            else -> Character.isUpperCase(codePoint.toChar())
        }
    }
}

@JvmField
val binaryFunc4: FunctionFactory2 = run {
    val lambda = FunctionFactory2(4)
    lambda
}

@JvmField
val binaryFunc5: FunctionFactory2 = run {
    val lambda = FunctionFactory2(5)
    lambda
}

@JvmField
val binaryFunc6: FunctionFactory2 = run {
    val lambda = FunctionFactory2(6)
    lambda
}

@JvmField
val binaryFunc7: FunctionFactory2 = run {
    val lambda = FunctionFactory2(7)
    lambda
}

/**
 * Index 12 expects a one-element list and yields ProtoFunction with code 10. Indices 13 to 16
 * follow the same rule with codes 11 to 14.
 */
@JvmField
val listFunc12: FunctionFactory2 = run {
    val lambda = FunctionFactory2(12)
    lambda
}

@JvmField
val listFunc15: FunctionFactory2 = run {
    val lambda = FunctionFactory2(15)
    lambda
}

@JvmField
val listFunc16: FunctionFactory2 = run {
    val lambda = FunctionFactory2(16)
    lambda
}

@JvmField
val binaryFunc8: FunctionFactory2 = run {
    val lambda = FunctionFactory2(8)
    lambda
}

// Translates a SQL LIKE pattern into a regular expression; a backslash escapes the next character.
@Throws(Exception::class)
fun likeToRegex(sqlLike: String): String {
    val builder = java.lang.StringBuilder()
    val length = sqlLike.length
    // Set right after a backslash. The next character is then taken literally, so "50\%" gives
    // "50%" rather than "50.*".
    var ignore: Boolean = false
    // No anchors are added: "a%b_c" becomes "a.*b.c" and "x.y" becomes "x\.y".
    for (offset in 0 until length) {
        val char = sqlLike[offset]
        when {
            // The character after a backslash is copied as it stands, except a second backslash
            // or a regex metacharacter, which is emitted escaped with a backslash.
            ignore -> {
                ignore = false
                when (char) {
                    '\\', '$', '(', ')', '*', '+', '.', '?', '[', ']', '^', '{', '|', '}' ->
                        builder.append('\\').append(char)
                    else -> builder.append(char)
                }
            }
            else -> when (char) {
                '$' -> builder.append("\\$")
                '(' -> builder.append("\\(")
                ')' -> builder.append("\\)")
                '*' -> builder.append("\\*")
                '+' -> builder.append("\\+")
                '.' -> builder.append("\\.")
                '?' -> builder.append("\\?")
                '[' -> builder.append("\\[")
                ']' -> builder.append("\\]")
                '^' -> builder.append("\\^")
                '{' -> builder.append("\\{")
                '|' -> builder.append("\\|")
                '}' -> builder.append("\\}")
                '%' -> builder.append(".*")
                '_' -> builder.append(".")
                '\\' -> {
                    ignore = true
                }
                else -> builder.append(char)
            }
        }
    }
    return run {
        when {
            // A flag still set after the loop means the last character was an unpaired backslash,
            // as in "ab\", and this raises a plain Exception.
            ignore -> throw Exception("LIKE pattern ends in backslash")
            else -> builder.toString()
        }
    }
}

@JvmField
val listFunc13: FunctionFactory2 = run {
    val lambda = FunctionFactory2(13)
    lambda
}

/**
 * Below SDK 24 the result is the code of the converted Char, so it stays within 0 to 65535.
 */
fun toLowerCase(codePoint: Int): Int {
    return run {
        val x = android.os.Build.VERSION.SDK_INT
        when {
            (x >= 24) -> android.icu.lang.UCharacter.toLowerCase(codePoint)
            (codePoint < 0) ||
                (codePoint > 65535) -> throw IllegalArgumentException(
                helpers.MiscUtils.appendIntTo(codePoint, "Invalid Char code: ")
            )
            else -> Character.toLowerCase(codePoint.toChar()).code
        }
    }
}

fun toUpperCase(codePoint: Int): Int {
    return run {
        val x = android.os.Build.VERSION.SDK_INT
        when {
            (x >= 24) -> android.icu.lang.UCharacter.toUpperCase(codePoint)
            (codePoint < 0) ||
                (codePoint > 65535) -> throw IllegalArgumentException(
                helpers.MiscUtils.appendIntTo(codePoint, "Invalid Char code: ")
            )
            else -> Character.toUpperCase(codePoint.toChar()).code
        }
    }
}

@JvmField
val binaryFunc10: FunctionFactory2 = run {
    val lambda = FunctionFactory2(10)
    lambda
}

@JvmField
val binaryFunc11: FunctionFactory2 = run {
    val lambda = FunctionFactory2(11)
    lambda
}

@JvmField
val listFunc14: FunctionFactory2 = run {
    val lambda = FunctionFactory2(14)
    lambda
}
