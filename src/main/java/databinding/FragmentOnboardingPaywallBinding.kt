/*
 * Holds the paywall step's views, including the two price cards as nested PackageCardBinding
 * includes. Building the binding is left to PaywallBindingInflater rather than done here.
 */
package databinding

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import onboarding.PaywallBindingInflater

/**
 * Views of fragment_onboarding_paywall, the onboarding's paywall step.
 */
class FragmentOnboardingPaywallBinding(
    private val rootView: ConstraintLayout,
    @JvmField val annualPackageInclude: PackageCardBinding,
    @JvmField val closeImageView: ImageView,
    @JvmField val fullDescriptionTextView: MaterialTextView,
    @JvmField val monthlyPackageInclude: PackageCardBinding,
    @JvmField val privacyButton: MaterialTextView,
    @JvmField val purchaseButton: MaterialButton,
    @JvmField val restoreButton: MaterialTextView,
    @JvmField val restoreProgressBar: ProgressBar,
    @JvmField val termsButton: MaterialTextView
) : ViewBinding {
    /**
     * The root is typed as the layout's ConstraintLayout, so callers need no cast.
     */
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        /**
         * Delegates to PaywallBindingInflater.INSTANCE, which builds the whole binding from the
         * inflater.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentOnboardingPaywallBinding =
            PaywallBindingInflater.INSTANCE(inflater)
    }
}
