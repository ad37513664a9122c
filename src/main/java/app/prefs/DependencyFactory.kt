package app.prefs

import com.google.gson.Gson
import studios.slumber.common.view.ArtworkCoordinator

/** Lazy initialiser of shared helpers: kind 5 an ArtworkCoordinator, any other kind the JSON serializer AppPreferences uses. */
class DependencyFactory(val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        5 -> ArtworkCoordinator()
        else -> Gson()
    }
}
