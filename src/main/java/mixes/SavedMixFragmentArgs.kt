/*
 * Converts the saved-mix screen's single required string argument to and from a Bundle, rejecting
 * a missing key or a null value.
 */
package mixes

import android.os.Bundle
import androidx.navigation.NavArgs

/** The arguments of savedMixFragment in mobile_navigation: the title of the mix shown ("savedMixTitle"). */
class SavedMixFragmentArgs(val mixTitle: String) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply { putString("savedMixTitle", mixTitle) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SavedMixFragmentArgs {
            bundle.classLoader = SavedMixFragmentArgs::class.java.classLoader
            // A missing key and an explicit null are separate failures, and both throw
            // IllegalArgumentException.
            require(bundle.containsKey("savedMixTitle")) { "Required argument \"savedMixTitle\" is missing and does not have an android:defaultValue" }
            val mixTitle = requireNotNull(bundle.getString("savedMixTitle")) { "Argument \"savedMixTitle\" is marked as non-null but was passed a null value." }
            return SavedMixFragmentArgs(mixTitle)
        }
    }
}
