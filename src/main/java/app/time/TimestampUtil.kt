/*
 * Builds shared function-factory instances once, at file load, and supplies arithmetic on protobuf
 * Timestamp values. The duration helpers fall back to the seconds-only helpers when nanos is 0.
 * Those helpers return the receiver itself for 0 seconds, so a zero shift builds no new Timestamp.
 * With nonzero nanos, the nano sum or difference is split by 1,000,000,000 into a whole-second
 * carry, folded into the seconds, and a remainder kept as nanos.
 */
package app.time

import app.text.Codepoints
import app.theme.ThemeAttrResolver
import app.time.functions.ValueFunction
import com.google.protobuf.Timestamp
import java.time.temporal.ChronoUnit

/**
 * Names here do not track capacity: each value builds whatever its FunctionFactory case selects,
 * e.g. MINUTE_UNIT_FIELD at capacity 3 wants two entries.
 */
val MINUTE_UNIT_FIELD = FunctionFactory(3)
val MICRO_UNIT_FIELD = FunctionFactory(4)
val SECOND_UNIT_FIELD = FunctionFactory(5)
val DAY_UNIT_FIELD = FunctionFactory(6)
val HOUR_UNIT_FIELD = FunctionFactory(7)
val MILLI_UNIT_FIELD = FunctionFactory(8)
/**
 * ONE_PARAM_FUNCTION uses capacity 1, a two-entry case, while TWO_PARAM_FUNCTION at capacity 2
 * takes one entry.
 */
val ONE_PARAM_FUNCTION = FunctionFactory(1)
val NANOS_FUNCTION = FunctionFactory(9)
val TWO_PARAM_FUNCTION = FunctionFactory(2)
val TEN_FUNCTION = FunctionFactory(10)
val EIGHTEEN_FUNCTION = FunctionFactory(18)
val NINETEEN_FUNCTION = FunctionFactory(19)
val TWENTY_FUNCTION = FunctionFactory(20)
val TWENTY_ONE_FUNCTION = FunctionFactory(21)
val TWENTY_TWO_FUNCTION = FunctionFactory(22)
val TWENTY_THREE_FUNCTION = FunctionFactory(23)
val TWENTY_FOUR_FUNCTION = FunctionFactory(24)
val TWENTY_FIVE_FUNCTION = FunctionFactory(25)
val TWENTY_SIX_FUNCTION = FunctionFactory(26)
val DURATION_ADAPTER = ValueFunction(19)
val TIMESTAMP_ADAPTER = ValueFunction(20)
val DURATION_CONVERTER = FunctionFactory2(0)
/**
 * Capacity 29 matches no listed case, so this factory takes three entries and builds a
 * TernaryFunction.
 */
val TWENTY_NINE_FUNCTION = FunctionFactory(29)
val TIMESTAMP_CONVERTER_ONE = FunctionFactory2(1)
val TIMESTAMP_CONVERTER_TWO = FunctionFactory2(2)
val TWENTY_SEVEN_FUNCTION = FunctionFactory(27)
val TWENTY_EIGHT_FUNCTION = FunctionFactory(28)
val TWENTY_ONE_ADAPTER = ValueFunction(21)
val TWENTY_TWO_ADAPTER = ValueFunction(22)
val THREE_CONVERTER = FunctionFactory2(3)
val TWENTY_THREE_ADAPTER = ValueFunction(23)
val NINETEEN_CONVERTER = FunctionFactory2(19)
val TWENTY_CONVERTER = FunctionFactory2(20)
val TWENTY_FOUR_CONVERTER = FunctionFactory2(24)
val TWENTY_FIVE_CONVERTER = FunctionFactory2(25)
val TWENTY_SIX_CONVERTER = FunctionFactory2(26)
val TWENTY_ONE_CONVERTER = FunctionFactory2(21)
val TWENTY_TWO_CONVERTER = FunctionFactory2(22)
val TWENTY_THREE_CONVERTER = FunctionFactory2(23)

/**
 * Matching is exact and case-sensitive on singular names, so "Minute" or "minutes" throws
 * IllegalArgumentException naming the input.
 */
public fun parseChronoUnit(unit: String): ChronoUnit = when (unit) {
    "minute" -> {
        ChronoUnit.MINUTES
    }
    "hour" -> {
        ChronoUnit.HOURS
    }
    "day" -> {
        ChronoUnit.DAYS
    }
    "second" -> {
        ChronoUnit.SECONDS
    }
    "millisecond" -> {
        ChronoUnit.MILLIS
    }
    "microsecond" -> {
        ChronoUnit.MICROS
    }
    else -> throw IllegalArgumentException("Unexpected timestamp unit: ".plus(unit))
}

/**
 * Both bounds on seconds are inclusive, while nanos must lie in 0 to 999,999,999, so nanos of
 * 1,000,000,000 is rejected.
 */
public fun isValid(nanos: Int, seconds: Long): Boolean = seconds >= -62135596800L && seconds <= 253402300799L && nanos >= 0 && nanos < 1000000000L

public fun Timestamp.addSeconds(seconds: Long): Timestamp = if (seconds == 0L) {
    this
} else {
    Codepoints.create(this.nanos, ThemeAttrResolver.addExact(this.seconds, seconds))
}

/**
 * With nanos 0 this is subtractSeconds(seconds), so seconds are subtracted, and t itself comes
 * back when seconds is also 0.
 */
public fun subtractDuration(t: Timestamp, seconds: Long, nanos: Long): Timestamp = if (nanos == 0L) {
    t.subtractSeconds(seconds)
} else {
    // Example: t.nanos 900,000,000 minus 400,000,000 is 500,000,000, which divides by a billion to
    // 0, so only the seconds argument shifts the seconds and the nanos become 500,000,000.
    val actualNanos: Long = t.nanos.minus(nanos)
    val actualSeconds: Long = ThemeAttrResolver.subtractExact(t.seconds, ThemeAttrResolver.subtractExact(seconds, actualNanos.div(1000000000L)))
    Codepoints.create(actualNanos.rem(1000000000L).toInt(), actualSeconds)
}

public fun Timestamp.subtractSeconds(seconds: Long): Timestamp = if (seconds == 0L) {
    this
} else {
    Codepoints.create(this.nanos, ThemeAttrResolver.subtractExact(this.seconds, seconds))
}

/**
 * With nanos 0 this is addSeconds(seconds), so t itself comes back when seconds is also 0.
 */
public fun addDuration(t: Timestamp, seconds: Long, nanos: Long): Timestamp = if (nanos == 0L) {
    t.addSeconds(seconds)
} else {
    // Example: t.nanos 600,000,000 plus 700,000,000 is 1,300,000,000; the division carries 1 into
    // the seconds computation and the remainder leaves nanos of 300,000,000.
    val actualNanos: Long = t.nanos.plus(nanos)
    val actualSeconds: Long = ThemeAttrResolver.addExact(ThemeAttrResolver.addExact(t.seconds, seconds), actualNanos.div(1000000000L))
    Codepoints.create(actualNanos.rem(1000000000L).toInt(), actualSeconds)
}
