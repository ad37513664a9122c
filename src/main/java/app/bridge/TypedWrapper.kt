/*
 * Wraps one object in [target] and gives it one of many unrelated behaviours, chosen by the
 * constructor used and by [kind]. Each method casts [target] to the single type that method
 * expects, so a method only works on an instance whose constructor stored that type; any other
 * call throws ClassCastException. Some constructors build their own target: a preferences file, an
 * EnumMap, a StringBuilder, a HashSet or a content holder. Others store what they are given, and
 * b() can replace it later. The companion keeps one shared instance, built with kind 0 from the
 * application context.
 */
package app.bridge

import app.core.l0_2
import app.core.m0
import android.app.ActivityManager
import android.content.ClipDescription
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.work.impl.WorkDatabase
import app.appsflyer.AppsFlyerHelper
import com.android.billingclient.api.ProxyBillingActivityV2
import com.appsflyer.attribution.AppsFlyerRequestListener
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.internal.u_2
import com.google.android.gms.common.internal.b0_2
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialCreationOptions
import com.google.android.gms.internal.ads.zzfwf
import com.google.android.gms.internal.fido.zzp
import com.google.android.gms.internal.fido.zzs
import com.google.android.gms.internal.play_billing.zzc
import com.google.android.gms.internal.play_billing.zzjd
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import app.media.a0_2
import app.media.j1_2
import app.media.p3_2
import app.media.v1_2
import io.reactivex.exceptions.CompositeException
import crashreport.m_2
import crashreport.p_2
import java.io.File
import java.io.IOException
import java.util.EnumMap
import java.util.HashSet
import org.json.JSONException
import org.json.JSONObject
import studios.slumber.common.Logger
import ui.n_2
import zk.o_2

/**
 * Multi-purpose callback and helper object: [kind] selects which behaviour an
 * instance provides and [target] holds the object that behaviour works on.
 */
class TypedWrapper : l0_2, u_2, Continuation<Any?, Any?>, com.google.android.gms.common.internal.e_2,
    com.google.android.gms.common.internal.c_2, dc.h_2, yi.c_2, he.b_2, ie.a_2, f.a_2, n_2,
    SuccessContinuation<Any?, Any?>, zzfwf, AppsFlyerRequestListener {

    /**
     * Set once per instance. It picks the constructor branch in the Context and Int constructors
     * and the output format in toString.
     */
    @JvmField
    val kind: Int

    /**
     * Mutable so that b() can swap in a handler after construction. Every other method reads it
     * through a cast.
     */
    @JvmField
    var target: Any? = null

    /**
     * The obj argument is not stored; only kind and target are kept.
     */
    constructor(kind: Int, obj: Any?, target: Any?) {
        this.kind = kind
        this.target = target
    }

    /**
     * The flag is ignored and target stays null until b() sets it.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * Same fields as the three-argument constructor, with the arguments in the other order.
     */
    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * Kind 8 wraps the preferences file used by clearAll. Every other kind wraps the storage used
     * by clearStorage. getOrCreate uses kind 0, so it takes the second branch.
     */
    constructor(context: Context, kind: Int) {
        this.kind = kind
        when (kind) {
            8 -> {
                val sharedPreferences = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE)
                target = sharedPreferences
                val noBackupFilesDir = context.noBackupFilesDir
                val file = File(noBackupFilesDir, "com.google.android.gms.appid-no-backup")
                // Files under noBackupFilesDir are left out of Android backup. Preferences that
                // are not empty while the marker file is missing are therefore cleared as soon as
                // the marker is first created.
                if (!file.exists()) {
                    try {
                        if (file.createNewFile()) {
                            // Locks on this, the same monitor that the @Synchronized clearAll
                            // takes.
                            val empty = synchronized(this) {
                                sharedPreferences.all.isEmpty()
                            }
                            if (!empty) {
                                clearAll()
                            }
                        }
                    } catch (e: IOException) {
                        // On IOException nothing is logged or rethrown; the preferences are kept
                        // as they are.
                        if (Log.isLoggable("FirebaseMessaging", 3)) {
                            e.message
                        }
                    }
                }
            }

            else -> {
                // Reads the key stored under defaultGoogleSignInAccount and builds the options key
                // from it. It parses the options only if that key is non-empty and the options
                // exist, and it swallows any JSONException, so bad stored JSON never fails
                // construction.
                val storage = ma.a_2.a(context)
                target = storage
                storage.b()
                val accountKey = storage.e("defaultGoogleSignInAccount")
                if (!TextUtils.isEmpty(accountKey)) {
                    val options = storage.e(ma.a_2.f("googleSignInOptions", accountKey))
                    if (options != null) {
                        try {
                            GoogleSignInOptions.o(options)
                        } catch (e: JSONException) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the entries into a new EnumMap, so later put calls never change the caller's map.
     */
    constructor(map: EnumMap<v1_2, hb.f_2>) {
        kind = 16
        val copy = EnumMap<v1_2, hb.f_2>(v1_2::class.java)
        target = copy
        copy.putAll(map)
    }

    constructor(packageFragmentProvider: jl.d_2) {
        kind = 12
        target = packageFragmentProvider
    }

    constructor(workDatabase: WorkDatabase) {
        kind = 10
        target = workDatabase
    }

    /**
     * Kind 16 gets an empty EnumMap, 22 gets null and 23 a HashSet. Every other kind, including 5,
     * which toString reads, gets a StringBuilder for appendField.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            16 -> target = EnumMap<v1_2, hb.f_2>(v1_2::class.java)
            22 -> target = null
            23 -> target = HashSet<Any>()
            else -> target = StringBuilder()
        }
    }

    /**
     * Kind 1. API level 25 and above stores an a1.g_2 built from the three values; older levels
     * store a yf.e_2 with an extra argument of 1.
     */
    constructor(uri: Uri?, description: ClipDescription?, linkUri: Uri?) {
        kind = 1
        if (Build.VERSION.SDK_INT >= 25) {
            target = a1.g_2(uri, description, linkUri)
        } else {
            target = yf.e_2(uri, description, linkUri, 1)
        }
    }

    /**
     * Replaces the target with the handler that n() later reads as p_2.
     */
    override fun b(handler: p_2) {
        this.target = handler
    }

    /** Appends a `name=value` line to the wrapped builder. */
    fun appendField(value: Any?, name: String?) {
        (target as StringBuilder).append(name + "=" + value).append("\n")
    }

    /**
     * Sets the O flag when W0 accepts the current time. It then starts a session only if the
     * process importance is 100 (RunningAppProcessInfo.IMPORTANCE_FOREGROUND). The elapsed value
     * passed on is the real elapsed time only when d.Y0 allows it for a0_2.f1, and 0 otherwise.
     */
    fun onForeground() {
        val appMeasurement = target as p3_2
        appMeasurement.N0()
        val measurement = appMeasurement.a_3 as j1_2
        val prefs = measurement.e
        j1_2.f(prefs)
        if (prefs.W0(System.currentTimeMillis())) {
            val freshPrefs = measurement.e
            j1_2.f(freshPrefs)
            freshPrefs.O.b(true)
            val myMemoryState = ActivityManager.RunningAppProcessInfo()
            ActivityManager.getMyMemoryState(myMemoryState)
            if (myMemoryState.importance == 100) {
                val log = measurement.f
                j1_2.h(log)
                log.Q.a("Detected application was in foreground")
                val currentTimeMillis = System.currentTimeMillis()
                val elapsedRealtime: Long
                if (measurement.d.Y0(null, a0_2.f1)) {
                    elapsedRealtime = SystemClock.elapsedRealtime()
                } else {
                    elapsedRealtime = 0L
                }
                startSession(currentTimeMillis, elapsedRealtime)
            }
        }
    }

    /**
     * Checks DEBUG-level logging for the tag returned by X0.
     */
    fun isLoggable(): Boolean {
        val log = (target as j1_2).f
        j1_2.h(log)
        return Log.isLoggable(/* tag = */ log.X0(), /* level = */ Log.DEBUG)
    }

    /**
     * S is always updated with the timestamp. A session starts whenever the O flag is set, whether
     * W0 set it just now or an earlier call set it and no session has cleared it since.
     */
    fun onSessionCheck(timestamp: Long, elapsed: Long) {
        val appMeasurement = target as p3_2
        appMeasurement.N0()
        appMeasurement.R0()
        val measurement = appMeasurement.a_3 as j1_2
        val prefs = measurement.e
        j1_2.f(prefs)
        if (prefs.W0(timestamp)) {
            j1_2.f(prefs)
            prefs.O.b(true)
            measurement.m().S0()
        }
        j1_2.f(prefs)
        prefs.S.h(timestamp)
        if (prefs.O.a()) {
            startSession(timestamp, elapsed)
        }
    }

    /**
     * Does nothing unless measurement.a() is true. The session id is the timestamp in whole
     * seconds, e.g. 1700000123456 ms gives 1700000123. The id is written as the _sid property,
     * stored in T and sent in the _s event. Clearing O stops onSessionCheck from starting another
     * session until W0 sets it again. The logged time is the local elapsedRealtime, while the
     * events use the elapsed argument.
     */
    fun startSession(timestamp: Long, elapsed: Long) {
        val appMeasurement = target as p3_2
        appMeasurement.N0()
        val measurement = appMeasurement.a_3 as j1_2
        if (measurement.a()) {
            val prefs = measurement.e
            j1_2.f(prefs)
            prefs.S.h(timestamp)
            val elapsedRealtime = SystemClock.elapsedRealtime()
            val log = measurement.f
            j1_2.h(log)
            log.Q.b("Session started, time", elapsedRealtime)
            val l = timestamp / 1000
            val boxedId: Long? = l
            val frontend = measurement.P
            j1_2.g(frontend)
            frontend.Y0(timestamp, boxedId, "auto", "_sid")
            j1_2.f(prefs)
            prefs.T.h(l)
            prefs.O.b(false)
            val bundle = Bundle()
            bundle.putLong("_sid", l)
            j1_2.g(frontend)
            frontend.V0("auto", "_s", bundle, timestamp, elapsed)
            val referrer = prefs.Y.v()
            if (!TextUtils.isEmpty(referrer)) {
                val referrerBundle = Bundle()
                referrerBundle.putString("_ffr", referrer)
                j1_2.g(frontend)
                frontend.V0("auto", "_ssr", referrerBundle, timestamp, elapsed)
            }
        }
    }

    /** Maps a numeric source code to its enum value and stores it for [v1]. */
    fun putResultCode(v1: v1_2, result: Int) {
        // Codes 0 and -20 both give API, -10 gives MANIFEST, -30 TCF and 30 INITIALIZATION. Any
        // other code, e.g. 7, is stored as UNSET.
        val forResultCode: hb.f_2
        when (result) {
            0 -> forResultCode = hb.f_2.API
            -10 -> forResultCode = hb.f_2.MANIFEST
            -20 -> forResultCode = hb.f_2.API
            -30 -> forResultCode = hb.f_2.TCF
            30 -> forResultCode = hb.f_2.INITIALIZATION
            else -> forResultCode = hb.f_2.UNSET
        }
        (target as EnumMap<v1_2, hb.f_2>).put(v1, forResultCode)
    }

    /**
     * Stores the value as given, with no code mapping.
     */
    fun put2(v1: v1_2, value: hb.f_2) {
        (target as EnumMap<v1_2, hb.f_2>).put(v1, value)
    }

    /**
     * Kind 5 returns the built text. Kind 16 writes "1" and then one entry per v1_2 value in
     * declaration order, using UNSET when a value has no entry, e.g. two values with only the
     * first mapped to API give "1" + API.a + UNSET.a.
     */
    override fun toString(): String {
        when (kind) {
            5 -> return (target as java.lang.StringBuilder).toString()
            16 -> {
                val sb = java.lang.StringBuilder("1")
                for (type in v1_2.values()) {
                    var source = (target as EnumMap<v1_2, hb.f_2>).get(type)
                    if (source == null) source = hb.f_2.UNSET
                    sb.append(source!!.a)
                }
                return sb.toString()
            }

            else -> return super.toString()
        }
    }

    /**
     * Width and height both return collapsedSize, so the collapsed shape is square.
     */
    override fun getWidth(): Int {
        return (target as ExtendedFloatingActionButton).collapsedSize
    }

    override fun getHeight(): Int {
        return (target as ExtendedFloatingActionButton).collapsedSize
    }

    /**
     * e and j both return the same collapsed padding.
     */
    override fun e(): Int {
        return (target as ExtendedFloatingActionButton).collapsedPadding
    }

    override fun j(): Int {
        return (target as ExtendedFloatingActionButton).collapsedPadding
    }

    override fun getLayoutParams(): ViewGroup.LayoutParams {
        val button = (target as ExtendedFloatingActionButton)
        return ViewGroup.LayoutParams(button.collapsedSize, button.collapsedSize)
    }

    /**
     * Does nothing while no handler is set. Each event is stored as "$A$:" followed by its JSON,
     * with the time measured from core.d. A JSONException drops that event; a null bundle makes
     * toEventJson throw NullPointerException, which is not caught here.
     */
    override fun n(bundle: Bundle?, str: String?) {
        var str = str
        val handler = target as p_2?
        if (handler != null) {
            try {
                str = "\$A\$:" + toEventJson(bundle, str)
                val core = handler.a
                val currentTimeMillis = System.currentTimeMillis() - core.d
                core.o.a.a(je.o_2(core, currentTimeMillis, str, 0))
            } catch (ignore: JSONException) {
            }
        }
    }

    override fun i(g: a8.g_2): Any? {
        return ((target as m0).d.n0(g))
    }

    /**
     * Resolves a nested class by first resolving its declaring class and looking its name up in
     * that class's scope. A top-level class is found in the first package fragment the kind-12
     * provider returns. It returns null when the lookup fails or finds something other than
     * tk.f_2.
     */
    fun resolveClass(javaClass: o_2): tk.f_2? {
        val typeParameterDescriptor = javaClass.c()
        if (typeParameterDescriptor != null) nl.f_2.values()
        val declaringClass = javaClass.a.declaringClass
        val parent = if (declaringClass != null) o_2(declaringClass) else null
        if (parent != null) {
            val outerClass = resolveClass(parent)
            val scope = outerClass?.l0()
            val classifier = scope?.g(
                javaClass.e(),
                bl.c_2.FROM_JAVA_LOADER
            )
            if (classifier is tk.f_2) {
                return classifier
            }
        } else if (typeParameterDescriptor != null) {
            val fragment = (target as jl.d_2).a(typeParameterDescriptor.b())
                .firstOrNull() as kl.q_2?
            if (fragment != null) {
                return fragment.D.d.v(javaClass.e(), javaClass)
            }
        }
        return null
    }

    /**
     * commit() writes synchronously. Holding this keeps it from running alongside the
     * constructor's emptiness check.
     */
    @Synchronized
    fun clearAll() {
        (target as SharedPreferences).edit().clear().commit()
    }

    /**
     * Holds both this monitor and the storage's own lock. The clear is queued with apply(), so it
     * may land on disk after the method returns.
     */
    @Synchronized
    fun clearStorage() {
        val storage = target as ma.a_2
        val lock = storage.a
        lock.lock()
        try {
            storage.b.edit().clear().apply()
        } finally {
            lock.unlock()
        }
    }

    /**
     * Passes on the time elapsed since startTime, not the start time itself.
     */
    override fun zza(code: Int, startTime: Long) {
        val currentTimeMillis = System.currentTimeMillis() - startTime
        (target as k9.f_2).v.zzb(code, currentTimeMillis)
    }

    override fun zzb(code: Int, startTime: Long, message: String?) {
        val currentTimeMillis = System.currentTimeMillis() - startTime
        (target as k9.f_2).v.zzf(code, currentTimeMillis, message)
    }

    /**
     * If reading the message throws, that throwable is reported through io.b_2.J and joined with
     * the original in a CompositeException before the error is forwarded.
     */
    override fun onError(t: Throwable) {
        var t = t
        try {
            t.message
        } catch (th: Throwable) {
            io.b_2.J(th)
            t = CompositeException(t, th)
        }
        (target as n_2).onError(t)
    }

    override fun a(disposable: wi.b_2) {
        (target as n_2).a(disposable)
    }

    override fun onSuccess(value: Any) {
        (target as n_2).onSuccess(value)
    }

    /**
     * The success callback has no work to do; only failures are handled.
     */
    override fun onSuccess() {
    }

    /**
     * Logs only errors that isIgnoredError does not accept, tagged with the helper's tag.
     */
    override fun onError(code: Int, errorDescription: String) {
        val helper = target as AppsFlyerHelper
        if (!AppsFlyerHelper.isIgnoredError(code, errorDescription)) {
            Logger.logError(
                Throwable("AppsFlyer failed to start, code: " + code + ", description: " + errorDescription),
                helper.tag
            )
        }
    }

    /**
     * On failure it logs the exception and calls F with "NO_RECAPTCHA" instead of propagating the
     * error. On success the task result is passed to F as a string.
     */
    override fun then(token: Task<Any?>): Any? {
        val recaptcha_call_wrapper = target as a.a_2
        if (!token.isSuccessful) {
            val exception = token.exception
            b0_2.h(exception)
            Log.e(
                "RecaptchaCallWrapper",
                "Failed to get Recaptcha token, error - " + exception!!.message +
                        "\n\n Failing open with a fake token."
            )
            return recaptcha_call_wrapper.F("NO_RECAPTCHA")
        }
        return recaptcha_call_wrapper.F(token.result as String?)
    }

    /**
     * A null value returns a completed null task without touching the controller. controller and
     * sameController are the same object read twice. trySetResult does nothing if the task has
     * already completed.
     */
    override fun then(value: Any?): Task<Any?> {
        val settings = value as re.a_2?
        val continuationTarget = target as fj.q_2
        if (settings == null) {
            return Tasks.forResult(null)
        }
        val controller = continuationTarget.c as m_2
        val sameController = continuationTarget.c as m_2
        m_2.a(controller)
        sameController.m.h(null, sameController.e.a)
        sameController.q.trySetResult(null)
        return Tasks.forResult(null)
    }

    /**
     * Any result code other than -1 (Activity.RESULT_OK) adds the internal error reason and
     * details to the extras, creating a bundle if there is none. The billing response code is read
     * from the intent and sent to the receiver when one exists. The activity finishes in every
     * case.
     */
    override fun d(value: Any?) {
        val activity = target as ProxyBillingActivityV2
        val result = value as ActivityResult
        val data = result.b
        val resultCode = result.a
        var extras: Bundle?
        if (data == null) {
            extras = null
        } else {
            extras = data.extras
        }
        if (resultCode != -1) {
            if (extras == null) {
                extras = Bundle()
            }
            zzc.zzo(
                "ProxyBillingActivityV2",
                "External offer flow finished with resultCode: " + resultCode
            )
            extras.putInt("INTERNAL_LOG_ERROR_REASON", zzjd.ERROR_IN_ACTIVITY_RESULT.zza())
            extras.putString(
                "INTERNAL_LOG_ERROR_ADDITIONAL_DETAILS",
                "External offer flow finished with error resultCode: " + resultCode
            )
        }
        val responseCodeFromIntent = zzc.zzi(data, "ProxyBillingActivityV2").a
        val resultReceiver = activity.i
        if (resultReceiver != null) {
            resultReceiver.send(responseCodeFromIntent, extras)
        } else {
            zzc.zzo(
                "ProxyBillingActivityV2", "External offer flow result receiver is null"
            )
        }
        if (responseCodeFromIntent != 0) {
            zzc.zzo(
                "ProxyBillingActivityV2", "External offer flow finished with billing responseCode: " + responseCodeFromIntent
            )
        }
        activity.finish()
    }

    /**
     * Wraps the task source in a callback and calls zzc on the client's service with the creation
     * options held in target.
     */
    override fun accept(client: Any, source: Any) {
        val creationOptions = target as PublicKeyCredentialCreationOptions
        val fidoClient = client as zzp
        val callback = cb.b_2(
            (source as TaskCompletionSource<Any>)
        )
        (fidoClient.service as zzs)
            .zzc(callback, creationOptions)
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        (target as com.google.android.gms.common.api.internal.q_2).onConnectionFailed(connectionResult)
    }

    /**
     * Passes the value as the only element of an argument array.
     */
    override fun apply(value: Any): Any? {
        return ((target as fj.h_2).c as d6.g_2)
            .apply(arrayOf<Any?>(value))
    }

    companion object {
        /**
         * Written only by getOrCreate, under the companion lock.
         */
        @JvmField
        var instance: TypedWrapper? = null

        /**
         * Copies each bundle key into "parameters", e.g. a bundle {a=1} with name "x" gives
         * {"name":"x","parameters":{"a":1}}. A null bundle throws NullPointerException.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun toEventJson(bundle: Bundle?, str: String?): String {
            val event = JSONObject()
            val parameters = JSONObject()
            for (key in bundle!!.keySet()) {
                parameters.put(key, bundle[key])
            }
            event.put("name", str)
            event.put("parameters", parameters)
            return event.toString()
        }

        /**
         * Using the application context keeps the shared instance from holding on to an Activity.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): TypedWrapper {
            return getOrCreate(context.applicationContext)
        }

        /**
         * Synchronized, so concurrent callers share one instance. Because the Context constructor
         * is called with kind 0, it runs its storage branch.
         */
        @JvmStatic
        @Synchronized
        fun getOrCreate(context: Context): TypedWrapper {
            val current = instance
            if (current != null) {
                return current
            }
            val created = TypedWrapper(context, 0)
            instance = created
            return created
        }
    }
}
