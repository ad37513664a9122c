/*
 * Packs many unrelated roles into one class: the integer kind in a_3, fixed by whichever
 * constructor ran, decides what the five untyped slots b to f hold. Methods cast those slots to
 * the types their own role expects, so calling a method on an instance built for another kind
 * fails with ClassCastException or NullPointerException. The roles include a dependency container
 * that only answers for declared dependencies, a set of executors chosen by task type, a queue
 * persisted in preferences, external type id handling for JSON deserialization, a lazily created
 * view model, timed cues built from regions and images, and ad signal callbacks. Several
 * constructors must run before their methods: the copy constructor for type id handling, and the
 * preference-loading factory u for the queue.
 */
package androidx.lifecycle

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Path
import android.os.Build
import android.os.RemoteException
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.util.Pair
import com.fasterxml.jackson.databind.JsonMappingException
import com.fasterxml.jackson.databind.exc.MismatchedInputException
import com.google.android.gms.internal.ads.zzbhe
import com.google.android.gms.internal.ads.zzbix
import com.google.android.gms.internal.ads.zzcda
import com.google.android.gms.internal.ads.zzcdh
import com.google.android.gms.internal.ads.zzfoe
import com.google.android.gms.internal.ads.zzgzl
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.common.util.concurrent.ListenableFuture
import com.google.firebase.auth.FirebaseAuthRegistrar
import com.google.firebase.components.DependencyException
import d.e_2
import org.json.JSONException
import org.json.JSONObject
import app.media2.b3_2
import java.util.ArrayDeque
import java.util.Collections
import java.util.TreeMap
import java.util.TreeSet
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.FutureTask
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.ThreadPoolExecutor

/**
 * Multi-purpose holder; [a_3] selects which of its roles an instance plays.
 */
class m1_2 : sj.i_2, de.f_2, de.d_2, y3.d_2, pl.l_2, zzgzl {
    /**
     * Role selector written once by every constructor. toString switches on it for kinds 3, 11 and
     * 15, and each constructor documents which methods its kind supports.
     */
    @JvmField
    val a_3: Int

    /**
     * First general-purpose slot. It holds, depending on kind, the first executor, the declared
     * direct dependencies, the view model class, the cue root node, the bean type, the queue's
     * preferences or a forwarding target.
     */
    @JvmField
    var b: Any? = null

    @JvmField
    var c: Any? = null

    @JvmField
    var d: Any? = null

    @JvmField
    var e: Any? = null

    @JvmField
    var f: Any? = null

    /**
     * Records only the kind, so b to f stay null until the caller assigns them directly.
     */
    constructor(kind: Int, marker: Boolean) {
        a_3 = kind
    }

    /**
     * Forwards to the object in b and only works for instances whose b holds a b3_2, such as kind
     * 12.
     */
    override fun A(name: wl.e_2?): pl.m_2? {
        return (b as b3_2).A(name)
    }

    /**
     * Returns the head of the queue without removing it. It reads under the deque's own lock so it
     * sees a consistent head while C or u modify the queue, and it gives null when the queue is
     * empty.
     */
    fun B(): String? {
        synchronized(e as ArrayDeque<*>) {
            return (e as ArrayDeque<*>).peek() as String?
        }
    }

    /**
     * Removes the first matching element under the deque lock. A task built by r0 from this
     * instance goes to the executor in f only when something was actually removed, and the return
     * value reports that removal.
     */
    fun C(item: Any?): Boolean {
        synchronized(e as ArrayDeque<*>) {
            val removed = (e as ArrayDeque<*>).remove(item)
            if (removed) {
                (f as ScheduledThreadPoolExecutor).execute(r0(this, 3))
            }
            return removed
        }
    }

    /**
     * Builds an event record and hands it to the runtime's scheduler. Two values come from
     * runtime.a and runtime.b, the payload is the transformer's output for event.a paired with the
     * encoding, and the context is derived from event.b. The call returns before the scheduled
     * task runs, and the callback travels with that task.
     */
    fun D(event: o8.a_2, callback: o8.g_2?) {
        val runtime = f as r8.q_2
        val baseContext = b as r8.i_2
        val name = c as String?
        val transformer = e as o8.e_2? ?: throw NullPointerException("Null transformer")
        val encoding = d as o8.c_2?
        val scheduler = runtime.c
        val context = baseContext.b(event.b)
        val builder = i2.b0_2()
        builder.f = HashMap()
        builder.d = runtime.a.a()
        builder.e = runtime.b.a()
        builder.a = name
        // The transformer result is treated as raw bytes, so it must return a ByteArray or null.
        builder.c = r8.l_2(encoding, transformer.apply(event.a) as ByteArray?)
        builder.b = null
        val productData = event.c
        // g is copied only when the event carries a value in c. Otherwise the builder keeps its
        // default.
        if (productData != null) {
            builder.g = productData.a
        }
        val built = builder.b()
        val defaultScheduler = scheduler as w8.a_2
        // Work runs on the executor held by the scheduler's b, so any failure surfaces there and
        // not in the caller.
        defaultScheduler.b.execute(com.appsflyer.internal.n_2(3, defaultScheduler, context, callback, built))
    }

    /**
     * Kind 18. Stores the value in the state map b, then pushes it to the flow registered for the
     * same key in d and in e, if either exists. A key with no registered flow only updates the
     * map, so a later collector reads it from b.
     */
    fun E(value: Any?, key: String) {
        (b as LinkedHashMap<Any?, Any?>).put(key, value)
        val flow = (d as LinkedHashMap<Any?, Any?>)[key] as fn.h0_2?
        if (flow != null) {
            (flow as fn.q0_2).h(value)
        }
        val liveFlow = (e as LinkedHashMap<Any?, Any?>)[key] as fn.h0_2?
        if (liveFlow != null) {
            (liveFlow as fn.q0_2).h(value)
        }
    }

    /**
     * Builds a qualified key from the class and defers to c, so it passes the same declared-set
     * check.
     */
    fun F(cls: Class<*>?): MutableSet<Any?>? {
        return c(de.q_2.a(cls))
    }

    /**
     * Wraps the runnable so it fits H. Executors.callable makes the resulting future yield null on
     * completion.
     */
    fun G(taskType: k6.k_2, runnable: Runnable): k6.a_2 {
        return H(taskType, Executors.callable(runnable))
    }

    /**
     * Creates the future first, then dispatches it through w, and returns it paired with its task
     * type so callers can wait on it or cancel it.
     */
    fun H(taskType: k6.k_2, callable: Callable<Any?>): k6.a_2 {
        val task = FutureTask(callable)
        w(taskType, task)
        return k6.a_2(task, taskType)
    }

    /**
     * Kind 5. Only classes declared as direct dependencies in b are served, and anything else
     * fails with DependencyException. For bf.b_2 the delegate is still queried, but its result is
     * replaced by a fresh de.r_2.
     */
    override fun a(cls: Class<*>?): Any? {
        if (!(b as Set<*>).contains(de.q_2.a(cls))) {
            val message = "Attempting to request an undeclared dependency $cls."
            throw DependencyException(message)
        }
        val instance = (f as de.d_2).a(cls)
        if (cls != bf.b_2::class.java) {
            return instance
        }
        instance as bf.b_2?
        return de.r_2()
    }

    /**
     * Kind 6. Looks up an index into the sorted event times in c through i2.i0_2.a. Any result at
     * or beyond the array length becomes -1, which marks that no event lies at or after timeUs.
     */
    override fun b(timeUs: Long): Int {
        val times = c as LongArray
        val index = i2.i0_2.a(times, timeUs, false)
        if (index < times.size) {
            return index
        }
        return -1
    }

    /**
     * Checks the set-of-direct-injections declared in e before delegating, so undeclared Set<T>
     * requests fail early.
     */
    override fun c(qualified: de.q_2?): MutableSet<Any?>? {
        if (!(e as Set<*>).contains(qualified)) {
            throw DependencyException("Attempting to request an undeclared dependency Set<$qualified>.")
        }
        return (f as de.d_2).c(qualified)
    }

    /**
     * Checks the deferred declarations in d before delegating to the container in f.
     */
    override fun d(qualified: de.q_2?): de.o_2? {
        if (!(d as Set<*>).contains(qualified)) {
            throw DependencyException("Attempting to request an undeclared dependency Deferred<$qualified>.")
        }
        return (f as de.d_2).d(qualified)
    }

    /**
     * Passes the five slots to the registrar lambda as qualified keys, in slot order, together
     * with the requesting container.
     */
    override fun e(container: m1_2?): Any? {
        return FirebaseAuthRegistrar.`_lambda$getComponents$0`(
            b as de.q_2?, c as de.q_2?, d as de.q_2?, e as de.q_2?, f as de.q_2?,
            container
        )
    }

    /**
     * Returns the event time at the index. Indices outside 0 until m() throw
     * ArrayIndexOutOfBoundsException.
     */
    override fun f(index: Int): Long {
        return (c as LongArray)[index]
    }

    /**
     * Checks the provider declarations in c before delegating to the container in f.
     */
    override fun g(qualified: de.q_2?): gg.b_2? {
        if (!(c as Set<*>).contains(qualified)) {
            throw DependencyException("Attempting to request an undeclared dependency Provider<$qualified>.")
        }
        return (f as de.d_2).g(qualified)
    }

    /**
     * Kind 0. Creates the view model on first call and caches it in f, so later calls return the
     * same object without invoking the producers again. The store, factory and extras producers
     * are read from c, e and d respectively.
     */
    override fun getValue(): Any? {
        val cached = f as l1_2?
        if (cached == null) {
            val store = (c as Function0<*>).invoke() as r1_2
            val factory = (e as Function0<*>).invoke() as o1_2
            val extras = (d as Function0<*>).invoke() as z1.c_2
            val provider = com.google.firebase.messaging.s_2(store, factory, extras)
            val modelClass = b as kk.d_2
            // A class without a canonical name is rejected, because the key needs one.
            val canonicalName = a.a_2.t(modelClass)
                ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
            // The key is the fixed prefix plus the canonical name, so every instance using the
            // same store and class resolves to the same stored view model.
            val viewModel = provider.w("androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName, modelClass)
            f = viewModel
            return viewModel
        }
        return cached
    }

    /**
     * Builds a qualified key from the class and defers to g, so it passes the same provider check.
     */
    override fun h(cls: Class<*>?): gg.b_2? {
        return g(de.q_2.a(cls))
    }

    /**
     * Kind 12. Calls i on the delegate, then reports the name in e to the parent in d with a value
     * built from the collected list. single() throws if the list in f is empty or holds more than
     * one element.
     */
    override fun i() {
        (c as b3_2).i()
        (d as b3_2).b(e as wl.e_2?, bm.a_2((f as ArrayList<*>).single() as uk.b_2))
    }

    /**
     * Forwards to the delegate in b, as do k, r and v.
     */
    override fun j(name: wl.e_2?, value: bm.f_2) {
        (b as b3_2).j(name, value)
    }

    override fun k(name: wl.e_2?, value: Any?) {
        (b as b3_2).k(name, value)
    }

    /**
     * Kind 6. Builds the cues active at timeUs. First come image cues from the pairs collected by
     * root.g, then text cues from the builders that root.i and root.h fill per region. The
     * returned list keeps that order, and text cues follow the TreeMap key order.
     */
    override fun l(timeUs: Long): MutableList<Any?> {
        val root = b as e4.c_2
        val regionMap = d as Map<Any?, Any?>
        val regions = e as HashMap<Any?, Any?>
        val images = f as HashMap<Any?, Any?>
        val regionImages = ArrayList<Any?>()
        // Each collected pair holds a region key first and an image key second, as the loop below
        // reads them.
        root.g(timeUs, root.h, regionImages)
        val regionOutputs = TreeMap<Any?, Any?>()
        // root.i fills the per-region builders first, and root.h then uses the region map and
        // regions against those same builders, so the two calls keep this order.
        root.i(timeUs, false, root.h, regionOutputs)
        root.h(timeUs, regionMap, regions, root.h, regionOutputs)
        val cues = ArrayList<Any?>()
        for (item in regionImages) {
            val pair = item as Pair<*, *>
            // A pair whose image key has no stored data is skipped instead of producing an empty
            // cue.
            val encoded = images[pair.second] as String? ?: continue
            // Flag 0 decodes standard Base64. If BitmapFactory cannot decode the bytes it returns
            // null, and that null goes into the cue.
            val bytes = Base64.decode(encoded, 0)
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            // Position, size and anchors of the image cue come from the region's fields.
            val region = regions[pair.first] as e4.f_2
            cues.add(
                h2.b_2(
                    null, null, null, bitmap, region.c, 0, region.e, region.b, 0, Int.MIN_VALUE, -3.4028235E38f,
                    region.f, region.g, false, -16777216, region.j, 0.0f, 0
                )
            )
        }
        for (entry in regionOutputs.entries) {
            // Each text builder takes its layout from the region with the same key.
            val region = regions[entry.key] as e4.f_2
            val cueBuilder = entry.value as h2.a_2
            val text = cueBuilder.a as SpannableStringBuilder
            // Deletes the text covered by every e4.a_2 span, not just the span markers, before
            // whitespace is cleaned.
            for (span in text.getSpans(0, text.length, e4.a_2::class.java)) {
                text.replace(text.getSpanStart(span), text.getSpanEnd(span), "")
            }
            // Collapse runs of spaces, then trim spaces at the ends and around line breaks.
            var index = 0
            // For each space, deletes the spaces that directly follow it. For example, "a   b"
            // loses two spaces at index 1 and becomes "a b".
            while (index < text.length) {
                if (text[index] == ' ') {
                    var end = index + 1
                    val start = end
                    while (end < text.length && text[end] == ' ') {
                        end++
                    }
                    val count = end - start
                    if (count > 0) {
                        text.delete(index, count + index)
                    }
                }
                index++
            }
            // After collapsing, at most one leading space can remain, so a single deletion
            // suffices.
            if (text.length > 0 && text[0] == ' ') {
                text.delete(0, 1)
            }
            index = 0
            // Deletes a space directly after a newline. "x\n y" becomes "x\ny".
            while (index < text.length - 1) {
                if (text[index] == '\n') {
                    val next = index + 1
                    if (text[next] == ' ') {
                        text.delete(next, index + 2)
                    }
                }
                index++
            }
            // Deletes one trailing space, which collapsing left as at most one.
            if (text.length > 0 && text[text.length - 1] == ' ') {
                text.delete(text.length - 1, text.length)
            }
            index = 0
            // Deletes a space directly before a newline. "x \ny" becomes "x\ny".
            while (index < text.length - 1) {
                if (text[index] == ' ') {
                    val next = index + 1
                    if (text[next] == '\n') {
                        text.delete(index, next)
                    }
                }
                index++
            }
            // Drops a single final newline so the cue does not end with an empty line.
            if (text.length > 0 && text[text.length - 1] == '\n') {
                text.delete(text.length - 1, text.length)
            }
            // Region layout overrides whatever position the builder held, so every text cue sits
            // in its region.
            cueBuilder.e = region.c
            cueBuilder.f = region.d
            cueBuilder.g = region.e
            cueBuilder.h = region.b
            cueBuilder.l = region.f
            cueBuilder.k = region.i
            cueBuilder.j = region.h
            cueBuilder.p = region.j
            cues.add(cueBuilder.a())
        }
        return cues
    }

    /**
     * Number of distinct event times collected at construction.
     */
    override fun m(): Int {
        return (c as LongArray).size
    }

    /**
     * Same declared-direct check as a, but for a key that is already qualified.
     */
    override fun n(qualified: de.q_2?): Any? {
        if (!(b as Set<*>).contains(qualified)) {
            throw DependencyException("Attempting to request an undeclared dependency $qualified.")
        }
        return (f as de.d_2).n(qualified)
    }

    /**
     * Builds a qualified key from the class and defers to d, so it passes the deferred check.
     */
    override fun o(cls: Class<*>?): de.o_2? {
        return d(de.q_2.a(cls))
    }

    /**
     * Completes one external property on an existing bean from its buffered tokens and type id. It
     * requires f[index] to be non-null, since the !! throws otherwise. A buffered JSON null sets
     * the property to null without consulting the type id.
     */
    fun p(parser: n7.i_2, context: u7.d_2, bean: Any?, index: Int, typeId: String?) {
        val properties = c as Array<y7.g_2>
        if (typeId == null) {
            // A null type id is reported through p0, and ends in NullPointerException if that call
            // returns.
            context.p0("Internal error in external Type Id handling: `null` type id passed")
            throw NullPointerException()
        }
        val tokens = (f as Array<m8.y_2?>)[index]!!.O0(parser)
        if (tokens.I0() == n7.k_2.VALUE_NULL) {
            properties[index].a.z(bean, null)
            return
        }
        // A fresh buffer receives the type id via B0 and the buffered tokens via Q0, between v0
        // and b0. The property is then deserialized from a parser over that buffer, positioned by
        // one I0 call.
        val merged = m8.y_2(parser, context)
        merged.v0()
        merged.B0(typeId)
        merged.Q0(tokens)
        merged.b0()
        val mergedParser = merged.O0(parser)
        mergedParser.I0()
        properties[index].a.j(mergedParser, context, bean)
    }

    /**
     * Returns false when propName is not the type property for this index, which lets y try each
     * candidate index. If the bean exists and the value is already buffered, the property is
     * completed at once and its buffer cleared. Otherwise the id is stored until the value
     * arrives.
     */
    fun q(parser: n7.i_2, context: u7.d_2, propName: String, bean: Any?, typeId: String?, index: Int): Boolean {
        val buffers = f as Array<m8.y_2?>
        if (propName != (c as Array<y7.g_2>)[index].c) {
            return false
        }
        if (bean != null && buffers[index] != null) {
            p(parser, context, bean, index, typeId)
            buffers[index] = null
        } else {
            (e as Array<String?>)[index] = typeId
        }
        return true
    }

    override fun r(name: wl.e_2?, enumClassId: wl.b_2, enumEntryName: wl.e_2) {
        (b as b3_2).r(name, enumClassId, enumEntryName)
    }

    /**
     * Builds the bean through the creator. For each external property it resolves a type id,
     * deserializes the buffered value, and hands creator parameters to the buffer. After creation
     * it sets the remaining properties directly. Requires the per-instance arrays from the copy
     * constructor.
     */
    fun s(parser: n7.i_2, context: u7.d_2, buffer: a4.h_2, creator: oa.j): Any? {
        val beanType = b as u7.f_2
        val buffers = f as Array<m8.y_2?>
        val properties = c as Array<y7.g_2>
        val length = properties.size
        val values = arrayOfNulls<Any>(length)
        for (index in 0 until length) {
            var typeId = (e as Array<String?>)[index]
            var typeIdValue: Any? = typeId
            val property = properties[index]
            var value: Any? = null
            if (typeIdValue == null) {
                val tokens = buffers[index]
                // With no type id and no buffered value, or a buffered JSON null, the property is
                // skipped. Its slot in values stays null and nothing reaches the creator buffer.
                if (tokens == null || tokens.w.c(0) == n7.k_2.VALUE_NULL) {
                    continue
                }
                val typeDeserializer = property.b as g8.a_2
                // A value without a type id is only acceptable when the type deserializer has a
                // default implementation in d. Otherwise a MismatchedInputException names the
                // missing type property.
                if (typeDeserializer.d == null) {
                    val propertyName = property.a.c.a
                    val rawClass = beanType.a
                    val message = String.format("Missing external type id property '%s'", property.c)
                    val exception: JsonMappingException = MismatchedInputException(context.f, message)
                    if (propertyName != null) {
                        exception.e(u7.i_2(rawClass, propertyName))
                    }
                    throw exception
                }
                val defaultType = typeDeserializer.d
                val defaultClass: Class<*>? = if (defaultType == null) null else defaultType.a
                // A default type without a class leaves the type id null. Otherwise the resolver
                // derives an id from that class.
                if (defaultClass == null) {
                    typeId = null
                    typeIdValue = null
                } else {
                    typeId = typeDeserializer.a.c(null, defaultClass)
                    typeIdValue = typeId
                }
            } else if (buffers[index] == null) {
                val valueProperty = property.a
                // A type id without a value fails only when valueProperty.a() is true or the
                // missing-external-type-id feature is enabled. Otherwise the property stays null.
                if (valueProperty.a() || context.h0(u7.e_2.FAIL_ON_MISSING_EXTERNAL_TYPE_ID_PROPERTY)) {
                    val propertyName = valueProperty.c.a
                    val rawClass = beanType.a
                    val message = String.format(
                        "Missing property '%s' for external type id '%s'", propertyName, properties[index].c
                    )
                    val exception: JsonMappingException = MismatchedInputException(context.f, message)
                    if (propertyName != null) {
                        exception.e(u7.i_2(rawClass, propertyName))
                    }
                    throw exception
                }
            }
            val tokens = buffers[index]
            if (tokens != null) {
                val bufferedParser = tokens.O0(parser)
                if (bufferedParser.I0() != n7.k_2.VALUE_NULL) {
                    val merged = m8.y_2(parser, context)
                    merged.v0()
                    merged.B0(typeId)
                    merged.Q0(bufferedParser)
                    merged.b0()
                    val mergedParser = merged.O0(parser)
                    mergedParser.I0()
                    value = properties[index].a.i(mergedParser, context)
                }
                values[index] = value
            }
            val valueProperty = property.a
            // Properties with n() >= 0 go to the creator buffer. Those below zero are set on the
            // finished bean by the second loop.
            if (valueProperty.n() >= 0) {
                buffer.b(valueProperty, values[index])
                val typeProperty = property.d
                if (typeProperty != null && typeProperty.n() >= 0) {
                    // Unless typeProperty.d.W(String::class.java) holds, the id string is re-read
                    // through the type property's own deserializer, so the creator receives a
                    // typed value instead of raw text.
                    if (!typeProperty.d.W(String::class.java)) {
                        val idBuffer = m8.y_2(parser, context)
                        idBuffer.B0(typeId)
                        val idDeserializer = typeProperty.r()
                        val idParser = idBuffer.P0(idBuffer.b)
                        idParser.I0()
                        typeIdValue = idDeserializer.deserialize(idParser, context)
                    }
                    buffer.b(typeProperty, typeIdValue)
                }
            }
        }
        // The bean exists only from here on, so non-creator values collected above are applied
        // afterwards.
        val bean = creator.e(context, buffer)
        for (index in 0 until length) {
            val valueProperty = properties[index].a
            if (valueProperty.n() < 0) {
                valueProperty.z(bean, values[index])
            }
        }
        return bean
    }

    /**
     * Applies buffered external properties to an already built bean. A missing type id is resolved
     * from a natural scalar or a default implementation, and a missing value is either tolerated
     * or reported. Each resolved pair then goes through p.
     */
    fun t(parser: n7.i_2, context: u7.d_2, bean: Any?) {
        val beanType = b as u7.f_2
        val buffers = f as Array<m8.y_2?>
        val properties = c as Array<y7.g_2>
        val length = properties.size
        for (index in 0 until length) {
            var typeId = (e as Array<String?>)[index]
            val property = properties[index]
            if (typeId == null) {
                val tokens = buffers[index] ?: continue
                // A natural scalar value needs no type id.
                if (tokens.w.c(0).v) {
                    val bufferedParser = tokens.O0(parser)
                    bufferedParser.I0()
                    val valueProperty = property.a
                    // A null result means the buffered scalar had no natural mapping for this
                    // property type, so resolution falls through to the default implementation.
                    val natural = f8.d_2.a(bufferedParser, valueProperty.d)
                    if (natural != null) {
                        valueProperty.z(bean, natural)
                        continue
                    }
                }
                val typeDeserializer = property.b as g8.a_2
                val typePropertyName = property.c
                val propertyName = property.a.c
                // Without a default implementation there is no way to pick a type, so this fails
                // with the property named in the error path.
                if (typeDeserializer.d == null) {
                    val simpleName = propertyName.a
                    val rawClass = beanType.a
                    val message = String.format(
                        "Missing external type id property '%s' (and no 'defaultImpl' specified)", typePropertyName
                    )
                    val exception: JsonMappingException = MismatchedInputException(context.f, message)
                    if (simpleName != null) {
                        exception.e(u7.i_2(rawClass, simpleName))
                    }
                    throw exception
                }
                val defaultType = typeDeserializer.d
                val defaultClass: Class<*>? = if (defaultType == null) null else defaultType.a
                typeId = if (defaultClass == null) null else typeDeserializer.a.c(null, defaultClass)
                // A default class whose resolver returns a null id is reported separately from a
                // missing default.
                if (typeId == null) {
                    val simpleName = propertyName.a
                    val rawClass = beanType.a
                    val message = String.format(
                        "Invalid default type id for property '%s': `null` returned by TypeIdResolver",
                        typePropertyName
                    )
                    val exception: JsonMappingException = MismatchedInputException(context.f, message)
                    if (simpleName != null) {
                        exception.e(u7.i_2(rawClass, simpleName))
                    }
                    throw exception
                }
            } else if (buffers[index] == null) {
                val valueProperty = property.a
                // When the value is optional and the feature is off, the method returns here.
                if (!valueProperty.a() && !context.h0(u7.e_2.FAIL_ON_MISSING_EXTERNAL_TYPE_ID_PROPERTY)) {
                    return
                }
                val beanClass = bean!!.javaClass
                val propertyName = valueProperty.c.a
                val message = String.format(
                    "Missing property '%s' for external type id '%s'", propertyName, property.c
                )
                val exception: JsonMappingException = MismatchedInputException(context.f, message)
                if (propertyName != null) {
                    exception.e(u7.i_2(beanClass, propertyName))
                }
                throw exception
            }
            // Reached only with a non-null type id and a buffered value, which p requires.
            p(parser, context, bean, index, typeId)
        }
    }

    /**
     * Formats the instance for kinds 3, 11 and 15 and uses the default for every other kind. Kind
     * 3 throws UninitializedPropertyAccessException when b, c or f is null, while d and e may be
     * null and print as null.
     */
    override fun toString(): String {
        when (a_3) {
            3 -> {
                val builder = StringBuilder("KmVersionRequirement(kind=")
                val kind = b as cl.j1_2?
                    ?: throw UninitializedPropertyAccessException("lateinit property kind has not been initialized")
                val afterKind = builder.append(kind).append(", level=")
                val level = c as cl.i1?
                    ?: throw UninitializedPropertyAccessException("lateinit property level has not been initialized")
                val afterLevel = afterKind.append(level).append(", version=")
                val version = f as cl.h1_2?
                    ?: throw UninitializedPropertyAccessException("lateinit property version has not been initialized")
                return com.google.android.gms.internal.ads.i_2.k(
                    afterLevel.append(version).append(", errorCode=").append(d).append(", message="),
                    e as String?, ')'
                )
            }
            11 -> return "RemoteEvent{snapshotVersion=" + b + ", targetChanges=" + c +
                ", targetMismatches=" + d + ", documentUpdates=" + e + ", resolvedLimboDocuments=" +
                f + "}"
            15 -> {
                val message = f as String?
                val builder = StringBuilder("since ").append(b).append(' ').append(d)
                val errorCode = e as Int?
                return builder.append(if (errorCode != null) " error " + errorCode.toInt() else "")
                    .append(if (message != null) ": " + message else "").toString()
            }
            else -> return super.toString()
        }
    }

    override fun v(classId: wl.b_2, name: wl.e_2?): pl.l_2? {
        return (b as b3_2).v(classId, name)
    }

    /**
     * Kind other than 14 from the single-kind constructor. Sends the runnable to the slot matching
     * the type's ordinal, from b for ordinal 0 to f for ordinal 4. Any other ordinal matches no
     * branch, so nothing runs.
     */
    fun w(taskType: k6.k_2, runnable: Runnable) {
        when (taskType.ordinal) {
            0 -> (b as ThreadPoolExecutor).execute(runnable)
            1 -> (c as ThreadPoolExecutor).execute(runnable)
            2 -> (d as ThreadPoolExecutor).execute(runnable)
            3 -> (e as ThreadPoolExecutor).execute(runnable)
            4 -> (f as ThreadPoolExecutor).execute(runnable)
        }
    }

    /**
     * Buffers one property while reading. Returns false when propName maps to no index in d. A
     * type property records its id text, and any other mapped name buffers its value tokens. For a
     * single index, if the bean exists and both parts are now present, the property is completed
     * at once.
     */
    fun x(parser: n7.i_2, context: u7.d_2, bean: Any?, propName: String): Boolean {
        val properties = c as Array<y7.g_2>
        val buffers = f as Array<m8.y_2?>
        val typeIds = e as Array<String?>
        val mapped = (d as Map<Any?, Any?>)[propName] ?: return false
        // A name shared by several external properties maps to a list. The first index decides
        // whether the name is a type property, and every index then receives the same id or
        // buffer.
        if (mapped is List<*>) {
            val iterator = mapped.iterator()
            val first = iterator.next() as Int
            if (propName == properties[first].c) {
                val text = parser.q0()
                parser.N0()
                typeIds[first] = text
                while (iterator.hasNext()) {
                    typeIds[iterator.next() as Int] = text
                }
            } else {
                val tokens = m8.y_2(parser, context)
                tokens.Q0(parser)
                buffers[first] = tokens
                while (iterator.hasNext()) {
                    // One buffer object is shared by all listed indices, so they read the same
                    // tokens.
                    buffers[iterator.next() as Int] = tokens
                }
            }
        } else {
            val index = mapped as Int
            if (propName == properties[index].c) {
                typeIds[index] = parser.y0()
                parser.N0()
                if (bean == null || buffers[index] == null) {
                    return true
                }
            } else {
                val tokens = m8.y_2(parser, context)
                tokens.Q0(parser)
                buffers[index] = tokens
                if (bean == null || typeIds[index] == null) {
                    return true
                }
            }
            val typeId = typeIds[index]
            // The stored id is cleared before completion, so a repeated property starts from an
            // empty state.
            typeIds[index] = null
            p(parser, context, bean, index, typeId)
            buffers[index] = null
        }
        return true
    }

    /**
     * Reads the type id once, then offers it to every index mapped to propName. q ignores indices
     * whose type property name differs.
     */
    fun y(parser: n7.i_2, context: u7.d_2, bean: Any?, propName: String) {
        val mapped = (d as Map<Any?, Any?>)[propName]
        if (mapped != null) {
            val typeId = parser.q0()
            if (mapped !is List<*>) {
                q(parser, context, propName, bean, typeId, mapped as Int)
                return
            }
            for (index in mapped) {
                q(parser, context, propName, bean, typeId, index as Int)
            }
        }
    }

    @Synchronized
    fun z(): Boolean {
        // An explicit setting in e wins. Without one, the app's j() decides, and an
        // IllegalStateException from it counts as false.
        val override = e as Boolean?
        var enabled: Boolean
        if (override != null) {
            enabled = override
        } else {
            enabled = false
            try {
                enabled = (b as sd.g_2).j()
            } catch (ignored: IllegalStateException) {
            }
        }
        return enabled
    }

    /**
     * Kind 16 failure path. Logs the error with zzh or zzg depending on the zziL flag, passes the
     * failed span to the tracker when tracking is on, then reports to the callback if one exists.
     * For example, a message "timeout" reaches the callback as "Internal error. timeout", and a
     * null message becomes "Internal error. null".
     */
    override fun zza(error: Throwable) {
        var message = error.message
        if (l9.t_2.e.c.zzd(zzbhe.zziL) as Boolean) {
            k9.l_2.D.h.zzh(error, "SignalGeneratorImpl.generateSignals")
        } else {
            k9.l_2.D.h.zzg(error, "SignalGeneratorImpl.generateSignals")
        }
        val tracker = u9.k_2.T0(b as ListenableFuture<*>, c as zzcdh)
        if ((zzbix.zze.zze() as Boolean) && tracker != null) {
            val span = e as zzfoe
            span.zzj(error)
            span.zzd(false)
            tracker.zza(span)
            tracker.zzh()
        }
        val callback = d as zzcda? ?: return
        try {
            if ("Unknown format is no longer supported." != message) {
                message = "Internal error. " + message
            }
            callback.zzb(message)
        } catch (ex: RemoteException) {
            p9.i_2.c("", ex)
        }
    }

    /**
     * Kind 16 success path. Marks the generator as started, then either reports that generation is
     * disabled or validates the request JSON, fills extras and passes the request id, request
     * string and extras to the callback. The finally block hands the span to the tracker on every
     * exit from the inner try, including its early returns.
     */
    override fun zzb(result: Any?) {
        val callback = d as zzcda?
        val span = e as zzfoe
        val future = b as ListenableFuture<*>
        val generator = f as u9.k_2
        val started = generator.e0
        val info = result as u9.t_2?
        val tracker = u9.k_2.T0(future, c as zzcdh)
        // Set before the flag check, so an attempt is recorded even when generation is disabled.
        started.set(true)
        if (!(l9.t_2.e.c.zzd(zzbhe.zziF) as Boolean)) {
            if (callback != null) {
                try {
                    callback.zzb("QueryInfo generation has been disabled.")
                } catch (ex: RemoteException) {
                    p9.i_2.b("QueryInfo generation has been disabled." + ex.toString())
                }
            }
            // This branch returns before the try, so it submits the span itself instead of relying
            // on the finally block.
            if ((zzbix.zze.zze() as Boolean) && tracker != null) {
                span.zzk("QueryInfo generation has been disabled.")
                span.zzd(false)
                tracker.zza(span)
                tracker.zzh()
            }
            return
        }
        try {
            try {
                if (info == null) {
                    callback?.zzc(null, null, null)
                    span.zzd(true)
                    return
                }
                val requestId = info.a
                val request = try {
                    // The string in info.c is preferred. info.b is parsed only when c is null or
                    // empty.
                    if (!TextUtils.isEmpty(info.c)) JSONObject(info.c) else JSONObject(info.b)
                } catch (ex: JSONException) {
                    p9.i_2.e("Failed to create JSON object from the request string.")
                    if (callback != null) {
                        val detail = ex.toString()
                        callback.zzb("Internal error for request JSON: " + detail)
                    }
                    span.zzj(ex)
                    span.zzd(false)
                    k9.l_2.D.h.zzg(ex, "SignalGeneratorImpl.generateSignals.onSuccess")
                    return
                }
                // A request without a non-empty request_id is rejected before any extras are
                // written.
                if (TextUtils.isEmpty(request.optString("request_id", ""))) {
                    p9.i_2.e("The request ID is empty in request JSON.")
                    callback?.zzb("Internal error: request ID is empty in request JSON.")
                    span.zzk("Request ID empty")
                    span.zzd(false)
                    return
                }
                val extras = info.f
                val addCounter = generator.S
                val idKey = generator.T
                val counterKey = generator.U
                // A stored counter of -1 is treated as absent, so only missing counters are filled
                // from V.
                if (addCounter && extras != null && extras.getInt(counterKey, -1) == -1) {
                    extras.putInt(counterKey, generator.V.get())
                }
                if (generator.R && extras != null && TextUtils.isEmpty(extras.getString(idKey))) {
                    // The identifier is computed once and cached in X on the generator, and then
                    // reused for later requests.
                    if (TextUtils.isEmpty(generator.X)) {
                        generator.X = k9.l_2.D.c.E(generator.b, generator.W.a)
                    }
                    extras.putString(idKey, generator.X)
                }
                if (callback != null) {
                    if (!TextUtils.isEmpty(info.c)) {
                        callback.zzc(requestId, info.c, extras)
                    } else {
                        callback.zzc(requestId, info.b, extras)
                    }
                }
                span.zzd(true)
            } catch (ex: RemoteException) {
                span.zzj(ex)
                span.zzd(false)
                p9.i_2.c("", ex)
                k9.l_2.D.h.zzg(ex, "SignalGeneratorImpl.generateSignals.onSuccess")
            }
        } finally {
            if ((zzbix.zze.zze() as Boolean) && tracker != null) {
                tracker.zza(span)
                tracker.zzh()
            }
        }
    }

    /**
     * Generic constructor that fills the slots in parameter order. The caller chooses a kind
     * matching the methods it will call.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, fifth: Any?, kind: Int) {
        a_3 = kind
        b = first
        c = second
        d = third
        e = fourth
        f = fifth
    }

    /**
     * Kind 16, used only by zza and zzb.
     */
    constructor(generator: u9.k_2?, future: ListenableFuture<*>?, request: zzcdh?, callback: zzcda?, span: zzfoe?) {
        a_3 = 16
        b = future
        c = request
        d = callback
        e = span
        f = generator
    }

    constructor(version: tl.h_2, kind: rl.e1_2, level: sj.d_2, errorCode: Int?, message: String?) {
        a_3 = 15
        b = version
        c = kind
        d = level
        e = errorCode
        f = message
    }

    /**
     * Kind 18. b copies the initial state, so updates made through E do not change the caller's
     * map. c, d and e start as empty maps.
     */
    constructor(initialState: Map<String, Any?>) {
        a_3 = 18
        b = initialState.toMutableMap()
        c = LinkedHashMap<String, Any?>()
        d = LinkedHashMap<String, Any?>()
        e = LinkedHashMap<String, Any?>()
        f = e_2(this, 3)
    }

    /**
     * Kind 17. Stores the five maps as given, without copying.
     */
    constructor(
        class2ContextualFactory: Map<*, *>,
        polyBase2Serializers: Map<*, *>,
        polyBase2DefaultSerializerProvider: Map<*, *>,
        polyBase2NamedSerializers: Map<*, *>,
        polyBase2DefaultDeserializerProvider: Map<*, *>
    ) {
        a_3 = 17
        b = class2ContextualFactory
        c = polyBase2Serializers
        d = polyBase2DefaultSerializerProvider
        e = polyBase2NamedSerializers
        f = polyBase2DefaultDeserializerProvider
    }

    /**
     * Kind 1. Stores the context and four trackers. Three are b6.a_2 instances that differ only by
     * the last argument 0, 1 or 2. The network tracker in e exists only below API 28, choosing
     * b6.l_2 from API 24 and b6.j before it, and is null from API 28 on.
     */
    constructor(context: Context, taskExecutor: com.google.firebase.messaging.s_2) {
        this.a_3 = 1
        val batteryChargingTracker = b6.a_2(context.applicationContext, taskExecutor, 0)
        val batteryNotLowTracker = b6.a_2(context.applicationContext, taskExecutor, 1)
        val sdkInt = Build.VERSION.SDK_INT
        val networkStateTracker: b6.g_2?
        if (sdkInt < 28) {
            val appContext = context.applicationContext
            networkStateTracker = if (sdkInt >= 24) b6.l_2(appContext, taskExecutor) else b6.j(appContext, taskExecutor)
        } else {
            networkStateTracker = null
        }
        val storageNotLowTracker = b6.a_2(context.applicationContext, taskExecutor, 2)
        b = context
        c = batteryChargingTracker
        d = batteryNotLowTracker
        e = networkStateTracker
        f = storageNotLowTracker
    }

    /**
     * Kind 0. The factory producer goes to e and the extras producer to d, which is the order
     * getValue reads them. f stays null until the first getValue.
     */
    constructor(
        viewModelClass: kk.d_2,
        storeProducer: () -> Any?,
        factoryProducer: () -> Any?,
        extrasProducer: () -> Any?
    ) {
        a_3 = 0
        b = viewModelClass
        c = storeProducer
        e = factoryProducer
        d = extrasProducer
    }

    /**
     * Kind 5. Sorts each dependency by its injection code c and type b. Injection 0 with type 2
     * goes to e, other injection 0 entries to b, and injection 2 to d. Of the rest, type 2 goes to
     * the set-provider group and all others to c. For example, injection 1 with type 0 lands in c.
     */
    constructor(component: de.c_2, delegate: de.d_2?) {
        a_3 = 5
        val directInjections = HashSet<Any?>()
        val providerInjections = HashSet<Any?>()
        val deferredInjections = HashSet<Any?>()
        val setDirectInjections = HashSet<Any?>()
        val setProviderInjections = HashSet<Any?>()
        val dependencies = component.c
        val publishedEvents = component.g
        for (item in dependencies as Set<*>) {
            val dependency = item as de.k_2
            val injection = dependency.c
            val type = dependency.b
            val qualified = dependency.a
            if (injection == 0) {
                if (type == 2) {
                    setDirectInjections.add(qualified)
                    continue
                }
                directInjections.add(qualified)
                continue
            }
            if (injection == 2) {
                deferredInjections.add(qualified)
                continue
            }
            if (type == 2) {
                setProviderInjections.add(qualified)
                continue
            }
            providerInjections.add(qualified)
        }
        // A component that publishes events gets bf.b_2 declared automatically, which lets a()
        // serve it.
        if (!publishedEvents.isEmpty()) {
            directInjections.add(de.q_2.a(bf.b_2::class.java))
        }
        b = Collections.unmodifiableSet(directInjections)
        c = Collections.unmodifiableSet(providerInjections)
        d = Collections.unmodifiableSet(deferredInjections)
        e = Collections.unmodifiableSet(setDirectInjections)
        Collections.unmodifiableSet(setProviderInjections)
        f = delegate
    }

    /**
     * Kind 6. Gathers every event time from the root into a TreeSet, which sorts and removes
     * duplicates, then copies them into the LongArray in c that b, f and m index.
     */
    constructor(
        root: e4.c_2,
        regionMap: HashMap<Any?, Any?>?,
        regions: HashMap<Any?, Any?>?,
        images: HashMap<Any?, Any?>?
    ) {
        a_3 = 6
        b = root
        e = regions
        f = images
        d = Collections.unmodifiableMap(regionMap)
        val times = TreeSet<Any?>()
        var index = 0
        root.d(times, false)
        val eventTimes = LongArray(times.size)
        val iterator = times.iterator()
        while (iterator.hasNext()) {
            eventTimes[index] = iterator.next() as Long
            index++
        }
        c = eventTimes
    }

    /**
     * Kind 19 template. e and f stay null, so it must be copied with the next constructor before
     * p, q, s, t or x run, since those cast e and f to arrays.
     */
    constructor(beanType: u7.f_2?, properties: Array<y7.g_2>?, nameToIndex: Map<*, *>?) {
        a_3 = 19
        b = beanType
        c = properties
        d = nameToIndex
        e = null
        f = null
    }

    /**
     * Shares the immutable b, c and d with the template but allocates fresh id and buffer arrays
     * sized to the property count. Each copy therefore tracks its own parse state.
     */
    constructor(other: m1_2) {
        a_3 = 19
        b = other.b
        val properties = other.c as Array<y7.g_2>
        c = properties
        d = other.d
        val length = properties.size
        e = arrayOfNulls<String>(length)
        f = arrayOfNulls<m8.y_2>(length)
    }

    /**
     * Kind 7. Resolves the collection setting from the stored preference, then from manifest
     * metadata, and otherwise leaves it null so z falls back to the app. When z() is true, the
     * task in d is completed.
     */
    constructor(app: sd.g_2) {
        a_3 = 7
        c = Any()
        d = TaskCompletionSource<Any?>()
        f = TaskCompletionSource<Any?>()
        app.a()
        val context = app.a
        b = app
        val preferences = context.getSharedPreferences("com.google.firebase.crashlytics", Context.MODE_PRIVATE)
        var enabled: Boolean?
        if (preferences.contains("firebase_crashlytics_collection_enabled")) {
            enabled = preferences.getBoolean("firebase_crashlytics_collection_enabled", true)
        } else {
            enabled = null
        }
        if (enabled == null) {
            var manifestValue: Boolean?
            try {
                val packageManager = context.packageManager
                if (packageManager != null) {
                    val applicationInfo = packageManager.getApplicationInfo(context.packageName, 128)
                    if (applicationInfo != null) {
                        val metaData = applicationInfo.metaData
                        if (metaData != null && metaData.containsKey("firebase_crashlytics_collection_enabled")) {
                            manifestValue = applicationInfo.metaData.getBoolean("firebase_crashlytics_collection_enabled")
                        } else {
                            manifestValue = null
                        }
                    } else {
                        manifestValue = null
                    }
                } else {
                    manifestValue = null
                }
            } catch (ex: PackageManager.NameNotFoundException) {
                // An unreadable manifest is logged and treated as having no setting.
                Log.e("FirebaseCrashlytics", "Could not read data collection permission from manifest", ex)
                manifestValue = null
            }
            if (manifestValue == null) {
                enabled = null
            } else {
                enabled = true == manifestValue
            }
        }
        e = enabled
        // Locks c and then, through z, this instance, so other code taking both locks must use the
        // same order.
        synchronized(c as Any) {
            if (z()) {
                (d as TaskCompletionSource<Any?>).trySetResult(null)
            }
        }
    }

    /**
     * Kind 4 queue. c holds the preference key and d the item separator, and f runs the follow-up
     * work from C. Create it through u so stored items are loaded.
     */
    constructor(preferences: SharedPreferences?, executor: ScheduledThreadPoolExecutor?) {
        a_3 = 4
        e = ArrayDeque<String>()
        b = preferences
        c = "topic_operation_queue"
        d = ","
        f = executor
    }

    /**
     * Kind 14 creates three empty Paths and stores nc.o_2.a in e. Every other kind creates five
     * named executors, of which only the first three get true as the last argument. w picks among
     * them by ordinal.
     */
    constructor(kind: Int) {
        a_3 = kind
        when (kind) {
            14 -> {
                b = Path()
                c = Path()
                d = Path()
                e = nc.o_2.a
            }
            else -> {
                val errorExecutor = vj.c_2.f("Bugsnag Error thread", k6.k_2.ERROR_REQUEST, true)
                val sessionExecutor = vj.c_2.f("Bugsnag Session thread", k6.k_2.SESSION_REQUEST, true)
                val ioExecutor = vj.c_2.f("Bugsnag IO thread", k6.k_2.IO, true)
                val internalReportExecutor = vj.c_2.f("Bugsnag Internal Report thread", k6.k_2.INTERNAL_REPORT, false)
                val defaultExecutor = vj.c_2.f("Bugsnag Default thread", k6.k_2.DEFAULT, false)
                b = errorExecutor
                c = sessionExecutor
                d = ioExecutor
                e = internalReportExecutor
                f = defaultExecutor
            }
        }
    }

    /**
     * Kind 12. The delegate goes into both b and c, so the forwarding methods and i reach the same
     * object.
     */
    constructor(delegate: b3_2?, parent: b3_2?, name: wl.e_2?, collected: ArrayList<*>?) {
        a_3 = 12
        c = delegate
        d = parent
        e = name
        f = collected
        b = delegate
    }

    companion object {
        @JvmStatic
        fun u(preferences: SharedPreferences, executor: ScheduledThreadPoolExecutor): m1_2 {
            val queue = m1_2(preferences, executor)
            synchronized(queue.e as ArrayDeque<String>) {
                (queue.e as ArrayDeque<String>).clear()
                val stored = (queue.b as SharedPreferences).getString(queue.c as String, "")
                if (TextUtils.isEmpty(stored) || !stored!!.contains(queue.d as String)) {
                    return queue
                }
                val items = stored.split(Regex(queue.d as String))
                if (items.size == 0) {
                    Log.e(
                        "FirebaseMessaging",
                        "Corrupted queue. Please check the queue contents and item separator provided"
                    )
                }
                for (item in items) {
                    if (!TextUtils.isEmpty(item)) {
                        (queue.e as ArrayDeque<String>).add(item)
                    }
                }
            }
            return queue
        }
    }
}
