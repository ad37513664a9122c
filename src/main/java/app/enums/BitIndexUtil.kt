package app.enums

/** Index helpers for enums stored as ints counted from 1 (0 means unset). */
object BitIndexUtil {
    /** The zero-based position of a value counted from 1. */
    @JvmStatic
    fun ordinal(value: Int): Int = value - 1

    /** The bit index of a flag value counted from 1 (its zero-based position). */
    @JvmStatic
    fun bitIndex(value: Int): Int = ordinal(value)
}
