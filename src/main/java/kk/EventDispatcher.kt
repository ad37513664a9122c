package kk

import android.app.Activity
import java.util.WeakHashMap

/** A small per-activity event bus: listeners subscribe on an activity and receive what is dispatched on it. */
class EventDispatcher private constructor() {
    private val listeners = mutableListOf<(Any) -> Unit>()

    fun subscribe(listener: (Any) -> Unit) {
        listeners.add(listener)
    }

    fun unsubscribe(listener: (Any) -> Unit) {
        listeners.remove(listener)
    }

    fun dispatch(event: Any) {
        listeners.toList().forEach { it(event) }
    }

    companion object {
        private val dispatchers = WeakHashMap<Activity, EventDispatcher>()

        @JvmStatic
        fun from(activity: Activity): EventDispatcher = synchronized(dispatchers) {
            dispatchers.getOrPut(activity) { EventDispatcher() }
        }
    }
}
