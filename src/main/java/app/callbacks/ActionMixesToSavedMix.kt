/*
 * Navigation directions from the mixes screen to the saved-mix screen, passing the chosen mix
 * title as a bundle argument.
 */
package app.callbacks

import android.os.Bundle
import androidx.navigation.NavDirections
import com.renrivel.whitenoise.R

data class ActionMixesToSavedMix(val savedMixTitle: String) : NavDirections {

    override val actionId = R.id.action_mixesFragment_to_savedMixFragment

    /**
     * Builds a new Bundle on every read, so callers never share one instance.
     */
    override val arguments: Bundle
        get() {
            val result = Bundle()
            result.putString("savedMixTitle", savedMixTitle)
            return result
        }

    override fun toString(): String =
        "ActionMixesFragmentToSavedMixFragment(savedMixTitle=$savedMixTitle)"
}
