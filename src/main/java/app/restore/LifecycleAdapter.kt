/*
 * Routes Android lifecycle events to one of three reactions chosen by kind, so one observer type
 * serves several owners. For kind 0, target is a SavedStateRestarter whose active flag is set on
 * start and cleared on stop; SavedStateRestarter.attach registers this kind. For kind 1, target is
 * a FragmentTracker: when the observed fragment is destroyed, its pending entry is dropped from
 * the tracker state. For any other kind, target is a ScreenSession that receives each event's
 * target state and passes it to every entry's TransitionController. The target's type must match
 * kind, or the first event throws ClassCastException.
 */
package app.restore

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.sleep.ui.ScreenSession
import app.sleep.ui.TransitionController
import entries.FragmentEntry
import java.util.Objects
import tracking.FragmentTracker

// kind selects how target is cast and which lifecycle reaction applies.
class LifecycleAdapter(
    val target: Any,
    val kind: Int,
) : LifecycleEventObserver {
    /**
     * Runs on every lifecycle event; target is cast again on each call, so nothing is cached
     * between events.
     */
    override fun onStateChanged(
        source: LifecycleOwner,
        event: Lifecycle.Event,
    ) {
        when (kind) {
            0 -> {
                val restarter = target as SavedStateRestarter
                // Only ON_START and ON_STOP change the flag; every other event leaves active as it
                // is.
                if (event === Lifecycle.Event.ON_START) {
                    restarter.active = true
                } else if (event === Lifecycle.Event.ON_STOP) {
                    restarter.active = false
                }
            }
            1 -> {
                val tracker = target as FragmentTracker
                // Reacts only to ON_DESTROY, and source must then be a Fragment, because its tag
                // is the key for the lookup.
                if (event === Lifecycle.Event.ON_DESTROY) {
                    val fragment = source as Fragment
                    // lastOrNull takes the most recently added entry whose id equals the fragment
                    // tag, so if two entries share a tag only the newest is removed; if none
                    // matches, nothing happens.
                    tracker
                        .state
                        .pendingEntries.flow.value
                        .lastOrNull { it.id == fragment.tag }
                        ?.let { fragmentEntry ->
                            if (FragmentTracker.isLoggingEnabled()) {
                                fragmentEntry.toString()
                                Objects.toString(source)
                            }
                            tracker.state.remove(fragmentEntry)
                        }
                }
            }
            else -> {
                val screenSession = target as ScreenSession
                // targetState is the state reached after the event; for example ON_PAUSE gives
                // STARTED and ON_STOP gives CREATED.
                val state = event.targetState
                screenSession.lifecycleState = state
                val screen = screenSession.screen
                // With no screen, only lifecycleState is recorded and the entries keep their
                // previous host state.
                if (screen != null) {
                    // Iterates over a copy of entries, so any change updateState makes to
                    // screenSession.entries does not disturb this loop.
                    val iterator = screenSession.entries.toMutableList().iterator()
                    while (iterator.hasNext()) {
                        val fragmentEntry: FragmentEntry = iterator.next()
                        val transitionController: TransitionController = fragmentEntry.controller
                        val fragmentEntry2: FragmentEntry = transitionController.entry as FragmentEntry
                        // The host state is written to both the controller's entry and the
                        // controller before updateState runs, so updateState reads the new state.
                        fragmentEntry2.hostState = state
                        transitionController.hostLifecycleState = state
                        transitionController.updateState()
                    }
                }
            }
        }
    }
}
