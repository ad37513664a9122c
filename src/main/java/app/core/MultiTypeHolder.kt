/*
 * Bundles many unrelated small behaviours into one class, where the constructor used fixes [kind]
 * and decides what objects end up in the two untyped slots, [target] and [extra]. Each method
 * casts those slots to the types it needs, so a method only works on a holder built by the
 * matching constructor. Some behaviours share state: a kind-18 holder keeps a map of request
 * managers by Lifecycle, and the kind-17 holders it creates read that map through their [extra]
 * slot. Some behaviours simply forward callbacks, and the listener-style methods choose their
 * delegate by [kind]. Several methods lock on the collection held in a slot, and two lock on the
 * holder itself, so those caches can be used from several threads.
 */
package app.core

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.util.SparseIntArray
import android.util.Xml
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle

import availability.AvailabilityChecker

import com.appsflyer.R
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.google.android.gms.common.api.Api
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.firebase_auth_api.zzac
import com.google.android.gms.internal.firebase_auth_api.zzaer
import com.google.android.gms.internal.firebase_auth_api.zzahs
import com.google.android.gms.internal.firebase_auth_api.zzt
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.recaptcha.Recaptcha
import com.google.android.recaptcha.RecaptchaTasksClient
import com.google.common.util.concurrent.AsyncCallable
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.j0_2
import com.google.common.util.concurrent.k0_2
import com.google.common.util.concurrent.r0
import com.google.firebase.auth.internal.GenericIdpActivity
import com.google.firebase.auth.internal.RecaptchaActivity
import com.google.firebase.auth.internal.zzbu

import constraints.ConstraintEntry
import constraints.CustomAttributes
import constraints.StateConstraints

import consumers.EventConsumer

import conversion.ConverterContext
import conversion.ConverterRegistry

import converters.TypeConverter

import events.EventReceiver

import eventsinks.DefaultEventReceiver

import extensions.ConstructorSource
import extensions.TrackEndSyncProc

import extractors.FormatExtractor

import handlers.ResultHandler

import handles.SubscriptionHandle

import inappmessaging.MessagingPreferences
import inappmessaging.ProviderHolder

import insets.ActivityListener
import insets.WindowInsets2

import listeners.ResultListener

import maps.CompactArrayMap

import originevents.OriginEventReceiver

import padding.InitialPadding
import padding.InsetsPaddingListener

import platform.AppInstance

import plugins.PluginLoader

import providers.DeferredSource

import recaptcha.SiteKeyCache

import registry.RegistryEntry

import relays.HandleReference
import relays.HandleSlot

import requestmanagers.LifecycleBridge
import requestmanagers.LifecycleEntryListener
import requestmanagers.ManagerFactory
import requestmanagers.ResourceReleaser

import sizing.BugsnagConfiguration

import slots.HandleSlots

import utilities.ClassTripleKey
import utilities.Threads

import java.io.IOException
import java.lang.reflect.Constructor
import java.lang.reflect.Type
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

import org.xmlpull.v1.XmlPullParserException

/**
 * Carries one of several small behaviours; [kind] selects which one the shared members perform.
 */
class MultiTypeHolder : ResourceProvider, OnCompleteListener<Any?>,
    Continuation<Any?, Any?>, ui.n_2<Any?>,
    AsyncCallable<Any?>, ResourceReleaser,
    EventConsumer,
    ui.b_2, ActivityListener, ResultListener, ui.h_2<Any?> {
    /**
     * Set once by each constructor and read by the overridden callbacks (subscribe, onError,
     * onSuccess, onComplete, toString, onComplete(Task)) to pick a branch; most other methods
     * ignore it and rely on what the slots hold.
     */
    @JvmField
    val kind: Int
    /**
     * First untyped slot; its type depends on the constructor, for example a SparseIntArray, a
     * name String, a FragmentManager or a Resources, and each method casts it without checking.
     */
    @JvmField
    var target: Any? = null
    /**
     * Second untyped slot, also cast without checking; it usually holds the companion of [target],
     * such as a checker, a lock flag, a callback or a map.
     */
    @JvmField
    var extra: Any? = null

    /**
     * Stores the two values as given, so callers must pass them in the order the chosen kind's
     * methods expect to cast them.
     */
    constructor(i: Int, obj: Any?, obj2: Any?) {
        this.kind = i
        this.target = obj
        this.extra = obj2
    }

    /**
     * Sets only the kind and leaves both slots null, so this form suits only behaviours that never
     * read them.
     */
    constructor(i: Int, b: Boolean) {
        this.kind = i
    }

    // Takes its two values in the reverse order of the three-argument form.
    constructor(i: Int, obj: Any?, obj2: Any?, b: Boolean) {
        this.kind = i
        this.extra = obj
        this.target = obj2
    }

    /**
     * Kind 13 builds a string description: addEntry appends "name=value" items to the list in
     * [target], and toString wraps them in the simple class name of [instance].
     */
    constructor(instance: Any?) {
        this.kind = 13
        this.extra = instance
        this.target = ArrayList<Any?>()
    }

    /**
     * The kind picks which caches are created: 24 gets a reference and the map that putCache
     * fills, 25 gets the namespace list and per-namespace map used by getOrCreateList and
     * findRegisteredTypes, and any other kind gets the version-to-availability cache used by
     * getPlayServicesAvailability.
     */
    @Suppress("DEPRECATION")
    constructor(i: Int) {
        kind = i
        if (i != 24) {
            if (i != 25) {
                SparseIntArray().also {
                    target = it
                    val checker = AvailabilityChecker.instance
                    extra = checker
                }
            } else {
                target = ArrayList<Any?>()
                extra = HashMap<Any?, Any?>()
            }
        } else {
            target = AtomicReference<Any?>()
            extra = CompactArrayMap<Any?, Any?>(0)
        }
    }

    /**
     * Kind 12 keeps the name only so that toString can return it.
     */
    constructor(name: String) {
        this.kind = 12
        this.target = name
        this.extra = ArrayList<Any?>(0)
        val plugins = PluginLoader.loadAll()
        // Walks the registered plugins; the entries themselves are not kept.
        for (plugin in plugins) {
        }
    }

    /**
     * Kind 20 wraps the deferred source in a ProviderHolder and registers a TrackEndSyncProc on
     * it, so the holder is updated once the source becomes available; the callback is kept in
     * [extra].
     */
    constructor(source: DeferredSource, callback: ResultHandler) {
        kind = 20
        ProviderHolder().also {
            it.provider = source
            source.whenAvailable(TrackEndSyncProc(it, 3))
            target = it
            extra = callback
        }
    }

    /**
     * Kind 10 is the continuation used by then(): [target] is the key its client task is cached
     * under, and [extra] is the cache that receives it.
     */
    constructor(cache: SiteKeyCache, key: String?) {
        this.kind = 10
        this.target = key
        this.extra = cache
    }

    /**
     * Kind 18 owns the Lifecycle-to-RequestManager map used by getOrCreateRequestManager and read
     * by the kind-17 holders it creates.
     */
    constructor(links: ManagerFactory) {
        this.kind = 18
        this.target = HashMap<Any?, Any?>()
        this.extra = links
    }

    /**
     * Kind 14 resolves the package name of a known resource once, so that getStringResource later
     * looks names up in that same package.
     */
    constructor(context: Context) {
        kind = 14
        Preconditions.checkNotNull(context)
        val resources = context.resources
        target = resources
        extra =
            resources.getResourcePackageName(R.string.common_google_play_services_unknown_issue)
    }

    /**
     * Kind 2 serves createExtractor; the flag starts false and is set for good once the extension
     * class cannot be found.
     */
    constructor(creator: ConstructorSource) {
        this.kind = 2
        this.target = creator
        this.extra = AtomicBoolean(false)
    }

    /**
     * Builds one "name=value" item for the kind-13 description; a null value becomes the text
     * "null", so addEntry(null, "x") stores "x=null".
     */
    fun addEntry(convertTo: Any?, str: String) {
        val valueText = convertTo.toString()
        val entry = StringBuilder(str.length + 1 + valueText.length)
            .append(str)
            .append("=")
            .append(valueText)
            .toString()
        val entries = target as ArrayList<String>
        entries.add(entry)
    }

    /**
     * Kinds 11 and 21 bind the handle through the reference in [target]; every other kind binds it
     * through the slot in [extra].
     */
    override fun subscribe(observer: SubscriptionHandle) {
        when (kind) {
            11, 21 -> HandleSlots.setHandle(target as HandleReference, observer)
            else -> HandleSlots.setSlotHandle(extra as HandleSlot, observer)
        }
    }

    /**
     * Looks the type up in the registry held in [target], passing null as the first argument and
     * the context held in [extra].
     */
    override fun getConverter(type: Type?): TypeConverter {
        return (target as ConverterRegistry).lookup(null, type, extra as ConverterContext)
    }

    /**
     * Uses the FragmentManager in [target] as the root and collects every request manager found in
     * its fragment tree, with duplicates removed by the set.
     */
    override fun getRequestManagers(): Set<RequestManager> {
        val hashSet: HashSet<RequestManager> = HashSet()
        val fragmentManager = target as FragmentManager
        collectManagers(fragmentManager, hashSet)
        return hashSet
    }

    /**
     * Only the caller that moves the state in [target] from NOT_RUN to STARTED runs the wrapped
     * callable; any later call gets the shared r0 value, or a new r0, in its place.
     */
    override fun call(): ListenableFuture<Any?> {
        val executor = target as k0_2
        if (!executor.compareAndSet(j0_2.NOT_RUN, j0_2.STARTED)) {
            return (r0.a ?: r0()) as ListenableFuture<Any?>
        }
        return (extra as AsyncCallable<Any?>).call()
    }

    /**
     * Walks the namespaces in the order they were first added and returns each resource class
     * whose entry accepts [inputClass] as data and yields something assignable to [outputClass].
     * Each class appears once, at the position of its first match. For example, entries A and B
     * both matching under namespace "x" give [A, B].
     */
    @Synchronized
    fun findRegisteredTypes(
        inputClass: Class<*>,
        outputClass: Class<*>
    ): ArrayList<Any?> {
        val namespaces = target as ArrayList<String>
        val arrayList: ArrayList<Any?> = ArrayList()
        for (str: String? in namespaces) {
            val entriesByName = extra as HashMap<String?, List<RegistryEntry>>
            val list = entriesByName.get(str)
            if (list != null) {
                for (entry: RegistryEntry in list) {
                    if (entry.dataClass.isAssignableFrom(inputClass) &&
                        outputClass.isAssignableFrom(entry.resourceClass)
                    ) {
                        if (!arrayList.contains(entry.resourceClass)) {
                            arrayList.add(entry.resourceClass)
                        }
                    }
                }
            }
        }
        return arrayList
    }

    /**
     * Adds the namespace to the ordered list only on first sight, so its place in
     * findRegisteredTypes stays where it was first added. The returned list is the one stored in
     * the map, so callers add to it directly.
     */
    @Synchronized
    fun getOrCreateList(namespace: String?): MutableList<Any?> {
        val namespaces = target as ArrayList<String?>
        if (!namespaces.contains(namespace)) {
            val namespaces2 = target as ArrayList<String?>
            namespaces2.add(namespace)
        }
        val lists = extra as HashMap<String?, MutableList<Any?>>
        var mutableList = lists.get(namespace)
        if (mutableList == null) {
            mutableList = ArrayList()
            lists.put(namespace, mutableList)
        }
        return mutableList
    }

    /**
     * Reads the stored w0 value of the button held in [extra].
     */
    override fun getExtendedWidth(): Int {
        return (extra as ExtendedFloatingActionButton).w0
    }

    /**
     * Handles only a back key (key code 4) on release (action 1) and returns null for any other
     * event, so callers can tell "not handled" apart from false, which means no click listener was
     * set. When a listener exists, it is called with the ViewGroup in [target] as the clicked
     * view.
     */
    fun handleBackKey(event: KeyEvent?): Boolean? {
        if (event != null && event.keyCode == 4 && event.action == 1) {
            val listener = extra as View.OnClickListener?
            return if (listener != null) {
                listener.onClick(target as ViewGroup)
                true
            } else {
                false
            }
        } else {
            return null
        }
    }

    /**
     * Reads the stored v0 value of the button held in [extra].
     */
    override fun getExtendedHeight(): Int {
        return (extra as ExtendedFloatingActionButton).v0
    }

    /**
     * Resources.getIdentifier returns 0 for an unknown name, which this maps to null instead of
     * letting getString throw.
     */
    fun getStringResource(name: String): String? {
        val packageName = extra as String
        val resources = target as Resources
        val identifier = resources.getIdentifier(name, "string", packageName)
        return if (identifier == 0) null else resources.getString(identifier)
    }

    /**
     * Opens the Uri produced by the task. Kind 8 treats [target] as a GenericIdpActivity, and
     * every other kind treats it as a RecaptchaActivity; [extra] is the string used as the browser
     * application id.
     */
    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            8 -> {
                val action = target as GenericIdpActivity
                val str = extra as String
                val intent = Intent("android.intent.action.VIEW")
                // When nothing can handle a plain VIEW intent, neither launch path is tried and
                // the failure is only logged and passed to zzaer.zzb.
                if (action.getPackageManager().resolveActivity(intent, 0) != null) {
                    val queryIntentServices = action.getPackageManager().queryIntentServices(
                        Intent("android.support.customtabs.action.CustomTabsService"),
                        0
                    )
                    // Without any Custom Tabs service, it falls back to a plain VIEW intent that
                    // carries the browser application id extra and two launch flags.
                    if (queryIntentServices == null || queryIntentServices.isEmpty()) {
                        action.startActivity(
                            Intent("android.intent.action.VIEW", task.getResult() as Uri).putExtra(
                                "com.android.browser.application_id",
                                str
                            ).addFlags(1073741824).addFlags(268435456)
                        )
                        return
                    } else {
                        // When a Custom Tabs service is present, the Uri opens in a tabs intent
                        // built by TypedHolder, and in this branch no extra flags are added.
                        TypedHolder().buildTabsIntent()
                            .launchUrl(action, task.getResult() as Uri)
                        return
                    }
                } else {
                    Log.e("GenericIdpActivity", "Device cannot resolve intent for: android.intent.action.VIEW")
                    zzaer.zzb(action, str)
                }
            }
            else -> {
                val action2 = target as RecaptchaActivity
                val str2 = extra as String
                val intent2 = Intent("android.intent.action.VIEW")
                if (action2.getPackageManager().resolveActivity(intent2, 0) != null) {
                    val queryIntentServices2 =
                        action2.getPackageManager().queryIntentServices(
                            Intent("android.support.customtabs.action.CustomTabsService"),
                            0
                        )
                    if (queryIntentServices2 == null || queryIntentServices2.isEmpty()) {
                        action2.startActivity(
                            Intent(
                                "android.intent.action.VIEW",
                                task.getResult() as Uri
                            ).putExtra("com.android.browser.application_id", str2)
                                .addFlags(1073741824).addFlags(268435456)
                        )
                        return
                    } else {
                        // Unlike the GenericIdpActivity branch, this one adds the same two launch
                        // flags to the tabs intent before launching it.
                        val tabsIntent = TypedHolder().buildTabsIntent()
                        val intent3: Intent = tabsIntent.intent as Intent
                        intent3.addFlags(1073741824).addFlags(268435456)
                        tabsIntent.launchUrl(action2, task.getResult() as Uri)
                        return
                    }
                } else {
                    Log.e("RecaptchaActivity", "Device cannot resolve intent for: android.intent.action.VIEW")
                    zzaer.zzb(action2, str2)
                }
            }
        }
    }

    /**
     * Recurses into child fragment managers before handling each fragment itself, so nested
     * fragments at any depth are included. Lookups go through the kind-18 holder in [extra], which
     * is keyed by Lifecycle; a fragment with no manager registered is skipped.
     */
    fun collectManagers(fm: FragmentManager, requestManagers: HashSet<RequestManager>) {
        val list = fm.fragments
        for (i in 0..<list.size) {
            val fragment = list.get(i)
            collectManagers(fragment.getChildFragmentManager(), requestManagers)
            val retriever = extra as MultiTypeHolder
            val lifecycle = fragment.getLifecycle()
            Threads.assertMainThread()
            val map = retriever.target as HashMap<Any?, Any?>
            val requestManager: RequestManager? = map.get(lifecycle) as RequestManager?
            if (requestManager != null) {
                requestManagers.add(requestManager)
            }
        }
    }

    /**
     * A D0 of -1 fills the parent: the parent's height minus its vertical padding and the button's
     * vertical margins, for example 800 - (8 + 8) - (16 + 16) = 752. It falls back to the measured
     * height when there is no View parent or the parent wraps its content (-2). A D0 of 0 or -2
     * also uses the measured height, and any other value is used as a fixed height.
     */
    override fun getHeight(): Int {
        val bugsnagConfiguration = target as BugsnagConfiguration
        val extendedFloatingActionButton = bugsnagConfiguration.button as ExtendedFloatingActionButton
        val fab = extra as ExtendedFloatingActionButton
        val i = fab.D0
        return if (i == -1) {
            if (fab.getParent() !is View) {
                extendedFloatingActionButton.measuredHeight
            } else {
                val view: View = fab.getParent() as View
                val layoutParams = view.getLayoutParams()
                if (layoutParams != null && layoutParams.height == -2) {
                    extendedFloatingActionButton.measuredHeight
                } else {
                    val paddingBottom: Int =
                        view.getPaddingBottom() + view.getPaddingTop()
                    val layoutParams2 = fab.getLayoutParams()
                    val marginLayoutParams =
                        if (layoutParams2 is ViewGroup.MarginLayoutParams) layoutParams2 as ViewGroup.MarginLayoutParams else null
                    val i2: Int =
                        if (marginLayoutParams != null) marginLayoutParams.bottomMargin + marginLayoutParams.topMargin else 0
                    view.getHeight() - i2 - paddingBottom
                }
            }
        } else if (i != 0 && i != -2) {
            i
        } else {
            extendedFloatingActionButton.measuredHeight
        }
    }

    /**
     * The width always matches the parent (-1). The height wraps its content (-2) when D0 is 0;
     * otherwise D0 is passed through, which may itself be -1 or -2.
     */
    override fun getLayoutParams(): ViewGroup.LayoutParams {
        val i = (extra as ExtendedFloatingActionButton).D0
        if (i == 0) {
            return ViewGroup.LayoutParams(-1, -2)
        } else {
            return ViewGroup.LayoutParams(-1, i)
        }
    }

    /**
     * Same rule as getHeight, but across the width: with no View parent or a wrap-content parent
     * the configured width is used, otherwise parent width minus horizontal margins and padding,
     * for example 400 - 0 - 32 = 368.
     */
    override fun getWidth(): Int {
        val bugsnagConfiguration = target as BugsnagConfiguration
        val obj = extra as ExtendedFloatingActionButton
        if (obj.getParent() !is View) {
            return bugsnagConfiguration.getWidth()
        }
        val parent = obj.getParent() as View
        val layoutParams = parent.getLayoutParams()
        if (layoutParams != null && layoutParams.width == -2) {
            return bugsnagConfiguration.getWidth()
        }
        val padding = parent.getPaddingRight() + parent.getPaddingLeft()
        val marginLayoutParams = obj.getLayoutParams() as? ViewGroup.MarginLayoutParams
        val margins = if (marginLayoutParams != null) marginLayoutParams.rightMargin + marginLayoutParams.leftMargin else 0
        return parent.getWidth() - margins - padding
    }

    /**
     * APIs that do not need Play services always report 0. Otherwise an exact cached entry for the
     * minimum version is used first.
     */
    fun getPlayServicesAvailability(context: Context, api: Api.Client): Int {
        var i: Int
        Preconditions.checkNotNull(context)
        Preconditions.checkNotNull(api)
        val requiresPlayServices = api.requiresGooglePlayServices()
        if (requiresPlayServices) {
            val minApkVersion: Int = api.getMinApkVersion()
            val cachedVersion: Int = getCachedVersion(minApkVersion)
            if (cachedVersion != -1) {
                i = cachedVersion
            } else {
                // On a cache miss, any cached higher minimum version with status 0 answers without
                // asking the checker. For example, with {12451000: 0} cached, a request for
                // 12000000 returns 0 and stores it. If no such entry exists, the checker is asked
                // and its answer is stored under the requested version.
                synchronized(target as SparseIntArray) {
                    var status: Int = 0
                    var i2: Int = 0
                    while (true) {
                        if (i2 >= (target as SparseIntArray).size()) {
                            status = -1
                            break
                        }
                        val keyAt: Int = (target as SparseIntArray).keyAt(i2)
                        if (keyAt > minApkVersion && (target as SparseIntArray).get(keyAt) == 0) {
                            break
                        } else {
                            i2++
                        }
                    }
                    val availability = if (status == -1) (extra as AvailabilityChecker).getAvailability(
                        context,
                        minApkVersion
                    ) else status
                    (target as SparseIntArray).put(minApkVersion, availability)
                    i = availability
                }
            }
        } else {
            i = 0
        }
        return i
    }

    /**
     * The lookup happens under the flag's lock so that only one thread marks the extension as
     * missing. After a ClassNotFoundException, every call returns null without trying again; any
     * other lookup error is thrown as a RuntimeException. The constructor is looked up again on
     * each call, and instantiation runs outside the lock.
     */
    fun createExtractor(vararg modelArgs: Any?): FormatExtractor? {
        val initializationFailed = extra as AtomicBoolean
        var declaredConstructor: Constructor<*>? = null
        synchronized(initializationFailed) {
            if (!(extra as AtomicBoolean).get()) {
                try {
                    declaredConstructor = (target as ConstructorSource).getConstructor()
                } catch (e: ClassNotFoundException) {
                    (extra as AtomicBoolean).set(true)
                } catch (e: Exception) {
                    throw RuntimeException("Error instantiating extension", e)
                }
            }
        }
        val constructor = declaredConstructor
        if (constructor != null) {
            try {
                return constructor.newInstance(*modelArgs) as FormatExtractor
            } catch (e2: Exception) {
                throw IllegalStateException("Unexpected error creating extractor", e2)
            }
        }
        return null
    }

    /**
     * Returns -1 when no status has been cached for that version.
     */
    fun getCachedVersion(i: Int): Int {
        return synchronized(target as SparseIntArray) {
            (target as SparseIntArray).get(i, -1)
        }
    }

    /**
     * Each Lifecycle gets one RequestManager, created on first request and reused afterwards. The
     * new manager receives a kind-17 holder rooted at [relocations], whose [extra] is this holder,
     * so that its getRequestManagers can find managers of nested fragments in this same map. A
     * LifecycleEntryListener is then registered on the lifecycle.
     */
    fun getOrCreateRequestManager(
        context: Context,
        navigateTo: Glide,
        lifecycle: Lifecycle,
        relocations: FragmentManager,
        isOnlyRetainViewMode: Boolean
    ): RequestManager? {
        Threads.assertMainThread()
        Threads.assertMainThread()
        val map = target as HashMap<Any?, Any?>
        val requestManager: RequestManager? = map.get(lifecycle) as RequestManager?
        if (requestManager == null) {
            val lifecycleBridge = LifecycleBridge(lifecycle)
            val created = (extra as ManagerFactory).create(
                navigateTo, lifecycleBridge,
                MultiTypeHolder(17, this, relocations, false), context
            )
            map.put(lifecycle, created)
            lifecycleBridge.addListener(LifecycleEntryListener(this, lifecycle))
            // Starts the new manager right away only when the flag is set; managers that already
            // exist are returned untouched.
            if (isOnlyRetainViewMode) created.onStart()
            return created
        }
        return requestManager
    }

    /**
     * The key is the ordered triple of classes, so the same classes in another order count as a
     * different entry; a null list is stored as given.
     */
    fun putCache(model: Class<*>, jobClass: Class<*>, loadData: Class<*>, validateParams: List<*>?) {
        synchronized(extra as CompactArrayMap<Any?, Any?>) {
            (extra as CompactArrayMap<Any?, Any?>).put(ClassTripleKey(model, jobClass, loadData), validateParams)
        }
    }

    /**
     * Handles only the first "id" attribute of the current tag; after storing one StateConstraints
     * under that id it returns, and if no id attribute exists nothing is stored.
     */
    fun loadConstraintSet(action: Context, constraintsAdded: XmlResourceParser) {
        val constraintAttributeList = StateConstraints()
        val attributeCount = constraintsAdded.attributeCount
        for (index in 0..<attributeCount) {
            val attributeName = constraintsAdded.getAttributeName(index)
            val value = constraintsAdded.getAttributeValue(index)
            if (attributeName != null && value != null && "id" == attributeName) {
                var identifierLE: Int
                // A value with a slash, such as "@+id/header", is resolved by the name after the
                // slash ("header"); a value without one is parsed as a decimal number after its
                // first character.
                if (value.contains("/")) {
                    identifierLE = action.resources.getIdentifier(
                        value.substring(value.indexOf('/') + 1), "id", action.packageName
                    )
                } else {
                    identifierLE = -1
                }
                if (identifierLE == -1) {
                    if (value.length > 1) {
                        identifierLE = Integer.parseInt(value.substring(1))
                    } else {
                        Log.e("ConstraintLayoutStates", "error in parsing id")
                    }
                }
                try {
                    var eventType = constraintsAdded.eventType
                    var constraintSet: ConstraintEntry? = null
                    // Pull events: 1 is the end of the document, 2 a start tag and 3 an end tag;
                    // reading stops at the end of the document or at a closing constraintset tag.
                    loop@ while (eventType != 1) {
                        if (eventType == 0) {
                            constraintsAdded.name
                        } else if (eventType == 2) {
                            val str2 = constraintsAdded.name
                            if (str2 == "ConstraintOverride") {
                                constraintSet =
                                    StateConstraints.readConstraint(action, Xml.asAttributeSet(constraintsAdded), true)
                            } else if (str2 == "Constraint") {
                                constraintSet =
                                    StateConstraints.readConstraint(action, Xml.asAttributeSet(constraintsAdded), false)
                            } else if (str2 == "Guideline") {
                                constraintSet =
                                    StateConstraints.readConstraint(action, Xml.asAttributeSet(constraintsAdded), false)
                                constraintSet.layout.isGuideline = true
                            } else if (str2 == "Barrier") {
                                constraintSet =
                                    StateConstraints.readConstraint(action, Xml.asAttributeSet(constraintsAdded), false)
                                constraintSet.layout.helperType = 1
                            } else if (str2 == "Layout") {
                                // Layout, Motion, PropertySet, Transform and custom tags only fill
                                // in the current constraint, so they must appear inside one;
                                // otherwise the parse fails with the parser line number.
                                if (constraintSet == null) {
                                    throw RuntimeException(
                                        "XML parser error must be within a Constraint " +
                                                constraintsAdded.lineNumber
                                    )
                                }
                                val layout = constraintSet.layout
                                val attributes = Xml.asAttributeSet(constraintsAdded)
                                layout.fill(action, attributes)
                            } else if (str2 == "Motion") {
                                if (constraintSet == null) {
                                    throw RuntimeException(
                                        "XML parser error must be within a Constraint " +
                                                constraintsAdded.lineNumber
                                    )
                                }
                                val motion = constraintSet.motion
                                val attributes2 = Xml.asAttributeSet(constraintsAdded)
                                motion.fill(action, attributes2)
                            } else if (str2 == "PropertySet") {
                                if (constraintSet == null) {
                                    throw RuntimeException(
                                        "XML parser error must be within a Constraint " +
                                                constraintsAdded.lineNumber
                                    )
                                }
                                val propertySet = constraintSet.propertySet
                                val attributes3 = Xml.asAttributeSet(constraintsAdded)
                                propertySet.fill(action, attributes3)
                            } else if (str2 == "Transform") {
                                if (constraintSet == null) {
                                    throw RuntimeException(
                                        "XML parser error must be within a Constraint " +
                                                constraintsAdded.lineNumber
                                    )
                                }
                                val transform = constraintSet.transform
                                val attributes4 = Xml.asAttributeSet(constraintsAdded)
                                transform.fill(action, attributes4)
                            } else if ((str2 == "CustomAttribute") || (str2 == "CustomMethod")) {
                                if (constraintSet == null) {
                                    throw RuntimeException(
                                        "XML parser error must be within a Constraint " +
                                                constraintsAdded.lineNumber
                                    )
                                }
                                val map = constraintSet.customAttributes
                                CustomAttributes.parse(action, constraintsAdded, map)
                            }
                        } else if (eventType == 3) {
                            // Closing tags are matched in lower case, while opening tags above are
                            // matched exactly. Closing a guideline, constraint or override files
                            // the current entry under its view id and clears it for the next one.
                            when (constraintsAdded.name.lowercase(Locale.ROOT)) {
                                "guideline", "constraint", "constraintoverride" -> {
                                    constraintAttributeList.constraints.put(constraintSet!!.viewId, constraintSet)
                                    constraintSet = null
                                }
                                "constraintset" -> break@loop
                            }
                        }
                        eventType = constraintsAdded.next()
                    }
                } catch (e: XmlPullParserException) {
                    // Parse errors are only logged, so whatever was read before the error is still
                    // stored below.
                    Log.e("ConstraintSet", "Error parsing XML resource", e)
                } catch (e2: IOException) {
                    Log.e("ConstraintSet", "Error parsing XML resource", e2)
                }
                (extra as SparseArray<Any?>).put(identifierLE, constraintAttributeList)
                return
            }
        }
    }

    /**
     * Hands the listener a fresh copy of the initial padding, so changes it makes never alter the
     * stored values that later inset passes start from.
     */
    override fun applyInsets(view: View, insets: WindowInsets2): WindowInsets2 {
        val listener = target as InsetsPaddingListener
        val initial = extra as InitialPadding
        val padding = InitialPadding()
        padding.start = initial.start
        padding.top = initial.top
        padding.end = initial.end
        padding.bottom = initial.bottom
        return listener.onApplyInsets(view, insets, padding)
    }

    /**
     * Events without a "name" are ignored, and a missing "params" bundle becomes an empty one.
     * Params whose "_o" is "clx" go to the origin receiver in [target], and all others go to the
     * default receiver in [extra]; a null receiver drops the event.
     */
    override fun onEventReceived(i: Int, bundle: Bundle) {
        bundle.toString()
        val name = bundle.getString("name")
        if (name != null) {
            var params = bundle.getBundle("params")
            if (params == null) {
                params = Bundle()
            }
            val receiver: EventReceiver?
            if ("clx" == params.getString("_o")) {
                receiver = target as OriginEventReceiver?
            } else {
                receiver = extra as DefaultEventReceiver?
            }
            if (receiver != null) {
                receiver.handleEvent(params, name)
            }
        }
    }

    /**
     * Kind 11 forwards to [extra] as an n_2, kind 21 to [extra] as a b_2, and any other kind to
     * [target] as an h_2.
     */
    override fun onError(e: Throwable) {
        when (kind) {
            11 -> (extra as ui.n_2<Any?>).onError(e)
            21 -> (extra as ui.b_2).onError(e)
            else -> (target as ui.h_2<Any?>).onError(e)
        }
    }

    /**
     * Kind 11 forwards to [extra], and every other kind, including 21, forwards to [target].
     */
    override fun onSuccess(o: Any?) {
        when (kind) {
            11 -> (extra as ui.n_2<Any?>).onSuccess(o)
            else -> (target as ui.h_2<Any?>).onSuccess(o)
        }
    }

    /**
     * Order of precedence: a stored "auto_init" preference wins (read with a default of true);
     * next comes the manifest meta-data flag; if neither is set, the in-memory flag in [extra]
     * decides.
     */
    fun isAutomaticDataCollectionEnabled(): Boolean {
        val preferences = target as MessagingPreferences
        val app: AppInstance = preferences.app
        app.ensureActive()
        if ((app.context as Application).getSharedPreferences("com.google.firebase.inappmessaging", Context.MODE_PRIVATE)
                .contains("auto_init")
        ) {
            val app2 = preferences.app
            app2.ensureActive()
            val sharedPreferences = (app2.context as Application)
                .getSharedPreferences("com.google.firebase.inappmessaging", Context.MODE_PRIVATE)
            if (sharedPreferences.contains("auto_init")) {
                return sharedPreferences.getBoolean("auto_init", true)
            }
            return true
        }
        val app3 = preferences.app
        app3.ensureActive()
        val context = app3.context as Application
        var declaredInManifest = false
        try {
            val packageManager = context.packageManager
            if (packageManager != null) {
                // Flag 128 asks for the meta-data bundle; a missing package is treated the same as
                // an undeclared flag.
                val applicationInfo = packageManager.getApplicationInfo(context.packageName, 128)
                if (applicationInfo != null) {
                    val metaData = applicationInfo.metaData
                    if (metaData != null &&
                        metaData.containsKey("firebase_inapp_messaging_auto_data_collection_enabled")
                    ) {
                        declaredInManifest = true
                    }
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
        }
        if (!declaredInManifest) {
            return (extra as AtomicBoolean).get()
        }
        val app4 = preferences.app
        app4.ensureActive()
        val context2 = app4.context as Application
        try {
            val packageManager = context2.packageManager
            if (packageManager != null) {
                val applicationInfo = packageManager.getApplicationInfo(context2.packageName, 128)
                if (applicationInfo != null) {
                    val metaData = applicationInfo.metaData
                    if (metaData != null &&
                        metaData.containsKey("firebase_inapp_messaging_auto_data_collection_enabled")
                    ) {
                        return applicationInfo.metaData.getBoolean("firebase_inapp_messaging_auto_data_collection_enabled")
                    }
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return true
    }

    /**
     * A failed task becomes a failed task wrapping its message; checkNotNull throws when the
     * exception or its message is null.
     */
    override fun then(task: Task<Any?>): Any? {
        if (!task.isSuccessful) {
            val exception = task.exception
            Preconditions.checkNotNull(exception)
            val message = exception!!.message
            Preconditions.checkNotNull(message)
            return Tasks.forException<Any?>(zzbu(message))
        }
        val result = task.result as zzahs
        val siteKeyPath = result.zza()
        if (zzac.zzc(siteKeyPath)) {
            val text = "No Recaptcha Enterprise siteKey configured for tenant/project " + (target as String?)
            return Tasks.forException<Any?>(zzbu(text))
        }
        // The site key path must split into exactly four parts on '/', and the last part is taken.
        // For example, "projects/p/keys/abc" gives "abc", while "keys/abc" gives null and fails as
        // an invalid format.
        val parts: List<String> = zzt.zza('/').zza(siteKeyPath)
        val siteKey: String?
        if (parts.size != 4) {
            siteKey = null
        } else {
            siteKey = parts[3]
        }
        if (TextUtils.isEmpty(siteKey)) {
            val text = "Invalid siteKey format " + siteKeyPath
            return Tasks.forException<Any?>(Exception(text))
        }
        val cache = extra as SiteKeyCache
        val app = cache.app as AppInstance
        app.ensureActive()
        val application = app.context as Application
        val clientTask: Task<RecaptchaTasksClient> = Recaptcha.fetchTaskClient(application, siteKey!!)
        val cache2 = extra as SiteKeyCache
        val key = target as String?
        synchronized(cache2.lock) {
            cache2.config = result
            (cache2.clients as HashMap<Any?, Any?>).put(key, clientTask)
            return clientTask
        }
    }

    /**
     * Kind 12 returns its name; kind 13 prints the instance's simple class name and its items, for
     * example "Foo{a=1, b=2}"; kind 16 uses the wrapped callable's text.
     */
    override fun toString(): String {
        when (kind) {
            12 -> return target as String
            13 -> {
                val builder = StringBuilder(100)
                builder.append(extra!!.javaClass.simpleName)
                builder.append('{')
                val names = target as ArrayList<String>
                val size = names.size
                for (i in 0..<size) {
                    builder.append(names.get(i))
                    if (i < size - 1) {
                        builder.append(", ")
                    }
                }
                return builder.append('}').toString()
            }
            16 -> return (extra as AsyncCallable<*>).toString()
            else -> return super.toString()
        }
    }

    /**
     * Kind 21 forwards completion to [extra], and every other kind forwards it to [target].
     */
    override fun onComplete() {
        when (kind) {
            21 -> (extra as ui.b_2).onComplete()
            else -> (target as ui.h_2<Any?>).onComplete()
        }
    }
}
