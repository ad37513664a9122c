/*
 * Represents a date-based amount of years, months and days, and parses it from ISO-8601 style text
 * such as P1Y2M3W4D, ignoring case. parse matches the pattern and applies the optional leading
 * sign to each field through parseField. It then folds weeks into days and returns the shared ZERO
 * when every field is zero. Malformed or overflowing field numbers surface as
 * DateTimeParseException, while an overflowing week-to-day sum throws ArithmeticException.
 */
package app.time2;

import math.IntMath;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import java.time.format.DateTimeParseException;

import amount.AmountBase;

public final class Period2 extends AmountBase implements Serializable {
    public static final Period2 ZERO = new Period2(0, 0, 0);
    /**
     * Flag 2 is Pattern.CASE_INSENSITIVE; group 1 is a sign for the whole period, and groups 2 to
     * 5 are optional signed years, months, weeks and days.
     */
    public static final Pattern PATTERN = Pattern.compile("([-+]?)P(?:([-+]?[0-9]+)Y)?(?:([-+]?[0-9]+)M)?(?:([-+]?[0-9]+)W)?(?:([-+]?[0-9]+)D)?", 2);
    public final int days;
    public final int months;
    public final int years;

    public Period2(int i, int i3, int i5) {
        super(0);
        this.years = i;
        this.months = i3;
        this.days = i5;
    }

    public static Period2 parse(String str) {
        Matcher matcher = PATTERN.matcher(str);
        if (matcher.matches()) {
            // Any leading sign other than a minus, including none, means positive.
            int sign = "-".equals(matcher.group(1)) ? -1 : 1;
            String yearsText = matcher.group(2);
            String monthsText = matcher.group(3);
            String weeksText = matcher.group(4);
            String daysText = matcher.group(5);
            // The pattern also matches a bare P, so at least one field group must be present or
            // parsing fails.
            if (yearsText != null || monthsText != null || weeksText != null || daysText != null) {
                try {
                    int i = parseField(sign, str, yearsText);
                    int i3 = parseField(sign, str, monthsText);
                    int i5 = parseField(sign, str, weeksText);
                    int i6 = parseField(sign, str, daysText);
                    // Weeks are folded into days, seven days each
                    int multiplyExact = IntMath.multiplyExact(i5, 7);
                    int i7 = i6 + multiplyExact;
                    // The sum overflowed only if both operands share a sign that differs from the
                    // result's; for example, Integer.MAX_VALUE days plus 7 wraps negative and is
                    // rejected.
                    if (((i6 ^ i7) < 0) && ((i6 ^ multiplyExact) >= 0)) {
                        throw new ArithmeticException("Addition overflows an int: " + i6 + " + " + multiplyExact);
                    }
                    // All-zero results reuse ZERO, which toString recognizes by identity.
                    return (i | i3 | i7) == 0 ? ZERO : new Period2(i, i3, i7);
                } catch (NumberFormatException e) {
                    // Only Integer.parseInt failures reach here, for example a field too large for
                    // an int; the original exception is kept as the cause.
                    throw ((DateTimeParseException) new DateTimeParseException("Text cannot be parsed to a Period", str, 0).initCause(e));
                }
            }
        }
        throw new DateTimeParseException("Text cannot be parsed to a Period", str, 0);
    }

    /**
     * Returns 0 for an absent group, otherwise the parsed value times the sign, so -P-2D becomes 2
     * days.
     */
    public static int parseField(int i, String str, String str2) {
        if (str2 == null) {
            return 0;
        }
        int parseInt = Integer.parseInt(str2);
        try {
            return IntMath.multiplyExact(parseInt, i);
        } catch (ArithmeticException e) {
            throw ((DateTimeParseException) new DateTimeParseException("Text cannot be parsed to a Period", str, 0).initCause(e));
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof Period2) {
            return this.years == ((Period2) obj).years && this.months == ((Period2) obj).months && this.days == ((Period2) obj).days;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The rotations place days and months in different bit ranges, so equal numbers in
        // different fields usually hash differently.
        return Integer.rotateLeft(this.days, 16) + Integer.rotateLeft(this.months, 8) + this.years;
    }

    @Override
    public final String toString() {
        // Matched by identity, which covers parsed zero periods because parse returns ZERO for
        // every all-zero result.
        if (this == ZERO) {
            return "P0D";
        }
        // Weeks are not kept separately, so P2W prints back as P14D.
        StringBuilder sb = new StringBuilder("P");
        if (this.years != 0) {
            sb.append(this.years).append('Y');
        }
        if (this.months != 0) {
            sb.append(this.months).append('M');
        }
        if (this.days != 0) {
            sb.append(this.days).append('D');
        }
        return sb.toString();
    }
}
