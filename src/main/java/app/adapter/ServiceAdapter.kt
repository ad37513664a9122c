package app.adapter

import android.app.Dialog
import android.content.res.AssetManager
import android.os.Parcel
import android.text.TextUtils
import android.util.Base64
import android.util.JsonWriter
import android.util.Log
import android.util.Pair
import android.view.View
import android.webkit.WebView

import androidx.profileinstaller.ProfileInstallReceiver

import com.bugsnag.android.b0_2
import com.bumptech.glide.load.data.DataFetcher
import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.common.internal.TelemetryData
import com.google.android.gms.internal.ads.zzasc
import com.google.android.gms.internal.ads.zzash
import com.google.android.gms.internal.ads.zzbgv
import com.google.android.gms.internal.ads.zzbhe
import com.google.android.gms.internal.ads.zzcei
import com.google.android.gms.internal.ads.zzcen
import com.google.android.gms.internal.ads.zzgps
import com.google.android.gms.internal.ads.zzgpt
import com.google.android.gms.internal.ads.zzgzl
import com.google.android.gms.internal.base.zaa
import com.google.android.gms.internal.base.zac
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

import adsclient.ClientLog
import adsconfig.AdsFlags
import adsinternal.AdsServices
import adsutil.AdsLog
import adsutil.Hashing
import adsutil.JsonLogging
import adsutil.JsonWritable

import binary.AnnotationArgumentVisitor
import binary.AnnotationArrayVisitor

import builtins.ClassMapper

import callbacks.Listener

import common.Clock
import common.Monitor

import constants.ClassLiteralValue

import crypto.InstanceFactory
import crypto.ProviderFactory

import descriptors.ClassDescriptor
import descriptors.DescriptorVisitor
import descriptors.FunctionDescriptor

import gl.GlSurface

import graph.Neighbors

import header.ArrayCollector
import header.DefaultSettingsTransform
import header.HeaderKind
import header.HeaderReader

import impl.ConstructorDescriptor
import impl.PropertyDescriptor
import impl.PropertyGetterDescriptor
import impl.PropertySetterDescriptor

import inject.Provider

import io.BoundaryInterfaces

import java.io.IOException
import java.security.NoSuchAlgorithmException

import javax.crypto.NoSuchPaddingException

import kotlin.reflect.jvm.internal.KotlinReflectionInternalError

import loader.AssetFetcherFactory
import loader.AssetUriLoader
import loader.ModelLoader
import loader.ModelLoaderFactory
import loader.MultiModelLoaderFactory

import loaders.ConfigLoader

import menu.EventCallback
import menu.MenuBuilder
import menu.MenuCallback

import names.ClassId
import names.Name

import net.PlayerHolder
import app.net.ProxyHolder

import org.chromium.support_lib_boundary.ProfileStoreBoundaryInterface
import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import org.json.JSONException
import org.json.JSONObject

import overlay.OverlayController

import pings.PingUtil

import profile.ResultCallback

import providers.ProviderBundle

import query.SignalGenerator
import query.WebViewResult

import reflect.Container
import reflect.FunctionImpl
import reflect.MutableProperty0
import reflect.MutableProperty1
import reflect.MutableProperty2
import reflect.MutablePropertyWithContext
import reflect.Property0
import reflect.Property1
import reflect.Property2
import reflect.PropertyWithContext

import settings.Settings
import settings.SettingsTransform

import signals.Transform

import app.source.ClassKey

import sources.ValueSource

import storage.StorageModule
import storage.StorageOption

import telemetry.TelemetryClient
import telemetry.TelemetryService

import transforms.SettingsV3Transform

import types.KotlinType

import ui.PanelController

import views.ViewAction

import webkit.WebViewProviderFactory

import work.Factory

/**
 * One adapter serving many callback interfaces. Each method casts target to the type that method
 * expects, so a given instance is only usable through the interfaces matching what it was built
 * with; any other call throws ClassCastException.
 */
class ServiceAdapter(
    var target: Any?, val kind: Int
) : zzgpt, DescriptorVisitor, zzasc, OnCompleteListener<Any?>, MenuCallback, WebViewProviderFactory,
    JsonWritable, InstanceFactory, Provider, AnnotationArgumentVisitor,
    ResultCallback, Neighbors, RemoteCall<Any?, Any?>, Listener, ViewAction, ModelLoaderFactory,
    AssetFetcherFactory, zzgzl<Any?>, Transform, Factory {

    constructor(kind: Int) : this(null, kind)
    /**
     * Kind 13 wraps a class key, 26 a dialog, 3 a container and 29 a fresh ProxyHolder.
     */
    constructor(kotlinJvmBinaryClass: ClassKey) : this(kotlinJvmBinaryClass, 13)
    constructor(dialog: Dialog) : this(dialog, 26)
    constructor(container: Container) : this(container, 3)
    constructor() : this(ProxyHolder(), 29)

    override fun visitArray(name: Name): AnnotationArrayVisitor? {
        val nameString = name.asString()
        // Only the "d1" and "d2" arrays are collected, into slots 0 and 1; returning null for any
        // other name makes the caller skip that array.
        return if ("d1" == nameString) {
            ArrayCollector(this, 0)
        } else if ("d2" == nameString) {
            ArrayCollector(this, 1)
        } else {
            null
        }
    }

    override fun get(): Any {
        val bundle = target as ProviderBundle
        return StorageModule(
            bundle.firstSource as ValueSource,
            bundle.secondSource as ValueSource,
            bundle.thirdSource as ValueSource,
            bundle.fourthSource as ValueSource,
            bundle.firstOption as StorageOption,
            bundle.secondOption as StorageOption,
            bundle.monitor as Monitor
        )
    }

    /**
     * The task completes with null as soon as zad returns, so callers learn only that the call was
     * made, not its outcome.
     */
    override fun accept(client: Any?, source: TaskCompletionSource<Any?>) {
        val service: zaa = (client as TelemetryClient).getService() as TelemetryService
        val config = target as TelemetryData
        val parcel: Parcel = service.zaa()
        zac.zab(parcel, config)
        service.zad(1, parcel)
        source.setResult(null)
    }

    override fun onCloseMenu(menu: MenuBuilder, allMenusAreClosing: Boolean) {
        // A closing submenu closes the whole menu tree from its root before the outer callback
        // hears about it.
        if (menu is EventCallback) {
            (menu.parentMenu).rootMenu().close(false)
        }
        val callback: MenuCallback? = (target as androidx.appcompat.widget.b_2).e
        callback?.onCloseMenu(menu, allMenusAreClosing)
    }

    override fun refresh() {
        val playerView = (target as PlayerHolder).view
        // Without both a frame and a surface there is nothing to draw, so the redraw is skipped.
        val frame = playerView.frame ?: return
        val surface = playerView.surface ?: return
        val data = frame.source.data
        (surface as GlSurface).redraw()
    }

    override fun createWebView(view: WebView): WebViewProviderBoundaryInterface {
        val runnable = target as WebViewProviderFactoryBoundaryInterface
        return BoundaryInterfaces.castTo(
            WebViewProviderBoundaryInterface::class.java,
            runnable.createWebView(view)
        ) as WebViewProviderBoundaryInterface
    }

    override fun neighbors(node: Any?): Iterable<*> {
        val mapper = target as ClassMapper
        val iterable = (node as ClassDescriptor).typeConstructor().supertypes
        val list = ArrayList<Any>()
        // Supertypes whose classifier is not a class, such as type parameters, are dropped. A
        // class the mapper knows is replaced by its mapped form, otherwise the class itself is
        // kept.
        for (supertype in iterable as Iterable<KotlinType>) {
            val classifier = supertype.typeConstructor().declarationDescriptor()?.original()
            val mapped = if (classifier is ClassDescriptor) {
                mapper.map(classifier) ?: classifier
            } else
                null; mapped?.let { list.add(it) }
        }
        return list
    }

    override fun build(factory: MultiModelLoaderFactory): ModelLoader {
        return when (kind) {
            // Kind 23 loads from the asset manager; every other kind assumes target is a
            // ProxyHolder.
            23 -> AssetUriLoader(0, target as AssetManager, this)
            else -> ConfigLoader(target as ProxyHolder)
        }
    }

    override fun visitGetter(descriptor: PropertyGetterDescriptor, data: Any?): Any = visitFunction(descriptor, data)

    override fun visitFunction(descriptor: FunctionDescriptor, data: Any?): Any {
        val unit = data as Unit
        return FunctionImpl(target as Container, descriptor)
    }

    override fun visitConstructor(descriptor: ConstructorDescriptor, data: Any?): Any = visitFunction(descriptor, data)

    override fun getProfileStore(): ProfileStoreBoundaryInterface {
        val runnable = target as WebViewProviderFactoryBoundaryInterface
        return BoundaryInterfaces.castTo(ProfileStoreBoundaryInterface::class.java,
            runnable.getProfileStore()
        ) as ProfileStoreBoundaryInterface
    }

    override fun getStatics(): StaticsBoundaryInterface {
        val runnable = target as WebViewProviderFactoryBoundaryInterface
        return BoundaryInterfaces.castTo(StaticsBoundaryInterface::class.java,
            runnable.getStatics()
        ) as StaticsBoundaryInterface
    }

    override fun onResult(code: Int, data: Any?) {
        val message = when(code) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        // Only the not-found, IO and parse results are logged, and for them data is read as the
        // cause. Codes without a name, such as 9, get an empty message, but every code is still
        // passed to the receiver.
        if (code == 6 || code == 7 || code == 8) {
            Log.e("ProfileInstaller", message, data as Throwable?)
        }
        (target as ProfileInstallReceiver).setResultCode(code)
    }

    override fun visitEnd() {}

    override fun visitClassLiteral(name: Name, value: ClassLiteralValue) {}

    override fun visit(name: Name, value: Any?) {
        val reader = target as HeaderReader
        val nameString = name.asString()
        if ("k" == nameString) {
            if (value is Int) {
                // An unrecognised kind id becomes UNKNOWN rather than null.
                val headerKind = HeaderKind.byId[value]; reader.kind = headerKind ?: HeaderKind.UNKNOWN
            }
        } else if ("mv" == nameString) {
            if (value is IntArray) {
                val version = value; reader.metadataVersion = version
            }
        } else if ("xs" == nameString) {
            if (value is String) {
                // An empty "xs" is ignored, so any value set earlier is kept. Values of an
                // unexpected type are skipped for every key, and "pn" is accepted but not stored.
                if (!value.isEmpty()) {
                    val extra = value; reader.extraString = extra
                }
            }
        } else if ("xi" == nameString) {
            if (value is Int) {
                val extra = value; reader.extraInt = extra
            }
        } else if ("pn" == nameString) {

        }
    }

    override fun getSupportedFeatures(): Array<String> {
        return (target as WebViewProviderFactoryBoundaryInterface).getSupportedFeatures()
    }

    @Throws(IOException::class)
    override fun write(writer: JsonWriter) {
        val state = JsonLogging.state
        writer.name("params").beginObject()

        val bytes = target as ByteArray
        val bodylenght = bytes.size

        val base64 = Base64.encodeToString(bytes, 0)
        // Small bodies are written inline, larger ones only as an MD5 digest
        if (bodylenght < 10000) {
            writer.name("body").value(base64)
        } else {
            val digest = Hashing.hash(base64, "MD5")
            if (digest != null) {
                writer.name("bodydigest").value(digest)
            }
        }
        // Always the raw byte count, never the encoded length.
        writer.name("bodylength").value(bodylenght.toLong())
        writer.endObject()
    }

    override fun visitSetter(descriptor: PropertySetterDescriptor, data: Any?): Any = visitFunction(descriptor, data)

    override fun visitProperty(descriptor: PropertyDescriptor, data: Any?): Any {
        val unit = data as Unit
        val container = target as Container
        val collection = descriptor.contextReceiverParameters
        // -1 for context receivers, otherwise the number of receivers
        val index: Int = if (!collection.isEmpty()) {
            -1
        } else {
            (if (descriptor.extensionReceiver != null) 1 else 0) +
                    (if (descriptor.dispatchReceiver != null) 1 else 0)
        }

        if(descriptor.isVar) return when(index) {
            -1 -> MutablePropertyWithContext(container, descriptor)
            0 -> MutableProperty0(container, descriptor)
            1 -> MutableProperty1(container, descriptor)
            2 -> MutableProperty2(container, descriptor)
            else -> throw KotlinReflectionInternalError("Unsupported property: $descriptor")
        } else return when(index) {
            -1 -> PropertyWithContext(container, descriptor)
            0 -> Property0(container, descriptor)
            1 -> Property1(container, descriptor)
            2 -> Property2(container, descriptor)
            else -> throw KotlinReflectionInternalError("Unsupported property: $descriptor")
        }
    }

    override fun onComplete(task: Task<Any?>) {
        val countdownLatch = target as java.util.concurrent.CountDownLatch
        // Counts down whether the task succeeded or failed, so a waiting thread is released in
        // either case.
        countdownLatch.countDown()
    }

    override fun buildFetcher(manager: AssetManager, path: String): DataFetcher<*> {
        return com.bumptech.glide.load.data.j(manager, path, 0)
    }

    override fun onOpenSubMenu(menu: MenuBuilder): Boolean {
        val presenter = target as androidx.appcompat.widget.b_2
        // Opening the presenter's own menu c is not treated as a submenu; otherwise the opened
        // item's id is stored in b0 before the callback is asked.
        if (menu === presenter.c) return false
        presenter.b0 = (menu as EventCallback).item.id
        val callback: MenuCallback? = presenter.e
        return callback != null && callback.onOpenSubMenu(menu)
    }

    override fun visitEnum(name: Name, enumClassId: ClassId, entryName: Name) { }

    fun hideView( view: View) {
        // A detached view is left as it is, but the panel state is reset to 0 either way.
        if (view.parent != null)
            view.visibility = View.GONE
        (target as PanelController).setState(0)
    }

    @Throws(JSONException::class)
    fun parseSettings( obj: JSONObject): Settings {
        // A missing or non-integer version throws JSONException. Only version 3 has its own
        // transform; every other version logs an error and falls back to defaults.
        val i = obj.getInt("settings_version")
        return (when (i) {
            3 -> SettingsV3Transform()
            else -> {
                Log.e(
                    "FirebaseCrashlytics",
                    "Could not determine SettingsJsonTransform for settings version " +
                            i + ". Using default settings values.",
                    null
                )
                DefaultSettingsTransform()
            }
        } as SettingsTransform).build(target as Clock, obj)
    }

    override fun visitAnnotation(classId: ClassId, name: Name): AnnotationArgumentVisitor? {
        return null
    }

    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    override fun getInstance(algorithm: String): Any = (target as ProviderFactory).getInstance(algorithm, null)

    override fun zza(signal: zzash) {
        (target as zzcen).zzd(signal)
    }

    override fun zzb(value: Any?) {
        val result = value as WebViewResult
        val level = ClientLog.level
        AdsLog.log("Initialized webview successfully for SDKCore.")
        val flag: zzbgv = zzbhe.zzlg
        // The success ping and the initialized mark are both gated on zzlg. Setting initialized is
        // what stops the failure path from retrying.
        if (AdsFlags.instance.flags.zzd(flag) as Boolean) {
            val generator = target as SignalGenerator
            val pairs = arrayOf<Pair<*, *>>(
                Pair("se", "query_g"),
                Pair("ad_format", "BANNER"),
                Pair("rtype", 6.toString()),
                Pair("scar", "true"),
                Pair("sgi_rn", generator.retryCount.get().toString())
            )
            PingUtil.send(generator.pingSink, "sgs", *pairs)
            generator.initialized.set(true)
        }
    }

    override fun zza(event: zzgps) {
        val controller = target as OverlayController
        // The session id is taken from the event only when it is non-empty and zzmV is off.
        if (!TextUtils.isEmpty(event.zzb())) {
            val flag: zzbgv = zzbhe.zzmV
            if (!(AdsFlags.instance.flags.zzd(flag) as Boolean)) {
                controller.sessionId = event.zzb()
            }
        }
        when(event.zza()) {
            8152 -> {
                val parts: MutableMap<String,String?> = HashMap()
                zzcei.zzf.execute(b0_2(controller, "onLMDOverlayOpened", parts, 21, false))
            }
            8153 -> {
                val parts: MutableMap<String,String?> = HashMap()
                zzcei.zzf.execute(b0_2(controller, "onLMDOverlayClicked", parts, 21, false))
            }
            8155 -> {
                val parts: MutableMap<String,String?> = HashMap()
                zzcei.zzf.execute(b0_2(controller, "onLMDOverlayClose", parts, 21, false))
            }
            // These three codes share one callback and pass the code on as "error".
            8160, 8161, 8162 -> {
                val parts: MutableMap<String,String?> = HashMap()
                parts["error"]=event.zza().toString()
                zzcei.zzf.execute(b0_2(controller, "onLMDOverlayFailedToOpen", parts, 21, false))
            }
            // Clears the session state without notifying the controller. Codes not listed only
            // have the session-id update applied.
            8157 -> {
                controller.sessionId = null;controller.pending = null; controller.active = false
            }
        }
    }

    override fun zza(throwable: Throwable) {
        AdsServices.instance.errorReporter.zzg(throwable, "SignalGeneratorImpl.initializeWebViewForSignalCollection")
        val generator = target as SignalGenerator
        val pairs = arrayOf<Pair<*, *>>(
            Pair("sgf_reason", throwable.message),
            Pair("se", "query_g"),
            Pair("ad_format", "BANNER"),
            Pair("rtype", 6.toString()),
            Pair("scar", "true"),
            Pair("sgi_rn", generator.retryCount.get().toString())
        )
        // The failure is always reported and pinged, even when no retry follows.
        PingUtil.send(generator.pingSink, "sgf", *pairs)
        val level = ClientLog.level
        AdsLog.logError("Failed to initialize webview for loading SDKCore. ", throwable)
        val flag: zzbgv = zzbhe.zzlg
        val adsFlags = AdsFlags.instance
        if (adsFlags.flags.zzd(flag) as Boolean && !generator.initialized.get()) {
            // The count is read before incrementing, so a limit of 3 allows retries at counts 0, 1
            // and 2, and the fourth failure stops. A late success sets initialized and also ends
            // retries.
            val andIncrement = generator.retryCount.getAndIncrement()
            val limitFlag: zzbgv = zzbhe.zzlh
            if (andIncrement < (adsFlags.flags.zzd(limitFlag) as Int)) {
                generator.initializeWebView()
            }
        }
    }
}
