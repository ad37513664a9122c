package app.util

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import app.core.SavedMix
import app.lazy.LazyFailure
import app.translators.TranslatorList
import checks.Checks
import com.renrivel.whitenoise.R
import deserialization.DeserializedProperty
import encoding.Codepoints
import encoding.StringSplitter
import events.EventRecord
import extensions.ProtoExtensions
import imaging.DecodedImage
import indexing.BitIndexUtil
import invocation.Invocation
import jvmproto.JvmPropertySignature
import jvmproto.JvmProtoBuf
import mapping.ExtensionMapper
import media.ImageSource
import metadata.ProtoProperty
import naming.NameResolver
import paths.PathUtils
import pooling.PoolingContainerListenerHolder
import properties.PropertyDescriptors
import random.DefaultRandom
import random.RandomGenerator
import ranges.LongSpan
import reflection.ReflectionSupport
import sdk.SdkInitializer
import sessions.SessionComponent
import sessions.SessionProvider
import sessions.SharedSessionRepository
import viewmodels.ViewModelSupplier
import writers.ValueWriter
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer

/**
 * Shared module utilities.
 */
abstract class SharedUtils {

    companion object {

        // ========== Cache Fields ==========
        @Volatile
        @JvmField
        var sessionCache: SavedMix? = null

        @Volatile
        @JvmField
        var preferenceCache: SavedMix? = null

        /** Shared session repository, resolved lazily by [syncSharedSession]. */
        lateinit var sharedSessionRepository: SharedSessionRepository

        /** Reflection support instance, created by [getReflectionSupportObj]. */
        @JvmField
        var reflectionSupport: ReflectionSupport? = null

        // ========== Public API Methods ==========

        /**
         * Maps a list of event objects to bundles holding their type and timestamp.
         */
        @JvmStatic
        fun toEventBundles(events: ArrayList<EventRecord>): ArrayList<Bundle> {
            // An empty input gives an empty list, and the bundles keep the same order as the
            // events.
            val bundles = ArrayList<Bundle>()
            for (event in events) {
                val bundle = Bundle()
                bundle.putInt("event_type", event.eventType)
                bundle.putLong("event_timestamp", event.timestamp)
                bundles.add(bundle)
            }
            return bundles
        }

        /**
         * Ensures every view in the hierarchy has a pooling container listener holder.
         * A holder that already contains entries makes this throw.
         */
        @JvmStatic
        fun registerPoolingContainerListeners(view: View) {
            // Get all descendant views
            val viewSequence = descendantViews(view)

            for (v in viewSequence) {
                var holder = v.getTag(R.id.pooling_container_listener_holder_tag)
                    as PoolingContainerListenerHolder?
                if (holder == null) {
                    // The holder is stored in the view's tag, so later calls find it and reuse it
                    // instead of creating a new one.
                    holder = PoolingContainerListenerHolder()
                    v.setTag(R.id.pooling_container_listener_holder_tag, holder)
                }

                val listeners = holder.listeners
                val lastIndex = listeners.lastIndex

                if (lastIndex >= 0) {
                    // No entry can be of the expected listener type, so the cast always fails
                    listeners[lastIndex]!!.javaClass
                    throw ClassCastException()
                }
            }
        }

        // ========== Internal Utility Methods ==========

        /**
         * Throws a [NullPointerException] with the given message when [obj] is null.
         */
        @JvmStatic
        fun checkNotNull(obj: Any?, message: String) {
            if (obj == null) throw NullPointerException(message)
        }

        /**
         * This wraps the exception instead of throwing it, and throwIfFailure rethrows it later.
         */
        @JvmStatic
        fun failure(exception: Throwable): LazyFailure {
            return LazyFailure(exception)
        }

        /**
         * Creates the parent directories of [file], failing if they cannot be made.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun createParentDirs(file: File) {
            // canonicalFile resolves relative names and "..", so a bare name like "a.txt" gets the
            // working directory as its parent rather than null. The lookup itself may throw
            // IOException.
            val parentFile = file.canonicalFile.parentFile
            if (parentFile != null) {
                parentFile.mkdirs()
                // mkdirs() returns false when the directories already exist, so success is judged
                // by isDirectory instead of its return value.
                if (!parentFile.isDirectory) {
                    throw IOException("Unable to create parent directories of $file")
                }
            }
        }

        /**
         * Convert type bitmask to array index (0-9).
         */
        @JvmStatic
        fun typeToIndex(type: Int): Int {
            return when (type) {
                // Each single-bit type maps to its bit position, so 0x20 (bit 5) gives 5. Zero,
                // combined masks such as 0x03, and bits above 0x200 throw.
                0x01 -> 0
                0x02 -> 1
                0x04 -> 2
                0x08 -> 3
                0x10 -> 4
                0x20 -> 5
                0x40 -> 6
                0x80 -> 7
                0x100 -> 8
                0x200 -> 9
                else -> throw IllegalArgumentException("type needs to be >= FIRST and <= LAST, type=$type")
            }
        }

        /**
         * Writes a value to [writer] as a type label followed by its contents.
         */
        @JvmStatic
        fun writeValue(value: ProtoMessage, writer: ValueWriter) {
            // The first varint is a label that decides how the following bytes are read. The index
            // comes from the value's type through BitIndexUtil, and any index outside 0 to 10
            // throws.
            when (BitIndexUtil.typeIndex(value.valueType())) {
                0 -> {
                    writer.writeVarint(5)
                }
                1 -> {
                    writer.writeVarint(10)
                    writer.writeVarint(if (value.boolValue()) 1L else 0L)
                }
                2 -> {
                    writer.writeVarint(15)
                    writer.writeDouble(value.doubleValue().toDouble())
                }
                3 -> {
                    val doubleValue = value.nanCheckedDouble()
                    // Every NaN gets label 13 with no payload, so NaN payload bits never reach the
                    // output.
                    if (java.lang.Double.isNaN(doubleValue)) {
                        writer.writeVarint(13)
                    } else {
                        writer.writeVarint(15)
                        // Double == treats -0.0 and 0.0 as equal, so both zeros write 0.0 and
                        // produce the same bytes.
                        if (doubleValue == -0.0) {
                            writer.writeDouble(0.0)
                        } else {
                            writer.writeDouble(doubleValue)
                        }
                    }
                }
                4 -> {
                    val dp = value.bytesValue()
                    writer.writeVarint(20)
                    writer.writeVarint(dp.y().toLong())
                    writer.writeVarint(dp.x().toLong())
                }
                5 -> {
                    val stringValue = value.stringValue()
                    writer.writeVarint(25)
                    writer.writeString(stringValue)
                    writer.writeVarint(2L)
                }
                6 -> {
                    writer.writeVarint(30)
                    writer.writeFloat(value.floatValue())
                    writer.writeVarint(2L)
                }
                7 -> {
                    val stringValue2 = value.codepointString()
                    writer.writeVarint(37)
                    val stringSplitter = StringSplitter.split(stringValue2)
                    // Counting starts at 5, so the first five split items are never written. Every
                    // later item is written as label 60 followed by the string.
                    var i = 5
                    val listSize = stringSplitter.items.size
                    while (i < listSize) {
                        val str = stringSplitter.get(i)
                        writer.writeVarint(60)
                        writer.writeString(str)
                        i++
                    }
                }
                8 -> {
                    val pair = value.pairValue()
                    writer.writeVarint(45)
                    writer.writeDouble(pair.x())
                    writer.writeDouble(pair.y())
                }
                9 -> {
                    val array = value.factory()
                    writer.writeVarint(50)
                    val values = array.items() as List<Any>
                    for (value2 in values) {
                        // Nested arrays and structs recurse, so the call depth grows with the
                        // nesting depth.
                        writeValue(value2 as ProtoMessage, writer)
                    }
                    writer.writeVarint(2L)
                }
                10 -> {
                    // A struct whose "__type__" field equals Codepoints.maxValueType is written as
                    // the single varint Int.MAX_VALUE, and none of its fields are written.
                    if (Codepoints.maxValueType == value.struct().fields()["__type__"]) {
                        writer.writeVarint(Int.MAX_VALUE.toLong())
                    } else {
                        if (Codepoints.isWrapper(value)) {
                            val fields = value.struct().fields() as Map<String, ProtoMessage>
                            writer.writeVarint(53)
                            // If the "value" field is missing, !! throws a NullPointerException
                            // before anything after label 53 is written.
                            val count = fields["value"]!!.factory().count()
                            writer.writeVarint(15)
                            writer.writeVarint(count.toLong())
                            writer.writeVarint(25)
                            writer.writeString("value")
                            writeValue(fields["value"]!!, writer)
                        } else {
                            val struct = value.struct()
                            writer.writeVarint(55)
                            val fields2 = struct.fields() as Map<String, ProtoMessage>
                            val iterator = fields2.entries.iterator()
                            // Fields are written in the map's iteration order, so the bytes depend
                            // on that order.
                            while (iterator.hasNext()) {
                                val entry = iterator.next()
                                val key = entry.key
                                val value3 = entry.value
                                writer.writeVarint(25)
                                writer.writeString(key)
                                writeValue(value3, writer)
                            }
                            writer.writeVarint(2L)
                        }
                    }
                }
                else -> {
                    throw IllegalArgumentException("unknown index value type ${PathUtils.describe(value.valueType())}")
                }
            }
        }

        /**
         * Doubles a 16-byte block: every byte is shifted left by one bit, taking the top bit
         * of the following byte. When the top bit of the first byte is set, the last byte is
         * xor-ed with 0x87.
         */
        @JvmStatic
        fun generateSubkey(value: ByteArray): ByteArray {
            // Only 16-byte input is accepted, and any other size throws before anything is
            // allocated.
            if (value.size != 16) {
                throw IllegalArgumentException("value must be a block.")
            }
            // Shift values
            val result = ByteArray(16)
            for (i in 0..15) {
                // toInt() sign-extends, so 0x80 becomes 0xFFFFFF80. After shl 1 the mask keeps
                // only bits 1 to 7 of the low byte, leaving bit 0 free for the carry.
                result[i] = ((value[i].toInt() shl 1) and 0xfe).toByte()
                if (i < 15)
                    // For a negative byte, shr 7 gives -1, and and 0x01 turns that into 1. So the
                    // carry is the top bit of the next byte, for example 1 when it is 0x80.
                    result[i] = (result[i].toInt() or ((value[i + 1].toInt() shr 7) and 0x01)).toByte()
            }

            // When MSB is 1, exclusive or the last byte to 0x87.
            result[15] = (result[15].toInt() xor ((value[0].toInt() shr 7) and 0x87)).toByte()

            // Before this, result[15] was xor-ed with (value[0] shr 7) and 0x87. That is 0x87 when
            // value[0] is negative, meaning its top bit is set, and 0 otherwise.
            return result
        }

        /**
         * Builds a DeserializedProperty from the JVM property signature of [proto].
         *
         * @param proto the Property proto to deserialize
         * @param nameResolver provides access to string table
         * @param typeTable provides access to type information
         * @return DeserializedProperty, or null if the proto has no usable signature
         */
        @JvmStatic
        fun deserializeProperty(
            proto: ProtoProperty,
            nameResolver: NameResolver,
            typeTable: TranslatorList,
            useFieldName: Boolean = true,
            useGetterName: Boolean = true,
            includeSetter: Boolean = true,
        ): DeserializedProperty? {
            // Get the JVM property signature extension
            val propertySignature = ProtoExtensions.getExtensionOrNull(proto, JvmProtoBuf.propertySignature)
                as JvmPropertySignature?

            if (propertySignature != null) {
                // While useFieldName is true, the synthetic-method branch is never tried, so a
                // null from build() leads straight to the null return.
                if (useFieldName) {
                    val propertyModel = PropertyDescriptors.build(proto, nameResolver, typeTable, includeSetter)
                    if (propertyModel != null) {
                        return ExtensionMapper.toResult(propertyModel)
                    }
                } else if (useGetterName && (propertySignature.bitField and 0x02) == 0x02) {
                    // The signature carries a synthetic method
                    val syntheticMethod = propertySignature.syntheticMethod
                    // Bit 0x02 of bitField was checked before syntheticMethod is read here.
                    val methodName = nameResolver.getString(syntheticMethod.nameIndex)
                    val methodDesc = nameResolver.getString(syntheticMethod.descIndex)
                    val descriptor = PathUtils.methodDescriptor(methodName, methodDesc)
                    return DeserializedProperty(descriptor)
                }
            }
            return null
        }

        /**
         * Returns the cached reflection support, creating it on first use.
         * Falls back to null methods when the runtime lacks sealed-class or record lookups.
         */
        @JvmStatic
        fun getReflectionSupportObj(): ReflectionSupport {
            val cached = reflectionSupport
            if (cached == null) {
                // If any one of the four lookups is missing, all four are stored as null, not just
                // the missing one.
                val support = try {
                    ReflectionSupport(
                        17,
                        Class::class.java.getMethod("isSealed"),
                        Class::class.java.getMethod("getPermittedSubclasses"),
                        Class::class.java.getMethod("isRecord"),
                        Class::class.java.getMethod("getRecordComponents"),
                    )
                } catch (e: NoSuchMethodException) {
                    ReflectionSupport(17, null, null, null, null)
                }
                // Later calls return this instance without repeating the reflection lookups.
                reflectionSupport = support
                return support
            }
            return cached
        }

        /**
         * Generates a random long within [range], including both ends.
         */
        @JvmStatic
        fun nextLongInRange(random: RandomGenerator, range: LongSpan): Long {
            // Handle empty ranges
            require(!range.isEmpty()) { "Cannot get random in empty range: $range" }

            // Check if we can add one to the last value
            if (range.last < Long.MAX_VALUE) {
                // The upper bound of nextLong(from, until) is exclusive, so adding 1 keeps
                // range.last reachable. For 1..6 the draw is from [1, 7).
                return random.nextLong(range.first, range.last + 1L)
            }

            // Handle edge case where last value is Long.MAX_VALUE
            if (range.first > Long.MIN_VALUE) {
                // When last is Long.MAX_VALUE, last + 1 would overflow, so both bounds move down
                // by one and the result moves back up. For 5..MAX the draw is from [4, MAX), and
                // adding 1 gives 5..MAX.
                return random.nextLong(range.first - 1L, range.last) + 1L
            }

            // Full range - use the random generator's full long range
            return random.nextLong()
        }

        /**
         * Resolves the shared session repository on first use and syncs it when needed.
         */
        @JvmStatic
        fun syncSharedSession() {
            // Every exception is swallowed, including a failed cast, so callers cannot tell
            // whether a sync happened.
            try {
                // If the lookup below throws, the repository stays uninitialized and the next call
                // tries again.
                if (!::sharedSessionRepository.isInitialized) {
                    val sdk = SdkInitializer.getInstance()
                    val sessionProvider = sdk.getComponent(SessionComponent::class.java) as SessionProvider
                    sharedSessionRepository = sessionProvider.repository.get() as SharedSessionRepository
                }
                if (sharedSessionRepository.needsSync) {
                    sharedSessionRepository.sync()
                }
            } catch (e: Exception) {
                // Sync failures are ignored
            }
        }

        // Yields the view itself followed by all of its descendants
        private fun descendantViews(view: View): Sequence<View> = sequence {
            // The walk is lazy and depth-first: the parent, then the first child and all of its
            // descendants, then the second child.
            yield(view)
            if (view is ViewGroup) {
                for (index in 0 until view.childCount) {
                    yieldAll(descendantViews(view.getChildAt(index)))
                }
            }
        }

        /**
         * Throws the wrapped exception if [value] is a failure result.
         */
        @JvmStatic
        fun throwIfFailure(value: Any?) {
            // Only a LazyFailure throws; every other value, null included, returns normally.
            if (value is LazyFailure) throw value.exception
        }
    
    }

    open fun onWindowCreated(window: Window) {
    }

    abstract fun applyWindowConfig(
        confirmedL: ViewModelSupplier,
        exactRequestedOrientation: ViewModelSupplier,
        window: Window,
        view: View,
        isStatusBarTransparent: Boolean,
        isNavBarTransparent: Boolean,
    )

    abstract fun decodeBuffer(source: ImageSource, decodedImage: ByteBuffer): DecodedImage

    open fun decode(decodedImage: ImageSource): DecodedImage {
        // Checks.check rejects a buffer that is not at position 0, has no backing array, or has a
        // nonzero array offset, before decodeBuffer ever sees it.
        val byteBuffer: ByteBuffer =
            decodedImage.buffer
                .apply { Checks.check(position() == 0 && hasArray() && arrayOffset() == 0) }
        return decodeBuffer(decodedImage, byteBuffer)
    }

    abstract suspend fun invokeWithArgs(invocation: Invocation): Any?
}
