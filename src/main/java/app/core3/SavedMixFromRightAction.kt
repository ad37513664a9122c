/*
 * Holds the navigation directions for the global action action_global_savedMixFragmentFromRight,
 * with savedMixTitle as its only argument.
 */
package app.core3

import android.os.Bundle
import androidx.navigation.NavDirections
import com.renrivel.whitenoise.R

class SavedMixFromRightAction(val savedMixTitle: String) : NavDirections {
    override val actionId: Int
        get() = R.id.action_global_savedMixFragmentFromRight

    override val arguments: Bundle
        get() {
            // A new Bundle is built on each read, so callers never share or mutate one instance.
            val result = Bundle()
            result.putString("savedMixTitle", this.savedMixTitle)
            return result
        }

    /**
     * Equality needs the exact same runtime class and the same title, which matches hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other == null || javaClass != other.javaClass) return false

        other as SavedMixFromRightAction
        if (this.savedMixTitle != other.savedMixTitle) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        return this.savedMixTitle.hashCode()
    }

    override fun toString(): String {
        // The text names the action rather than this class.
        return "ActionGlobalSavedMixFragmentFromRight(savedMixTitle=${this.savedMixTitle})"
    }
}
