/*
 * One class implements many unrelated callback, loader and factory interfaces, and each override
 * casts the untyped target to the type it needs. That type may be a content provider client, a
 * video renderer, a route session, a continuation, a class loader, a view, an asset manager or
 * resources, an ad request loader, or an app module. An override called on an instance whose
 * target has another type fails with ClassCastException, so in practice an instance serves only
 * the methods that match its target. The constructors set kind and usually also the target, and
 * target stays public and mutable afterwards.
 */
package app.net

import adloading.AdRequestLoader
import android.content.Context
import android.content.res.AssetManager
import android.content.res.Resources
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.RemoteException
import android.os.SystemClock
import android.view.View
import androidx.media3.exoplayer.video.VideoSink.VideoSinkException
import app.support.Call
import app.support.Callback
import app.support.Converter
import app.support.Invocation
import app.support.Response
import audio.AudioRouteHandler
import com.bumptech.glide.load.data.j
import com.google.android.gms.internal.ads.zzgyv
import com.google.common.util.concurrent.ListenableFuture
import com.renrivel.whitenoise.views.home.SoundsFragment
import crashreport.SurfaceRenderedTask
import factory.ComponentFactory
import inject.Scoped
import inject.ScopedProvider
import java.io.InputStream
import java.util.Optional
import javaclass.ReflectedClass
import kotlin.KotlinNullPointerException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import loader.AssetFetcherFactory
import loader.Loader
import loader.LoaderFactory
import loader.ModelCache
import loader.MultiLoaderFactory
import loader.ResourceLoader
import logging.LogWriter
import module.AppModule
import module.ModuleProvider
import okhttp3.ResponseBody
import playback.VideoSize
import provider.ContentQueryWrapper
import reflect.ClassRequest
import retrofit2.HttpException
import route.RouteMode
import session.SessionListener
import sleep.sounds.FocusChangeListener
import studios.slumber.common.media.FileDownloadApi
import ui.ViewTask
import video.VideoRenderer
import video.VideoSinkListener

open class ProxyHolder : SessionListener, ContentQueryWrapper, LoaderFactory, AssetFetcherFactory, zzgyv, Callback, Converter, VideoSinkListener, FocusChangeListener {
    /**
     * Null is handled only by close, query and postToFocusedView, which then do nothing or return
     * null, and by createGraph, which throws IllegalStateException. Every other cast expects a
     * non-null value.
     */
    var target: Any? = null
    /**
     * Only build reads this field, where 2 selects the AssetManager loader. The special
     * constructors fix it at 12, 3 or 1.
     */
    val kind: Int

    constructor(kind: Int)
    {
        this.kind = kind
    }

    constructor(target: Any?, kind: Int)
    {
        this.kind = kind
        this.target = target
    }

    constructor(classLoader: ClassLoader) {
        this.kind = 12
        this.target = classLoader
    }

    constructor() {
        this.kind = 3
        this.target = ModelCache(500L)
    }

    /**
     * The provider client stays held until close releases it. It is null when no provider matches
     * uri, and close and query accept that case.
     */
    constructor(context: Context, uri: Uri) {
        this.kind = 1
        this.target = context.contentResolver.acquireUnstableContentProviderClient(uri)
    }

    override fun convert(t: ResponseBody) : Optional<*> {
            // The target converter's result is wrapped so that a null conversion becomes an empty
            // Optional instead of null.
            return java.util.Optional.ofNullable((target as Converter).convert(t))
    }

    override fun onFirstFrameRendered() {
        val target = target as VideoRenderer
        val surface = target.displaySurface

        // Without a display surface, nothing is posted and firstFrameReported keeps its old value.
        if (surface != null) {
            val frameMetadataListener = target.eventDispatcher

            // When the dispatcher has no handler, the task is skipped, but the first frame is
            // still marked as reported.
            frameMetadataListener.handler?.let {
                // The timestamp is taken now, inside the callback, not later when the posted task
                // runs.
                it.post(SurfaceRenderedTask(frameMetadataListener, surface, SystemClock.elapsedRealtime()))
            }
            target.firstFrameReported = true
        }
    }

    override fun onSessionEnded() {
        val target = target as RouteSession
        val v = target.controller
        // The listener is put back into AUTO mode only while a route is active. The restore and
        // the clearing below run in every case.
        if (v.activeRoute != null) {
            val listener = v.routeListener
            if (listener != null) {
                (listener as AudioRouteHandler).setMode(RouteMode.AUTO)
            }
        }
        v.restore(target.savedState)
        v.activeRoute = null
        v.routeListener = null
    }

    override fun close() {
        (target as android.content.ContentProviderClient?)?.let {
            it.release()
        }
    }

    override fun build(t: MultiLoaderFactory) : Loader
    {
        // Kind 2 builds from the AssetManager target and passes this as the AssetFetcherFactory.
        // Any other kind treats target as Resources and uses the Uri-to-InputStream loader that t
        // builds.
        return when(kind)
        {
            2 -> ResourceLoader(0,(target as AssetManager),this )
            else -> ResourceLoader(target as Resources, t.build( Uri::class.java,InputStream::class.java) )
        }
    }

    override fun onFocusChanged(boolean: Boolean) {
        (target as SoundsFragment).searchViewModel.searchFocused = boolean
    }

    fun findClass(request: ClassRequest): ReflectedClass? {
        val classId = request.classId
        val packageName = classId.packageName

        // Nested classes are loaded by their binary name, which separates them with '$'.
        val relativeName = classId.relativeName.unsafe.text.replace('.', '$')
        // Under the root package the bare relative name is used. For example, package a.b with
        // relative name Outer.Inner gives a.b.Outer$Inner.
        val className = if (!packageName.unsafe.isRoot()) {
            packageName.unsafe.text + "." + relativeName
        } else {
            relativeName
        }

        // The lookup runs against the target class loader. A null result is returned as null, and
        // any other result is wrapped in ReflectedClass.
        val found = com.bumptech.glide.c_2.D(target as ClassLoader, className)
        return if (found != null) ReflectedClass(found) else null
    }

    /**
     * The suspended caller of the call gets the throwable as an exception from its continuation.
     */
    override fun onFailure(call: Call, t: Throwable) {
        (target as CancellableContinuation<Any?>).resumeWithException(t)
    }

    // Picks the focused view (or the content view) and posts a task to it when it has window focus.
    fun postToFocusedView() {
        // A null target makes this method do nothing.
        val root = target as View?
        if (root != null) {
            // In edit mode, or when the root is a text editor, the root asks for focus and is used
            // itself. Otherwise the view that currently holds focus in the hierarchy is used.
            var view: View?
            if (!root.isInEditMode && !root.onCheckIsTextEditor()) {
                view = root.rootView.findFocus()
            } else {
                root.requestFocus()
                view = root
            }
            // When nothing holds focus, the window's content view is used instead.
            if (view == null) {
                view = root.rootView.findViewById(android.R.id.content)
            }
            if (view != null && view.hasWindowFocus()) {
                // View.post queues the task, so it runs later on the view's thread, not during
                // this call.
                view.post(ViewTask(view, 1))
            }
        }
    }

    override fun onError(videoSinkException: VideoSinkException) {
        val target = target as VideoRenderer
        // The converted error is stored as pendingError on the renderer instead of being thrown
        // from this callback.
        target.pendingError = target.createRendererException(videoSinkException,  videoSinkException.a, false, 7001)
    }

    override fun onFrameDropped() {
        val target = target as VideoRenderer
        // A dropped frame is counted only while a display surface is set.
        if (target.displaySurface != null) {
            target.updateBufferCounters(0, 1)
        }
    }

    override fun onResponse(call: Call, response: Response) {
        val target = target as CancellableContinuation<Any?>
        // When raw.S is false, the continuation fails with an HttpException that carries the whole
        // response.
        if (response.raw.S) {
            val result = response.body
            // A null body is never resumed as a value. The continuation fails instead with
            // KotlinNullPointerException, which names the invoked method.
            if (result != null) {
                target.resume(result)
            } else {
                val service = call.request()

                // The request must carry an Invocation tag, because the !! throws if it is
                // missing.
                val returnMethod = service.tag(Invocation::class.java)!!.method

                val exception = KotlinNullPointerException(
                    "Response from ${FileDownloadApi::class.java.name}.${returnMethod.name}" +
                        " was null but response body type was declared as non-null"
                )
                target.resumeWithException(exception)
            }
        } else {
            target.resumeWithException(HttpException(response))
        }
    }

    override fun onWakeupRequested() {
        val target = target as VideoRenderer
        // Nothing happens when the renderer has no wakeup listener.
        target.wakeupListener?.onWakeup()
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {

    }

    override fun buildFetcher(t: AssetManager, s: String): com.bumptech.glide.load.data.d_2 {
        // target is not used here, and the fetcher is built from the given AssetManager and path
        // only.
        return j(t, s, 1)
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: Array<String>?): Cursor? {
        // The selection is always the fixed text "query = ?", and the selection parameter supplies
        // its arguments. A RemoteException from the provider gives null, and so does a null
        // client.
        return try {
                    (target as android.content.ContentProviderClient?)?.query(uri, projection,"query = ?", selection, null, null)
        } catch (e: RemoteException) {
            null
        }
    }

    override fun zza(): ListenableFuture<*> {
        val loader = target as AdRequestLoader
        // Builds a BANNER request from the loader's own source with an empty Bundle, then returns
        // the future from that request's zza.
        return loader.buildRequest(loader.source, null, "BANNER", null, null, 0, null, Bundle(), null).zza()
    }

    fun createGraph(): LogWriter {
        // The target must be an AppModule. A null target fails immediately with
        // IllegalStateException naming AppModule, and any other type fails at the cast.
        val applicationContext = target as AppModule? ?: throw IllegalStateException(
            AppModule::class.java.canonicalName + " must be set"
        )
        val uiClient = LogWriter()
        // Source, store and options must be assigned before the component providers, because those
        // read the three fields back through non-null casts.
        uiClient.sourceProvider =
            Scoped.provider(
                ModuleProvider(
                    applicationContext,
                    0
                )
            )
        uiClient.storeProvider =
            Scoped.provider(
                ModuleProvider(
                    applicationContext,
                    2
                )
            )
        // Options is the only provider not wrapped by Scoped.provider, and it is passed below as a
        // plain ModuleProvider.
        uiClient.optionsProvider =
            ModuleProvider(
                applicationContext,
                1
            )
        // The four component providers take the same three inputs and differ only in the trailing
        // number: 3, 2, 0 and 1.
        uiClient.uploaderProvider =
            Scoped.provider(
                ComponentFactory(
                    uiClient.sourceProvider as ScopedProvider,
                    uiClient.storeProvider as ScopedProvider,
                    uiClient.optionsProvider as ModuleProvider,
                    3
                )
            )
        uiClient.schedulerProvider =
            Scoped.provider(
                ComponentFactory(
                    uiClient.sourceProvider as ScopedProvider,
                    uiClient.storeProvider as ScopedProvider,
                    uiClient.optionsProvider as ModuleProvider,
                    2
                )
            )
        uiClient.eventProvider =
            Scoped.provider(
                ComponentFactory(
                    uiClient.sourceProvider as ScopedProvider,
                    uiClient.storeProvider as ScopedProvider,
                    uiClient.optionsProvider as ModuleProvider,
                    0
                )
            )
        uiClient.writerProvider =
            Scoped.provider(
                ComponentFactory(
                    uiClient.sourceProvider as ScopedProvider,
                    uiClient.storeProvider as ScopedProvider,
                    uiClient.optionsProvider as ModuleProvider,
                    1
                )
            )
        // Every call builds a new LogWriter with new providers, so nothing is shared between the
        // graphs it returns.
        return uiClient
    }
}
