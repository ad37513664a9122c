/*
 * Converts a Period2 into an approximate day count, using 365-day years and 30-day months.
 */
package studios.slumber.common.extensions

import app.time2.Period2

fun Period2.getAmountInDays(): Int {
    return when {
        this.years > 0 -> this.years * 365
        this.months > 0 -> this.months * 30
        this.days > 0 -> this.days
        else -> 0
    }
}
