/*
 * Groups static helpers of several kinds: reaching the application context, loading the WebView
 * provider factory by reflection, turning path-data strings into PathSegment arrays and Paths,
 * looking up polymorphic serializers that must be registered, classifying pipelines, naming status
 * codes, testing descriptors and property accessibility, and starting coroutines. Path data flows
 * from parsePathData, which cuts the string at command letters with nextStart, through parseFloat
 * and resizeFloats for each segment's numbers, to createPath, which draws the segments.
 * isCommandCompatible and deepCopySegments work on the same segment arrays. The helpers keep no
 * state of their own besides the application instance stored on the application class.
 */
package com.google.common.util.concurrent

import android.content.Context
import android.graphics.Path
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import builtins.BuiltInChecks
import callbacks.ViewCallback
import checks.FunctionCheck
import com.renrivel.whitenoise.DeepSleepSoundsApplication
import compat.Api28Impl
import coroutinecore.Continuation2
import coroutineintrinsics.CoroutineIntrinsics
import app.lazy.ScopeHandle
import datastore.PipelineSource
import descriptors.CallableMember
import dispatch.DispatchedResume
import encoding.ValueDecoder
import encoding.ValueEncoder
import formats.TextFormat
import functions.FunctionInfo
import hosts.HostView
import java.lang.reflect.AccessibleObject
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import jvmsignatures.SignatureUtils
import kotlin.reflect.KMutableProperty
import dispatch.DispatchException
import pathdata.PathSegment
import pipelinecore.Pipeline
import records.Record
import records.RecordKey
import reflection.PropertyRef
import reflectjvm.JvmMappings
import results.ResultFactory
import serial.SerialStrategy
import serialinternal.PolymorphicBase
import serialinternal.PolymorphicErrors
import signatures.SignatureTables
import stages.CollectionGroupStage
import stages.CollectionStage
import stages.DocumentsStage
import stages.PipelineStage
import support.Checks
import textutil.PathUtils
import viewcore.Filter
import viewcore.ViewInput
import viewcore.ViewOutput

/**
 * Subclasses supply createView, applyFilter and writeBytes; the companion helpers are static and
 * need no instance.
 */
abstract class PathDataUtils {

    constructor()

    constructor(variant: Int)

    abstract fun createView(
        context: ViewInput,
        callback: ViewCallback,
        parentView: HostView
    ): ViewOutput

    abstract fun applyFilter(filter: Filter): Filter

    abstract fun writeBytes(offset: Int, bytes: ByteArray, length: Int)

    companion object {

        /**
         * Returns the application context, creating the application instance first if none is set.
         */
        @JvmStatic
        fun getAppContext(): Context {
            // When no instance has been stored yet, a new one is built and stored, so later calls
            // reuse it.
            if (DeepSleepSoundsApplication.instance == null) {
                DeepSleepSoundsApplication.instance = DeepSleepSoundsApplication()
            }
            val application: Context = DeepSleepSoundsApplication.instance!!
            return application.applicationContext
        }

        /**
         * Factory for the WebViewProvider used by the WebView support library glue.
         */
        @JvmStatic
        @Throws(
            ClassNotFoundException::class,
            IllegalAccessException::class,
            NoSuchMethodException::class,
            InvocationTargetException::class
        )
        fun getWebViewProviderFactory(): InvocationHandler {
            val applicationLoader: java.lang.ClassLoader
            // On API 28 and later the loader comes from Api28Impl; older versions take the loader
            // of the object returned by the hidden factory method.
            if (Build.VERSION.SDK_INT >= 28) {
                applicationLoader = Api28Impl.getWebViewClassLoader()
            } else {
                // Before API 28 the provider's class loader is reached through the hidden WebView.getFactory().
                val factory: Any
                try {
                    val getFactory: java.lang.reflect.Method =
                        WebView::class.java.getDeclaredMethod("getFactory")
                    // The method is hidden, so access checks must be lifted before it can be
                    // invoked.
                    getFactory.setAccessible(true)
                    // The null receiver works because getFactory is static.
                    factory = getFactory.invoke(null)
                } catch (e: NoSuchMethodException) {
                    // Reflection failures on this path are wrapped in RuntimeException, even
                    // though the method declares these checked exceptions.
                    throw RuntimeException(e)
                } catch (e: InvocationTargetException) {
                    throw RuntimeException(e)
                } catch (e: IllegalAccessException) {
                    throw RuntimeException(e)
                }
                applicationLoader = factory.javaClass.classLoader
            }
            // The glue class is loaded through the provider's loader because it is not on the
            // app's class path; false defers its static initializers until first use.
            val reflectionUtilClass: java.lang.Class<*> = Class.forName(
                "org.chromium.support_lib_glue.SupportLibReflectionUtil",
                false,
                applicationLoader
            )
            val factoryMethod: java.lang.reflect.Method =
                reflectionUtilClass.getDeclaredMethod("createWebViewProviderFactory")
            // The static factory is invoked with a null receiver and its result is cast; any other
            // return type fails with ClassCastException.
            return factoryMethod.invoke(null) as InvocationHandler
        }

        /**
         * Returns true if the given paths are structurally "compatible", meaning they have the same
         * sequence of path data commands with the same number of parameters.
         */
        @JvmStatic
        fun isCommandCompatible(nodes1: Array<PathSegment>?, nodes2: Array<PathSegment>?): Boolean {
            // A missing array is never compatible, not even with another missing array.
            if (nodes1 == null || nodes2 == null) {
                return false
            }

            if (nodes1.size != nodes2.size) {
                return false
            }

            // Only the command letter and the parameter count are compared, never the values:
            // "M0,0 L1,1" and "M5,5 L9,9" match, but "M0,0 L1,1" and "M0,0 L1,1,2,2" do not.
            for (i in nodes1.indices) {
                if (nodes1[i].type != nodes2[i].type
                    || nodes1[i].params.size != nodes2[i].params.size
                ) {
                    return false
                }
            }
            return true
        }

        @JvmStatic
        fun resizeFloats(values: FloatArray, newSize: Int): FloatArray {
            // A negative size throws IllegalArgumentException; zero yields an empty array.
            if (newSize < 0) {
                throw java.lang.IllegalArgumentException()
            }
            val length = values.size
            if (length < 0) {
                throw ArrayIndexOutOfBoundsException()
            }
            val result = FloatArray(newSize)
            // Copies as many values as fit: five values resized to 3 keep the first three, while
            // resized to 7 they keep all five followed by two zeros.
            System.arraycopy(values, 0, result, 0, Math.min(newSize, length))
            return result
        }

        /**
         * Splits the path data into segments, one per command letter with its numbers.
         */
        @JvmStatic
        fun parsePathData(pathData: String): Array<PathSegment> {
            // end starts one past start so the letter at start is not found again as the next
            // boundary.
            var start = 0
            var end = 1

            val list = ArrayList<PathSegment>()
            while (end < pathData.length) {
                // end moves to the next command letter, or to the string's length when none is
                // left.
                end = nextStart(pathData, end)
                val s = pathData.substring(start, end).trim { it <= ' ' }
                if (s.isNotEmpty()) {
                    // A close command carries no numbers, so its text is not parsed.
                    val floatsValue = if ((s[0] == 'z') || (s[0] == 'Z')) {
                        FloatArray(0)
                    } else {
                        try {
                            parseFloat(s)
                        } catch (e: NumberFormatException) {
                            throw RuntimeException(
                                PathUtils.concat("error in parsing \"", s, "\""),
                                e
                            )
                        }
                    }
                    list.add(PathSegment(s[0], floatsValue))
                }
                start = end
                // The next search starts just after the letter now at start.
                end++
            }
            // Handles a command letter that is the last character: for "M1,2L3,4Z" (length 9) the
            // loop ends with start 8 and end 9, so Z is added here with no numbers; for "M1,2"
            // start reaches 4, which equals the length, so nothing is added, and an empty string
            // gives an empty array.
            if ((end - start) == 1 && start < pathData.length) {
                val floatsValue = FloatArray(0)
                list.add(PathSegment(pathData[start], floatsValue))
            }
            return list.toTypedArray()
        }

        /**
         * Parses the numbers following the command letter; separators are spaces, commas,
         * a '-' that does not follow an exponent, or a second '.'. Exponents are supported.
         */
        private fun parseFloat(s: String): FloatArray {
            // A string of length n holds fewer than n numbers, so this size cannot overflow; it is
            // trimmed to count at the end.
            var results = FloatArray(s.length)
            var count = 0
            val len = s.length

            // Index 0 is the command letter, so reading starts at 1.
            var startPosition = 1
            var endPosition: Int
            var endWithNegOrDot: Boolean
            var isExponential: Boolean
            var seenDot: Boolean
            var foundEnd: Boolean

            while (startPosition < len) {
                endPosition = startPosition
                isExponential = false
                seenDot = false
                foundEnd = false
                endWithNegOrDot = false

                while (endPosition < s.length) {
                    // Remembering that the previous character was an exponent keeps a '-' as part
                    // of "1e-5" instead of starting a new number.
                    val isPrevExponential = (isExponential)
                    isExponential = false
                    val currentChar = s[endPosition]
                    when (currentChar) {
                        ' ', ',' -> foundEnd = true
                        '-' -> if (endPosition != startPosition && !isPrevExponential) {
                            foundEnd = true
                            endWithNegOrDot = true
                        }

                        '.' -> if (!seenDot) {
                            seenDot = true
                        } else {
                            // A second '.' ends the number, so ".5.5" yields 0.5 and then 0.5.
                            foundEnd = true
                            endWithNegOrDot = true
                        }

                        'e', 'E' -> isExponential = true
                    }
                    if (foundEnd) {
                        break
                    }
                    endPosition++
                }

                // An empty token, as between ", " or two separators, adds nothing.
                if (startPosition < endPosition) {
                    results[count++] = s.substring(startPosition, endPosition).toFloat()
                } // Keep the '-' sign for next number.
                // A token ended by '-' or '.' keeps that character as the start of the next
                // number; a space or comma is skipped. For "M-1-2" the tokens are "-1" and "-2".
                startPosition = if (endWithNegOrDot) endPosition else endPosition + 1
            }
            results = resizeFloats(results, count)
            return results
        }

        /**
         * Create a Path from a pathData string.
         */
        @JvmStatic
        fun createPath(pathData: String): Path {
            val path = Path()
            val nodes = parsePathData(pathData)

            try {
                // Parse errors raised by parsePathData on the line above escape this try and keep
                // their own message; only drawing failures are wrapped with the full path data.
                PathSegment.drawSegments(nodes, path)
            } catch (e: RuntimeException) {
                throw RuntimeException("Error in parsing $pathData", e)
            }
            return path
        }

        private fun nextStart(s: String, end: Int): Int {
            var endPos = end

            while (endPos < s.length) {
                val c = s[endPos]
                // Note that 'e' or 'E' are not valid path commands, but could be
                // used for floating point numbers' scientific notation.
                // Therefore, when searching for next command, we should ignore 'e'
                // and 'E'.
                if (((c - 'A') * (c - 'Z') <= 0 || (c - 'a') * (c - 'z') <= 0) && c != 'e' && c != 'E') {
                    return endPos
                }
                endPos++
            }

            return endPos
        }

        /**
         * Deep copy the nodes so we won't update the original nodes when morphing.
         *
         * @param source the nodes to be copied.
         * @return the deep copy of the given nodes.
         */
        @JvmStatic
        fun deepCopySegments(source: Array<PathSegment>): Array<PathSegment> {
            // Each element goes through the copy constructor, so the new array holds new
            // PathSegment objects rather than the source's.
            return Array(source.size) { PathSegment(source[it]) }
        }

        @JvmStatic
        fun PolymorphicBase.findDeserializerOrThrow(decoder: ValueDecoder, className: String?): SerialStrategy {
            // className may be null; it is passed unchanged to the lookup and to the error report.
            val strategy = this.lookupDeserializer(decoder, className)
            if (strategy == null) {
                // Reports the unregistered class; does not return
                PolymorphicErrors.throwNotRegistered(className, this.baseType())
            }
            return strategy
        }

        @JvmStatic
        fun PolymorphicBase.findSerializerOrThrow(encoder: ValueEncoder, value: Any): SerialStrategy {
            val strategy = this.lookupSerializer(encoder, value)
            if (strategy == null) {
                val subClass = value::class
                val baseClass = this.baseType()
                // simpleName is null for anonymous and local classes, so the full class
                // description is used in the report instead.
                val simpleName = subClass.simpleName
                // Reports the unregistered class; does not return
                PolymorphicErrors.throwNotRegistered(simpleName ?: subClass.toString(), baseClass)
            }
            return strategy
        }

        @JvmStatic
        fun Record.toKey(): RecordKey {
            return RecordKey(this.id, this.generation)
        }

        @JvmStatic
        fun sourceOf(pipeline: Pipeline): PipelineSource {
            // An empty stage list fails the argument check instead of reaching first().
            Checks.checkArgument(
                !pipeline.stages.isEmpty(),
                "Pipeline must have at least one stage to determine its source."
            )
            // Only the first stage decides the source; later stages are not examined.
            val stage: PipelineStage = pipeline.stages.first()
            if (stage is CollectionStage) {
                return PipelineSource.COLLECTION
            }
            if (stage is CollectionGroupStage) {
                return PipelineSource.COLLECTION_GROUP
            }
            if (stage is DocumentsStage) {
                return PipelineSource.DOCUMENTS
            }
            // A first stage of any other type yields UNKNOWN rather than an error.
            return PipelineSource.UNKNOWN
        }

        @JvmStatic
        fun getStatusCodeString(statusCode: Int): String {
            // Codes without an entry, such as 1, 9, 11, 12 or anything above 22 or below -1, fall
            // to the last branch.
            return when (statusCode) {
                -1 -> "SUCCESS_CACHE"
                0 -> "SUCCESS"
                2 -> "SERVICE_VERSION_UPDATE_REQUIRED"
                3 -> "SERVICE_DISABLED"
                4 -> "SIGN_IN_REQUIRED"
                5 -> "INVALID_ACCOUNT"
                6 -> "RESOLUTION_REQUIRED"
                7 -> "NETWORK_ERROR"
                8 -> "INTERNAL_ERROR"
                10 -> "DEVELOPER_ERROR"
                13 -> "ERROR"
                14 -> "INTERRUPTED"
                15 -> "TIMEOUT"
                16 -> "CANCELED"
                17 -> "API_NOT_CONNECTED"
                18 -> "DEAD_CLIENT"
                19 -> "REMOTE_EXCEPTION"
                20 -> "CONNECTION_SUSPENDED_DURING_CALL"
                21 -> "RECONNECTION_TIMED_OUT_DURING_UPDATE"
                22 -> "RECONNECTION_TIMED_OUT"
                else -> {
                    // The builder's capacity is the 21 characters of the "unknown status code: "
                    // prefix plus the digits of the code, so for 42 it starts at 23.
                    val length = statusCode.toString().length
                    TextFormat.appendNumber(statusCode, "unknown status code: ", StringBuilder(length + 21))
                }
            }
        }

        /**
         * True if the member has one of the special names and either lacks the special signature
         * or has parameters, provided it is built in and overrides such a member.
         */
        @JvmStatic
        fun isSpecialSignatureMember(callableMemberDescriptor: CallableMember): Boolean {
            // A name outside specialNames is never special.
            if (SignatureTables.specialNames.contains(callableMemberDescriptor.name)) {
                // A member whose signature is listed and that takes no parameters is special at
                // once; any other member with a special name must qualify through what it
                // overrides.
                if (!SignatureTables.specialSignatures.contains(SignatureUtils.computeSignature(callableMemberDescriptor))
                    || !callableMemberDescriptor.parameterList.isEmpty()
                ) {
                    // Such a member counts only if it is built in and at least one member it
                    // overrides is special by the same test, checked recursively.
                    if (!BuiltInChecks.isBuiltIn(callableMemberDescriptor)) {
                        return false
                    }
                    val overridden = callableMemberDescriptor.overriddenDescriptors
                    if (overridden.isEmpty()) {
                        return false
                    }
                    for (descriptor in overridden) {
                        if (isSpecialSignatureMember(descriptor)) {
                            return true
                        }
                    }
                    return false
                }
                return true
            }
            return false
        }

        @JvmStatic
        fun describeFailure(functionCheck: FunctionCheck, functionDescriptor: FunctionInfo): String? {
            // null means the check holds; otherwise the caller gets the check's description of
            // what is required.
            if (!functionCheck.isSatisfiedBy(functionDescriptor)) {
                return functionCheck.description
            }
            return null
        }

        @JvmStatic
        fun PropertyRef.isPropertyAccessible(): Boolean {
            // Mutable properties must also have an accessible setter; read-only ones are checked
            // on field and getter only.
            if (this is KMutableProperty<*>) {
                val fieldAccess: AccessibleObject? = JvmMappings.fieldOf(this)
                // A member with no JVM mapping is not counted against the property; any mapped
                // field or accessor whose accessible flag is unset makes the result false.
                if (fieldAccess != null && !fieldAccess.isAccessible) {
                    return false
                }
                val getterAccess: AccessibleObject? = JvmMappings.methodOf(this.getter)
                if (getterAccess != null && !getterAccess.isAccessible) {
                    return false
                }
                val setterAccess: AccessibleObject? = JvmMappings.methodOf(this.setter)
                if (setterAccess != null && !setterAccess.isAccessible) {
                    return false
                }
            } else {
                val fieldAccess: AccessibleObject? = JvmMappings.fieldOf(this)
                if (fieldAccess != null && !fieldAccess.isAccessible) {
                    return false
                }
                val getterAccess: AccessibleObject? = JvmMappings.methodOf(this.getter)
                if (getterAccess != null && !getterAccess.isAccessible) {
                    return false
                }
            }
            return true
        }

        @JvmStatic
        fun createMainHandler(): Handler {
            // Both branches bind to the main looper, so posted work runs on the main thread; only
            // how the handler is built depends on the API level.
            if (Build.VERSION.SDK_INT >= 28) {
                return Api28Impl.createAsyncHandler(Looper.getMainLooper())
            }
            return Handler(Looper.getMainLooper())
        }

        /**
         * Starts the coroutine and resumes it through its dispatcher; a failure is reported to
         * the completion and rethrown.
         */
        @JvmStatic
        fun startCancellable(function: Function2<*, *, *>, receiver: ScopeHandle, completion: ScopeHandle) {
            try {
                // The coroutine is created for the receiver and completion, then wrapped by its
                // interceptor, so the resume below goes through its dispatcher.
                val continuation: Continuation2 =
                    CoroutineIntrinsics.intercepted(CoroutineIntrinsics.createCoroutine(function, receiver, completion))
                DispatchedResume.resumeCancellable(Unit, continuation)
            } catch (e: Throwable) {
                var cause = e
                // A DispatchException is unwrapped so the completion and the caller see the
                // underlying cause rather than the wrapper.
                if (cause is DispatchException) {
                    cause = cause.cause
                }
                // The completion is resumed with the failure before the rethrow, so whoever waits
                // on it is finished as well as the caller being told.
                completion.resumeWith(ResultFactory.failure(cause))
                throw cause
            }
        }

    }
}
