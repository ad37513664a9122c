/*
 * Implements a family of one-argument value functions: each call applies the wrapped delegate to
 * the argument, then transforms the MatchStatus it returns in the way kind selects. Most branches
 * follow one pattern. A delegate error becomes EmptyResult, and a missing value or one whose
 * mapped kind is 1 becomes MatchStatus.NULL. Only the value type cases a branch handles produce a
 * real result, built through ResultConverter, MatchSettings or Codepoints, and anything else or a
 * caught exception collapses to EmptyResult. Kinds 0 to 11 cover arithmetic, boolean tests and
 * lengths, 12 to 15 transform strings, bytes and arrays, and 16 to 21 convert between epoch counts
 * and timestamps, partly through private helpers. The only state is the two constructor values, so
 * calls are independent and need no order.
 */
package app.time

import app.enums.BitIndexUtil
import app.items.SortableItem
import app.math.ThemeAttrResolver
import app.model.Codepoints
import app.model.ProtoValue
import app.pipeline.PipelineBytes
import app.text.WhitespaceChecker
import com.google.protobuf.ByteString
import java.util.Locale

/**
 * The delegate is called first in every branch, and kind is fixed at construction and picks the
 * operation applied to its result.
 */
class ProtoFunction(
    @JvmField val delegate: Function1<Any?, Any?>,
    @JvmField val kind: Int,
) : Function1<Any?, Any?> {

    /**
     * For kinds 0 to 21 the cast of p1 to ProtoValue sits outside every try, so an argument of
     * another type always throws ClassCastException to the caller rather than giving EmptyResult.
     */
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                // square root of a non-negative number
                val input = p1 as ProtoValue
                // The delegate call and the cast to MatchStatus are not guarded here, so an
                // exception from either reaches the caller; only the value reads below are wrapped
                // in try.
                val result = delegate(input) as MatchStatus
                if (result.isError()) return EmptyResult
                val value = result.getValue()
                // A null value is given type case 0 so it maps to -1 without touching the table;
                // otherwise BitIndexUtil.ordinal turns the case into an index into
                // FragmentSettingsBinding.mapping.
                val typeCase = value?.getValueTypeCase() ?: 0
                val mapped = if (typeCase == 0) -1 else FragmentSettingsBinding.mapping[BitIndexUtil.ordinal(typeCase)]
                // A missing value and a mapped kind of 1 both give MatchStatus.NULL, so null
                // passes through instead of failing.
                if (mapped == -1 || mapped == 1) return MatchStatus.NULL
                return when (typeCase) {
                    // Type case 3 is read as an integer and widened to Double, so the result is
                    // always a double; for example 9 gives 3.0.
                    3 -> try {
                        val number = value!!.getIntegerValue().toDouble()
                        // A negative input gives EmptyResult instead of the NaN that Math.sqrt
                        // would return.
                        if (number < 0.0) EmptyResult else ResultConverter.ofDouble(Math.sqrt(number))
                    } catch (e: Exception) {
                        EmptyResult
                    }
                    4 -> try {
                        val number = value!!.getDoubleValue()
                        // NaN passes the negative test because NaN < 0.0 is false, so the result
                        // is NaN; -0.0 also passes and Math.sqrt gives -0.0.
                        if (number < 0.0) EmptyResult else ResultConverter.ofDouble(Math.sqrt(number))
                    } catch (e: Exception) {
                        EmptyResult
                    }
                    else -> EmptyResult
                }
            }
            1 -> {
                // ceiling
                val input = p1 as ProtoValue
                // Same guard sequence as the square root branch: delegate errors become
                // EmptyResult, and missing or kind-1 values become NULL.
                val result = delegate(input) as MatchStatus
                if (result.isError()) return EmptyResult
                val value = result.getValue()
                val typeCase = value?.getValueTypeCase() ?: 0
                val mapped = if (typeCase == 0) -1 else FragmentSettingsBinding.mapping[BitIndexUtil.ordinal(typeCase)]
                if (mapped == -1 || mapped == 1) return MatchStatus.NULL
                return when (typeCase) {
                    3 -> try {
                        // An integer is already its own ceiling, so it is returned unchanged as a
                        // long.
                        ResultConverter.ofLong(value!!.getIntegerValue())
                    } catch (e: Exception) {
                        EmptyResult
                    }
                    4 -> try {
                        // Math.ceil keeps the double type: 2.1 gives 3.0 and -2.1 gives -2.0.
                        ResultConverter.ofDouble(Math.ceil(value!!.getDoubleValue()))
                    } catch (e: Exception) {
                        EmptyResult
                    }
                    else -> EmptyResult
                }
            }
            2 -> {
                // floor
                val input = p1 as ProtoValue
                val result = delegate(input) as MatchStatus
                if (result.isError()) return EmptyResult
                val value = result.getValue()
                val typeCase = value?.getValueTypeCase() ?: 0
                val mapped = if (typeCase == 0) -1 else FragmentSettingsBinding.mapping[BitIndexUtil.ordinal(typeCase)]
                if (mapped == -1 || mapped == 1) return MatchStatus.NULL
                return when (typeCase) {
                    3 -> try {
                        // An integer is already its own floor, so it is returned unchanged as a
                        // long.
                        ResultConverter.ofLong(value!!.getIntegerValue())
                    } catch (e: Exception) {
                        EmptyResult
                    }
                    4 -> try {
                        // Math.floor rounds toward negative infinity: 2.9 gives 2.0 and -2.1 gives
                        // -3.0.
                        ResultConverter.ofDouble(Math.floor(value!!.getDoubleValue()))
                    } catch (e: Exception) {
                        EmptyResult
                    }
                    else -> EmptyResult
                }
            }
            3 -> {
                // round half away from zero
                val input = p1 as ProtoValue
                val result = delegate(input) as MatchStatus
                if (result.isError()) return EmptyResult
                val value = result.getValue()
                val typeCase = value?.getValueTypeCase() ?: 0
                val mapped = if (typeCase == 0) -1 else FragmentSettingsBinding.mapping[BitIndexUtil.ordinal(typeCase)]
                if (mapped == -1 || mapped == 1) return MatchStatus.NULL
                return when (typeCase) {
                    3 -> try {
                        // Integers need no rounding and come back as the same long.
                        ResultConverter.ofLong(value!!.getIntegerValue())
                    } catch (e: Exception) {
                        EmptyResult
                    }
                    4 -> try {
                        var number = value!!.getDoubleValue()
                        // Infinities and NaN skip the arithmetic and are returned as they are,
                        // since their remainder by 1 would be NaN.
                        if (!number.isInfinite() && !number.isNaN()) {
                            // The Kotlin remainder keeps the sign of the dividend, so -2.5 % 1 is
                            // -0.5, and subtracting it leaves the whole part -2.0.
                            val fraction = number % 1
                            val whole = number - fraction
                            // Ties move away from zero: 2.5 gives 3.0, -2.5 gives -2.0 + -1 =
                            // -3.0, and 2.4 stays at 2.0.
                            number = if (Math.abs(fraction) >= 0.5) {
                                whole + (if (number < 0.0) -1 else 1)
                            } else {
                                whole
                            }
                        }
                        ResultConverter.ofDouble(number)
                    } catch (e: Exception) {
                        EmptyResult
                    }
                    else -> EmptyResult
                }
            }
            4 -> {
                // array length
                val input = p1 as ProtoValue
                // This branch has no isError check. The value is read straight from the delegate
                // result, and any exception, including a failed MatchStatus cast, becomes
                // EmptyResult.
                return try {
                    val value = (delegate(input) as MatchStatus).getValue()
                    if (value == null) {
                        MatchStatus.NULL
                    } else {
                        val typeCase = value.getValueTypeCase()
                        // Here the lookup uses KindMap.mapping, and only a mapped kind of 2 is
                        // read as an array.
                        val mapped = if (typeCase != 0) KindMap.mapping[BitIndexUtil.ordinal(typeCase)] else -1
                        when (mapped) {
                            1 -> MatchStatus.NULL
                            2 -> {
                                val values = value.getArrayValue().getValuesList()
                                // The result is the element count, wrapped directly in
                                // MatchSettings rather than passed through ResultConverter.
                                MatchSettings(Codepoints.ofInteger(values.size))
                            }
                            else -> EmptyResult
                        }
                    }
                } catch (e: Exception) {
                    EmptyResult
                }
            }
            5 -> {
                // logical not
                val input = p1 as ProtoValue
                return try {
                    // From here on the delegate call is inside the try, so its exceptions also
                    // become EmptyResult.
                    val result = delegate(input) as MatchStatus
                    if (result.isError()) {
                        EmptyResult
                    } else {
                        val value = result.getValue()
                        val typeCase = value?.getValueTypeCase() ?: 0
                        val mapped = if (typeCase == 0) -1 else KindMap.mapping[BitIndexUtil.ordinal(typeCase)]
                        if (mapped == -1 || mapped == 1) {
                            MatchStatus.NULL
                        } else if (typeCase == 2) {
                            try {
                                ResultConverter.ofBoolean(!value!!.getBooleanValue())
                            } catch (e: Exception) {
                                EmptyResult
                            }
                        } else {
                            EmptyResult
                        }
                    }
                } catch (e: Exception) {
                    EmptyResult
                }
            }
            6 -> {
                // is error
                val input = p1 as ProtoValue
                return try {
                    val result = delegate(input) as MatchStatus
                    // The delegate's own error state is the answer, so this branch never yields
                    // MatchStatus.NULL; only an exception gives EmptyResult.
                    ResultConverter.ofBoolean(result.isError())
                } catch (e: Exception) {
                    EmptyResult
                }
            }
            7 -> {
                // exists
                val input = p1 as ProtoValue
                return try {
                    val result = delegate(input) as MatchStatus
                    // EmptyResult and PurchaseClickListener are matched by equality and
                    // MatchSettings by type. EmptyResult is passed through unchanged, and any
                    // other MatchStatus throws NoWhenBranchMatchedException, which the catch turns
                    // into EmptyResult.
                    when (result) {
                        EmptyResult -> result
                        PurchaseClickListener -> MatchStatus.FALSE
                        is MatchSettings -> MatchStatus.TRUE
                        else -> throw NoWhenBranchMatchedException()
                    }
                } catch (e: Exception) {
                    EmptyResult
                }
            }
            8 -> {
                // is NaN
                val input = p1 as ProtoValue
                val result = delegate(input) as MatchStatus
                if (result.isError()) return EmptyResult
                val value = result.getValue()
                val typeCase = value?.getValueTypeCase() ?: 0
                val mapped = if (typeCase == 0) -1 else FragmentSettingsBinding.mapping[BitIndexUtil.ordinal(typeCase)]
                if (mapped == -1 || mapped == 1) return MatchStatus.NULL
                return when (typeCase) {
                    3 -> try {
                        // The integer is read only so that a failed read still gives EmptyResult;
                        // an integer is never NaN, so the answer is FALSE.
                        value!!.getIntegerValue()
                        MatchStatus.FALSE
                    } catch (e: Exception) {
                        EmptyResult
                    }
                    4 -> try {
                        ResultConverter.ofBoolean(java.lang.Double.isNaN(value!!.getDoubleValue()))
                    } catch (e: Exception) {
                        EmptyResult
                    }
                    else -> EmptyResult
                }
            }
            9 -> {
                // is not NaN
                val input = p1 as ProtoValue
                val result = delegate(input) as MatchStatus
                if (result.isError()) return EmptyResult
                val value = result.getValue()
                val typeCase = value?.getValueTypeCase() ?: 0
                val mapped = if (typeCase == 0) -1 else FragmentSettingsBinding.mapping[BitIndexUtil.ordinal(typeCase)]
                if (mapped == -1 || mapped == 1) return MatchStatus.NULL
                return when (typeCase) {
                    3 -> try {
                        // As in the NaN test, the integer is read only to surface a failed read;
                        // an integer is always "not NaN", so the answer is TRUE.
                        value!!.getIntegerValue()
                        MatchStatus.TRUE
                    } catch (e: Exception) {
                        EmptyResult
                    }
                    4 -> try {
                        ResultConverter.ofBoolean(!java.lang.Double.isNaN(value!!.getDoubleValue()))
                    } catch (e: Exception) {
                        EmptyResult
                    }
                    else -> EmptyResult
                }
            }
            10 -> {
                // length in bytes
                val input = p1 as ProtoValue
                val result = delegate(input) as MatchStatus
                if (result.isError()) return EmptyResult
                val value = result.getValue()
                val typeCase = value?.getValueTypeCase() ?: 0
                val mapped = if (typeCase == 0) -1 else FragmentSettingsBinding.mapping[BitIndexUtil.ordinal(typeCase)]
                if (mapped == -1 || mapped == 1) return MatchStatus.NULL
                return when (typeCase) {
                    // Type case 7 bytes report their stored size directly.
                    7 -> try {
                        val bytes = value!!.getBytesValue()
                        MatchSettings(Codepoints.ofInteger(bytes.size()))
                    } catch (e: Exception) {
                        EmptyResult
                    }
                    6 -> try {
                        val text = value!!.getStringValue()
                        // Type case 6 strings are encoded to UTF-8 first, so the count is in
                        // bytes, not characters; a string holding only é gives 2.
                        val bytes = text.toByteArray(Charsets.UTF_8)
                        MatchSettings(Codepoints.ofInteger(bytes.size))
                    } catch (e: Exception) {
                        EmptyResult
                    }
                    else -> EmptyResult
                }
            }
            11 -> {
                // length in code points
                val input = p1 as ProtoValue
                return try {
                    val result = delegate(input) as MatchStatus
                    if (result.isError()) {
                        EmptyResult
                    } else {
                        val value = result.getValue()
                        val typeCase = value?.getValueTypeCase() ?: 0
                        val mapped = if (typeCase == 0) -1 else KindMap.mapping[BitIndexUtil.ordinal(typeCase)]
                        if (mapped == -1 || mapped == 1) {
                            MatchStatus.NULL
                        } else if (typeCase == 6) {
                            try {
                                val text = value!!.getStringValue()
                                // codePointCount counts a surrogate pair once, so a string holding
                                // one emoji outside the Basic Multilingual Plane has length 2 but
                                // gives 1.
                                MatchSettings(Codepoints.ofInteger(text.codePointCount(0, text.length)))
                            } catch (e: Exception) {
                                EmptyResult
                            }
                        } else {
                            EmptyResult
                        }
                    }
                } catch (e: Exception) {
                    EmptyResult
                }
            }
            12 -> {
                // to lower case
                val input = p1 as ProtoValue
                return try {
                    val result = delegate(input) as MatchStatus
                    if (result.isError()) {
                        EmptyResult
                    } else {
                        val value = result.getValue()
                        val typeCase = value?.getValueTypeCase() ?: 0
                        val mapped = if (typeCase == 0) -1 else KindMap.mapping[BitIndexUtil.ordinal(typeCase)]
                        if (mapped == -1 || mapped == 1) {
                            MatchStatus.NULL
                        } else {
                            // After the checks above the value is known to be non-null. Its case
                            // is looked up in ValueTypeMap.mapping, where 1 is handled as a string
                            // and 2 as bytes.
                            val current = result.getValue()!!
                            val currentCase = current.getValueTypeCase()
                            val valueKind = if (currentCase != 0) ValueTypeMap.mapping[BitIndexUtil.ordinal(currentCase)] else -1
                            when (valueKind) {
                                // Locale.ROOT keeps the result independent of the default locale,
                                // so locale-specific rules such as the Turkish dotted and dotless
                                // i never apply.
                                1 -> ResultConverter.ofString(current.getStringValue().lowercase(Locale.ROOT))
                                2 -> {
                                    // toByteArray returns a new array, so changing it in place
                                    // leaves the original ByteString untouched. Each byte is
                                    // tested and converted on its own, with no multi-byte
                                    // decoding.
                                    val bytes = current.getBytesValue().toByteArray()
                                    for (index in bytes.indices) {
                                        bytes[index] = if (LikeUtils.isUpperCase(bytes[index])) {
                                            LikeUtils.toLowerCase(bytes[index]).toByte()
                                        } else {
                                            bytes[index]
                                        }
                                    }
                                    ResultConverter.ofValue(Codepoints.ofBytes(bytes))
                                }
                                else -> EmptyResult
                            }
                        }
                    }
                } catch (e: Exception) {
                    EmptyResult
                }
            }
            13 -> {
                // to upper case
                val input = p1 as ProtoValue
                return try {
                    val result = delegate(input) as MatchStatus
                    if (result.isError()) {
                        EmptyResult
                    } else {
                        val value = result.getValue()
                        val typeCase = value?.getValueTypeCase() ?: 0
                        val mapped = if (typeCase == 0) -1 else KindMap.mapping[BitIndexUtil.ordinal(typeCase)]
                        if (mapped == -1 || mapped == 1) {
                            MatchStatus.NULL
                        } else {
                            val current = result.getValue()!!
                            val currentCase = current.getValueTypeCase()
                            val valueKind = if (currentCase != 0) ValueTypeMap.mapping[BitIndexUtil.ordinal(currentCase)] else -1
                            when (valueKind) {
                                // As in the lower-case branch, Locale.ROOT makes the result the
                                // same whatever the default locale is.
                                1 -> ResultConverter.ofString(current.getStringValue().uppercase(Locale.ROOT))
                                2 -> {
                                    // This works on a fresh copy, byte by byte, replacing only the
                                    // bytes that LikeUtils.isLowerCase accepts.
                                    val bytes = current.getBytesValue().toByteArray()
                                    for (index in bytes.indices) {
                                        bytes[index] = if (LikeUtils.isLowerCase(bytes[index])) {
                                            LikeUtils.toUpperCase(bytes[index]).toByte()
                                        } else {
                                            bytes[index]
                                        }
                                    }
                                    ResultConverter.ofValue(Codepoints.ofBytes(bytes))
                                }
                                else -> EmptyResult
                            }
                        }
                    }
                } catch (e: Exception) {
                    EmptyResult
                }
            }
            14 -> {
                // reverse a string, bytes or array
                val input = p1 as ProtoValue
                return try {
                    val result = delegate(input) as MatchStatus
                    if (result.isError()) {
                        EmptyResult
                    } else {
                        val value = result.getValue()
                        val typeCase = value?.getValueTypeCase() ?: 0
                        val mapped = if (typeCase == 0) -1 else KindMap.mapping[BitIndexUtil.ordinal(typeCase)]
                        if (mapped == -1 || mapped == 1) {
                            MatchStatus.NULL
                        } else {
                            val current = result.getValue()!!
                            val currentCase = current.getValueTypeCase()
                            val valueKind = if (currentCase == 0) -1 else ValueTypeMap.mapping[BitIndexUtil.ordinal(currentCase)]
                            when (valueKind) {
                                1 -> {
                                    val text = current.getStringValue()
                                    val builder = StringBuilder()
                                    // Stepping back one code point at a time keeps surrogate pairs
                                    // together. For "a" followed by an emoji (length 3), the index
                                    // moves from 3 to 1 and appends the emoji, then from 1 to 0
                                    // and appends a.
                                    var index = text.length
                                    while (index > 0) {
                                        index = text.offsetByCodePoints(index, -1)
                                        builder.append(Character.toChars(text.codePointAt(index)))
                                    }
                                    ResultConverter.ofString(builder.toString())
                                }
                                2 -> {
                                    val bytes = current.getBytesValue().toByteArray()
                                    // Swapping each byte in the first half with its mirror
                                    // reverses the array in place; with size 5, half is 2 and the
                                    // middle byte at index 2 stays put.
                                    val half = bytes.size / 2
                                    for (index in 0 until half) {
                                        val swapped = bytes[index]
                                        bytes[index] = bytes[bytes.size - index - 1]
                                        bytes[bytes.size - index - 1] = swapped
                                    }
                                    // The reversed copy is wrapped in PipelineBytes and passed to
                                    // Codepoints.ofBlob.
                                    val blob = PipelineBytes(ByteString.p(0, bytes, bytes.size))
                                    ResultConverter.ofValue(Codepoints.ofBlob(blob))
                                }
                                3 -> {
                                    val values = current.getArrayValue().getValuesList()
                                    // reversed returns a new list, so the value's own element list
                                    // is left as it was.
                                    ResultConverter.ofValue(Codepoints.ofArray(values.reversed()))
                                }
                                else -> EmptyResult
                            }
                        }
                    }
                } catch (e: Exception) {
                    EmptyResult
                }
            }
            15 -> {
                // trim whitespace from a string or bytes
                val input = p1 as ProtoValue
                return try {
                    val result = delegate(input) as MatchStatus
                    if (result.isError()) {
                        EmptyResult
                    } else {
                        val value = result.getValue()
                        val typeCase = value?.getValueTypeCase() ?: 0
                        val mapped = if (typeCase == 0) -1 else KindMap.mapping[BitIndexUtil.ordinal(typeCase)]
                        if (mapped == -1 || mapped == 1) {
                            MatchStatus.NULL
                        } else {
                            val current = result.getValue()!!
                            val currentCase = current.getValueTypeCase()
                            val valueKind = if (currentCase != 0) ValueTypeMap.mapping[BitIndexUtil.ordinal(currentCase)] else -1
                            when (valueKind) {
                                1 -> {
                                    val matcher = WhitespaceChecker.INSTANCE
                                    val text = current.getStringValue()
                                    val length = text.length
                                    var start = 0
                                    // Leading characters are skipped while WhitespaceChecker
                                    // accepts them; if it accepts all of them, start ends at
                                    // length.
                                    while (start < length && matcher.matches(text[start])) {
                                        start++
                                    }
                                    var end = length - 1
                                    // The end scan stops at start instead of passing it. An empty
                                    // string gives subSequence(0, 0), an all-whitespace one gives
                                    // subSequence(length, length), both empty, and a lone kept
                                    // character at index 0 still yields one character.
                                    while (end > start && matcher.matches(text[end])) {
                                        end--
                                    }
                                    ResultConverter.ofString(text.subSequence(start, end + 1).toString())
                                }
                                2 -> {
                                    val bytes = current.getBytesValue()
                                    var start = 0
                                    // Each byte is tested as its signed int value with
                                    // Character.isWhitespace.
                                    while (start < bytes.size() && Character.isWhitespace(bytes.byteAt(start).toInt())) {
                                        start++
                                    }
                                    var end = bytes.size() - 1
                                    // Unlike the string scan, this one can stop one below start,
                                    // so start > end marks input that was empty or all whitespace
                                    // and produces empty bytes.
                                    while (end >= start && Character.isWhitespace(bytes.byteAt(end).toInt())) {
                                        end--
                                    }
                                    if (start > end) {
                                        ResultConverter.ofValue(Codepoints.ofBytes(ByteString.EMPTY.toByteArray()))
                                    } else {
                                        // substring takes an exclusive end index, hence end + 1.
                                        ResultConverter.ofValue(Codepoints.ofBytes(bytes.substring(start, end + 1).toByteArray()))
                                    }
                                }
                                else -> EmptyResult
                            }
                        }
                    }
                } catch (e: Exception) {
                    EmptyResult
                }
            }
            16 -> {
                // microseconds since the epoch to timestamp
                val input = p1 as ProtoValue
                return try {
                    val result = delegate(input) as MatchStatus
                    if (result.isError()) return EmptyResult
                    val value = result.getValue()
                    val typeCase = value?.getValueTypeCase() ?: 0
                    val mapped = if (typeCase == 0) -1 else KindMap.mapping[BitIndexUtil.ordinal(typeCase)]
                    if (mapped == -1 || mapped == 1) return MatchStatus.NULL
                    // Only integer type case 3 is converted; any other present value gives
                    // EmptyResult.
                    if (typeCase != 3) return EmptyResult
                    val micros = value!!.getIntegerValue()
                    // timestamps are limited to the years 1 to 9999
                    if (micros < -62135596800000000L || micros > 253402300799999999L) return EmptyResult
                    // floorDiv and floorMod keep the sub-second part non-negative before the
                    // epoch: -1 microseconds gives seconds -1 and remainder 999999, which becomes
                    // 999999000 nanoseconds.
                    val seconds = Math.floorDiv(micros, 1000000L)
                    // ofTimestamp takes the nanoseconds first and the seconds second.
                    ResultConverter.ofTimestamp(Math.floorMod(micros, 1000000L).toInt() * 1000, seconds)
                } catch (e: Exception) {
                    EmptyResult
                }
            }
            17 -> {
                // Converts an integer count of milliseconds into a timestamp.
                return millisToTimestamp(p1)
            }
            18 -> {
                // seconds since the epoch to timestamp
                val input = p1 as ProtoValue
                return try {
                    val result = delegate(input) as MatchStatus
                    if (result.isError()) {
                        EmptyResult
                    } else {
                        val value = result.getValue()
                        val typeCase = value?.getValueTypeCase() ?: 0
                        val mapped = if (typeCase == 0) -1 else KindMap.mapping[BitIndexUtil.ordinal(typeCase)]
                        if (mapped == -1 || mapped == 1) {
                            MatchStatus.NULL
                        } else if (typeCase == 3) {
                            try {
                                val seconds = value!!.getIntegerValue()
                                // The bounds are inclusive and equal the seconds covered by the
                                // microsecond and millisecond limits; whole seconds leave no
                                // remainder, so the nanoseconds are 0.
                                if (seconds >= -62135596800L && seconds <= 253402300799L) {
                                    ResultConverter.ofTimestamp(0, seconds)
                                } else {
                                    EmptyResult
                                }
                            } catch (e: Exception) {
                                EmptyResult
                            }
                        } else {
                            EmptyResult
                        }
                    }
                } catch (e: Exception) {
                    EmptyResult
                }
            }
            19 -> {
                // Kinds 19, 20 and 21 read a type case 5 timestamp and return it as microseconds,
                // milliseconds or whole seconds.
                return timestampToMicros(p1)
            }
            20 -> {
                return timestampToMillis(p1)
            }
            21 -> {
                return timestampToSeconds(p1)
            }
            else -> {
                // Any other kind casts the argument to SortableItem and returns the delegate's
                // result as text. Neither the cast nor the non-null assertion is caught, so a null
                // delegate result throws NullPointerException.
                val item = p1 as SortableItem
                return delegate(item)!!.toString()
            }
        }
    }

    // milliseconds since the epoch to timestamp
    private fun millisToTimestamp(p1: Any?): Any {
        // The guards match the microsecond branch: a delegate error becomes EmptyResult, and a
        // missing or kind-1 value becomes NULL.
        val input = p1 as ProtoValue
        return try {
            val result = delegate(input) as MatchStatus
            if (result.isError()) return EmptyResult
            val value = result.getValue()
            val typeCase = value?.getValueTypeCase() ?: 0
            val mapped = if (typeCase == 0) -1 else KindMap.mapping[BitIndexUtil.ordinal(typeCase)]
            if (mapped == -1 || mapped == 1) return MatchStatus.NULL
            // Only integer type case 3 is converted; any other present value gives EmptyResult.
            if (typeCase != 3) return EmptyResult
            val millis = value!!.getIntegerValue()
            // timestamps are limited to the years 1 to 9999
            if (millis < -62135596800000L || millis > 253402300799999L) return EmptyResult
            // For -1 milliseconds, floorDiv gives seconds -1 and floorMod gives 999, which times
            // 1000000 is 999000000 nanoseconds, so the sub-second part stays non-negative.
            val seconds = Math.floorDiv(millis, 1000L)
            ResultConverter.ofTimestamp(Math.floorMod(millis, 1000L).toInt() * 1000000, seconds)
        } catch (e: Exception) {
            EmptyResult
        }
    }

    // timestamp to microseconds since the epoch
    private fun timestampToMicros(p1: Any?): Any {
        val input = p1 as ProtoValue
        return try {
            val result = delegate(input) as MatchStatus
            if (result.isError()) {
                EmptyResult
            } else {
                val value = result.getValue()
                val typeCase = value?.getValueTypeCase() ?: 0
                val mapped = if (typeCase == 0) -1 else KindMap.mapping[BitIndexUtil.ordinal(typeCase)]
                if (mapped == -1 || mapped == 1) {
                    MatchStatus.NULL
                } else if (typeCase == 5) {
                    try {
                        val timestamp = value!!.getTimestampValue()
                        val seconds = timestamp.seconds
                        // TimestampUtil.isValid judges nanos and seconds together; a rejected
                        // timestamp gives EmptyResult, not NULL.
                        if (!TimestampUtil.isValid(timestamp.nanos, seconds)) {
                            EmptyResult
                        } else {
                            // borrow one second near the lower limit so the multiplication cannot overflow
                            ResultConverter.ofLong(
                                if (timestamp.seconds < -9223372036854L) {
                                    // Both arms give the same total, since (s + 1) * 1000000 + n /
                                    // 1000 - 1000000 equals s * 1000000 + n / 1000; the first
                                    // keeps the product one second closer to zero.
                                    ThemeAttrResolver.add(
                                        ThemeAttrResolver.multiply(timestamp.seconds + 1L, 1000000L),
                                        timestamp.nanos / 1000L - 1000000L,
                                    )
                                } else {
                                    // nanos / 1000 truncates, so sub-microsecond precision is
                                    // dropped: 1500 nanoseconds contributes 1 microsecond.
                                    ThemeAttrResolver.add(
                                        ThemeAttrResolver.multiply(timestamp.seconds, 1000000L),
                                        timestamp.nanos / 1000L,
                                    )
                                }
                            )
                        }
                    } catch (e: Exception) {
                        EmptyResult
                    }
                } else {
                    EmptyResult
                }
            }
        } catch (e: Exception) {
            EmptyResult
        }
    }

    // timestamp to milliseconds since the epoch
    private fun timestampToMillis(p1: Any?): Any {
        val input = p1 as ProtoValue
        return try {
            val result = delegate(input) as MatchStatus
            if (result.isError()) {
                EmptyResult
            } else {
                val value = result.getValue()
                val typeCase = value?.getValueTypeCase() ?: 0
                val mapped = if (typeCase == 0) -1 else KindMap.mapping[BitIndexUtil.ordinal(typeCase)]
                if (mapped == -1 || mapped == 1) {
                    MatchStatus.NULL
                } else if (typeCase == 5) {
                    try {
                        val timestamp = value!!.getTimestampValue()
                        val seconds = timestamp.seconds
                        if (!TimestampUtil.isValid(timestamp.nanos, seconds)) {
                            EmptyResult
                        } else {
                            ResultConverter.ofLong(
                                if (timestamp.seconds < 0L && timestamp.nanos > 0) {
                                    // For negative seconds with a positive fraction, the product
                                    // is taken one second closer to zero and 1000 ms is subtracted
                                    // back. Seconds -1 with nanos 500000000 give 0 + 500 - 1000 =
                                    // -500, the same as -1000 + 500.
                                    ThemeAttrResolver.add(
                                        ThemeAttrResolver.multiply(timestamp.seconds + 1L, 1000L),
                                        timestamp.nanos / 1000000L - 1000L,
                                    )
                                } else {
                                    // nanos / 1000000 drops sub-millisecond precision, so 1999999
                                    // nanoseconds contribute 1 ms.
                                    ThemeAttrResolver.add(
                                        ThemeAttrResolver.multiply(timestamp.seconds, 1000L),
                                        timestamp.nanos / 1000000L,
                                    )
                                }
                            )
                        }
                    } catch (e: Exception) {
                        EmptyResult
                    }
                } else {
                    EmptyResult
                }
            }
        } catch (e: Exception) {
            EmptyResult
        }
    }

    // timestamp to seconds since the epoch
    private fun timestampToSeconds(p1: Any?): Any {
        val input = p1 as ProtoValue
        return try {
            val result = delegate(input) as MatchStatus
            if (result.isError()) {
                EmptyResult
            } else {
                val value = result.getValue()
                val typeCase = value?.getValueTypeCase() ?: 0
                val mapped = if (typeCase == 0) -1 else KindMap.mapping[BitIndexUtil.ordinal(typeCase)]
                if (mapped == -1 || mapped == 1) {
                    MatchStatus.NULL
                } else if (typeCase == 5) {
                    try {
                        val timestamp = value!!.getTimestampValue()
                        val seconds = timestamp.seconds
                        if (!TimestampUtil.isValid(timestamp.nanos, seconds)) {
                            EmptyResult
                        } else {
                            // The nanos range is checked again after isValid. Within it, returning
                            // seconds alone rounds toward negative infinity, so seconds -1 with
                            // nanos 500000000 (half a second before the epoch) gives -1.
                            val nanos = timestamp.nanos.toLong()
                            if (0L <= nanos && nanos < 1000000000L) {
                                ResultConverter.ofLong(timestamp.seconds)
                            } else {
                                EmptyResult
                            }
                        }
                    } catch (e: Exception) {
                        EmptyResult
                    }
                } else {
                    EmptyResult
                }
            }
        } catch (e: Exception) {
            EmptyResult
        }
    }
}
