/*
 * Stateless static helpers callable from Java: code-to-name lookups, a conversion from a graphics
 * matrix to an OpenGL one, bit and wire-type checks, integer sums, string building (some of it
 * appending into a caller's builder), and small wrappers around maps, reflection, binders and
 * user-property logging. None of them keep state between calls.
 */
package helpers

import android.content.Context
import android.graphics.Matrix
import android.os.Parcel
import binder.BinderAdapter
import binder.BinderInterface
import bits.BitIndexUtil
import components.ComponentFactory
import java.util.Collections
import kotlin.jvm.internal.PropertyReference1Impl
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KProperty1
import media.MatrixSource
import studios.slumber.common.Logger

object MiscUtils {

    @JvmStatic
    fun stageName(stage: Int): String {
        // Codes 1 to 6 map to stage names; any other code yields the four-letter text "null", not
        // a null reference.
        return when (stage) {
            1 -> "INITIALIZE"
            2 -> "RESOURCE_CACHE"
            3 -> "DATA_CACHE"
            4 -> "SOURCE"
            5 -> "ENCODE"
            6 -> "FINISHED"
            else -> "null"
        }
    }

    /**
     * Expands the 3x3 matrix into a 4x4 one and transposes it.
     */
    @JvmStatic
    fun toGlMatrix(source: MatrixSource, timeUs: Long): FloatArray {
        val matrix: Matrix = source.matrix()
        val values = FloatArray(9)
        matrix.getValues(values)
        val expanded = FloatArray(16)
        // Sets the z diagonal to 1 so that z passes through unchanged; all other entries not
        // written below stay 0.
        expanded[10] = 1.0f
        for (row in 0 until 3) {
            for (column in 0 until 3) {
                // Row and column 2 of the 3x3 matrix move to index 3, so the translation and
                // perspective terms land in the w row and column; the x translation at values[2]
                // goes to expanded[3].
                expanded[(if (row == 2) 3 else row) * 4 + (if (column == 2) 3 else column)] = values[row * 3 + column]
            }
        }
        val result = FloatArray(16)
        // Android's values are row-major while OpenGL expects column-major, so transposing moves
        // expanded[3] to result[12].
        android.opengl.Matrix.transposeM(result, 0, expanded, 0)
        return result
    }

    @JvmStatic
    fun bitFlag(value: Int): Int {
        // Yields a single set bit at the position bitIndex returns; shl uses only the low five
        // bits of the count, so a count of 33 acts as 1.
        return 1 shl BitIndexUtil.bitIndex(value)
    }

    @JvmStatic
    fun combineFlags(first: Int, second: Int, third: Int, fourth: Int): Int {
        // Bit 0x80 is set in every result, whatever the inputs.
        return first or second or third or 0x80 or fourth
    }

    /**
     * Checks whether the tag's wire type ends a group, or starts one when [allowStart] is set.
     */
    @JvmStatic
    fun isGroupTag(tag: Int, allowStart: Boolean): Boolean {
        // The low three bits of a tag are its wire type: tag 12 gives 4 and matches, while tag 11
        // gives 3 and matches only with allowStart.
        val wireType = tag and 7
        return wireType == 4 || allowStart && wireType == 3
    }

    @JvmStatic
    fun lengthWithNumber(number: Int, extra: Int): Int {
        // Counts decimal digits plus any minus sign, so number -42 with extra 1 gives 4.
        return number.toString().length + extra
    }

    @JvmStatic
    fun sum4(first: Int, second: Int, third: Int, fourth: Int): Int {
        return first + second + third + fourth
    }

    @JvmStatic
    fun sum5(first: Int, second: Int, third: Int, fourth: Int, fifth: Int): Int {
        return first + second + third + fourth + fifth
    }

    @JvmStatic
    fun lengthPlus(first: Int, second: Int, text: String): Int {
        return text.length + first + second
    }

    @JvmStatic
    fun appendPairs(first: Int, second: Int, prefix: String, middle: String, builder: StringBuilder): String {
        // Appends to the caller's builder and returns all of its text, including anything it held
        // before.
        builder.append(prefix)
        builder.append(first)
        builder.append(middle)
        builder.append(second)
        return builder.toString()
    }

    @JvmStatic
    fun concatInt(value: Int, prefix: String): String {
        return StringBuilder(prefix).append(value).toString()
    }

    @JvmStatic
    fun withClassName(instance: Any, prefix: String): String {
        return prefix + instance.javaClass.name
    }

    @JvmStatic
    fun concat4(first: String, second: String, third: String, fourth: String): String {
        return StringBuilder(first).append(second).append(third).append(fourth).toString()
    }

    @JvmStatic
    fun concat5(first: String, second: String, third: String, fourth: String, fifth: String): String {
        return StringBuilder(first).append(second).append(third).append(fourth).append(fifth).toString()
    }

    @JvmStatic
    fun appendIntBetween(builder: StringBuilder, prefix: String, value: Int, suffix: String): String {
        builder.append(prefix)
        builder.append(value)
        builder.append(suffix)
        return builder.toString()
    }

    @JvmStatic
    fun appendThree(builder: StringBuilder, first: String, second: String, third: String): String {
        builder.append(first)
        builder.append(second)
        builder.append(third)
        return builder.toString()
    }

    @JvmStatic
    fun builderOf(prefix: String, first: Int, middle: String, second: Int, suffix: String): StringBuilder {
        return StringBuilder(prefix).append(first).append(middle).append(second).append(suffix)
    }

    @JvmStatic
    fun singletonFactoryMap(type: Class<*>, factory: ComponentFactory): HashMap<Class<*>, ComponentFactory> {
        val map = HashMap<Class<*>, ComponentFactory>()
        map[type] = factory
        return map
    }

    @JvmStatic
    fun unmodifiableCopy(map: HashMap<*, *>): Map<*, *> {
        // Copies first, so later changes to the source map don't show through the returned
        // read-only view.
        return Collections.unmodifiableMap(HashMap(map))
    }

    @JvmStatic
    fun propertyReference(owner: Class<*>, name: String, signature: String, flags: Int): KProperty1<*, *> {
        return Reflection.property1(PropertyReference1Impl(owner, name, signature, flags))
    }

    @JvmStatic
    fun readBinderInterface(parcel: Parcel): BinderInterface {
        // The parcel is recycled after the binder is read, so callers must not touch it again.
        val result = BinderAdapter.asInterface(parcel.readStrongBinder())
        parcel.recycle()
        return result
    }

    @JvmStatic
    fun appendIntPairs(first: Int, second: Int, afterFirst: String, afterSecond: String, builder: StringBuilder) {
        // Unlike appendPairs this returns nothing; the caller reads the builder.
        builder.append(first)
        builder.append(afterFirst)
        builder.append(second)
        builder.append(afterSecond)
    }

    @JvmStatic
    fun updateUserProperty(key: String, value: String, logger: Logger, context: Context) {
        // Sends a one-entry map holding just this key and value.
        logger.updateUserProperties(context, mapOf(key to value))
    }

    @JvmStatic
    fun appendLongBetween(builder: StringBuilder, prefix: String, value: Long, suffix: String) {
        builder.append(prefix)
        builder.append(value)
        builder.append(suffix)
    }

    @JvmStatic
    fun plus4(first: String, second: String, third: String, fourth: String): String {
        return first + second + third + fourth
    }

    @JvmStatic
    fun securityName(mode: Int): String {
        // As in stageName, an unknown code gives the text "null".
        return when (mode) {
            1 -> "TLS"
            2 -> "PLAINTEXT"
            else -> "null"
        }
    }

    @JvmStatic
    fun directionName(direction: Int): String {
        return when (direction) {
            1 -> "INBOUND"
            2 -> "OUTBOUND"
            else -> "null"
        }
    }

    @JvmStatic
    fun concatStrings(vararg parts: String?): String {
        val builder = StringBuilder()
        // A null part is appended as the text "null".
        for (part in parts) builder.append(part)
        return builder.toString()
    }

    @JvmStatic
    fun setUserProperty(key: String, value: String, logger: Logger, context: Context) {
        // Gives the same result as updateUserProperty, which it calls directly.
        updateUserProperty(key, value, logger, context)
    }

    @JvmStatic
    fun appendIntTo(value: Int, prefix: String): String = concatInt(value, prefix)
}
