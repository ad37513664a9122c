/*
 * One class plays many unrelated roles, and the constructor used picks the role by setting `kind`
 * and filling the two untyped slots `value` and `holder`. The roles are: OkHttp callback,
 * task-completion listener, Gson-style instance-creator lookup, lock file, SQLite driver wrapper,
 * protobuf extension writer, acquire/release counter, work-token registry, bitmap encoder, consent
 * check, and a Kotlin type-system context whose methods mostly forward to `d_2`. Each method casts
 * `value` and `holder` to the types its own role expects. An instance must only receive the calls
 * that match the constructor that built it, or the casts throw ClassCastException. Shared state
 * lives only in those two slots; the lock-file and database roles cooperate through `holder`,
 * which carries an open FileChannel between `lockFile` and `openDatabase`.
 */
package app.support

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import appcontext.ContextHolder
import bitmappool.BitmapPoolContract
import bitmaps.BitmapEncoder
import bitmaps.BitmapResourceWrapper
import bitmaps.DecodeCallbacks
import builtintypes.BuiltInsProvider
import capturing.CapturedType
import capturing.CapturedTypeConstructor
import com.bumptech.glide.d_2
import com.google.android.gms.internal.consent_sdk.zzct
import com.google.android.gms.internal.consent_sdk.zzdb
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.gson.InstanceCreator
import common.LockErrorHandler
import common.StubType
import connector.ConnectorRegistry
import connector.EventNamesCallback
import connectorlisteners.NamesListener
import consent.ConsentDebugState
import creators.FailingCreator
import dbconfig.DriverConfig
import dblock.FileLockGuard
import encoding.EncodeOptions
import encoding.ResourceEncoding
import errortypes.ErrorKind
import errortypes.ErrorTypes
import factories.CollectionCreator
import insets.BoundsValue
import instancecreation.EnumObjectCreator
import instancecreation.ObjectCreator
import instancecreation.OrderedStringMap
import instancecreation.TypeHelpers
import kotlintypes.DerivedKotlinType
import kotlintypes.FlexibleKotlinType
import kotlintypes.KotlinTypeBase
import kotlintypes.KotlinTypeConstructor
import kotlintypes.KotlinTypeFactory
import kotlintypes.SimpleKotlinType
import kotlintypes.TypeArgumentProjection
import kotlintypes.TypeCheckState
import kotlintypes.UnwrappedKotlinType
import lifecycle.CloseAction
import matrix.Matrix3
import matrix.TextBuilders
import protofields.ExtendableProtoMessage
import protofields.FieldDescriptor
import protofields.ProtoFieldSet
import protofields.ProtoMessage
import protofields.WireFieldType
import protowire.CodedOutput
import reflection.ReflectionSupport
import resources.DrawableResource
import sqlite.ConnectionDriver
import sqlite.DbConnection
import streams.CapturingInputStream
import strings.TextJoin
import taskexec.WorkTaskExecutor
import tasks.TaskTracker
import typecheck.CaptureResult
import typecheck.EqualityAxioms
import typecheck.IntersectionBuilder
import typecheck.NewCapturedConstructor
import typecheck.TypePreparator
import typecheck.TypeRefiner
import typecheck.TypeSystemContext
import typedescriptors.TypeParam
import typemarkers.ArgumentList
import typemarkers.ArgumentListRef
import typemarkers.CaptureMode
import typemarkers.CapturedTypeRef
import typemarkers.ConstructorRef
import typemarkers.RigidTypeRef
import typemarkers.SimpleTypeRef
import typemarkers.TypeRef
import typemarkers.VarianceKind
import typetokens.TypeKey
import work.ReflectiveCreator
import work.StartToken
import work.TokenRegistry
import work.WorkProcessor
import workspec.Record
import workutils.BoundInvocation
import workutils.SerialExecutor
import workutils.StopWorkTask
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.nio.channels.FileChannel
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.EnumMap
import java.util.EnumSet
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.TreeMap
import java.util.TreeSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentSkipListMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.NoWhenBranchMatchedException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * Implements several callback and driver interfaces at once; none of the overrides checks `kind`,
 * so which overrides are safe to call depends on which constructor produced the instance.
 */
class MultiTypeDelegate : Callback, OnCompleteListener<Any?>, EventNamesCallback, ConnectionDriver,
    ResourceEncoding, DecodeCallbacks, TypeSystemContext {

    /**
     * Role tag fixed at construction; only `toString` branches on it, with special text for 14, 11
     * and 15 and the default Object text for any other value.
     */
    @JvmField
    val kind: Int
    /**
     * Primary state of the current role, for example the lock path String, the AtomicInteger
     * count, the extension-entry iterator, the TokenRegistry or the Type-to-InstanceCreator map.
     */
    @JvmField
    var value: Any? = null
    /**
     * Secondary state of the current role, for example the open FileChannel of a lock, the closed
     * flag, the protobuf entry waiting to be written, or the monitor object that guards the
     * registry.
     */
    @JvmField
    var holder: Any? = null

    /**
     * Role 1 with both slots left null.
     */
    constructor() {
        kind = 1
    }

    /**
     * Generic form that stores the tag and both slots; `createInstanceCreator` expects `value` to
     * be a Map and `holder` a List when built this way.
     */
    constructor(kind: Int, holder: Any?, value: Any?) {
        this.kind = kind
        this.holder = holder
        this.value = value
    }

    /**
     * Same as the three-argument form but with `value` given before `holder`; the Boolean does not
     * change what is stored.
     */
    constructor(kind: Int, value: Any?, holder: Any?, marker: Boolean) {
        this.kind = kind
        this.value = value
        this.holder = holder
    }

    /**
     * Tag and `holder` only; `value` stays null.
     */
    constructor(holder: Any?, kind: Int) {
        this.kind = kind
        this.holder = holder
    }

    /**
     * Consent role: `buildConsentState` searches the empty list in `value`, and `holder` keeps the
     * application context derived from the argument, not the argument itself.
     */
    constructor(context: Context) {
        kind = 9
        value = ArrayList<Any?>()
        holder = context.applicationContext
    }

    /**
     * Role used by `isSubtypeWithAxioms`: `value` maps a constructor to a partner constructor and
     * may be null, and `holder` supplies the equality axioms.
     */
    constructor(constructorMap: HashMap<*, *>?, equalityAxioms: EqualityAxioms) {
        kind = 17
        value = constructorMap
        holder = equalityAxioms
    }

    /**
     * Lock-file role: `value` is the lock path built from the file name and ".lck", and `holder`
     * stays null until `lockFile` opens a channel.
     */
    constructor(filename: String) {
        kind = 13
        value = TextJoin.join(filename, ".lck")
    }

    /**
     * Counter role: `value` counts successful `tryAcquire` calls not yet matched by `unblock2`,
     * and `holder` is the flag that makes `tryAcquire` refuse.
     */
    constructor(closeAction: CloseAction) {
        kind = 12
        value = AtomicInteger(0)
        holder = AtomicBoolean(false)
    }

    /**
     * Work-processor role: `value` is the processor later handed to StopWorkTask.
     */
    constructor(processor: WorkProcessor, workTaskExecutor: WorkTaskExecutor) {
        kind = 3
        value = processor
        holder = workTaskExecutor
    }

    /**
     * Driver role: `holder` is the configuration read by `openDatabase`, and `value` is the
     * wrapped driver.
     */
    constructor(config: DriverConfig, actual: ConnectionDriver) {
        kind = 6
        holder = config
        value = actual
    }

    /**
     * Token role: `holder` is a private monitor object, so `getWorkInfo`, `getRunningWork` and
     * `containsWorkSpec` serialize their registry access on it.
     */
    constructor(delegate: TokenRegistry) {
        kind = 2
        value = delegate
        holder = Any()
    }

    /**
     * Prefetches the first extension entry into `holder` so `writeEntries` can test its field
     * number before advancing; with no extensions `holder` stays null and `writeEntries` writes
     * nothing.
     */
    constructor(message: ExtendableProtoMessage) {
        kind = 10
        val iterator = message.extensions.fields.entries.iterator()
        value = iterator
        if (iterator.hasNext()) {
            holder = iterator.next() as Map.Entry<*, *>
        }
    }

    override fun asCapturedState(type: SimpleTypeRef): CaptureResult = d_2.F0(this, type)

    /**
     * Tries, in order: a creator registered for the exact type, one registered for the raw class,
     * EnumSet/EnumMap creators, the class's own no-arg constructor, default implementations for
     * collection and map supertypes, and finally an error creator or reflective allocation. The
     * first match returns, so a registration in `value` always wins over reflection.
     */
    fun createInstanceCreator(typeToken: TypeKey, allowFallback: Boolean): ObjectCreator? {
                val type: Type = typeToken.type
                val rawType: Class<*> = typeToken.rawType
                run {
                    // The full Type is looked up first, so a creator registered for a
                    // parameterized type such as List<String> takes precedence over one for the
                    // raw List.
                    val fragment = (value as Map<*, *>)[type]
                    if (fragment != null) {
                        return ObjectCreator { (fragment as InstanceCreator<*>).createInstance(type) }
                    }
                }
                run {
                    val fragment = (value as Map<*, *>)[rawType]
                    if (fragment != null) {
                        // A match found through the raw class still receives the full generic type
                        // in `createInstance`.
                        return ObjectCreator { (fragment as InstanceCreator<*>).createInstance(type) }
                    }
                }
                // EnumSet is matched by assignability, so subclasses qualify; EnumMap must be the
                // exact class.
                var defaultConstructorAllocator: ObjectCreator? =
                    if (EnumSet::class.java.isAssignableFrom(rawType)) {
                        EnumObjectCreator(0, type)
                    } else if (rawType == EnumMap::class.java) {
                        EnumObjectCreator(1, type)
                    } else {
                        null
                    }
                if (defaultConstructorAllocator != null) {
                    return defaultConstructorAllocator
                }

                TypeHelpers.applyFilters(
                    holder as List<*>
                )

                // `Modifier.isAbstract` is also true for interfaces, so interfaces and abstract
                // classes both skip the no-arg constructor step.
                if (!java.lang.reflect.Modifier.isAbstract(rawType.modifiers)) {
                    // `getDeclaredConstructor` also finds a private no-arg constructor; when none
                    // exists the lookup falls through to the collection and map defaults.
                    val defaultConstructor: java.lang.reflect.Constructor<*>? = try {
                        rawType.getDeclaredConstructor()
                    } catch (ignored: NoSuchMethodException) {
                        null
                    }
                    if (defaultConstructor != null) {
                        // Making the constructor accessible can throw, for example under module
                        // access rules; the message is returned inside a FailingCreator instead of
                        // being thrown here.
                        val accessorError: kotlin.String? = try {
                            defaultConstructor.isAccessible = true
                            null
                        } catch (e: Exception) {
                            "Failed making constructor '" + ReflectionSupport.constructorToString(defaultConstructor) +
                                    "' accessible; either increase its visibility or write a custom InstanceCreator or TypeAdapter for its declaring type: " +
                                    e.message + ReflectionSupport.troubleshootingHint(e)
                        }
                        return if (accessorError != null) {
                            FailingCreator(accessorError, 2)
                        } else {
                            ReflectiveCreator(
                                defaultConstructor,
                                6
                            )
                        }
                    }
                }

                // `rawType.isAssignableFrom(X)` asks whether X can stand in for the requested
                // type, so the checks run from the broadest default. Collection and List get
                // ArrayList, Set gets LinkedHashSet, SortedSet gets TreeSet, and Queue or Deque
                // get ArrayDeque.
                if (Collection::class.java.isAssignableFrom(rawType)) {
                    if (rawType.isAssignableFrom(ArrayList::class.java)) {
                        return CollectionCreator(6)
                    } else if (rawType.isAssignableFrom(
                            LinkedHashSet::class.java,
                        )
                    ) {
                        return CollectionCreator(7)
                    } else if (rawType.isAssignableFrom(
                            TreeSet::class.java,
                        )
                    ) {
                        return CollectionCreator(8)
                    } else if (rawType.isAssignableFrom(
                            ArrayDeque::class.java,
                        )
                    ) {
                        return CollectionCreator(9)
                    }
                } else if (MutableMap::class.java.isAssignableFrom(rawType)) {
                    if (rawType.isAssignableFrom(
                            OrderedStringMap::class.java,
                        )
                    ) {
                        // Only usable when the key type is unknown or String
                        val isStringKey =
                            type !is ParameterizedType || type.actualTypeArguments.let {
                                // Example: Map<String, Int> passes this check, Map<Int, String>
                                // fails and falls through to LinkedHashMap, and a raw Map passes
                                // because it is not a ParameterizedType.
                                it.isNotEmpty() && (TypeHelpers.rawTypeOf(
                                    it[0]
                                ) == String::class.java)
                            }
                        if (isStringKey) {
                            return CollectionCreator(10)
                        }
                    }

                    // Example: a requested SortedMap is not satisfied by LinkedHashMap but is by
                    // TreeMap; ConcurrentMap is a supertype of neither, so it reaches the
                    // ConcurrentHashMap check, unless the earlier OrderedStringMap check already
                    // claimed it.
                    if (rawType.isAssignableFrom(
                            LinkedHashMap::class.java,
                        )
                    ) {
                        return CollectionCreator(2)
                    } else if (rawType.isAssignableFrom(
                            TreeMap::class.java,
                        )
                    ) {
                        defaultConstructorAllocator = CollectionCreator(3)
                    } else if (rawType.isAssignableFrom(
                            ConcurrentHashMap::class.java,
                        )
                    ) {
                        defaultConstructorAllocator = CollectionCreator(4)
                    } else if (rawType.isAssignableFrom(
                            ConcurrentSkipListMap::class.java,
                        )
                    ) {
                        defaultConstructorAllocator = CollectionCreator(5)
                    }
                }
                // The TreeMap and concurrent-map cases assign instead of returning; they return
                // here with the same effect.
                if (defaultConstructorAllocator != null) {
                    return defaultConstructorAllocator
                }

                // Interfaces and abstract classes always get an error creator; other types get
                // reflective allocation without a constructor only when `allowFallback` is true.
                val exceptionMessage: String? = instantiationError(rawType)
                return if (exceptionMessage != null) {
                    FailingCreator(exceptionMessage, 1)
                } else if (!allowFallback) {
                    val errorMessage = ("Unable to create instance of $rawType; " +
                            "Register an InstanceCreator or a TypeAdapter for this type.")
                    FailingCreator(errorMessage, 3)
                } else {
                    ReflectiveCreator(
                        rawType,
                        7
                    )
                }
            }

    override fun isCapturedType(type: TypeArgumentProjection): Boolean = d_2.l0(type)

    /**
     * Leaves an already-open channel in `holder` untouched. Otherwise it creates the parent
     * directories, opens the file and blocks in `FileChannel.lock` until the exclusive lock is
     * granted. The channel stays in `holder` as the lock until someone closes it; `openDatabase`
     * does that in its finally block.
     */
    @Throws(IOException::class)
    fun lockFile(){
        val path = value as String
        val ch = holder as FileChannel?
        if (ch == null) {
            try {
                val file = File(path)
                file.parentFile?.mkdirs()
                // FileOutputStream truncates the lock file; only the lock matters, not its
                // content.
                val channel = FileOutputStream(file).channel
                // The channel is stored before locking, so the catch block can still close it when
                // `lock()` fails.
                holder = channel
                channel?.lock()
            } catch (t: Throwable) {
                // On any failure the half-opened channel is closed and cleared, so a later call
                // starts fresh, and the cause is wrapped with the path.
                val kvm = holder as FileChannel?
                kvm?.close()
                holder=null
                throw IllegalStateException("Unable to lock file: '$path'.", t)
            }
        }
    }

    companion object {
        @JvmStatic
        fun instantiationError(c: Class<*>): String? {
        val modifiers: Int = c.modifiers
        if (Modifier.isInterface(modifiers)) {
            return ("Interfaces can't be instantiated! Register an InstanceCreator " +
                    "or a TypeAdapter for this type. Interface name: " + c.name)
        }
        if (Modifier.isAbstract(modifiers)) {
            return ("Abstract classes can't be instantiated! Adjust the R8 configuration or register an" +
                    " InstanceCreator or a TypeAdapter for this type. Class name: " + c.name + "\nSee " +
                    "https://github.com/google/gson/blob/main/Troubleshooting.md#" + "r8-abstract-class")
        }
        return null
        }
    }

    override fun isDenotable(type: ConstructorRef): Boolean = d_2.h0(type)

    /**
     * Builds a checker state that uses this object as its type-system context, together with the
     * default preparator and refiner.
     */
    fun createTypeContext(): TypeCheckState = TypeCheckState(
        true,
        true,
        this,
        TypePreparator.DEFAULT,
        TypeRefiner.DEFAULT
    )

    /**
     * When `d_2.k` returns null, both bound helpers fall back to the same `d_2.m(type)`, so the
     * two `J0` results match and this returns false; only flexible types can differ.
     */
    override fun hasDifferentSupertypes(type: TypeRef): Boolean =
        d_2.J0(getUpperBoundOrDefault(type)) != d_2.J0(getUpperBoundIfFlexible(type))

    /**
     * Hands the I/O failure to the handler in `value` for the call in `holder`. Handler exceptions
     * are caught: fatal ones are rethrown by `throwIfFatal`, and the rest are printed so they do
     * not escape back into OkHttp.
     */
    override fun onFailure(call: Call, e: IOException) {
        try {
            (value as ResponseHandler).onError(
                holder as ApiCall, e
            )
        } catch (e2: Throwable) {
            ThrowableChecks.throwIfFatal(e2)
            e2.printStackTrace()
        }
    }

    override fun getTypeArgument(type: TypeRef, index: Int): TypeArgumentProjection = d_2.C(type, index)

    /**
     * Parses first. When parsing fails, only `onError` runs and `onSuccess` is skipped. Exceptions
     * from either handler method get the same treatment as in `onFailure`.
     */
    override fun onResponse(call: Call, response: Response) {
        val handler: ResponseHandler = value as ResponseHandler
        val apiCall: ApiCall = holder as ApiCall
        val parsed: ParsedResponse
        try {
            parsed = apiCall.parseResponse(response)
        } catch (e: Throwable) {
            ThrowableChecks.throwIfFatal(e)
            try {
                handler.onError(apiCall, e)
            } catch (e2: Throwable) {
                ThrowableChecks.throwIfFatal(e2)
                e2.printStackTrace()
            }
            // Returning here guarantees a response reaches exactly one of `onError` or
            // `onSuccess`.
            return
        }
        try {
            handler.onSuccess(apiCall, parsed)
        } catch (e3: Throwable) {
            ThrowableChecks.throwIfFatal(e3)
            e3.printStackTrace()
        }
    }

    override fun simpleTypeCapture(type: SimpleKotlinType): CapturedTypeRef = d_2.h(this, type)

    /**
     * Reads the token without removing it, under the same monitor as `getRunningWork`.
     */
    fun getWorkInfo(id: Record): StartToken = synchronized(holder!!) { (value as TokenRegistry).tokenFor(id) }

    override fun getSimpleType(type: TypeRef): SimpleKotlinType? = d_2.m(type)

    /**
     * Queues a StopWorkTask built from the processor in `value`, the given token, false and `i` on
     * the serial executor taken from `holder`, so stopping runs later on that executor rather than
     * on the caller's thread.
     */
    fun enqueueWorkInfo(workSpecId: StartToken, i: Int) {
        val executor = (holder as com.google.firebase.messaging.s_2).b
        (executor as SerialExecutor).execute(
            StopWorkTask(
                value as WorkProcessor,
                workSpecId,
                false,
                i
            )
        )
    }

    override fun isInlineClass(type: SimpleTypeRef): Boolean = d_2.e0(d_2.J0(type))

    /**
     * Removes the token, so a following `containsWorkSpec` for the same id returns false.
     */
    fun getRunningWork(id: Record): StartToken = synchronized(holder!!) { (value as TokenRegistry).remove(id) }

    override fun getTypeParameter(r: TypeParam): VarianceKind =
        d_2.R(r)

    /**
     * Synchronized on this, like `tryAcquire`, so increments and decrements never interleave. A
     * count below zero means more releases than successful acquires: with one acquire, the first
     * call reaches 0 and a second reaches -1 and throws.
     */
    fun unblock2() {
        synchronized(this) {
            (value as AtomicInteger).decrementAndGet()
            if ((value as AtomicInteger).get() < 0) {
                throw IllegalStateException("Unbalanced call to unblock() detected.")
            }
        }
    }

    override fun toDefinitelyNotNull(type: SimpleTypeRef): KotlinTypeConstructor = d_2.J0(type)

    /**
     * Writes every pending extension whose field number is below `fieldNumber` and stops at the
     * first one that is not. Callers can therefore call it repeatedly with rising numbers to
     * interleave extensions with regular fields in ascending order. Example: extensions 5 and 12
     * with `writeEntries(10)` write 5 and leave entry 12 in `holder` for a later call. This relies
     * on the iterator yielding ascending field numbers.
     */
    fun writeEntries(fieldNumber: Int, output: CodedOutput) {
        val iterator: Iterator<*> = value as Iterator<*>
        while (holder != null && ((holder as Map.Entry<*, *>).key as FieldDescriptor).number < fieldNumber) {
            val key: FieldDescriptor = (holder as Map.Entry<*, *>).key as FieldDescriptor
            val value: Any? = (holder as Map.Entry<*, *>).value
            val fieldSet: ProtoFieldSet = ProtoFieldSet.DEFAULT_INSTANCE
            val fieldType: WireFieldType = key.fieldType
            val number: Int = key.number
            // Repeated fields are written unpacked, one tag per element.
            if (key.isRepeated) {
                for (element in (value as List<*>)) {
                    if (fieldType == WireFieldType.GROUP) {
                        // Wire types 3 and 4 are the protobuf start-group and end-group markers,
                        // which bracket the nested message.
                        output.writeTag(number, 3)
                        (element as ProtoMessage).writeTo(
                            output
                        )
                        output.writeTag(number, 4)
                    } else {
                        // Non-group elements use the field type's own wire type, and
                        // `writeElement` encodes the payload.
                        output.writeTag(number, fieldType.wireType)
                        ProtoFieldSet.writeElement(
                            output,
                            fieldType, element
                        )
                    }
                }
            } else if (fieldType == WireFieldType.GROUP) {
                output.writeTag(number, 3)
                (value as ProtoMessage).writeTo(
                    output
                )
                output.writeTag(number, 4)
            } else {
                output.writeTag(number, fieldType.wireType)
                ProtoFieldSet.writeElement(
                    output,
                    fieldType, value
                )
            }
            // Advancing to null marks the iterator as exhausted, which ends this loop and makes
            // later calls return at once.
            if (iterator.hasNext()) {
                holder = iterator.next() as Map.Entry<*, *>
            } else {
                holder = null
            }
        }
    }

    override fun getEncodeStrategy(options: EncodeOptions): Int =
        2

    override fun isNotNullable(type: ConstructorRef): Boolean = d_2.e0(type)

    override fun resetBuffer() {
        val me=value as com.bumptech.glide.load.resource.bitmap.a_2
        synchronized(me) {
            me.c = me.a.size
        }
    }

    override fun isNothingConstructor(type: ConstructorRef): Boolean = d_2.Z(type)

    override fun getArgumentsCount(type: TypeRef): Int = d_2.f(type)

    override fun toNonNullType(type: FlexibleKotlinType): SimpleKotlinType = d_2.L0(type)

    /**
     * Rigid types read their arguments through `d_2.C`, explicit argument lists are indexed
     * directly, and any other implementation is rejected.
     */
    override fun getArgumentAt(type: ArgumentListRef, index: Int): TypeArgumentProjection = when (type) {
            is RigidTypeRef -> d_2.C(
                type as TypeRef,
                index
            )
            is ArgumentList -> type[index] as TypeArgumentProjection
            else -> throw IllegalStateException("unknown type argument list type: $type, ${type::class}")
        }

    override fun isOldCapturedType(type: CapturedTypeRef): Boolean = type is CapturedType

    /**
     * Opens a database while it holds an in-process lock and, when enabled, an OS file lock. Both
     * are released once the open call returns, so they cover only opening, not the connection's
     * lifetime.
     */
    override fun openDatabase(fileName: String): DbConnection {
        // ":memory:" is passed through unchanged; any other name is resolved to an absolute path
        // under the context's database directory.
        val databasePath = if (fileName == ":memory:") {
            fileName
        } else {
            ((holder as DriverConfig).contextHolder as ContextHolder).context.getDatabasePath(fileName).absolutePath
        }
        // The file lock is used only when neither config flag disables it and the database is on
        // disk; for ":memory:" the last test is false whatever the flags say.
        val readers = FileLockGuard(
            databasePath,
            !(holder as DriverConfig).disableFileLock && !(holder as DriverConfig).skipFileLock && (databasePath != ":memory:")
        )
        val migrations = BoundInvocation(holder as DriverConfig, this, databasePath, 3)

        val handle = LockErrorHandler(databasePath, 7)

        // The in-process lock is taken before the file lock and released after it, so the two are
        // always nested in the same order.
        val rw = readers.lock
        rw.lock()
        val lockFile = readers.fileLock
        try {
            try {
                // Lock failures are reported to `handle` before this method throws.
                lockFile?.lockFile()
            } catch (e: Throwable) {
                handle.invoke(e)
                throw NullPointerException()
            }
            try {
                // The actual open goes through the bound invocation, which received the config,
                // this driver and the resolved path.
                return migrations.invoke() as DbConnection
            } finally {
                // Closing the channel releases the OS lock, and clearing `holder` lets the next
                // `lockFile` open a new one.
                lockFile?.let { lf ->
                    val ch = lf.holder as FileChannel?
                    if (ch != null) {
                        try {
                            ch.close()
                        } finally {
                            lf.holder = null
                        }
                    }
                }
            }
        } finally {
            rw.unlock()
        }
    }

    override fun isEqualType(type1: SimpleTypeRef, type2: SimpleTypeRef): Boolean = d_2.V(type1, type2)

    override fun makeNullable(type: TypeRef): TypeRef = d_2.N0(this, type)

    /**
     * True only when `h0` holds for the constructor chosen by `getLowerBoundOrUpper` and `i0` does
     * not hold for the type itself.
     */
    override fun isDefinitelyNonNull(type: SimpleTypeRef): Boolean =
        d_2.h0(getLowerBoundOrUpper(type)) && !d_2.i0(type)

    override fun isDenotableType(type: ConstructorRef): Boolean = d_2.Y(type)

    /**
     * Zero types are rejected and a single type is returned unchanged. For more, any error member
     * makes the whole result an error type. Otherwise the simple types, with flexible ones
     * replaced by their lower bounds, are intersected. If any member was flexible, the result is a
     * flexible type whose upper bound intersects each member's `upperBoundOf`.
     */
    override fun createIntersection(types: ArrayList<UnwrappedKotlinType>): UnwrappedKotlinType {
        val size = types.size
        return when (size) {
            0 -> throw IllegalStateException("Expected some types")
            1 -> types.single()
            else -> {
                var hasErrorType = false
                var hasFlexibleType = false
                val mapped = types.map { t ->
                    val isError = if (hasErrorType) true else KotlinTypeFactory.containsError(t)
                    hasErrorType = isError
                    when (t) {
                        is SimpleKotlinType -> t
                        is FlexibleKotlinType -> {
                            hasFlexibleType = true
                            t.lowerBound
                        }
                        else -> throw NoWhenBranchMatchedException()
                    }
                }
                if (hasErrorType) {
                    ErrorTypes.create(
                        ErrorKind.INTERSECTION_OF_ERROR_TYPES,
                        types.toString()
                    )
                } else {
                    val captured = IntersectionBuilder.DEFAULT.intersect(mapped)
                    if (!hasFlexibleType) {
                        captured
                    } else {
                        KotlinTypeFactory.flexibleOf(
                            captured, IntersectionBuilder.DEFAULT.intersect(types.map {
                                KotlinTypeFactory.upperBoundOf(it)
                            })
                        )
                    }
                }
            }
        }
    }

    /**
     * Both arguments must be KotlinTypeConstructor, or `require` throws IllegalArgumentException.
     * True when `d_2.e` accepts the pair, when the axioms call them equal, or when the map pairs
     * them in either direction. Example: with {X→Y}, (X,Y) and (Y,X) are true and (X,Z) is false;
     * a null map allows only the first two tests.
     */
    override fun isSubtypeWithAxioms(c1: ConstructorRef, c2: ConstructorRef): Boolean {
        require(c1 is KotlinTypeConstructor)
        require(c2 is KotlinTypeConstructor)
        if (!d_2.`e`(
                c1, c2
            )
        ) {
            val parent = value as Map<*, *>?
            if (!(holder as EqualityAxioms).areEqual(c1, c2)) {
                if (parent != null) {
                    val parent0 = parent[c1] as KotlinTypeConstructor?
                    val parent1 = parent[c2] as KotlinTypeConstructor?
                    if ((parent0 != null && parent0 == c2) ||
                            (parent1 != null && parent1 == c1)) {
                        return true
                    }
                }
                return false
            }
        }
        return true
    }

    override fun asTypeBuilder(type: SimpleTypeRef): SimpleKotlinType = d_2.r(type)

    override fun getParametersCount(type: ConstructorRef): Int =
        d_2.u0(type)

    override fun toSimpleType(type: FlexibleKotlinType): SimpleKotlinType = d_2.q0(type)

    /**
     * Takes the Bitmap out of the resource's BitmapDrawable, so any other drawable type fails the
     * cast. It wraps the Bitmap with the pool from `value` and lets the encoder in `holder` write
     * it to `file`.
     */
    override fun encodeBitmap(o: Any, file: File, options: EncodeOptions): Boolean {
        val resource = o as DrawableResource
        val bitmapResource: BitmapResourceWrapper =
           BitmapResourceWrapper(
                (resource.get() as BitmapDrawable).bitmap,
                value as BitmapPoolContract
            )
        return (holder as BitmapEncoder)
            .encodeBitmap(bitmapResource, file, options)
    }

    override fun getUpperBound(type: SimpleTypeRef): SimpleKotlinType = d_2.M0(type, false)

    /**
     * Always throws; this context provides no built-ins table.
     */
    override fun getDescriptorTable(): BuiltInsProvider =
        throw UnsupportedOperationException("Not supported")
    override fun isInlineClassType(type: CapturedTypeRef): Boolean = d_2.k0(type)

    /**
     * Same pattern as `hasDifferentSupertypes`, comparing `g0` instead: non-flexible types take
     * the shared fallback and always yield false.
     */
    override fun hasNullabilityMismatch(type: UnwrappedKotlinType): Boolean =
        d_2.g0(getUpperBoundOrDefault(type)) != d_2.g0(getUpperBoundIfFlexible(type))

    override fun getPreparedType(type: SimpleTypeRef): SimpleKotlinType = d_2.M0(type, true)

    override fun recordSubtype(type: SimpleTypeRef) { d_2.n0(type) }
    override fun getTypeParameterOf(type: ConstructorRef, index: Int): TypeParam = d_2.J(type, index)

    override fun isTypeVariable(type: TypeRef): Boolean = d_2.b0(type)

    override fun getSubtypeCheckerState(type: CapturedTypeRef): NewCapturedConstructor = d_2.K0(type)
    override fun getSubtypeStatus(type: TypeRef): UnwrappedKotlinType = d_2.s0(type)

    override fun isFlexibleNullable(type: TypeRef): Boolean = d_2.m(type)?.let { d_2.i(it) } != null
    override fun getTypeConstructorOf(type: SimpleTypeRef): ArgumentListRef = d_2.g(type)
    override fun isSubtypeOfClass(r: TypeParam, type: ConstructorRef): Boolean = d_2.U(r, type)

    /**
     * Mirrors `getArgumentAt`: simple types count through `d_2.f`, explicit lists use their size,
     * and other kinds throw.
     */
    override fun getTypeArgumentCount(type: ArgumentListRef): Int = when (type) {
        is SimpleTypeRef -> d_2.f(type as TypeRef)
        is ArgumentList -> type.size
        else -> throw IllegalStateException("unknown type argument list type: $type, ${type::class}")
    }

    override fun toSimpleArgumentType(type: FlexibleKotlinType): SimpleKotlinType = d_2.L0(type)

    override fun toCapturedType(type: TypeArgumentProjection): UnwrappedKotlinType = d_2.N(this, type)
    override fun isNotNullType(type: SimpleTypeRef): Boolean = d_2.Y(d_2.J0(type))

    override fun isTypeParameterClass(type: ConstructorRef): Boolean = d_2.f0(type)

    override fun isFlexibleCapture(type: SimpleTypeRef): Boolean = d_2.i(type) != null
    override fun getApproximatedType(type: CapturedTypeRef): UnwrappedKotlinType = d_2.r0(type)

    override fun getVariance(type: CapturedTypeRef): CaptureMode = d_2.s(type)

    override fun getCommonSupertype(f1: RigidTypeRef, f2: RigidTypeRef): UnwrappedKotlinType = d_2.w(this, f1, f2)

    override fun toFlexibleLowerBound(type: FlexibleKotlinType): SimpleKotlinType = d_2.q0(type)

    /**
     * Differs from `getUpperBoundOrDefault` only in applying `L0` rather than `q0` to a flexible
     * type. When `d_2.k` and `d_2.m` both return null, the `!!` throws NullPointerException.
     */
    override fun getUpperBoundIfFlexible(type: TypeRef): SimpleKotlinType =
        d_2.k(type)?.let { d_2.L0(it) } ?: d_2.m(type)!!

    override fun isTypeCapture(type: TypeRef): Boolean =
        d_2.m(type)?.let { getSuperClassifier(it) } != null
    override fun getSuperClassifier(type: SimpleTypeRef): CapturedTypeRef =
        d_2.h(this, d_2.i(type)?.let { d_2.t0(it) } ?: type as RigidTypeRef)

    override fun getSupertypes(type: ConstructorRef): Collection<*> = d_2.G0(type)

    override fun isSingleClassifier(type: ConstructorRef): Boolean = d_2.a0(type)

    /**
     * Ignores the task's result; it only drops the completion source in `holder` from the
     * tracker's pending set, under the tracker's lock.
     */
    override fun onComplete(task: Task<Any?>) {
        val tracker = value as TaskTracker
        val tcs: TaskCompletionSource<*> = holder as TaskCompletionSource<*>
        synchronized(tracker.lock) {
            tracker.pending.remove(tcs)
        }
    }

    override fun getSubstitutedType(type: CapturedTypeConstructor): TypeArgumentProjection = d_2.w0(type)

    /**
     * When the stream recorded an exception, a decoded bitmap is returned to the pool before
     * rethrowing, so it is not lost with the failed decode; without an exception nothing happens.
     */
    override fun finalizeBitmap(bitmap: Bitmap?, pool: BitmapPoolContract) {
        val ex = (holder as CapturingInputStream).exception
        if (ex != null) {
            if (bitmap != null) {
                pool.put(
                    bitmap
                )
            }
            throw ex
        }
    }
    override fun getTypeConstructor(type: TypeArgumentProjection): VarianceKind = d_2.Q(type)

    override fun toStarProjection(type: TypeRef): DerivedKotlinType =
        d_2.n(type)

    override fun makeErrorType(type: KotlinTypeBase): SimpleKotlinType? = d_2.m(type)

    /**
     * The bounds check returns null from the whole method before `d_2.C` runs. Example: with 2
     * arguments, index 1 goes to `C`, while 2 or -1 yield null.
     */
    override fun getTypeArgumentAt(type: SimpleTypeRef, index: Int): TypeArgumentProjection? =
        d_2.C(
            type,
            if (index >= 0 && index < d_2.f(
                    type
                )
            ) index else return null
        )

    override fun resetCaptures(type: SimpleTypeRef) { d_2.m0(type) }

    /**
     * Acts only when `value` is "fiam" and the registry holds a non-null listener under that name.
     * A null or empty `names` set is dropped without calling the listener.
     */
    override fun logUserProperties(names: Set<*>?) {
        val companion: ConnectorRegistry = holder as ConnectorRegistry
        val name=value as String
            val listenerMap: Map<*, *> = companion.listeners
            if (!name.isEmpty() && listenerMap.containsKey(name)
                && listenerMap[name] != null && name == "fiam"
            ) {
                if (names == null || names.isEmpty()) return
                val listener: NamesListener =
                    listenerMap[name] as NamesListener
                listener.registerEventNames(names)
            }
    }

    /**
     * Uses `d_2.m(type)` when it exists, else the default upper bound, then applies `J0` to the
     * result.
     */
    override fun getLowerBoundOrUpper(type: TypeRef): KotlinTypeConstructor =
        d_2.J0(d_2.m(type) ?: getUpperBoundOrDefault(type))

    override fun releaseCapture(type: TypeRef) {
        d_2.k(type)?.let {
            d_2.j(it)
        }
    }

    override fun getFlexibleType(type: TypeRef): FlexibleKotlinType? =
        d_2.k(type)

    override fun getUpperBoundOrDefault(type: TypeRef): SimpleKotlinType =
        d_2.k(type)?.let { d_2.q0(it) } ?: d_2.m(type)!!

    override fun isCapturedTypeParameter(type: TypeRef): Boolean = type is StubType

    override fun registerConstraint(type: SimpleTypeRef, constructor: ConstructorRef) { }
    /**
     * Counts an acquire only while the flag in `holder` is false; once it is true, calls return
     * false and leave the count unchanged, so `unblock2` must be called once per true result.
     */
    fun tryAcquire(): Boolean {
        synchronized(this) {
            return if (!(holder as AtomicBoolean).get()) {
                (value as AtomicInteger).incrementAndGet()
                true
            } else {
                false
            }
        }
    }

    override fun getSupertypesSet(type: SimpleTypeRef): Set<*> = d_2.v0(this, type)

    /**
     * The flag is true when `zzdb.zza(true)` holds or when the list in `value` contains what
     * `zzct.zza` returns for the stored application context; the resulting state also keeps this
     * object.
     */
    fun buildConsentState(): ConsentDebugState {
        val z: Boolean =
            zzdb.zza(true) || (value as ArrayList<*>).contains(zzct.zza(holder as Context?))
        return ConsentDebugState(z, this)
    }

    override fun isNullableType(type: TypeRef): Boolean = d_2.g0(type)

    override fun isDenotableClass(type: ConstructorRef): Boolean = d_2.X(type)

    /**
     * Uses the same monitor as the other registry methods, so it never observes a removal halfway
     * through.
     */
    fun containsWorkSpec(id: Record): Boolean =
        synchronized(holder!!) { (value as TokenRegistry).tokens.containsKey(id) }

    /**
     * Only kinds 14, 11 and 15 get custom text; every other kind prints the default Object
     * representation.
     */
    override fun toString(): String {
        return when(kind){
            14 -> {
                (value as Map<*, *>).toString()
            }
            // Either bound may be null and then prints as "null".
            11 -> {
                "Bounds{" + "lower=" + (value as BoundsValue?) +
                        " upper=" + (holder as BoundsValue?) + "}"
            }
            // Example for kind 15: nine entries, indices 0 through 8, are each appended with a
            // trailing space after "[ ", then the closing "] " and the matrix object itself are
            // added. A null matrix skips the loop.
            15 -> {
                val matrix = value as Matrix3?
                var s = "[ "
                if (matrix != null) {
                    for (i in 0..8) {
                        s = TextBuilders.newBuilder(s).append((value as Matrix3).v.get(i)).append(" ").toString()
                    }
                }
                TextBuilders.newBuilderJoined(s, "] ").append((value as Matrix3?)).toString()
            }
            else->{
                super.toString()
            }
        }
    }
}
