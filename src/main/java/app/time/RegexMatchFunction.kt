/*
 * Applies a regular expression, given as the second argument, to a text given as the first. It
 * either tests one match beginning at position 0 or collects every successive match into a built
 * list. invoke casts both arguments to String, sends mode 0 to runWithArgs1 and any other mode to
 * runWithArgs2. Both paths compile with Pattern2 and call pattern.root.match directly against a
 * Matcher2. They record a hit by setting found, hitEnd and searchFrom, and reduce each hit to
 * Codepoints from the whole match or its single capture group. A pattern that fails to compile, or
 * one with more than one capture group, gives EmptyResult.empty.
 */
package app.time

import app.util.ProtoMessage
import collect.RegexFactory
import regex.Matcher2
import regex.Pattern2
import text.Codepoints

class RegexMatchFunction(@JvmField val mode: Int): (Any, Any) -> Any {

    override fun invoke(arg0: Any, arg1: Any): Any {
        run {
            when (mode) {
                // A non-String argument throws ClassCastException here, before any pattern is
                // compiled.
                0 -> return runWithArgs1(arg0 as String, arg1 as String)
                else -> return runWithArgs2(arg0 as String, arg1 as String)
            }
        }
    }

    private fun runWithArgs1(arg0: String, arg1: String): Any {
        var pattern: Pattern2? = null
        try {
            pattern = Pattern2.compile(arg1)
        } catch (ignore: Exception) {
            // an invalid pattern leaves it null
        }
        return run {
            when {
                pattern === null -> EmptyResult.empty
                else -> {
                    val matcher = Matcher2(pattern, arg0)
                    return run {
                        // The attempt begins at position 0, is bounded by matcher.end, and writes
                        // the group offsets into matcher.groups.
                        val found = pattern.root.match(matcher.text, 0, matcher.end, 0, matcher.groups, 1)
                        return run {
                            when {
                                // No hit returns MatchStatus.noMatch, which differs from the
                                // EmptyResult.empty returned for a pattern that does not compile.
                                !found -> MatchStatus.noMatch
                                else -> {
                                    matcher.found = true
                                    matcher.hitEnd = false
                                    matcher.searchFrom = 0
                                    return try {
                                        val message: ProtoMessage = run {
                                            val groupCount = matcher.groupCount
                                            when (groupCount) {
                                                0 -> Codepoints.fromString(matcher.group(0))
                                                // With exactly one capture group, a null group 1
                                                // yields Codepoints.EMPTY instead of passing null on
                                                // to fromString.
                                                1 -> when (matcher.group(1)) {
                                                    null -> Codepoints.EMPTY
                                                    else -> Codepoints.fromString(
                                                        matcher.group(1)
                                                    )
                                                }
                                                else -> throw IllegalArgumentException("At most one capture group is supported")
                                            }
                                        }
                                        ResultConverter.toMatchStatus(message)
                                    } catch (ignore: IllegalArgumentException) {
                                        // Any IllegalArgumentException inside the try becomes
                                        // EmptyResult.empty instead of propagating, the
                                        // capture-group limit above included.
                                        EmptyResult.empty
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun runWithArgs2(arg0: String, arg1: String): Any {
        var pattern: Pattern2? = null
        try {
            pattern = Pattern2.compile(arg1)
        } catch (ignore: Exception) {
            // an invalid pattern leaves it null
        }
        return run {
            when {
                pattern === null -> EmptyResult.empty
                else -> {
                    val builder = RegexFactory.newBuilder()
                    val matcher = Matcher2(pattern, arg0)
                    return try {
                        // after an empty match the search resumes one position further
                        while (run {
                                // groups[0] and groups[1] are read as the start and end of the
                                // previous match. A match from 1 to 4 resumes at 4, while an empty
                                // match at 2 resumes at 3, so the search never retries the same
                                // empty spot.
                                val start = when {
                                    (matcher.found) -> when {
                                        (matcher.groups[0] == matcher.groups[1]) -> matcher.groups[1] + 1
                                        else -> matcher.groups[1]
                                    }
                                    else -> 0
                                }
                                run {
                                    // The loop stops at the first failed attempt. If nothing
                                    // matches at all, the builder is built with no items added.
                                    if (pattern.root.match(matcher.text, start, matcher.end, 0, matcher.groups, 1)) {
                                        run {
                                            matcher.found = true
                                            matcher.hitEnd = false
                                            matcher.searchFrom = 0
                                            true
                                        }
                                    }
                                    else false
                                }
                            }) {
                            builder.add(run {
                                val groupCount = matcher.groupCount
                                when (groupCount) {
                                    0 -> Codepoints.fromString(matcher.group(0))
                                    1 -> when (matcher.group(1)) {
                                        null -> Codepoints.EMPTY
                                        else -> Codepoints.fromString(
                                            matcher.group(1)
                                        )
                                    }
                                    else -> throw IllegalArgumentException("At most one capture group is supported")
                                }
                            })
                        }
                        // Every collected item goes into one list, so a later capture-group error
                        // discards the matches already gathered and returns EmptyResult.empty.
                        val compiled = builder.build()
                        ResultConverter.fromCompiled(compiled)
                    } catch (ignore: IllegalArgumentException) {
                        EmptyResult.empty
                    }
                }
            }
        }
    }

    companion object {
        @JvmField
        val fullMatch = RegexMatchFunction(0)
        /**
         * Mode 1 and any other non-zero mode take the same collect-all path in invoke.
         */
        @JvmField
        val findAll = RegexMatchFunction(1)
    }
}
