/*
 * Scheduler keeps three untyped slots, subject, environment and auxiliary, whose meaning depends
 * on which constructor built it: a type container with its context and applicability type, a lock
 * holder with a worker handler and a main-looper handler, or a context with a name and an open
 * callback. Methods cast these slots back without checks, so each method works only on instances
 * from the matching constructor. setEnabled and scheduleDelayedUpdate need the handler layout, and
 * collectTypes needs the s_2 context layout. The companion holds stateless helpers for a pre-order
 * tree walk and for reading a type's nullability, which boundsNullability applies to a type
 * parameter's upper bounds.
 */
package app.session

import android.content.Context
import android.os.Looper

import androidx.lifecycle.r0

import annotations.TypeContainer

import clock.DelayedLockUpdateTask
import clock.LockUpdateTask
import clock.LooperHandler
import clock.TimeSource

import com.bumptech.glide.d_2
import com.google.firebase.messaging.s_2

import components.ResolverComponents

import database.OpenCallback

import deferred.Lazies
import app.lazy.LazyMode
import app.lazy.LazyValue

import functions.SwitchFunction

import javamodel.JavaTypeVariable

import locks.LockHolder

import markers.TypeMarker

import model.ClassModel
import model.TypeVariable

import modelimpl.TypeVariableBase

import names.QualifiedName

import naming.ModelNames

import nullability.BoundsInitializer
import nullability.Nullability
import nullability.NullabilityResult
import nullability.TypeWithDefaults

import qualifiers.ApplicabilityType
import qualifiers.QualifierDefaults

import types.AnnotatedType
import types.TypeInfo

class Scheduler {
    /**
     * Holds a TypeContainer, a LockHolder or a Context depending on the constructor; a cast to the
     * wrong type throws ClassCastException.
     */
    @JvmField
    val subject: Any?

    @JvmField
    val environment: Any?

    @JvmField
    val auxiliary: Any?

    @JvmField
    var active: Boolean = false

    /**
     * Both flags stay false unless a constructor sets them; the handler constructor leaves them
     * false.
     */
    @JvmField
    var enabled: Boolean = false

    constructor(
        container: TypeContainer?,
        active: Boolean,
        containerContext: s_2,
        containerApplicabilityType: ApplicabilityType,
        enabled: Boolean,
    ) {
        subject = container
        this.active = active
        environment = containerContext
        auxiliary = containerApplicabilityType
        this.enabled = enabled
    }

    companion object {
        @JvmStatic
        fun collectRecursively(value: Any?, list: ArrayList<Any?>, children: SwitchFunction) {
            // Pre-order: a value is added before its children, and a null result from children
            // ends that branch. For root A with children B and C, the list is A, then B and all of
            // B's descendants, then C.
            list.add(value)
            val nested = children.invoke(value) as Iterable<*>?
            if (nested != null) {
                for (child in nested) {
                    collectRecursively(child, list, children)
                }
            }
        }

        @JvmStatic
        fun classQualifiedName(type: TypeInfo): QualifiedName? {
            val classModel = type.typeConstructor().classifier() as? ClassModel
            if (classModel != null) {
                return ModelNames.qualifiedNameOf(classModel)
            }
            return null
        }

        @JvmStatic
        fun nullabilityOf(type: TypeMarker): Nullability? {
            // The lower type is q0 of k's result, or m when k yields null; the !! throws if m also
            // yields null.
            val lowerType = d_2.k(type)?.let { d_2.q0(it) } ?: d_2.m(type)!!
            if (d_2.g0(lowerType)) {
                return Nullability.NULLABLE
            }
            val upperType = d_2.k(type)?.let { d_2.L0(it) } ?: d_2.m(type)!!
            // An upper type failing g0 means NOT_NULL; if neither check decides, null is returned.
            if (!d_2.g0(upperType)) {
                return Nullability.NOT_NULL
            }
            return null
        }
    }

    fun boundsNullability(typeParameter: TypeVariable): NullabilityResult? {
        if (typeParameter !is JavaTypeVariable) {
            return null
        }
        val upperBounds: List<*> = (typeParameter as TypeVariableBase).upperBounds
        // Also returns null when there are no bounds, since all is true on an empty list.
        if (upperBounds.all { d_2.b0(it as TypeMarker) }) {
            return null
        }
        // Bounds whose own nullability is known
        val annotated = upperBounds.filter { nullabilityOf(it as TypeMarker) != null }
        // Only read in the else branch, when no bound has a known nullability.
        val fallback: LazyValue = Lazies.create(LazyMode.NONE, BoundsInitializer(upperBounds, this))
        val candidates: List<*>
        if (annotated.isNotEmpty()) {
            val iterator = annotated.iterator()
            if (annotated.isEmpty() || !iterator.hasNext()) {
                return NullabilityResult(Nullability.FORCE_FLEXIBILITY, false)
            }
            iterator.next()
            candidates = upperBounds
        } else {
            // Null when the fallback list is empty as well.
            if ((fallback.value as List<*>).isEmpty()) {
                return null
            }
            val value = fallback.value as List<*>
            val iterator = value.iterator()
            if (value.isEmpty() || !iterator.hasNext()) {
                return NullabilityResult(Nullability.FORCE_FLEXIBILITY, true)
            }
            iterator.next()
            candidates = fallback.value as List<*>
        }
        // NULLABLE only if every candidate passes i0.
        val nullability = if (candidates.all { d_2.i0(it as TypeMarker) }) {
            Nullability.NULLABLE
        } else {
            Nullability.NOT_NULL
        }
        // The flag is true exactly when candidates came from the fallback list, compared by
        // reference.
        return NullabilityResult(nullability, candidates !== upperBounds)
    }

    fun scheduleDelayedUpdate(active: Boolean, enabled: Boolean) {
        val worker = environment as LooperHandler
        // With both true, the update is posted at once and nothing is released.
        if (active && enabled) {
            worker.post(LockUpdateTask(this, active, enabled))
            return
        }
        val holder = subject as LockHolder
        // Release is queued on the main handler before the update is posted to the worker
        val release = r0(holder, 17)
        (auxiliary as LooperHandler).handler.postDelayed(release, 1000L)
        // The worker task gets the same release runnable that the main handler runs after 1000 ms.
        worker.post(DelayedLockUpdateTask(this, release, active, enabled))
    }

    fun setEnabled(enabled: Boolean) {
        // Acts only on a real change, and schedules only while active, so active is passed as
        // true. Example: enabled going false to true posts LockUpdateTask at once; true to false
        // queues the delayed release.
        if (this.enabled != enabled) {
            this.enabled = enabled
            if (active) {
                scheduleDelayedUpdate(true, enabled)
            }
        }
    }

    fun collectTypes(type: TypeMarker): ArrayList<Any?> {
        // Requires the first constructor's layout, where environment is an s_2.
        val context = environment as s_2
        val value = (context.d as LazyValue).value as QualifierDefaults
        val resolver = (context.b as ResolverComponents).qualifierResolver
        val defaults = resolver.mergeDefaults(value, (type as AnnotatedType).annotations)
        val root = TypeWithDefaults(type, defaults, null)
        val children = SwitchFunction(this, 16)
        val list = ArrayList<Any?>(1)
        // The result starts with root, followed by everything SwitchFunction(this, 16) yields,
        // walked depth-first.
        collectRecursively(root, list, children)
        return list
    }

    constructor(context: Context, looper: Looper, timeSource: TimeSource) {
        // This layout feeds scheduleDelayedUpdate: environment is the handler on the given looper,
        // and auxiliary is the handler on the main looper.
        subject = LockHolder(16, context.applicationContext, false)
        environment = timeSource.createHandler(looper, null)
        auxiliary = timeSource.createHandler(Looper.getMainLooper(), null)
    }

    constructor(context: Context, name: String?, callback: OpenCallback, active: Boolean, enabled: Boolean) {
        subject = context
        environment = name
        auxiliary = callback
        this.active = active
        this.enabled = enabled
    }
}
