/*
 * Registers a lifecycle hook for a SavedStateOwner exactly once. attach works only while the
 * owner's lifecycle is still INITIALIZED and only if it has not run before. It then runs the
 * onAttach action and adds a LifecycleAdapter of kind 0, which keeps active in step with start and
 * stop.
 */
package app.restore

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import app.callbacks.Action
import owners.SavedStateOwner
import registry.ProviderRegistry

public class SavedStateRestarter
    constructor(
        val owner: SavedStateOwner,
        val onAttach: Action,
    ) {
        var attached: Boolean = false
        var savedState: Bundle? = null
        var restored: Boolean = false
        val providers: ProviderRegistry = ProviderRegistry(13)
        val restoredValues: MutableMap<String?, String?> = LinkedHashMap()
        var active = true

        fun attach() {
            // The owner's lifecycle must actually be a LifecycleRegistry, or this cast throws.
            val lifecycle: LifecycleRegistry = owner.lifecycle as LifecycleRegistry
            val isSaveable: Boolean =
                (
                    lifecycle.currentState == Lifecycle.State.INITIALIZED
                )

            if (!isSaveable) {
                throw IllegalStateException("Restarter must be created only during owner's initialization stage")
            }
            if (attached) {
                throw IllegalStateException("SavedStateRegistry was already attached.")
            }

            // onAttach runs before the observer is added and before attached is set, so an
            // exception here leaves attached false.
            onAttach.invoke()

            owner.lifecycle.addObserver(LifecycleAdapter(this, 0))

            attached = true
        }
    }
