/*
 * Binds one included price card. The include's own view is the MaterialCardView root, and its four
 * text views are looked up inside it, throwing with the resource name when one is missing.
 */
package databinding

import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.google.android.material.card.MaterialCardView
import com.renrivel.whitenoise.R

/**
 * Views of onboarding_package_card, one price card of the onboarding paywall (an include; the card
 * is its root).
 */
class PackageCardBinding(
    @JvmField val packageCard: MaterialCardView,
    @JvmField val descriptionTextView: TextView,
    @JvmField val priceTextView: TextView,
    @JvmField val priceFooterTextView: TextView,
    @JvmField val saveValueTagTextView: TextView
) : ViewBinding {
    /**
     * The card itself is the root; there is no separate wrapper view.
     */
    override fun getRoot(): MaterialCardView = packageCard

    companion object {
        private fun <T : View> View.required(id: Int): T =
            ViewBindings.findChildViewById<T>(this, id)
                ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

        /**
         * The cast runs before any child lookup and throws ClassCastException if the include's
         * root is not a MaterialCardView.
         */
        @JvmStatic
        fun bind(view: View): PackageCardBinding = PackageCardBinding(
            view as MaterialCardView,
            view.required(R.id.descriptionTextView),
            view.required(R.id.priceTextView),
            view.required(R.id.priceFooterTextView),
            view.required(R.id.saveValueTagTextView)
        )
    }
}
