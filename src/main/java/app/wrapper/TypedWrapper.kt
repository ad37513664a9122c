package app.wrapper

import android.content.ContentProviderClient
import android.content.Context
import android.content.res.Resources
import android.database.Cursor
import android.net.Uri
import android.os.RemoteException
import android.view.View

import androidx.media3.common.VideoFrameProcessingException

import com.google.android.gms.common.internal.zab
import com.google.android.gms.internal.ads.zzclh
import com.google.android.gms.internal.ads.zzdkb
import com.google.android.gms.internal.ads.zzgzl
import com.google.android.gms.internal.base.zac
import com.google.android.gms.tasks.TaskCompletionSource

import `j$`.util.DesugarCollections

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.security.Security
import java.util.ArrayList
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock

import javax.crypto.NoSuchPaddingException

import ads.AdResult
import annotations.Annotations
import app.source.ActivityListener
import app.source.NotFoundClasses
import app.source.SeekMap
import app.source.SortableItem
import app.source.WindowInsets2
import app.translators.TranslatorList
import cache.ResourceFactory
import checking.KotlinTypeChecker
import concurrent.ExecutorUtil
import constants.ClassLiteral
import content.ContentQuery
import crypto.EngineFactory
import crypto.EngineSupplier
import descriptors.CallableKind
import descriptors.CopyBuilder
import descriptors.DeclarationOwner
import descriptors.FunctionDescriptor
import descriptors.Modality
import deserialization.DeserializationComponents
import deserialization.DeserializationConfiguration
import encoding.EncodeOptions
import encoding.Encoder
import finders.ClassDataFinder
import fragments.PackageFragmentProvider
import headers.HeadersBuilder
import jvm.JvmBuiltIns
import keys.CacheKey
import layouts.InsetsLayout
import loaders.Converter
import loaders.ConverterLoader
import loaders.Loader
import loaders.LoaderFactory
import loaders.LoaderRegistry
import loaders.ResourceLoader
import loaders.ResourceSchemes
import loading.AnnotationAndConstantLoader
import logging.Logger
import media.AudioEventTask
import media.AudioRenderer
import media.ByteArrayPool
import metadata.ArrayCollector
import metadata.HeaderData
import modules.ModuleDescriptor
import modules.SourceElement
import names.ClassId
import names.Name
import options.KeyOptions
import platform.AdditionalClassPartsProvider
import platform.PlatformDefaults
import platform.PlatformDependentDeclarationFilter
import registry.DefaultRegistry
import reporting.SilentErrorReporter
import resolvers.CachedResolver
import serialization.BuiltInsProtocol
import services.ServiceClient
import services.ServiceStub
import sheets.InsetsCallback
import sheets.SheetDialog
import storage.Lockable
import storage.StorageManager
import stubs.StubFunction
import support.ProgressCallback
import tasks.TaggedTask
import video.FrameProcessorHost
import visibility.DescriptorVisibility
import visitors.ArgumentVisitor
import visitors.ArrayVisitor
import visitors.DefaultFactory

// What most members do depends on the tag set by the constructor.
open class TypedWrapper :
    Lockable,
    zzclh,
    ProgressCallback,
    ActivityListener,
    EngineFactory,
    CopyBuilder,
    ResourceFactory,
    ArgumentVisitor,
    com.google.android.gms.common.api.internal.u_2,
    ContentQuery,
    LoaderFactory,
    Encoder,
    zzgzl,
    SeekMap {

    val tag: Int
    var target: Any? = null

    constructor(target: Any?, tag: Int) {
        this.tag = tag
        this.target = target
    }

    override fun accept(o: Any, o2: Any) {
        val client = o as ServiceClient
        val service = client.service
        val stub = service as ServiceStub
        val taskCompletionSource = o2 as TaskCompletionSource<Any?>
        taskCompletionSource.also {
            val zab = target as zab
            val parcel = stub.zaa()
            zac.zab(parcel, zab)
            stub.zad(1, parcel)
            taskCompletionSource.setResult(null)
        }
    }

    override fun writeStreamToFile(o: Any, file: File, options: EncodeOptions): Boolean {
        val inputStream: InputStream = o as InputStream
        val pool = target as ByteArrayPool
        val bArr: ByteArray = pool.get(ByteArray::class.java, 65536) as ByteArray
        val z = false
        var inputStream2: OutputStream? = null

        try {
            inputStream2 = FileOutputStream(file)
            while (true) {
                val read = inputStream.read(bArr)
                if (read != -1) {
                    inputStream2.write(bArr, 0, read)
                } else {
                    inputStream2.close()
                    break
                }
            }
        } catch (e: IOException) {
            if (inputStream2 != null) {
                try {
                    inputStream2.close()
                } catch (unused2: IOException) {
                }
            }
            pool.put(bArr)
            return z
        } catch (th: Throwable) {
            if (inputStream2 != null) {
                try {
                    inputStream2.close()
                } catch (unused3: IOException) {
                }
            }
            pool.put(bArr)
            throw th
        }
        try {
            inputStream2?.close()
        } catch (unused: IOException) {
        }
        pool.put(bArr)
        return true
    }

    // Tries the bundled OpenSSL providers first, then the default lookup.
    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    override fun createCipher(initParams: String): Any? {
        val engineSupplier = target as EngineSupplier
        val providerNames = arrayOf("GmsCore_OpenSSL", "AndroidOpenSSL")
        val providers = ArrayList<Provider>()
        for (i in 0 until 2) {
            val provider = Security.getProvider(providerNames[i])
            if (provider != null) {
                providers.add(provider)
            }
        }
        var firstError: Exception? = null
        for (provider in providers) {
            try {
                return engineSupplier.getInstance(initParams, provider)
            } catch (e: Exception) {
                if (firstError == null) {
                    firstError = e
                }
            }
        }
        return engineSupplier.getInstance(initParams, null)
    }

    override fun onLoadProgress(i: Int) {}

    constructor(builder: HeadersBuilder) {
        tag = 7
        val list = builder.entries
        target = list.toArray(arrayOfNulls<String>(list.size))
    }

    constructor(ctx: Context, uri: Uri) {
        tag = 23
        target = ctx.getContentResolver().acquireUnstableContentProviderClient(uri)
    }

    override fun queryContentProvider(uri: Uri, str1: Array<String>?, str2: Array<String>?): Cursor? {
        val local_provider = this.target as ContentProviderClient?
        if (local_provider == null) return null
        try {
            return local_provider.query(uri, str1, "query = ?", str2, null, null)
        } catch (t: RemoteException) {
            return null
        }
    }

    override fun close() {
        val local_provider = this.target as ContentProviderClient?
        if (null != local_provider) {
             if (local_provider is AutoCloseable) {
                 local_provider.close()
                 return
             }
             if (local_provider is ExecutorService) {
                    ExecutorUtil.closeExecutor(local_provider as ExecutorService)
                    return
             }
            local_provider.release()
        }
    }

    override fun createResourceLoader(x0: LoaderRegistry): Loader {
        val r2: Loader
        when (tag) {
            24 -> {
                r2 = ConverterLoader(this.target as Converter, 1)
            }

            else -> {
                r2 = ResourceLoader(this.target as Resources, ResourceSchemes.DEFAULT)
            }
        }
        return r2
    }

    fun takeStream(): InputStream? {
        val stream = target as InputStream?
        target = null
        return (stream)
    }

    override fun withAdditionalAnnotations(additionalAnnotations: Annotations): CopyBuilder {
        return this
    }

    override fun withPreservedSource(u: SourceElement): CopyBuilder {
        return this
    }

    override fun withOwner(owner: DeclarationOwner): CopyBuilder {
        return this
    }

    override fun withTypeParameters(parameters: kotlin.collections.g0_2): CopyBuilder {
        return this
    }

    override fun withName(name: Name): CopyBuilder {
        return this
    }

    override fun withModality(modality: Modality): CopyBuilder {
        return this
    }

    override fun copyWithOriginal(): CopyBuilder {
        return this
    }

    override fun withKind(kind: CallableKind): CopyBuilder {
        return this
    }

    override fun withVisibility(name: DescriptorVisibility): CopyBuilder {
        return this
    }

    override fun copyDefault(): CopyBuilder {
        return this
    }

    override fun withReturnType(type: SortableItem): CopyBuilder {
        return this
    }

    override fun withParameters(parameters: List<*>): CopyBuilder {
        return this
    }

    override fun withoutDispatchReceiver(): CopyBuilder {
        return this
    }

    override fun onVisitValue(name: Name?, value: ClassLiteral) {

    }

    override fun onVisitEnumEntry(name: Name?, s1: ClassId, s2: Name) {

    }

    override fun visitEnd() {}

    override fun onApplyWindowInsets(v: View, insets: WindowInsets2): WindowInsets2 {

        when (tag) {
            11 -> {
                val layout = target as InsetsLayout
                layout.apply {
                    insetLeft = insets.leftInset()
                    insetTop = insets.topInset()
                    insetRight = insets.rightInset()
                    applyInsets()
                }
                return insets
            }

            else -> {
                val dialog = target as SheetDialog

                val insetBottom = dialog.insetsCallback
                if (null != insetBottom) {
                    dialog.behavior.callbacks.remove(insetBottom)
                }

                val callback = InsetsCallback(dialog.sheetView, insets)
                dialog.insetsCallback = callback
                callback.setWindow(dialog.window)
                val f = dialog.behavior
                val c2 = dialog.insetsCallback
                if (!f.callbacks.contains(c2)) {
                    f.callbacks.add(c2)
                }
                return insets
            }
        }
    }

    override fun findAnnotationArgument(classId: ClassId, name: Name): ArgumentVisitor? {
        return null
    }

    override fun getArgumentVisitor(name: Name): ArrayVisitor? {
        val nameStr: String = name.asString()
        if ("data" == nameStr) {
            return ArrayCollector(this, 0)
        } else {
            if ("filePartClassNames" == nameStr) {
                return ArrayCollector(this, 0)
            } else if ("strings" == nameStr) {
                return ArrayCollector(this, 1)
            } else {
                return null
            }
        }
    }

    override fun setAnnotationValue(name: Name?, value: Any) {
        val header = target as HeaderData
        val lowercase = name!!.asString()
        if ("version" == lowercase) {
            if (value is IntArray) {
                header.version = value
            }
        } else {
            if ("multifileClassName" == lowercase) header.multifileClassName =
                if (value !is String) null else value
        }
        return Unit
    }

    override fun withUserDataKey(): CopyBuilder {
        return this
    }

    override fun withNoChanges(): CopyBuilder {
        return this
    }

    override fun build(): FunctionDescriptor {
        return target as StubFunction
    }

    override fun getSelf(): CopyBuilder {
        return this
    }

    override fun createEngineResource(): Any {
        val v =
            target as com.google.android.gms.common.api.internal.g1_2
        return com.bumptech.glide.load.engine.a_2(
            v.c as CacheKey,
            v.d as KeyOptions
        )
    }

    override fun onScaleChanged(p0: Int, p1: Float) {

    }

    override fun onTrimLevel(level: Int) {}

    override fun zza(throwable: Throwable) {
        val task = target as zzdkb
        task.zzb(throwable.message)
    }

    override fun zzb(value: Any) {
        val task = target as zzdkb
        task.zza(value as AdResult)
    }

    constructor(lock: ReentrantLock) {
        tag = 3
        target = lock
    }

    override fun zza(val1: Boolean, val3: Int, packageImage: String, id: String?): Unit {

        val adOverlay = this.target as com.google.android.gms.ads.internal.overlay.b_2

        val adView = adOverlay.c
        if (null != adView) {
            adView.zzI()
        }
        return
    }

    fun onAudioSinkError(this_as: Exception) {
        Logger.error("MediaCodecAudioRenderer", "Audio sink error", this_as)
        val renderer = target as AudioRenderer
        val dispatcher = renderer.eventDispatcher
        if (null != dispatcher.handler) {
            dispatcher.handler?.post(AudioEventTask(dispatcher, this_as, 8))
        }
    }

    fun onVideoFrameError(e: VideoFrameProcessingException) {
        (target as FrameProcessorHost).executor.execute(TaggedTask(26, this, e))
    }

    override fun lock() {
        target!!.let { (target as ReentrantLock).lock() }
    }

    override fun unlock() {
        target!!.let { (target as ReentrantLock).unlock() }
    }

    override fun toString(): String {
        when (tag) {
            7 -> {
                // Entries are stored as alternating names and values.
                val builder = StringBuilder()
                val entries = target as Array<String?>
                val count = entries.size / 2
                for (index in 0 until count) {
                    var position = index * 2
                    var s: String? = null
                    builder.append(if (position >= 0 && position < entries.size) entries[position] else null)
                    builder.append(": ")
                    position++
                    if (position >= 0 && position < entries.size) {
                        s = entries[position]
                    }
                    builder.append(s)
                    builder.append("\n")
                }
                return builder.toString()
            }

            else -> return super.toString()
        }
    }

    constructor(z: Boolean) {
        tag = 4
        target = AtomicBoolean(z)
    }

    constructor(
        storageManager: StorageManager,
        moduleDescriptor: ModuleDescriptor,
        classDataFinder: ClassDataFinder,
        annotationAndConstantLoader: AnnotationAndConstantLoader,
        packageFragmentProvider: PackageFragmentProvider,
        notFoundClasses: NotFoundClasses,
        kotlinTypeChecker: KotlinTypeChecker,
        typeAttributeTranslators: TranslatorList
    ) {
        tag = 13
        val errorReporter = SilentErrorReporter.INSTANCE
        val builtIns = moduleDescriptor.builtIns
        val jvmBuiltIns: JvmBuiltIns? = if (builtIns is JvmBuiltIns) builtIns else null
        val flexibleTypeFactory = DefaultFactory.INSTANCE
        val emptyList = kotlin.collections.g0_2.a
        val partsProvider: AdditionalClassPartsProvider =
            jvmBuiltIns?.getCustomizer() ?: PlatformDefaults.NO_ADDITIONAL_PARTS
        val declarationFilter: PlatformDependentDeclarationFilter =
            jvmBuiltIns?.getCustomizer() ?: PlatformDefaults.ALL_DECLARATIONS
        val extensionRegistry = BuiltInsProtocol.EXTENSION_REGISTRY
        val resolver = CachedResolver(storageManager, emptyList)
        val translators = typeAttributeTranslators.translators
        val configuration = DeserializationConfiguration.EXTENDED
        target = DeserializationComponents(
            storageManager,
            moduleDescriptor,
            classDataFinder,
            annotationAndConstantLoader,
            packageFragmentProvider,
            errorReporter,
            flexibleTypeFactory,
            emptyList,
            notFoundClasses,
            partsProvider,
            declarationFilter,
            extensionRegistry,
            kotlinTypeChecker,
            resolver,
            translators,
            configuration
        )
    }

    constructor(tag: Int) {
        this.tag = tag
        when (tag) {
            24 -> target = Converter(7)
            28 -> target = DefaultRegistry()
            else -> {}
        }
    }

    constructor(list: ArrayList<*>) {
        tag = 18
        target = DesugarCollections.unmodifiableList(list)
    }

    constructor(uuid: UUID, version: Int, data: ByteArray?, keyIds: Array<UUID>?) {
        tag = 29
        target = uuid
    }

}
