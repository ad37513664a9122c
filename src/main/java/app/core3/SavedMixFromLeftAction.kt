package app.core3

import android.os.Bundle
import androidx.navigation.NavDirections
import com.renrivel.whitenoise.R

/** Twin of [SavedMixFromRightAction] for the slide from the left. */
data class SavedMixFromLeftAction(val savedMixTitle: String) : NavDirections {
    override val actionId: Int
        get() = R.id.action_global_savedMixFragmentFromLeft

    override val arguments: Bundle
        get() = Bundle().apply { putString("savedMixTitle", savedMixTitle) }
}
