package app.time

import arith.ThemeAttrResolver
import checks.NumberChecks
import enums.BitIndexUtil
import model.Codepoints
import model.MatchInput
import model.ProtoCompare
import model.Relation
import regex.Pattern2
import regex.PatternInput

/**
 * Evaluates one binary operator, chosen by opCode, over two operand functions. There are three
 * kinds of outcome. EmptyResult comes back when an operand result isNull, a kind is unsupported or
 * a guarded step throws. MatchResult.NULL comes back when a present result holds a missing or
 * null-kind value. Anything else is a computed value.
 */
public class BinaryOperation(
  public val leftOperand: (MatchInput) -> MatchResult,
  public val rightOperand: (MatchInput) -> MatchResult,
  public val opCode: Int
) : (MatchInput) -> MatchResult {
  private fun subtract(input: MatchInput): MatchResult {
    // The left operand runs first, and the right operand is never evaluated when the left result
    // isNull.
    val left = leftOperand(input)

    // Return EmptyResult if either operand is null
    if (left.isNull) {
      return EmptyResult
    }

    val right = rightOperand(input)
    if (right.isNull) {
      return EmptyResult
    }

    try {
      val leftValue = left.value
      val rightValue = right.value

      // Wrap the numeric values; a missing or null value gives no operand
      val leftKind = leftValue?.kindNumber ?: 0
      // A kindNumber of 0 means no kind is set and is treated like a null value. An entry of 5 is
      // read as longValue and 6 as doubleValue. Any other kind returns EmptyResult at once, before
      // the right side is looked at, so a list on the left gives EmptyResult even when the right
      // value is null.
      val leftNum = when (if (leftKind == 0) -1 else KindIndexTable.mapping[BitIndexUtil.ordinal(leftKind)]) {
        -1, 1 -> null
        5 -> LongOperand(leftValue!!.longValue)
        6 -> SleepNavigator(leftValue!!.doubleValue)
        else -> return EmptyResult
      }

      val rightKind = rightValue?.kindNumber ?: 0
      val rightNum = when (if (rightKind == 0) -1 else KindIndexTable.mapping[BitIndexUtil.ordinal(rightKind)]) {
        -1, 1 -> null
        5 -> LongOperand(rightValue!!.longValue)
        6 -> SleepNavigator(rightValue!!.doubleValue)
        else -> return EmptyResult
      }

      // NULL is returned only when both sides are numeric or null-kind and at least one is
      // null-kind. For example, null - 3 gives NULL.
      if (leftNum == null || rightNum == null) {
        return MatchResult.NULL
      }

      // Perform subtraction based on numeric types
      return when {
        // Int64 - Int64 = Int64
        leftNum is LongOperand && rightNum is LongOperand -> {
          // Anything thrown by ThemeAttrResolver.subtract is caught below and turned into
          // EmptyResult.
          return ResultConverter.fromLong(ThemeAttrResolver.subtract(leftNum.value, rightNum.value))
        }
        // Double - Double = Double
        leftNum is SleepNavigator && rightNum is SleepNavigator -> {
          return ResultConverter.fromDouble(leftNum.value - rightNum.value)
        }
        // Int64 - Double = Double
        leftNum is LongOperand && rightNum is SleepNavigator -> {
          // Converting a Long to Double loses precision above 2^53; for example, 9007199254740993
          // becomes 9007199254740992.0 before the subtraction.
          return ResultConverter.fromDouble(leftNum.value.toDouble() - rightNum.value)
        }
        // Double - Int64 = Double
        leftNum is SleepNavigator && rightNum is LongOperand -> {
          return ResultConverter.fromDouble(leftNum.value - rightNum.value.toDouble())
        }
        else -> return EmptyResult
      }
    } catch (e: Exception) {
      // Return EmptyResult if subtraction fails
      return EmptyResult
    }
  }

  /**
   * The opCodes 0..19 are dispatched here. Every other value, including negative ones, falls
   * through to the LIKE branch at the end.
   */
  public override fun invoke(input: MatchInput): MatchResult = when (opCode) {
    0 -> {
      val left = leftOperand(input)

      // Return EmptyResult if either operand is null
      if (left.isNull) {
        return EmptyResult
      }

      val right = rightOperand(input)
      if (right.isNull) {
        return EmptyResult
      }

      try {
        val leftValue = left.value
        val rightValue = right.value

        // Wrap the numeric values; a missing or null value gives no operand
        val leftKind = leftValue?.kindNumber ?: 0
        val leftNum = when (if (leftKind == 0) -1 else KindIndexTable.mapping[BitIndexUtil.ordinal(leftKind)]) {
          -1, 1 -> null
          5 -> LongOperand(leftValue!!.longValue)
          6 -> SleepNavigator(leftValue!!.doubleValue)
          else -> return EmptyResult
        }

        val rightKind = rightValue?.kindNumber ?: 0
        val rightNum = when (if (rightKind == 0) -1 else KindIndexTable.mapping[BitIndexUtil.ordinal(rightKind)]) {
          -1, 1 -> null
          5 -> LongOperand(rightValue!!.longValue)
          6 -> SleepNavigator(rightValue!!.doubleValue)
          else -> return EmptyResult
        }

        if (leftNum == null || rightNum == null) {
          return MatchResult.NULL
        }

        when {
          // Int64 ^ Int64 = Double
          leftNum is LongOperand && rightNum is LongOperand -> {
            // Long ^ Long always yields a Double, never a Long: 2^10 gives 1024.0 and 2^-1 gives
            // 0.5. A value converted from a Long is never NaN or infinite, so only the 0/1 rule,
            // the negative-base rule and the zero-base rule can fire here.
            val leftDouble = leftNum.value.toDouble()
            val rightDouble = rightNum.value.toDouble()

            // The checks run in order, and the first two override Math.pow: NaN^0 and 1^NaN both
            // give 1.0, and (-1)^Infinity gives 1.0 where Math.pow would give NaN. A negative
            // finite base with an exponent that NumberChecks.isInteger rejects gives EmptyResult
            // instead of NaN, so (-8)^0.5 is EmptyResult while (-8)^3 is -512.0. A zero base with
            // a negative exponent gives EmptyResult instead of Infinity, so 0^-1 is EmptyResult
            // and 0^0 is 1.0.
            return when {
              // x^0 and 1^y are 1
              rightDouble == 0.0 || leftDouble == 1.0 -> ResultConverter.fromDouble(1.0)

              // (-1)^(+/-infinity) is 1
              leftDouble == -1.0 && rightDouble.isInfinite() -> ResultConverter.fromDouble(1.0)

              // Any other NaN operand gives NaN
              leftDouble.isNaN() || rightDouble.isNaN() -> ResultConverter.fromDouble(Double.NaN)

              // Negative finite base with non-integer exponent
              leftDouble < 0.0
                && !leftDouble.isInfinite()
                && !leftDouble.isNaN()
                && !NumberChecks.isInteger(rightDouble) -> EmptyResult

              // Zero base with negative exponent
              (leftDouble == 0.0 || leftDouble == -0.0) && rightDouble < 0.0 -> EmptyResult

              else -> ResultConverter.fromDouble(Math.pow(leftDouble, rightDouble))
            }
          }
          // Double ^ Double = Double
          leftNum is SleepNavigator && rightNum is SleepNavigator -> {
            // Here either value may be NaN or infinite, so every rule can fire: (-1.0)^Infinity
            // gives 1.0 and NaN^2.0 gives NaN.
            val leftDouble = leftNum.value
            val rightDouble = rightNum.value

            return when {
              // x^0 and 1^y are 1
              rightDouble == 0.0 || leftDouble == 1.0 -> ResultConverter.fromDouble(1.0)

              // (-1)^(+/-infinity) is 1
              leftDouble == -1.0 && rightDouble.isInfinite() -> ResultConverter.fromDouble(1.0)

              // Any other NaN operand gives NaN
              leftDouble.isNaN() || rightDouble.isNaN() -> ResultConverter.fromDouble(Double.NaN)

              // Negative finite base with non-integer exponent
              leftDouble < 0.0
                && !leftDouble.isInfinite()
                && !leftDouble.isNaN()
                && !NumberChecks.isInteger(rightDouble) -> EmptyResult

              // Zero base with negative exponent
              (leftDouble == 0.0 || leftDouble == -0.0) && rightDouble < 0.0 -> EmptyResult

              else -> ResultConverter.fromDouble(Math.pow(leftDouble, rightDouble))
            }
          }
          // Int64 ^ Double = Double
          leftNum is LongOperand && rightNum is SleepNavigator -> {
            val leftDouble = leftNum.value.toDouble()
            val rightDouble = rightNum.value

            return when {
              // x^0 and 1^y are 1
              rightDouble == 0.0 || leftDouble == 1.0 -> ResultConverter.fromDouble(1.0)

              // (-1)^(+/-infinity) is 1
              leftDouble == -1.0 && rightDouble.isInfinite() -> ResultConverter.fromDouble(1.0)

              // Any other NaN operand gives NaN
              leftDouble.isNaN() || rightDouble.isNaN() -> ResultConverter.fromDouble(Double.NaN)

              // Negative finite base with non-integer exponent
              leftDouble < 0.0
                && !leftDouble.isInfinite()
                && !leftDouble.isNaN()
                && !NumberChecks.isInteger(rightDouble) -> EmptyResult

              // Zero base with negative exponent
              (leftDouble == 0.0 || leftDouble == -0.0) && rightDouble < 0.0 -> EmptyResult

              else -> ResultConverter.fromDouble(Math.pow(leftDouble, rightDouble))
            }
          }
          // Double ^ Int64 = Double
          leftNum is SleepNavigator && rightNum is LongOperand -> {
            val leftDouble = leftNum.value
            val rightDouble = rightNum.value.toDouble()

            return when {
              // x^0 and 1^y are 1
              rightDouble == 0.0 || leftDouble == 1.0 -> ResultConverter.fromDouble(1.0)

              // (-1)^(+/-infinity) is 1
              leftDouble == -1.0 && rightDouble.isInfinite() -> ResultConverter.fromDouble(1.0)

              // Any other NaN operand gives NaN
              leftDouble.isNaN() || rightDouble.isNaN() -> ResultConverter.fromDouble(Double.NaN)

              // Negative finite base with non-integer exponent
              leftDouble < 0.0
                && !leftDouble.isInfinite()
                && !leftDouble.isNaN()
                && !NumberChecks.isInteger(rightDouble) -> EmptyResult

              // Zero base with negative exponent
              (leftDouble == 0.0 || leftDouble == -0.0) && rightDouble < 0.0 -> EmptyResult

              else -> ResultConverter.fromDouble(Math.pow(leftDouble, rightDouble))
            }
          }
          else -> EmptyResult
        }
      } catch (e: Exception) {
        // Return EmptyResult if the power operation fails
        EmptyResult
      }
    }
    1 -> {
      val left = leftOperand(input)

      // Return EmptyResult if either operand is null
      if (left.isNull) {
        return EmptyResult
      }

      val right = rightOperand(input)
      if (right.isNull) {
        return EmptyResult
      }

      try {
        val leftValue = left.value
        val rightValue = right.value

        // Wrap the numeric values; a missing or null value gives no operand
        val leftKind = leftValue?.kindNumber ?: 0
        val leftNum = when (if (leftKind == 0) -1 else KindIndexTable.mapping[BitIndexUtil.ordinal(leftKind)]) {
          -1, 1 -> null
          5 -> LongOperand(leftValue!!.longValue)
          6 -> SleepNavigator(leftValue!!.doubleValue)
          else -> return EmptyResult
        }

        val rightKind = rightValue?.kindNumber ?: 0
        val rightNum = when (if (rightKind == 0) -1 else KindIndexTable.mapping[BitIndexUtil.ordinal(rightKind)]) {
          -1, 1 -> null
          5 -> LongOperand(rightValue!!.longValue)
          6 -> SleepNavigator(rightValue!!.doubleValue)
          else -> return EmptyResult
        }

        if (leftNum == null || rightNum == null) {
          return MatchResult.NULL
        }

        // Perform addition based on numeric types
        return when {
          // Int64 + Int64 = Int64
          leftNum is LongOperand && rightNum is LongOperand -> {
            // Anything thrown by ThemeAttrResolver.add becomes EmptyResult. A mixed sum is a
            // Double, so 1 + 0.5 gives 1.5.
            return ResultConverter.fromLong(ThemeAttrResolver.add(leftNum.value, rightNum.value))
          }
          // Double + Double = Double
          leftNum is SleepNavigator && rightNum is SleepNavigator -> {
            return ResultConverter.fromDouble(leftNum.value + rightNum.value)
          }
          // Int64 + Double = Double
          leftNum is LongOperand && rightNum is SleepNavigator -> {
            return ResultConverter.fromDouble(leftNum.value.toDouble() + rightNum.value)
          }
          // Double + Int64 = Double
          leftNum is SleepNavigator && rightNum is LongOperand -> {
            return ResultConverter.fromDouble(leftNum.value + rightNum.value.toDouble())
          }
          else -> return EmptyResult
        }
      } catch (e: Exception) {
        // Return EmptyResult if addition fails
        return EmptyResult
      }
    }
    2 -> {
      val left = leftOperand(input)

      // Return EmptyResult if either operand is null
      if (left.isNull) {
        return EmptyResult
      }

      val right = rightOperand(input)
      if (right.isNull) {
        return EmptyResult
      }

      try {
        val leftValue = left.value
        val rightValue = right.value

        // Wrap the numeric values; a missing or null value gives no operand
        val leftKind = leftValue?.kindNumber ?: 0
        val leftNum = when (if (leftKind == 0) -1 else KindIndexTable.mapping[BitIndexUtil.ordinal(leftKind)]) {
          -1, 1 -> null
          5 -> LongOperand(leftValue!!.longValue)
          6 -> SleepNavigator(leftValue!!.doubleValue)
          else -> return EmptyResult
        }

        val rightKind = rightValue?.kindNumber ?: 0
        val rightNum = when (if (rightKind == 0) -1 else KindIndexTable.mapping[BitIndexUtil.ordinal(rightKind)]) {
          -1, 1 -> null
          5 -> LongOperand(rightValue!!.longValue)
          6 -> SleepNavigator(rightValue!!.doubleValue)
          else -> return EmptyResult
        }

        if (leftNum == null || rightNum == null) {
          return MatchResult.NULL
        }

        when {
          // Int64 / Int64 = Int64; division by zero throws and yields EmptyResult
          leftNum is LongOperand && rightNum is LongOperand -> {
            // Long division truncates toward zero, so 7 / 2 gives 3 and -7 / 2 gives -3. A zero
            // divisor throws ArithmeticException, which is caught below.
            return ResultConverter.fromLong(leftNum.value / rightNum.value)
          }
          // Double / Double = Double
          leftNum is SleepNavigator && rightNum is SleepNavigator -> {
            // Double division never throws. 1.0 / 0.0 gives Infinity and 0.0 / 0.0 gives NaN, and
            // both are returned as values.
            return ResultConverter.fromDouble(leftNum.value / rightNum.value)
          }
          // Int64 / Double = Double
          leftNum is LongOperand && rightNum is SleepNavigator -> {
            // A Double on either side avoids the exception, so 1 / 0.0 gives Infinity while 1 / 0
            // gives EmptyResult.
            return ResultConverter.fromDouble(leftNum.value.toDouble() / rightNum.value)
          }
          // Double / Int64 = Double
          leftNum is SleepNavigator && rightNum is LongOperand -> {
            return ResultConverter.fromDouble(leftNum.value / rightNum.value.toDouble())
          }
          else -> return EmptyResult
        }
      } catch (e: Exception) {
        // Return EmptyResult if division fails
        return EmptyResult
      }
    }
    3 -> {
      val left = leftOperand(input)

      // Return EmptyResult if either operand is null
      if (left.isNull) {
        return EmptyResult
      }

      val right = rightOperand(input)
      if (right.isNull) {
        return EmptyResult
      }

      try {
        val leftValue = left.value
        val rightValue = right.value

        // Wrap the numeric values; a missing or null value gives no operand
        val leftKind = leftValue?.kindNumber ?: 0
        val leftNum = when (if (leftKind == 0) -1 else KindIndexTable.mapping[BitIndexUtil.ordinal(leftKind)]) {
          -1, 1 -> null
          5 -> LongOperand(leftValue!!.longValue)
          6 -> SleepNavigator(leftValue!!.doubleValue)
          else -> return EmptyResult
        }

        val rightKind = rightValue?.kindNumber ?: 0
        val rightNum = when (if (rightKind == 0) -1 else KindIndexTable.mapping[BitIndexUtil.ordinal(rightKind)]) {
          -1, 1 -> null
          5 -> LongOperand(rightValue!!.longValue)
          6 -> SleepNavigator(rightValue!!.doubleValue)
          else -> return EmptyResult
        }

        if (leftNum == null || rightNum == null) {
          return MatchResult.NULL
        }

        // Perform modulo based on numeric types
        return when {
          // Int64 % Int64 = Int64; modulo by zero throws and yields EmptyResult
          leftNum is LongOperand && rightNum is LongOperand -> {
            // A Long remainder takes the sign of the dividend: -7 % 3 gives -1 and 7 % -3 gives 1.
            // A zero divisor throws and yields EmptyResult.
            return ResultConverter.fromLong(leftNum.value % rightNum.value)
          }
          // Double % Double = Double
          leftNum is SleepNavigator && rightNum is SleepNavigator -> {
            // 5.5 % 2.0 gives 1.5. A zero divisor gives NaN here, not an exception.
            return ResultConverter.fromDouble(leftNum.value % rightNum.value)
          }
          // Int64 % Double = Double
          leftNum is LongOperand && rightNum is SleepNavigator -> {
            return ResultConverter.fromDouble(leftNum.value.toDouble() % rightNum.value)
          }
          // Double % Int64 = Double
          leftNum is SleepNavigator && rightNum is LongOperand -> {
            return ResultConverter.fromDouble(leftNum.value % rightNum.value.toDouble())
          }
          else -> return EmptyResult
        }
      } catch (e: Exception) {
        // Return EmptyResult if modulo fails
        return EmptyResult
      }
    }
    4 -> {
      val left = leftOperand(input)

      // Return EmptyResult if either operand is null
      if (left.isNull) {
        return EmptyResult
      }

      val right = rightOperand(input)
      if (right.isNull) {
        return EmptyResult
      }

      try {
        val leftValue = left.value
        val rightValue = right.value

        // Wrap the numeric values; a missing or null value gives no operand
        val leftKind = leftValue?.kindNumber ?: 0
        val leftNum = when (if (leftKind == 0) -1 else KindIndexTable.mapping[BitIndexUtil.ordinal(leftKind)]) {
          -1, 1 -> null
          5 -> LongOperand(leftValue!!.longValue)
          6 -> SleepNavigator(leftValue!!.doubleValue)
          else -> return EmptyResult
        }

        val rightKind = rightValue?.kindNumber ?: 0
        val rightNum = when (if (rightKind == 0) -1 else KindIndexTable.mapping[BitIndexUtil.ordinal(rightKind)]) {
          -1, 1 -> null
          5 -> LongOperand(rightValue!!.longValue)
          6 -> SleepNavigator(rightValue!!.doubleValue)
          else -> return EmptyResult
        }

        if (leftNum == null || rightNum == null) {
          return MatchResult.NULL
        }

        // Perform multiplication based on numeric types
        return when {
          // Int64 * Int64 = Int64
          leftNum is LongOperand && rightNum is LongOperand -> {
            // Anything thrown by ThemeAttrResolver.multiply becomes EmptyResult. If either side is
            // a Double, the product is a Double.
            return ResultConverter.fromLong(ThemeAttrResolver.multiply(leftNum.value, rightNum.value))
          }
          // Double * Double = Double
          leftNum is SleepNavigator && rightNum is SleepNavigator -> {
            return ResultConverter.fromDouble(leftNum.value * rightNum.value)
          }
          // Int64 * Double = Double
          leftNum is LongOperand && rightNum is SleepNavigator -> {
            return ResultConverter.fromDouble(leftNum.value.toDouble() * rightNum.value)
          }
          // Double * Int64 = Double
          leftNum is SleepNavigator && rightNum is LongOperand -> {
            return ResultConverter.fromDouble(leftNum.value * rightNum.value.toDouble())
          }
          else -> return EmptyResult
        }
      } catch (e: Exception) {
        // Return EmptyResult if multiplication fails
        return EmptyResult
      }
    }
    // opCode 5 shares its code with subtract. Long - Long stays a Long, while any mix with a
    // Double gives a Double, so 5 - 2.5 gives 2.5.
    5 -> subtract(input)
    6 -> {
      val left = leftOperand(input)

      // Return EmptyResult if either operand is null
      if (left.isNull) {
        return EmptyResult
      }

      val right = rightOperand(input)
      if (right.isNull) {
        return EmptyResult
      }

      try {
        val leftValue = left.value
        val rightValue = right.value
        // The left side must be a list, and a null-kind left gives NULL. The list is read before
        // the right value is checked, so a null right value against a list gives FALSE rather than
        // NULL. The right value's kind is not checked; the value is passed to
        // ListMatchers.containsValue as it stands.
        val leftKind = leftValue?.kindNumber ?: 0

        // Left side must be a list
        return when (if (leftKind == 0) -1 else KindIndexTable.mapping[BitIndexUtil.ordinal(leftKind)]) {
          -1, 1 -> MatchResult.NULL
          2 -> {
            val listValues = leftValue!!.listValues().valuesList
            // If the right value is missing, return FALSE
            if (rightValue == null) {
              return MatchResult.FALSE
            }

            ListMatchers.containsValue(rightValue, listValues)
          }
          else -> EmptyResult
        }
      } catch (e: Exception) {
        // Return EmptyResult if list operation fails
        EmptyResult
      }
    }
    7 -> {
      val left = leftOperand(input)

      // Return EmptyResult if either operand is null
      if (left.isNull) {
        return EmptyResult
      }

      val right = rightOperand(input)
      if (right.isNull) {
        return EmptyResult
      }

      try {
        val leftValue = left.value
        val rightValue = right.value
        // This mirrors opCode 6: the right side must be the list and the left value is looked up
        // in it.
        val rightKind = rightValue?.kindNumber ?: 0

        // Right side must be a list
        return when (if (rightKind == 0) -1 else KindIndexTable.mapping[BitIndexUtil.ordinal(rightKind)]) {
          -1, 1 -> MatchResult.NULL
          2 -> {
            val listValues = rightValue!!.listValues().valuesList
            // If the left value is missing, return FALSE
            if (leftValue == null) {
              return MatchResult.FALSE
            }

            ListMatchers.containsValue(leftValue, listValues)
          }
          else -> EmptyResult
        }
      } catch (e: Exception) {
        // Return EmptyResult if list operation fails
        EmptyResult
      }
    }
    8 -> inList(input)
    9 -> {
      val left = leftOperand(input)

      // Return EmptyResult if either operand is null
      if (left.isNull) {
        return EmptyResult
      }

      val right = rightOperand(input)
      if (right.isNull) {
        return EmptyResult
      }

      // Both values go to Codepoints.valuesEqual as they are, including null values, so a
      // null-kind value does not turn into NULL here as it does in the arithmetic branches.
      try {
        // Compare the two values for equality
        val result = Codepoints.valuesEqual(left.value, right.value)
        ResultConverter.fromBoolean(result)
      } catch (e: Exception) {
        // Return EmptyResult if comparison fails
        EmptyResult
      }
    }
    10 -> notEqual(input)
    11 -> isLessThan(input)
    12 -> isLessOrEqual(input)
    13 -> isGreaterThan(input)
    14 -> isGreaterOrEqual(input)
    15 -> mapValue(input)
    16 -> regexSearch(input)
    17 -> regexMatches(input)
    18 -> likeMatch(input)
    19 -> caseInsensitiveLike(input)
    else -> {
      // A LIKE pattern on the right is converted by LikeUtils.likeToRegex and must match the whole
      // left string.
      val left = leftOperand(input)

      // Return EmptyResult if either operand is null
      if (left.isNull) {
        return EmptyResult
      }

      val right = rightOperand(input)
      if (right.isNull) {
        return EmptyResult
      }

      // Both sides must be strings; a missing or null value gives NULL
      val leftValue = left.value
      val leftKind = leftValue?.kindNumber ?: 0
      // The table only decides the null case: -1 or 1 gives null. Every other entry is accepted
      // only when the raw kindNumber is 6, and any other kind returns EmptyResult before the right
      // side is examined.
      val leftString = when (if (leftKind == 0) -1 else StringKindTable.mapping[BitIndexUtil.ordinal(leftKind)]) {
        -1, 1 -> null
        else -> if (leftKind == 6) left.value else return EmptyResult
      }

      val rightValue = right.value
      val rightKind = rightValue?.kindNumber ?: 0
      val rightString = when (if (rightKind == 0) -1 else StringKindTable.mapping[BitIndexUtil.ordinal(rightKind)]) {
        -1, 1 -> null
        else -> if (rightKind == 6) right.value else return EmptyResult
      }

      if (leftString == null || rightString == null) {
        return MatchResult.NULL
      }

      val leftStr = leftString.stringValue
      val rightStr = rightString.stringValue

      // Match the left string against the pattern converted from the right string
      val pattern = try {
        // A pattern that fails to convert or compile gives EmptyResult, not FALSE.
        Pattern2.compile(LikeUtils.likeToRegex(rightStr))
      } catch (e: Exception) {
        null
      } ?: return EmptyResult

      val result = pattern.matches(leftStr)
      ResultConverter.fromBoolean(result)
    }
  }

  /**
   * This is the negation of list containment. An empty list gives TRUE, and the first equal
   * element returns FALSE, so duplicates make no difference. A null left value gives FALSE, the
   * same as opCodes 6 and 7, not TRUE.
   */
  private fun inList(input: MatchInput): MatchResult {
    val left = leftOperand(input)

    // Return EmptyResult if either operand is null
    if (left.isNull) {
      return EmptyResult
    }

    val right = rightOperand(input)
    if (right.isNull) {
      return EmptyResult
    }

    try {
      val leftValue = left.value
      val rightValue = right.value
      val rightKind = rightValue?.kindNumber ?: 0

      // Right side must be a list; TRUE only when the left value is not found in it
      return when (if (rightKind == 0) -1 else KindIndexTable.mapping[BitIndexUtil.ordinal(rightKind)]) {
        -1, 1 -> MatchResult.NULL
        2 -> {
          val listValues = rightValue!!.listValues().valuesList
          // If the left value is missing, return FALSE
          if (leftValue == null) {
            return MatchResult.FALSE
          }

          for (listValue in listValues) {
            if (Codepoints.valuesEqual(leftValue, listValue)) {
              return MatchResult.FALSE
            }
          }
          MatchResult.TRUE
        }
        else -> EmptyResult
      }
    } catch (e: Exception) {
      // Return EmptyResult if list operation fails
      return EmptyResult
    }
  }

  /**
   * This is the negation of opCode 9. If either operand result isNull, the answer is still
   * EmptyResult, never TRUE.
   */
  private fun notEqual(input: MatchInput): MatchResult {
    val left = leftOperand(input)
    if (left.isNull) {
      return EmptyResult
    }

    val right = rightOperand(input)
    if (right.isNull) {
      return EmptyResult
    }

    try {
      // Compare the two values for equality, then negate
      val result = Codepoints.valuesEqual(left.value, right.value)
      return ResultConverter.fromBoolean(!result)
    } catch (e: Exception) {
      // Return EmptyResult if comparison fails
      return EmptyResult
    }
  }

  private fun isLessThan(input: MatchInput): MatchResult {
    val left = leftOperand(input)
    // Return EmptyResult if either operand is null
    if (left.isNull) {
      return EmptyResult
    }

    val right = rightOperand(input)
    if (right.isNull) {
      return EmptyResult
    }

    try {
      // Only Relation.LESS_THAN gives TRUE, and every other relation gives FALSE.
      val result = ProtoCompare.compare(left.value, right.value)
      return ResultConverter.fromBoolean(result == Relation.LESS_THAN)
    } catch (e: Exception) {
      // Return EmptyResult if comparison fails
      return EmptyResult
    }
  }

  private fun isLessOrEqual(input: MatchInput): MatchResult {
    val left = leftOperand(input)
    // Return EmptyResult if either operand is null
    if (left.isNull) {
      return EmptyResult
    }

    val right = rightOperand(input)
    if (right.isNull) {
      return EmptyResult
    }

    try {
      // This tests the ordinal, so it depends on the declaration order of Relation. Ordinal 1 is
      // accepted by both <= and >=, ordinal 2 only here, and ordinal 0 only by >=. Reordering the
      // enum constants silently changes these results.
      val ordinal = ProtoCompare.compare(left.value, right.value).ordinal
      return ResultConverter.fromBoolean(ordinal == 1 || ordinal == 2)
    } catch (e: Exception) {
      // Return EmptyResult if comparison fails
      return EmptyResult
    }
  }

  private fun isGreaterThan(input: MatchInput): MatchResult {
    val left = leftOperand(input)
    // Return EmptyResult if either operand is null
    if (left.isNull) {
      return EmptyResult
    }

    val right = rightOperand(input)
    if (right.isNull) {
      return EmptyResult
    }

    try {
      val result = ProtoCompare.compare(left.value, right.value)
      return ResultConverter.fromBoolean(result == Relation.GREATER_THAN)
    } catch (e: Exception) {
      // Return EmptyResult if comparison fails
      return EmptyResult
    }
  }

  private fun isGreaterOrEqual(input: MatchInput): MatchResult {
    val left = leftOperand(input)
    // Return EmptyResult if either operand is null
    if (left.isNull) {
      return EmptyResult
    }

    val right = rightOperand(input)
    if (right.isNull) {
      return EmptyResult
    }

    try {
      val ordinal = ProtoCompare.compare(left.value, right.value).ordinal
      // Ordinals 0 and 1 mirror the 1 and 2 of isLessOrEqual, and any other ordinal gives FALSE.
      return ResultConverter.fromBoolean(ordinal == 0 || ordinal == 1)
    } catch (e: Exception) {
      // Return EmptyResult if comparison fails
      return EmptyResult
    }
  }

  /**
   * Looks up a string key in the left map. A left side that is not a map, or that
   * Codepoints.isNullMap accepts, is treated like a missing key rather than giving EmptyResult.
   */
  private fun mapValue(input: MatchInput): MatchResult {
    val left = leftOperand(input)

    // Return EmptyResult if either operand is null
    if (left.isNull) {
      return EmptyResult
    }

    val right = rightOperand(input)
    if (right.isNull) {
      return EmptyResult
    }

    try {
      val leftValue = left.value
      val rightValue = right.value

      // Left side must be a map
      val map = if (leftValue != null && leftValue.hasMapValues()) {
        if (Codepoints.isNullMap(leftValue)) {
          null
        } else {
          leftValue.mapValues().asMap()
        }
      } else {
        null
      }

      // Check if right side is a string key
      val rightKind = rightValue?.kindNumber ?: 0
      // The key kind is checked after the map is read, so a key that is not a string returns
      // EmptyResult even when the left side is not a map. In this table the entry 1 is the string
      // case, whereas in the other tables 1 is the null case.
      val key = when (if (rightKind == 0) -1 else MapKeyKindTable.mapping[BitIndexUtil.ordinal(rightKind)]) {
        1 -> rightValue!!.stringValue
        else -> return EmptyResult
      }

      // Look up value in map
      val value = map?.get(key)

      // Key not found or no map
      return if (value == null) {
        // A missing key and a missing map both end here, and a value that is found is wrapped in
        // MatchSettings.
        PurchaseClickListener
      } else {
        MatchSettings(value)
      }
    } catch (e: Exception) {
      // Return EmptyResult if map operation fails
      return EmptyResult
    }
  }

  private fun regexSearch(input: MatchInput): MatchResult {
    val left = leftOperand(input)

    // Return EmptyResult if either operand is null
    if (left.isNull) {
      return EmptyResult
    }

    val right = rightOperand(input)
    if (right.isNull) {
      return EmptyResult
    }

    // Both sides must be strings; a missing or null value gives NULL
    val leftKind = left.value?.kindNumber ?: 0
    // This uses the same string rule as the LIKE branch: null or missing gives NULL, and any other
    // non-string kind gives EmptyResult.
    val leftString = when (if (leftKind == 0) -1 else StringKindTable.mapping[BitIndexUtil.ordinal(leftKind)]) {
      -1, 1 -> null
      else -> if (leftKind == 6) left.value else return EmptyResult
    }

    val rightKind = right.value?.kindNumber ?: 0
    val rightString = when (if (rightKind == 0) -1 else StringKindTable.mapping[BitIndexUtil.ordinal(rightKind)]) {
      -1, 1 -> null
      else -> if (rightKind == 6) right.value else return EmptyResult
    }

    if (leftString == null || rightString == null) {
      return MatchResult.NULL
    }

    val leftStr = leftString.stringValue
    val rightStr = rightString.stringValue

    // Invalid regex pattern returns EmptyResult
    val pattern = try {
      Pattern2.compile(rightStr)
    } catch (e: Exception) {
      null
    } ?: return EmptyResult

    // Run the compiled program over the whole input for a partial match
    val program = pattern.program
    // The array holds one start/end pair per capture group plus one more pair, so a groupCount of
    // 2 gives 6 ints.
    val groups = IntArray(program.groupCount * 2 + 2)
    val patternInput = PatternInput()
    patternInput.text = leftStr
    // The program is run directly over the range 0 to leftStr.length rather than through
    // pattern.matches, which regexMatches uses.
    return ResultConverter.fromBoolean(program.match(patternInput, 0, leftStr.length, 0, groups, 1))
  }

  private fun regexMatches(input: MatchInput): MatchResult {
    val left = leftOperand(input)

    // Return EmptyResult if either operand is null
    if (left.isNull) {
      return EmptyResult
    }

    val right = rightOperand(input)
    if (right.isNull) {
      return EmptyResult
    }

    // Both sides must be strings; a missing or null value gives NULL
    val leftKind = left.value?.kindNumber ?: 0
    val leftString = when (if (leftKind == 0) -1 else StringKindTable.mapping[BitIndexUtil.ordinal(leftKind)]) {
      -1, 1 -> null
      else -> if (leftKind == 6) left.value else return EmptyResult
    }

    val rightKind = right.value?.kindNumber ?: 0
    val rightString = when (if (rightKind == 0) -1 else StringKindTable.mapping[BitIndexUtil.ordinal(rightKind)]) {
      -1, 1 -> null
      else -> if (rightKind == 6) right.value else return EmptyResult
    }

    if (leftString == null || rightString == null) {
      return MatchResult.NULL
    }

    val leftStr = leftString.stringValue
    val rightStr = rightString.stringValue

    // Invalid regex pattern returns EmptyResult
    val pattern = try {
      // An invalid pattern gives EmptyResult. A valid one must match the entire left string, not
      // just part of it.
      Pattern2.compile(rightStr)
    } catch (e: Exception) {
      null
    } ?: return EmptyResult

    // Complete string matching
    return ResultConverter.fromBoolean(pattern.matches(leftStr))
  }

  private fun likeMatch(input: MatchInput): MatchResult {
    val left = leftOperand(input)
    if (left.isNull) {
      return EmptyResult
    }

    val right = rightOperand(input)
    if (right.isNull) {
      return EmptyResult
    }

    val leftKind = left.value?.kindNumber ?: 0
    val leftString = when (if (leftKind == 0) -1 else StringKindTable.mapping[BitIndexUtil.ordinal(leftKind)]) {
      -1, 1 -> null
      else -> if (leftKind == 6) left.value else return EmptyResult
    }

    val rightKind = right.value?.kindNumber ?: 0
    val rightString = when (if (rightKind == 0) -1 else StringKindTable.mapping[BitIndexUtil.ordinal(rightKind)]) {
      -1, 1 -> null
      else -> if (rightKind == 6) right.value else return EmptyResult
    }

    if (leftString == null || rightString == null) {
      return MatchResult.NULL
    }

    // The result of RegexMatchFunction.likeMatch is returned unchanged.
    val result = RegexMatchFunction.likeMatch(
      leftString.stringValue,
      rightString.stringValue
    )

    return result
  }

  private fun caseInsensitiveLike(input: MatchInput): MatchResult {
    val left = leftOperand(input)
    if (left.isNull) {
      return EmptyResult
    }

    val right = rightOperand(input)
    if (right.isNull) {
      return EmptyResult
    }

    val leftKind = left.value?.kindNumber ?: 0
    val leftString = when (if (leftKind == 0) -1 else StringKindTable.mapping[BitIndexUtil.ordinal(leftKind)]) {
      -1, 1 -> null
      else -> if (leftKind == 6) left.value else return EmptyResult
    }

    val rightKind = right.value?.kindNumber ?: 0
    val rightString = when (if (rightKind == 0) -1 else StringKindTable.mapping[BitIndexUtil.ordinal(rightKind)]) {
      -1, 1 -> null
      else -> if (rightKind == 6) right.value else return EmptyResult
    }

    if (leftString == null || rightString == null) {
      return MatchResult.NULL
    }

    // This is the case-insensitive counterpart of likeMatch, with the same string rules for both
    // sides.
    val result = RegexMatchFunction.caseInsensitiveLike(leftString.stringValue, rightString.stringValue)

    return result
  }
}
