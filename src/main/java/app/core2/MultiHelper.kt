/*
 * Holds a pair of untyped slots, first and second, whose meaning depends on which constructor
 * built the object. Each method casts those slots back to the types its matching constructor
 * stored, so calling a method on an instance built by a different constructor fails with a
 * ClassCastException. The behaviour groups as follows. Plugin loading reads class names from
 * classpath resources and instantiates them. Frame logging writes only when the logger is enabled
 * for the stored level. Annotation and constant loading reads protobuf extensions and turns them
 * into descriptors and constant values. Type erasure replaces type arguments with star
 * projections. There are also small caches, renderer assembly, EGL teardown and task callbacks.
 */
package app.core2

import a2.PathUtils
import android.content.Context
import android.graphics.Rect
import android.opengl.EGL14
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Messenger
import android.os.RemoteException
import android.view.Choreographer
import androidx.media3.common.util.GlUtil
import com.google.android.gms.cloudmessaging.zzd
import com.google.android.gms.internal.ads.zzasc
import com.google.android.gms.internal.ads.zzash
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import app.media.ProcessorChain
import app.media.StartupTask
import i7.CorruptionHandler
import helpers.MiscUtils
import app.memory.DurationFormatter
import o9.ScreenStateTracker
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.IOException
import java.lang.reflect.Proxy
import java.util.Arrays
import java.util.Collections
import java.util.EnumMap
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.atomic.AtomicInteger
import java.util.logging.Level
import java.util.logging.Logger
import kotlin.NoWhenBranchMatchedException

/**
 * Implements several unrelated interfaces at once. Each override only works on an instance whose
 * slots were filled by the constructor that supplies the types it casts to.
 */
class MultiHelper : jm.AnnotationLoader, jm.AnnotationAndConstantLoader, k2.SourceFactory, zzasc,
    p9.StringConsumer, Continuation<Any?, Any?> {

    /**
     * Slot whose type is set by the constructor. For example, a Logger for the frame-logging
     * methods, a PluginSwitch for plugin loading, or a SerializerProtocol for the annotation
     * loaders.
     */
    @JvmField
    var first: Any? = null

    /**
     * Companion slot to first. Examples are a Level, an alias set, a nested helper, or a
     * ConcurrentHashMap cache; some constructors leave it null.
     */
    @JvmField
    var second: Any? = null

    /**
     * Selects a slot layout by the integer passed in. Any value not matched below stores a fresh
     * HashMap in first and leaves second null, which is the layout getCachedMap expects.
     */
    constructor(i: Int) {
        when (i) {
            // EGL layout: first starts as the no-context sentinel and second is the list of
            // contexts that releaseEgl later destroys one by one.
            8 -> {
                this.first = EGL14.EGL_NO_CONTEXT
                this.second = ArrayList<Any?>()
            }
            9 -> {
                // The DataOutputStream in second writes into the byte stream in first, so bytes
                // written through second can be read back from first; 512 is only the initial
                // capacity.
                val byteArrayOutputStream = ByteArrayOutputStream(512)
                this.first = byteArrayOutputStream
                this.second = DataOutputStream(byteArrayOutputStream)
            }
            11 -> {
                // Logging layout used by the log methods and isLoggable2: a logger named after the
                // Transport class, paired with level FINE.
                val level = Level.FINE
                val logger = Logger.getLogger(app.adapter.Transport::class.java.name)
                MiscUtils.checkNotNull(level, "level")
                this.second = level
                MiscUtils.checkNotNull(logger, "logger")
                this.first = logger
            }
            14 -> {
                // Bootstraps every plugin type in turn. The first loader uses the default
                // PluginSwitch and no aliases. Every later loader uses the switch that this step
                // actually loaded, so a custom switch governs all following lookups.
                val defaultSwitch = mo.PluginSwitch()
                val switchLoader = MultiHelper(defaultSwitch, Collections.EMPTY_SET, mo.DefaultPlugins())
                var pluginSwitch: Any?
                try {
                    pluginSwitch = switchLoader.loadImplementation(mo.PluginSwitch::class.java)
                    if (pluginSwitch == null) {
                        pluginSwitch = mo.DefaultPlugins.getDefaultPlugin(mo.PluginSwitch::class.java)
                    }
                } catch (th: Throwable) {
                    // Any failure while loading is not thrown here. The plugin is replaced by a
                    // dynamic proxy for the same interface, whose handler is given the interface
                    // class and the caught throwable.
                    pluginSwitch = Proxy.newProxyInstance(mo.PluginSwitch::class.java.classLoader, arrayOf<Class<*>>(mo.PluginSwitch::class.java), mo.FailedPluginHandler(mo.PluginSwitch::class.java, null, th))
                }
                val loadedSwitch = pluginSwitch as mo.PluginSwitch
                this.first = loadedSwitch
                // Only these two names, and the single name used for the member accessor below,
                // are treated as aliases. loadImplementation maps them through
                // DefaultPlugins.pluginsByAlias before loading the class.
                val mockMakerAliases = Arrays.asList("mock-maker-inline", "mock-maker-proxy")
                val mockMakerLoader = MultiHelper(loadedSwitch, HashSet(mockMakerAliases), mo.DefaultPlugins())
                var mockMaker: Any?
                try {
                    mockMaker = mockMakerLoader.loadImplementation(qo.MockMaker::class.java)
                    if (mockMaker == null) {
                        mockMaker = mo.DefaultPlugins.getDefaultPlugin(qo.MockMaker::class.java)
                    }
                } catch (th: Throwable) {
                    mockMaker = Proxy.newProxyInstance(qo.MockMaker::class.java.classLoader, arrayOf<Class<*>>(qo.MockMaker::class.java), mo.FailedPluginHandler(qo.MockMaker::class.java, null, th))
                }
                // A loaded or default object that does not implement the expected interface stops
                // construction with a ClassCastException.
                if (mockMaker !is qo.MockMaker) {
                    throw ClassCastException()
                }
                val accessorAliases = Arrays.asList("member-accessor-module")
                val accessorLoader = MultiHelper(loadedSwitch, HashSet(accessorAliases), mo.DefaultPlugins())
                var memberAccessor: Any?
                try {
                    memberAccessor = accessorLoader.loadImplementation(qo.MemberAccessor::class.java)
                    if (memberAccessor == null) {
                        memberAccessor = mo.DefaultPlugins.getDefaultPlugin(qo.MemberAccessor::class.java)
                    }
                } catch (th: Throwable) {
                    memberAccessor = Proxy.newProxyInstance(qo.MemberAccessor::class.java.classLoader, arrayOf<Class<*>>(qo.MemberAccessor::class.java), mo.FailedPluginHandler(qo.MemberAccessor::class.java, null, th))
                }
                if (memberAccessor !is qo.MemberAccessor) {
                    throw ClassCastException()
                }
                val cleanerLoader = MultiHelper(loadedSwitch, Collections.EMPTY_SET, mo.DefaultPlugins())
                var cleanerProvider: Any?
                try {
                    cleanerProvider = cleanerLoader.loadImplementation(qo.StackTraceCleanerProvider::class.java)
                    if (cleanerProvider == null) {
                        cleanerProvider = mo.DefaultPlugins.getDefaultPlugin(qo.StackTraceCleanerProvider::class.java)
                    }
                } catch (th: Throwable) {
                    cleanerProvider = Proxy.newProxyInstance(qo.StackTraceCleanerProvider::class.java.classLoader, arrayOf<Class<*>>(qo.StackTraceCleanerProvider::class.java), mo.FailedPluginHandler(qo.StackTraceCleanerProvider::class.java, null, th))
                }
                if (cleanerProvider !is qo.StackTraceCleanerProvider) {
                    throw ClassCastException()
                }
                val instantiatorLoader = MultiHelper(loadedSwitch, Collections.EMPTY_SET, mo.DefaultPlugins())
                var instantiatorProvider: Any?
                try {
                    instantiatorProvider = instantiatorLoader.loadImplementation(qo.InstantiatorProvider::class.java)
                    if (instantiatorProvider == null) {
                        instantiatorProvider = mo.DefaultPlugins.getDefaultPlugin(qo.InstantiatorProvider::class.java)
                    }
                } catch (th: Throwable) {
                    instantiatorProvider = Proxy.newProxyInstance(qo.InstantiatorProvider::class.java.classLoader, arrayOf<Class<*>>(qo.InstantiatorProvider::class.java), mo.FailedPluginHandler(qo.InstantiatorProvider::class.java, null, th))
                }
                if (instantiatorProvider !is qo.InstantiatorProvider) {
                    throw ClassCastException()
                }
                val engineLoader = MultiHelper(loadedSwitch, Collections.EMPTY_SET, mo.DefaultPlugins())
                var annotationEngine: Any?
                try {
                    annotationEngine = engineLoader.loadImplementation(qo.AnnotationEngine::class.java)
                    if (annotationEngine == null) {
                        annotationEngine = mo.DefaultPlugins.getDefaultPlugin(qo.AnnotationEngine::class.java)
                    }
                } catch (th: Throwable) {
                    annotationEngine = Proxy.newProxyInstance(qo.AnnotationEngine::class.java.classLoader, arrayOf<Class<*>>(qo.AnnotationEngine::class.java), mo.FailedPluginHandler(qo.AnnotationEngine::class.java, null, th))
                }
                if (annotationEngine !is qo.AnnotationEngine) {
                    throw ClassCastException()
                }
                // Resolvers are loaded as a list, not a single implementation. On failure the list
                // becomes one proxy resolver that is handed the throwable.
                val resolverLoader = MultiHelper(loadedSwitch, Collections.EMPTY_SET, mo.DefaultPlugins())
                val resolvers: List<*> = try {
                    resolverLoader.loadImplementations()
                } catch (th: Throwable) {
                    Collections.singletonList(Proxy.newProxyInstance(qo.MockResolver::class.java.classLoader, arrayOf<Class<*>>(qo.MockResolver::class.java), io.FailureHandler(th, 1)))
                }
                this.second = resolvers
                // Reads back the switch stored in first, which is the same object as loadedSwitch.
                val currentSwitch = this.first as mo.PluginSwitch
                val enforcerLoader = MultiHelper(currentSwitch, Collections.EMPTY_SET, mo.DefaultPlugins())
                var enforcer: Any?
                try {
                    // Lookup order: an implementation declared for MiscUtils, then one declared
                    // for FallbackPlugin, then the default for MiscUtils.
                    enforcer = enforcerLoader.loadImplementation(MiscUtils::class.java)
                    if (enforcer == null) {
                        enforcer = enforcerLoader.loadImplementation(no.FallbackPlugin::class.java)
                        if (enforcer == null) {
                            enforcer = mo.DefaultPlugins.getDefaultPlugin(MiscUtils::class.java)
                        }
                    }
                } catch (th: Throwable) {
                    enforcer = Proxy.newProxyInstance(MiscUtils::class.java.classLoader, arrayOf<Class<*>>(MiscUtils::class.java), mo.FailedPluginHandler(MiscUtils::class.java, no.FallbackPlugin::class.java, th))
                }
                // When the result is not a FallbackPlugin, including the failure proxy, it is
                // passed to PathUtils.handleUnexpected.
                if (enforcer !is no.FallbackPlugin) {
                    PathUtils.handleUnexpected(enforcer)
                }
            }
            16 -> {
                // Mutable map paired with the empty KeyValueState. commitState compares new states
                // against second and replaces it.
                this.first = HashMap<Any?, Any?>()
                this.second = n2.KeyValueState.EMPTY
            }
            20 -> {
                // Layout for getOrComputeId: first is the concurrent name-to-id map.
                this.first = ConcurrentHashMap<Any, Any>()
                this.second = AtomicInteger(0)
            }
            22 -> {
                // Choreographer.getInstance must run on a thread that has a Looper, and second
                // records that same thread's looper.
                this.first = Choreographer.getInstance()
                this.second = Looper.myLooper()
            }
            29 -> {
                // Two reusable Rect instances, both starting empty.
                this.first = Rect()
                this.second = Rect()
            }
            else -> {
                // second stays null here, so the first getCachedMap call builds the snapshot.
                this.first = HashMap<Any?, Any?>()
            }
        }
    }

    /**
     * Generic layout. getOrCreate uses it with a Function1 in first and a ConcurrentHashMap in
     * second.
     */
    constructor(obj: Any?, obj2: Any?) {
        this.first = obj
        this.second = obj2
    }

    /**
     * Loader layout for loadImplementation and loadImplementations: first is the switch passed to
     * the plugin finder, and second is the set of names to map through the alias table.
     */
    constructor(pluginSwitch: mo.PluginSwitch, aliases: Set<*>, plugins: mo.DefaultPlugins) {
        this.first = pluginSwitch
        this.second = aliases
    }

    /**
     * Pairs a task's state with its scheduled future so cancel2 can stop both; a null future is
     * rejected by the check below.
     */
    constructor(state: TaskState, scheduledFuture: ScheduledFuture<*>) {
        this.first = state
        MiscUtils.checkNotNull(scheduledFuture, "future")
        this.second = scheduledFuture
    }

    /**
     * Selector 15 keeps the given context plus a StartupTask for buildRenderers. Any other value
     * stores the application context and an UpstreamFactory for createSource.
     */
    constructor(context: Context, i: Int) {
        when (i) {
            15 -> {
                this.first = context
                this.second = StartupTask(context, 4)
            }
            else -> {
                val upstreamFactory = a4.UpstreamFactory(2)
                this.first = context.applicationContext
                this.second = upstreamFactory
            }
        }
    }

    /**
     * Type-erasure layout: first is a lazily created value that getDefaultType reads as an
     * ErrorType, and second is a memoized function that getTypeForParameter calls with an
     * ErasureKey.
     */
    constructor(projectionComputer: ll.ProjectionComputer) {
        nm.ErasureOptions()
        val storageManager = mm.StorageManager("Type parameter upper bound erasure results")
        this.first = lazy(app.callbacks.IndexedFunction0(this, 22))
        this.second = storageManager.createMemoizedFunction(bm.IndexedFunction1(this, 15))
    }

    /**
     * Annotation-loader layout: first holds the protocol whose extension fields the load methods
     * read, and second is a nested helper holding module and notFoundClasses, to which resolution
     * is delegated.
     */
    constructor(module: tk.ModuleDescriptor, notFoundClasses: nm.NotFoundClasses, protocol: im.SerializerProtocol) {
        this.first = protocol
        this.second = MultiHelper(module, notFoundClasses)
    }

    /**
     * Resolver layout used by resolveAnnotation, createArgumentValue and isValidValue; all three
     * cast first to ModuleDescriptor.
     */
    constructor(module: tk.ModuleDescriptor, notFoundClasses: nm.NotFoundClasses) {
        this.first = module
        this.second = notFoundClasses
    }

    /**
     * Leaves both slots null.
     */
    constructor()

    /**
     * Synchronized so that only one snapshot is built even under concurrent calls.
     */
    @Synchronized
    fun getCachedMap(): Map<*, *> {
        // The snapshot is taken once. Later changes to the map in first are not reflected until
        // clear or another write resets second.
        if (this.second as Map<*, *>? == null) {
            this.second = Collections.unmodifiableMap(HashMap(this.first as HashMap<*, *>))
        }
        return this.second as Map<*, *>
    }

    /**
     * Caches one created value per class key, using the Function1 in first as the factory.
     */
    fun getOrCreate(key: Class<*>): Any? {
        val cache = this.second as ConcurrentHashMap<Any, Any>
        val existing = cache[key]
        if (existing == null) {
            val created = (this.first as Function1<Any?, Any>).invoke(key)
            // Two threads can both miss and both create a value. putIfAbsent keeps the first one
            // stored, and the loser returns that stored value, dropping its own.
            val previous = cache.putIfAbsent(key, created)
            if (previous == null) {
                return created
            }
            return previous
        }
        return existing
    }

    /**
     * Returns a stable integer per name. The lock-free read covers the common hit, and only misses
     * take the lock on the map.
     */
    fun getOrComputeId(keyQualifiedName: String): Int {
        val ids = this.first as ConcurrentHashMap<String, Int>
        val compute = bm.IndexedFunction1(this, 21)
        val existing = ids[keyQualifiedName]
        if (existing != null) {
            return existing
        }
        val intValue: Int
        // The lookup is repeated under the lock because another thread may have inserted the name
        // between the first read and acquiring the lock.
        synchronized(ids) {
            val current = ids[keyQualifiedName]
            if (current != null) {
                intValue = current
            } else {
                val computed = compute.invoke(keyQualifiedName)
                // Computed while holding the lock, so the function in compute runs at most once
                // per name through this method.
                ids.putIfAbsent(keyQualifiedName, (computed as Number).toInt())
                intValue = computed.toInt()
            }
        }
        return intValue
    }

    /**
     * Delegates to the nested helper stored in second, because resolveAnnotation needs the module
     * layout, not the protocol layout.
     */
    fun loadAnnotation(proto: rl.AnnotationProto, nameResolver: tl.NameResolver): uk.AnnotationDescriptor {
        return (this.second as MultiHelper).resolveAnnotation(proto, nameResolver)
    }

    /**
     * Returns a new instance of the plugin class declared for cls, or null when no resource names
     * one. Needs the three-argument plugin-loader layout.
     */
    fun loadImplementation(cls: Class<*>): Any? {
        // Falls back to the system class loader when the thread has no context class loader; the
        // same loader is used to find the resources and to load the class.
        val contextClassLoader = Thread.currentThread().contextClassLoader ?: ClassLoader.getSystemClassLoader()
        val enumeration = try {
            // Each resource path is the fixed extensions directory followed by the fully qualified
            // interface name.
            contextClassLoader.getResources("mockito-extensions/" + cls.name)
        } catch (e: IOException) {
            throw IllegalStateException(PathUtils.withPrefix(cls, "Failed to load "), e)
        }
        try {
            val finder = CorruptionHandler(this.first as mo.PluginSwitch, 10)
            val resources = ArrayList<Any?>()
            while (enumeration.hasMoreElements()) {
                resources.add(enumeration.nextElement())
            }
            // All matching resources are gathered first, and the finder then chooses a single
            // class name from them.
            val className = finder.findPluginClass(resources)
            if (className != null) {
                // A name found in the alias set is replaced by its entry in
                // DefaultPlugins.pluginsByAlias; any other name is loaded as written.
                val resolvedName = if ((this.second as Set<*>).contains(className)) mo.DefaultPlugins.pluginsByAlias[className] as String else className
                // Requires a public or accessible no-argument constructor. cls.cast throws if the
                // class does not implement the requested type.
                return cls.cast(contextClassLoader.loadClass(resolvedName).getDeclaredConstructor().newInstance())
            }
            // A null return lets the caller fall back to the built-in default.
            return null
        } catch (e2: Exception) {
            // Failures while reading, instantiating or casting all surface as
            // IllegalStateException, with the original exception as cause.
            throw IllegalStateException("Failed to load " + cls + " implementation declared in " + enumeration, e2)
        }
    }

    /**
     * Same lookup as loadImplementation but for MockResolver, returning every declared class
     * rather than one. The list is empty when no resource declares any.
     */
    fun loadImplementations(): ArrayList<*> {
        val contextClassLoader = Thread.currentThread().contextClassLoader ?: ClassLoader.getSystemClassLoader()
        val cls = qo.MockResolver::class.java
        val enumeration = try {
            contextClassLoader.getResources("mockito-extensions/" + cls.name)
        } catch (e: IOException) {
            throw IllegalStateException(PathUtils.withPrefix(cls, "Failed to load "), e)
        }
        try {
            val finder = CorruptionHandler(this.first as mo.PluginSwitch, 10)
            val resources = ArrayList<Any?>()
            while (enumeration.hasMoreElements()) {
                resources.add(enumeration.nextElement())
            }
            val classNames = finder.findPluginClasses(resources)
            val plugins = ArrayList<Any?>()
            // Order of the returned plugins follows the finder's list. Each name goes through the
            // same alias mapping before loading.
            for (className in classNames as ArrayList<String>) {
                var resolvedName = className
                if ((this.second as Set<*>).contains(resolvedName)) {
                    resolvedName = mo.DefaultPlugins.pluginsByAlias[resolvedName] as String
                }
                plugins.add(cls.cast(contextClassLoader.loadClass(resolvedName).getDeclaredConstructor().newInstance()))
            }
            return plugins
        } catch (e2: Exception) {
            throw IllegalStateException("Failed to load " + cls + " implementation declared in " + enumeration, e2)
        }
    }

    /**
     * Logs a DATA frame with a hex preview of at most 64 bytes of the buffer.
     */
    fun logData(direction: Int, streamId: Int, buffer: go.ByteBuffer, length: Int, endStream: Boolean) {
        // Checking the level first avoids building the message string when logging is disabled.
        if (isLoggable2()) {
            (this.first as Logger).log(this.second as Level, helpers.FrameDirection.getDirectionName(direction) + " DATA: streamId=" + streamId + " endStream=" + endStream + " length=" + length + " bytes=" + previewBuffer(buffer))
        }
    }

    /**
     * Logs a GO_AWAY frame; a null error code prints as the text null.
     */
    fun logGoAway(direction: Int, lastStreamId: Int, errorCode: http2.ErrorCode?, debugData: go.Bytes) {
        if (isLoggable2()) {
            val logger = this.first as Logger
            val level = this.second as Level
            val directionName = helpers.FrameDirection.getDirectionName(direction)
            val errorCodeText = errorCode.toString()
            val size = debugData.size()
            // The debug bytes are written into a fresh buffer, and the preview reads from that
            // buffer.
            val buffer = go.ByteBuffer()
            buffer.write(debugData)
            logger.log(level, directionName + " GO_AWAY: lastStreamId=" + lastStreamId + " errorCode=" + errorCodeText + " length=" + size + " bytes=" + previewBuffer(buffer))
        }
    }

    fun logPing(direction: Int, payload: Long) {
        if (isLoggable2()) {
            (this.first as Logger).log(this.second as Level, helpers.FrameDirection.getDirectionName(direction) + " PING: ack=false bytes=" + payload)
        }
    }

    fun logRstStream(direction: Int, streamId: Int, errorCode: http2.ErrorCode?) {
        if (isLoggable2()) {
            (this.first as Logger).log(this.second as Level, helpers.FrameDirection.getDirectionName(direction) + " RST_STREAM: streamId=" + streamId + " errorCode=" + errorCode)
        }
    }

    /**
     * Logs only the settings that are present, keyed by their enum constant.
     */
    fun logSettings(direction: Int, settings: hh.Settings) {
        if (isLoggable2()) {
            val logger = this.first as Logger
            val level = this.second as Level
            val stringBuilder = StringBuilder().append(helpers.FrameDirection.getDirectionName(direction)).append(" SETTINGS: ack=false settings=")
            // EnumMap prints entries in the enum's declaration order, whatever order the settings
            // arrive in.
            val enumMap = EnumMap<app.adapter.SettingId, Int>(app.adapter.SettingId::class.java)
            for (setting in app.adapter.SettingId.values()) {
                if (settings.isSet(setting.id)) {
                    val id = setting.id
                    enumMap[setting] = settings.values[id]
                }
            }
            logger.log(level, stringBuilder.append(enumMap.toString()).toString())
        }
    }

    fun logWindowUpdate(direction: Int, increment: Long, streamId: Int) {
        if (isLoggable2()) {
            (this.first as Logger).log(this.second as Level, helpers.FrameDirection.getDirectionName(direction) + " WINDOW_UPDATE: streamId=" + streamId + " windowSizeIncrement=" + increment)
        }
    }

    /**
     * Tears down EGL state for the display: every tracked context is destroyed, then the thread is
     * released, then the display is terminated.
     */
    @Throws(GlUtil.GlException::class)
    fun releaseEgl(eGLDisplay: EGLDisplay) {
        val contexts = this.second as ArrayList<*>
        var i = 0
        // Contexts are destroyed before the display is terminated, while the display is still
        // valid for the destroy calls.
        while (i < contexts.size) {
            i2.EglHelper.destroyContext(contexts[i] as EGLContext?, eGLDisplay)
            i++
        }
        // The error check follows each call, so a failure reports the step that caused it.
        EGL14.eglReleaseThread()
        i2.EglHelper.checkError("Error releasing thread")
        EGL14.eglTerminate(eGLDisplay)
        i2.EglHelper.checkError("Error terminating display")
    }

    /**
     * Converts a serialized value into a constant, recursing for annotations and arrays. Needs
     * first to be a ModuleDescriptor for the array case.
     */
    fun createArgumentValue(expectedType: nm.KotlinType, value: rl.ValueProto, nameResolver: tl.NameResolver): bm.ConstantValue {
        val isUnsigned = com.google.android.gms.internal.ads.i_2.r(tl.Flags.IS_UNSIGNED, value.flags, "get(...)")
        return when (value.type) {
            rl.ValueType.BYTE -> {
                // intValue is a Long, and narrowing keeps only the low bits. For example, a stored
                // 200 becomes byte -56, which UnsignedValue holds as the same bit pattern when the
                // unsigned flag is set.
                val byteValue = value.intValue.toInt().toByte()
                if (isUnsigned) bm.UnsignedValue(byteValue) else bm.ByteValue(byteValue)
            }
            rl.ValueType.CHAR -> {
                val charValue = value.intValue.toInt().toChar()
                bm.CharValue(charValue)
            }
            rl.ValueType.SHORT -> {
                val shortValue = value.intValue.toInt().toShort()
                if (isUnsigned) bm.UnsignedValue(shortValue) else bm.ShortValue(shortValue)
            }
            rl.ValueType.INT -> {
                val intValue = value.intValue.toInt()
                if (isUnsigned) bm.UnsignedValue(intValue) else bm.IntValue(intValue)
            }
            rl.ValueType.LONG -> {
                val longValue = value.intValue
                if (isUnsigned) bm.UnsignedValue(longValue) else bm.LongValue(longValue)
            }
            rl.ValueType.FLOAT -> bm.SimpleValue(value.floatValue)
            rl.ValueType.DOUBLE -> bm.SimpleValue(value.doubleValue)
            rl.ValueType.BOOLEAN -> {
                // Any non-zero stored integer means true.
                val booleanValue: Boolean = value.intValue != 0L
                bm.SimpleValue(booleanValue)
            }
            rl.ValueType.STRING -> bm.StringValue(nameResolver.getString(value.stringValue))
            rl.ValueType.CLASS -> {
                val classId = MiscUtils.getClassId(nameResolver, value.classId)
                bm.ClassLiteralValue(classId, value.arrayDimensionCount)
            }
            rl.ValueType.ENUM -> {
                val classId = MiscUtils.getClassId(nameResolver, value.classId)
                val entryName = MiscUtils.getName(nameResolver, value.enumValueId)
                bm.EnumValue(classId, entryName)
            }
            // Nested annotations are resolved with the same name resolver as the outer value.
            rl.ValueType.ANNOTATION -> {
                val annotation = resolveAnnotation(value.annotation, nameResolver)
                bm.AnnotationValue(annotation as Any)
            }
            rl.ValueType.ARRAY -> {
                val elements = value.arrayElementList
                val list = ArrayList<bm.ConstantValue>(elements.size)
                for (element in elements) {
                    // Array elements are converted against the built-in Any type, not the element
                    // type; the declared expectedType is attached to the whole array below.
                    val anyType = (this.first as tk.ModuleDescriptor).getBuiltIns().getAnyType()
                    list.add(createArgumentValue(anyType, element, nameResolver))
                }
                // isValidValue later checks that the element count still matches the proto.
                bm.TypedArrayValue(list, expectedType)
            }
            else -> throw IllegalStateException("Unsupported annotation argument type: " + value.type + " (expected " + expectedType + ")")
        }
    }

    /**
     * Sets the shared cancelled flag before cancelling the future. cancel(false) does not
     * interrupt a run that is already in progress.
     */
    fun cancel2() {
        (this.first as TaskState).cancelled = true
        (this.second as ScheduledFuture<*>).cancel(false)
    }

    /**
     * After this, getCachedMap builds a new snapshot, and methods that cast first will fail until
     * the slots are set again.
     */
    fun clear() {
        this.first = null
        this.second = null
    }

    /**
     * True only when the stored logger is enabled for the stored level.
     */
    fun isLoggable2(): Boolean {
        return (this.first as Logger).isLoggable(this.second as Level)
    }

    /**
     * Reads bit i of the FlagSet held in first.
     */
    fun isSet(i: Int): Boolean {
        return (this.first as f2.FlagSet).flags.get(i)
    }

    /**
     * Builds the renderer array in a fixed order: video, audio, text, two metadata, camera motion,
     * image. Needs the selector 15 layout, with the context in first and the StartupTask in
     * second.
     */
    fun buildRenderers(handler: Handler, videoListener: n2.OutputListener?, audioListener: n2.OutputListener?, textListener: n2.OutputListener?, metadataListener: n2.OutputListener?): Array<n2.Renderer> {
        val renderers = ArrayList<n2.Renderer>()
        val context = this.first as Context?
        val videoBuilder = z2.VideoRendererBuilder(context)
        val startupTask = this.second as StartupTask
        // The same StartupTask is shared by the video and audio renderers.
        videoBuilder.startupTask = startupTask
        videoBuilder.joiningTimeMs = 5000L
        videoBuilder.handler = handler
        videoBuilder.listener = videoListener
        videoBuilder.maxDroppedFrames = 50
        // A builder may be used only once. The built flag is checked and then set before the
        // renderer is created.
        MiscUtils.checkArgument(!videoBuilder.built)
        val builderHandler = videoBuilder.handler
        // Handler and listener must be given together or both left out.
        MiscUtils.checkArgument(builderHandler == null && videoBuilder.listener == null || builderHandler != null && videoBuilder.listener != null)
        videoBuilder.built = true
        renderers.add(z2.VideoRenderer(videoBuilder))
        val sinkBuilder = p2.AudioSinkBuilder(context)
        MiscUtils.checkArgument(!sinkBuilder.built)
        sinkBuilder.built = true
        // Missing pieces of the audio sink builder are filled with defaults: an empty processor
        // chain, a context provider and the default support provider.
        if (sinkBuilder.processorChain == null) {
            sinkBuilder.processorChain = ProcessorChain(emptyArray<g2.AudioProcessor>())
        }
        // When a buffer-size provider is already set, the context and support providers must not
        // be set; otherwise one is built from those providers.
        if (sinkBuilder.bufferSizeProvider == null) {
            if (sinkBuilder.contextProvider == null) {
                sinkBuilder.contextProvider = ol.ContextProvider(context, 1)
            }
            if (sinkBuilder.supportProvider == null) {
                sinkBuilder.supportProvider = p2.SupportProvider.DEFAULT
            }
            val providerBuilder = nm.NotFoundClasses(context)
            val capabilities = if (context != null) null else sinkBuilder.capabilities
            val builderContext = providerBuilder.context as Context?
            if (builderContext == null) {
                providerBuilder.capabilities = capabilities
            }
            providerBuilder.contextProvider = sinkBuilder.contextProvider
            val contextProvider = providerBuilder.contextProvider
            providerBuilder.supportProvider = sinkBuilder.supportProvider
            if (contextProvider == null) {
                providerBuilder.contextProvider = ol.ContextProvider(builderContext, 1)
            }
            sinkBuilder.bufferSizeProvider = p2.BufferSizeProvider(providerBuilder)
        } else {
            // Enforces the rule that a preset buffer-size provider excludes the context and
            // support providers.
            MiscUtils.checkArgument(sinkBuilder.contextProvider == null)
            MiscUtils.checkArgument(sinkBuilder.supportProvider == null)
        }
        val audioSink = p2.AudioSink(sinkBuilder)
        // The audio renderer gets the same handler as video, but its own listener and the sink
        // built above.
        renderers.add(p2.AudioRenderer(this.first as Context?, startupTask, handler, audioListener, audioSink))
        val looper = handler.looper
        renderers.add(v2.TextRenderer(textListener, looper))
        val metadataLooper = handler.looper
        // Text and metadata renderers run on the handler's looper.
        renderers.add(t2.MetadataRenderer(metadataListener, metadataLooper))
        renderers.add(t2.MetadataRenderer(metadataListener, metadataLooper))
        renderers.add(a3.CameraMotionRenderer())
        renderers.add(r2.ImageRenderer(r2.ImageDecoderFactory(context)))
        return renderers.toTypedArray()
    }

    /**
     * Erases the first type in list into supertypes. Class types get their arguments replaced by
     * star projections where needed. Type parameters either expand to their upper bounds or, if
     * already visited, to the default type.
     */
    fun collectSupertypes(
        substitutor: kotlin.reflect.jvm.internal.impl.types.a_2, list: List<*>,
        typeAttr: ll.TypeAttr
    ): tj.IntList {
        val result = tj.IntList()
        // Only the first entry of the list is examined.
        val iterator = list.iterator()
        // An empty list yields an empty result.
        if (iterator.hasNext()) {
            val type = iterator.next() as nm.KotlinType
            val classifier = type.getConstructor().getDeclarationDescriptor()
            if (classifier is tk.ClassDescriptor) {
                val visited = typeAttr.visitedTypeParameters
                val unwrapped = type.unwrap()
                val erased: nm.UnwrappedType
                // Flexible types are erased bound by bound and then rebuilt as a flexible type
                // from the two results.
                if (unwrapped is nm.FlexibleType) {
                    var lowerBound = unwrapped.lowerBound
                    if (!lowerBound.getConstructor().getParameters().isEmpty() && lowerBound.getConstructor().getDeclarationDescriptor() != null) {
                        val parameters = lowerBound.getConstructor().getParameters()
                        val arguments = ArrayList<nm.TypeProjection>(parameters.size)
                        for (parameter in parameters) {
                            // getOrNull covers a type with fewer arguments than its constructor
                            // has parameters; a missing argument becomes a star projection.
                            var argument = type.getArguments().getOrNull(parameter.getIndex()) as nm.TypeProjection?
                            val isVisited = visited != null && visited.contains(parameter)
                            // An argument is kept only when present, its parameter is not in the
                            // visited set, and the lookup through g() on the substitutor returns
                            // non-null for its type.
                            if (argument == null || isVisited || substitutor.g().get(argument.getType()) == null) {
                                argument = nm.StarProjection(parameter)
                            }
                            arguments.add(argument)
                        }
                        lowerBound = nm.TypeOps.replaceArguments(lowerBound, arguments, null, 2)
                    }
                    var upperBound = unwrapped.upperBound
                    if (!upperBound.getConstructor().getParameters().isEmpty() && upperBound.getConstructor().getDeclarationDescriptor() != null) {
                        val parameters = upperBound.getConstructor().getParameters()
                        val arguments = ArrayList<nm.TypeProjection>(parameters.size)
                        for (parameter in parameters) {
                            var argument = type.getArguments().getOrNull(parameter.getIndex()) as nm.TypeProjection?
                            val isVisited = visited != null && visited.contains(parameter)
                            if (argument == null || isVisited || substitutor.g().get(argument.getType()) == null) {
                                argument = nm.StarProjection(parameter)
                            }
                            arguments.add(argument)
                        }
                        upperBound = nm.TypeOps.replaceArguments(upperBound, arguments, null, 2)
                    }
                    erased = nm.TypeOps.flexibleType(lowerBound, upperBound)
                } else {
                    // Any unwrapped type that is neither flexible nor simple stops with
                    // NoWhenBranchMatchedException.
                    if (unwrapped !is nm.SimpleType) {
                        throw NoWhenBranchMatchedException()
                    }
                    // Types with no parameters, or with no declaring classifier, are kept
                    // unchanged.
                    if (!unwrapped.getConstructor().getParameters().isEmpty() && unwrapped.getConstructor().getDeclarationDescriptor() != null) {
                        val parameters = unwrapped.getConstructor().getParameters()
                        val arguments = ArrayList<nm.TypeProjection>(parameters.size)
                        for (parameter in parameters) {
                            var argument = type.getArguments().getOrNull(parameter.getIndex()) as nm.TypeProjection?
                            val isVisited = visited != null && visited.contains(parameter)
                            if (argument == null || isVisited || substitutor.g().get(argument.getType()) == null) {
                                argument = nm.StarProjection(parameter)
                            }
                            arguments.add(argument)
                        }
                        erased = nm.TypeOps.replaceArguments(unwrapped, arguments, null, 2)
                    } else {
                        erased = unwrapped
                    }
                }
                // Enhancement from the original unwrapped type is carried onto the erased type
                // before it goes through h() with OUT variance.
                val substituted = substitutor.h(nm.TypeOps.inheritEnhancement(erased, unwrapped), nm.Variance.OUT_VARIANCE)
                result.add(substituted)
            } else if (classifier is tk.TypeParameterDescriptor) {
                val visited = typeAttr.visitedTypeParameters
                // A parameter already in the visited set is not expanded again; it contributes the
                // default type instead of recursing into its bounds.
                if (visited != null && visited.contains(classifier)) {
                    result.add(getDefaultType(typeAttr))
                } else {
                    result.addAll(collectSupertypes(substitutor, classifier.getUpperBounds(), typeAttr))
                }
            }
        }
        return kotlin.collections.z0_2.a(result)
    }

    /**
     * Accepts only function or property protos. Property protos are accepted only with kind
     * ordinal 1, 2 or 3; anything else throws IllegalStateException.
     */
    override fun loadExtensionReceiverParameterAnnotations(
        container: jd.ProtoContainer, proto: xl.ProtoMessage,
        kind: jm.CallableKind
    ): List<*> {
        this.first as im.SerializerProtocol
        if (proto !is rl.FunctionProto) {
            if (proto !is rl.PropertyProto) {
                throw IllegalStateException("Unknown message: $proto")
            }
            val ordinal = kind.ordinal
            if (ordinal != 1 && ordinal != 2 && ordinal != 3) {
                throw IllegalStateException("Unsupported callable kind with property proto for receiver annotations: $kind")
            }
        }
        val annotations: List<rl.AnnotationProto> = emptyList()
        val arrayList = ArrayList<uk.AnnotationDescriptor>(annotations.size)
        for (annotation in annotations) {
            arrayList.add(loadAnnotation(annotation, container.nameResolver as tl.NameResolver))
        }
        return arrayList
    }

    override fun loadPropertyBackingFieldAnnotations(
        container: jd.ProtoContainer, proto: rl.PropertyProto
    ): List<*> {
        this.first as im.SerializerProtocol
        val annotations: List<rl.AnnotationProto> = emptyList()
        val arrayList = ArrayList<uk.AnnotationDescriptor>(annotations.size)
        for (annotation in annotations) {
            arrayList.add(loadAnnotation(annotation, container.nameResolver as tl.NameResolver))
        }
        return arrayList
    }

    override fun loadClassAnnotations(container: jm.ClassContainer): ArrayList<*> {
        // Reads the class annotation extension. A missing extension is treated as no annotations.
        var annotations = container.classProto.getExtension((this.first as im.SerializerProtocol).classAnnotation) as List<rl.AnnotationProto>?
        if (annotations == null) {
            annotations = emptyList()
        }
        val arrayList = ArrayList<uk.AnnotationDescriptor>(annotations.size)
        for (annotation in annotations) {
            arrayList.add(loadAnnotation(annotation, container.nameResolver as tl.NameResolver))
        }
        return arrayList
    }

    override fun loadEnumEntryAnnotations(
        container: jd.ProtoContainer, proto: rl.EnumEntryProto
    ): List<*> {
        var annotations = proto.getExtension((this.first as im.SerializerProtocol).enumEntryAnnotation) as List<rl.AnnotationProto>?
        if (annotations == null) {
            annotations = emptyList()
        }
        val arrayList = ArrayList<uk.AnnotationDescriptor>(annotations.size)
        for (annotation in annotations) {
            arrayList.add(loadAnnotation(annotation, container.nameResolver as tl.NameResolver))
        }
        return arrayList
    }

    /**
     * Uses the name resolver passed in, since there is no container here.
     */
    override fun loadTypeParameterAnnotations(proto: rl.TypeParameterProto, nameResolver: tl.NameResolver): ArrayList<*> {
        var annotations = proto.getExtension((this.first as im.SerializerProtocol).typeParameterAnnotation) as List<rl.AnnotationProto>?
        if (annotations == null) {
            annotations = emptyList()
        }
        val arrayList = ArrayList<uk.AnnotationDescriptor>(annotations.size)
        for (annotation in annotations) {
            arrayList.add(loadAnnotation(annotation, nameResolver))
        }
        return arrayList
    }

    override fun loadPropertyDelegateFieldAnnotations(
        container: jd.ProtoContainer, proto: rl.PropertyProto
    ): List<*> {
        this.first as im.SerializerProtocol
        val annotations: List<rl.AnnotationProto> = emptyList()
        val arrayList = ArrayList<uk.AnnotationDescriptor>(annotations.size)
        for (annotation in annotations) {
            arrayList.add(loadAnnotation(annotation, container.nameResolver as tl.NameResolver))
        }
        return arrayList
    }

    override fun loadPropertyConstant(
        container: jd.ProtoContainer,
        proto: rl.PropertyProto, expectedType: nm.KotlinType
    ): Any? {
        val value = m7.ProtoExtensions.getExtensionOrNull(proto, (this.first as im.SerializerProtocol).compileTimeValue) as rl.ValueProto?
            ?: return null
        return (this.second as MultiHelper).createArgumentValue(expectedType, value, container.nameResolver as tl.NameResolver)
    }

    override fun loadAnnotationDefaultValue(
        container: jd.ProtoContainer,
        proto: rl.PropertyProto, expectedType: nm.KotlinType
    ): Any? {
        return null
    }

    override fun createSource(): k2.Source {
        return k2.ContextSource(this.first as Context?, (this.second as a4.UpstreamFactory).createSource())
    }

    /**
     * Chooses the extension field by proto type. Property protos use ordinal 1 for the property
     * itself, 2 for the getter and 3 for the setter.
     */
    override fun loadCallableAnnotations(
        container: jd.ProtoContainer, proto: xl.ProtoMessage,
        kind: jm.CallableKind
    ): List<*> {
        val protocol = this.first as im.SerializerProtocol
        var annotations: List<rl.AnnotationProto>? = when (proto) {
            is rl.ConstructorProto -> proto.getExtension(protocol.constructorAnnotation) as List<rl.AnnotationProto>?
            is rl.FunctionProto -> proto.getExtension(protocol.functionAnnotation) as List<rl.AnnotationProto>?
            is rl.PropertyProto -> {
                when (kind.ordinal) {
                    1 -> proto.getExtension(protocol.propertyAnnotation) as List<rl.AnnotationProto>?
                    2 -> proto.getExtension(protocol.propertyGetterAnnotation) as List<rl.AnnotationProto>?
                    3 -> proto.getExtension(protocol.propertySetterAnnotation) as List<rl.AnnotationProto>?
                    else -> throw IllegalStateException("Unsupported callable kind with property proto")
                }
            }
            else -> throw IllegalStateException("Unknown message: $proto")
        }
        // A proto without the extension yields an empty list, not null.
        if (annotations == null) {
            annotations = emptyList()
        }
        val arrayList = ArrayList<uk.AnnotationDescriptor>(annotations.size)
        for (annotation in annotations) {
            arrayList.add(loadAnnotation(annotation, container.nameResolver as tl.NameResolver))
        }
        return arrayList
    }

    override fun loadTypeAnnotations(proto: rl.TypeProto, nameResolver: tl.NameResolver): ArrayList<*> {
        var annotations = proto.getExtension((this.first as im.SerializerProtocol).typeAnnotation) as List<rl.AnnotationProto>?
        if (annotations == null) {
            annotations = emptyList()
        }
        val arrayList = ArrayList<uk.AnnotationDescriptor>(annotations.size)
        for (annotation in annotations) {
            arrayList.add(loadAnnotation(annotation, nameResolver))
        }
        return arrayList
    }

    /**
     * A null parameter proto yields an empty list; otherwise the lookup is the same as
     * loadValueParameterAnnotations.
     */
    override fun loadOptionalValueParameterAnnotations(
        container: jd.ProtoContainer,
        callableProto: xl.ProtoMessage, kind: jm.CallableKind, i: Int,
        proto: rl.ValueParameterProto?
    ): List<*> {
        val list = if (proto != null) loadValueParameterAnnotations(container, callableProto, kind, i, proto) else null
        return list ?: emptyList<Any?>()
    }

    override fun loadValueParameterAnnotations(
        container: jd.ProtoContainer,
        callableProto: xl.ProtoMessage, kind: jm.CallableKind, i: Int,
        proto: rl.ValueParameterProto
    ): List<*> {
        // Reads the parameter annotation extension from the parameter proto. The callable proto,
        // kind and index are not consulted here.
        var annotations = proto.getExtension((this.first as im.SerializerProtocol).parameterAnnotation) as List<rl.AnnotationProto>?
        if (annotations == null) {
            annotations = emptyList()
        }
        val arrayList = ArrayList<uk.AnnotationDescriptor>(annotations.size)
        for (annotation in annotations) {
            arrayList.add(loadAnnotation(annotation, container.nameResolver as tl.NameResolver))
        }
        return arrayList
    }

    /**
     * Continuation that returns the task itself on failure or when the reply lacks the checked
     * key. Otherwise it resends the request held in second through the rpc in first.
     */
    override fun then(task: Task<Any?>): Any? {
        val rpc = this.first as oa.MessengerRpc
        val request = this.second as Bundle?
        if (!task.isSuccessful) {
            return task
        }
        val result = task.result as Bundle?
        return if (result != null && result.containsKey("google.messenger")) {
            rpc.send(request).onSuccessTask(oa.DirectExecutor.INSTANCE, oa.BundleContinuation.INSTANCE)
        } else {
            task
        }
    }

    /**
     * Builds an annotation descriptor from its proto. Needs first as ModuleDescriptor and second
     * as NotFoundClasses, which is the nested helper's layout.
     */
    fun resolveAnnotation(
        proto: rl.AnnotationProto,
        nameResolver: tl.NameResolver
    ): uk.AnnotationDescriptor {
        // The class is looked up through the module, with notFoundClasses passed to the lookup for
        // classes that cannot be resolved.
        val classId = MiscUtils.getClassId(nameResolver, proto.id)
        val annotationClass = io.ModuleLookup.findClass(this.first as tk.ModuleDescriptor, classId, this.second as nm.NotFoundClasses)
        var arguments: Map<wl.Name, bm.ConstantValue> = emptyMap()

        // Arguments are resolved only when there are any and the class is not an error class;
        // otherwise the descriptor has an empty argument map.
        if (proto.argumentList.size != 0 && !pm.ErrorChecks.isError(annotationClass)) {
            if (zl.DescriptorChecks.isKind(annotationClass, tk.ClassKind.ANNOTATION_CLASS)) {
                // Only an annotation class with exactly one constructor gets arguments, because
                // singleOrNull returns null for zero or several constructors.
                val constructor = annotationClass.getConstructors().singleOrNull() as wk.ConstructorDescriptor?
                if (constructor != null) {
                    val parameters = (constructor as wk.FunctionDescriptorImpl).getValueParameters()
                    // Parameters are indexed by name, so arguments are matched by name, not by
                    // position.
                    val parametersByName = parameters.associateBy { (it as wk.ValueParameterDescriptor).getName() }
                    val arrayList = ArrayList<Pair<wl.Name, bm.ConstantValue>>()
                    for (argument in proto.argumentList) {
                        // An argument whose name matches no parameter is dropped.
                        val parameter = parametersByName[MiscUtils.getName(nameResolver, argument.nameId)] as wk.ValueParameterDescriptor?
                        var entry: Pair<wl.Name, bm.ConstantValue>? = null
                        if (parameter != null) {
                            val name = MiscUtils.getName(nameResolver, argument.nameId)
                            val type = parameter.getType()
                            val argumentValue = argument.value
                            val constant = createArgumentValue(type, argumentValue, nameResolver)
                            // A value whose type does not match the parameter is kept as an
                            // ErrorValue describing both types, not discarded.
                            var resolved: bm.ConstantValue? = if (isValidValue(constant, type, argumentValue)) constant else null
                            if (resolved == null) {
                                resolved = bm.ErrorValue("Unexpected argument value: actual type " + argumentValue.type + " != expected type " + type)
                            }
                            entry = Pair(name, resolved)
                        }
                        if (entry != null) {
                            arrayList.add(entry)
                        }
                    }
                    // toMap keeps the last value when two arguments share a name.
                    arguments = arrayList.toMap()
                }
            }
        }

        val defaultType = annotationClass.getDefaultType()
        val source = tk.SourceElements.NONE
        return uk.AnnotationDescriptor(defaultType, arguments, source)
    }

    /**
     * Prefers the attribute's default type with star arguments; when there is none, or the
     * replacement returns null, falls back to the lazily created error type in first.
     */
    fun getDefaultType(typeAttr: ll.TypeAttr): nm.UnwrappedType {
        val defaultType = typeAttr.defaultType
        if (defaultType != null) {
            val replaced = app.memory.TypeReplacement.withStarArguments(defaultType)
            if (replaced != null) {
                return replaced
            }
        }
        return (this.first as Lazy<*>).value as pm.ErrorType
    }

    /**
     * Results are memoized by parameter and attributes together, so the same pair returns the
     * cached type.
     */
    fun getTypeForParameter(typeParameter: tk.TypeParameterDescriptor, typeAttr: ll.TypeAttr): nm.KotlinType {
        return (this.second as mm.MemoizedFunction).invoke(nm.ErasureKey(typeParameter, typeAttr)) as nm.KotlinType
    }

    /**
     * Checks that a converted constant fits the expected type. Class literals must target KClass,
     * arrays are checked element by element, and other values compare the constant's type with
     * expectedType.
     */
    fun isValidValue(constant: bm.ConstantValue, expectedType: nm.KotlinType, value: rl.ValueProto): Boolean {
        val module = this.first as tk.ModuleDescriptor
        when (value.type) {
            rl.ValueType.CLASS -> {
                val classifier = expectedType.getConstructor().getDeclarationDescriptor()
                // When the expected type's classifier is not a class, a class literal is accepted
                // without further checks.
                val classDescriptor = classifier as? tk.ClassDescriptor ?: return true
                return builtins.BuiltInChecks.isClass(classDescriptor, builtins.FqNames.kClass)
            }

            rl.ValueType.ARRAY -> {
                // Reaching the throw below means the constant is not an ArrayValue or its element
                // count differs from the proto.
                if (constant is bm.ArrayValue) {
                    val elements = constant.value as List<*>
                    if (elements.size == value.arrayElementList.size) {
                        // No element type for expectedType means the array cannot match, so the
                        // result is false.
                        val elementType = module.getBuiltIns().getArrayElementType(expectedType) ?: return false
                        // For a zero-length array the range is empty, the loop is skipped and the
                        // result is true.
                        val indices = IntRange(0, elements.size - 1)
                        for (index in indices) {
                            val element = elements[index] as bm.ConstantValue
                            val elementValue = value.arrayElementList[index] as rl.ValueProto
                            if (!isValidValue(element, elementType, elementValue)) {
                                return false
                            }
                        }
                        return true
                    }
                }
                throw IllegalStateException("Deserialized ArrayValue should have the same number of elements as the original array value: $constant")
            }

            else -> return constant.getType(module) == expectedType
        }
    }

    /**
     * Passes the context, the string in second and the consumed value to a DurationFormatter,
     * calls zzb on it, and reports SUCCESS in every case.
     */
    override fun zza(value: String): p9.ConsumeResult {
        DurationFormatter(this.first as Context?, this.second as String?, value, null).zzb()
        return p9.ConsumeResult.SUCCESS
    }

    /**
     * Wraps a binder by its interface descriptor. The platform messenger goes into first, with
     * second null; the compat interface is wrapped into second, with first null; any other
     * descriptor throws RemoteException.
     */
    @Throws(RemoteException::class)
    constructor(iBinder: IBinder) {
        // Reading the descriptor is a binder call and can throw RemoteException.
        val descriptor = iBinder.interfaceDescriptor
        if ("android.os.IMessenger" == descriptor) {
            this.first = Messenger(iBinder)
            this.second = null
            return
        }
        if ("com.google.android.gms.iid.IMessengerCompat" != descriptor) {
            "Invalid interface descriptor: " + descriptor
            throw RemoteException()
        }
        this.second = zzd(iBinder)
        this.first = null
    }

    /**
     * Logs a load failure for the URL in first, then calls zzc with null on the ScreenStateTracker
     * in second.
     */
    override fun zza(failure: zzash) {
        val url = this.first as String?
        val failureText = failure.toString()
        // A null URL contributes the length of the text null.
        val urlLength = url.toString().length
        val failureLength = failureText.length
        // 21 covers the fixed text: the 20 characters of the prefix plus the newline. For example,
        // a 30-character URL and a 50-character failure give a capacity of 101.
        val message = PathUtils.joinInto(StringBuilder(urlLength + 21 + failureLength), "Failed to load URL: ", url, "\n", failureText)
        p9.AdsLog.error(message)
        (this.second as ScreenStateTracker).zzc(null)
    }

    companion object {
        /**
         * Returns the buffer's bytes as hex, capped at 64 bytes. A 100-byte buffer yields the hex
         * of its first 64 bytes followed by three dots.
         */
        @JvmStatic
        fun previewBuffer(buffer: go.ByteBuffer): String {
            val size = buffer.size
            // Buffers of 64 bytes or fewer are shown whole, with no dots.
            if (size <= 64L) {
                return buffer.readByteString().hex()
            }
            return buffer.readByteString(Math.min(size, 64L).toInt()).hex() + "..."
        }

        /**
         * Accepts state only if, for every key list stored as a map value in first, state
         * restricted to those keys equals the current state restricted to the same keys. Otherwise
         * it throws NullPointerException and leaves second unchanged.
         */
        @JvmStatic
        fun commitState(helper: MultiHelper, state: n2.KeyValueState) {
            for (entry in HashMap(helper.first as HashMap<*, *>).entries) {
                val keys = entry.value as List<*>
                // Restricting both states to the same keys makes differences in other keys
                // irrelevant. For example, keys [a] with values {a=1, b=2} against {a=1, b=3}
                // passes.
                if (retainKeys(state, keys) != retainKeys(helper.second as n2.KeyValueState, keys)) {
                    throw NullPointerException()
                }
            }
            // Replaced only after every key group has matched.
            helper.second = state
        }

        /**
         * An empty list returns the shared EMPTY instance instead of a new object.
         */
        @JvmStatic
        fun createAttributes(attributes: List<*>): nm.TypeAttributes {
            if (attributes.isEmpty()) {
                return nm.TypeAttributes.EMPTY
            }
            return nm.TypeAttributes(attributes)
        }

        /**
         * Copies the state and drops every key not in keys. For example, values {a=1, b=2} with
         * keys [a] give {a=1}; keys that are absent from the state are ignored.
         */
        @JvmStatic
        fun retainKeys(state: n2.KeyValueState, keys: List<*>): n2.KeyValueState {
            val source = state.values as Map<String, Any?>
            val result = HashMap(source)
            val kept = HashSet(keys)
            // Iterates the source map and removes from the copy, so the map being iterated is
            // never changed during the loop.
            for (key in source.keys) {
                if (!kept.contains(key)) {
                    result.remove(key)
                }
            }
            return n2.KeyValueState(result)
        }
    }
}
