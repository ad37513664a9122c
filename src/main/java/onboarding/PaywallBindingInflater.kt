/*
 * Inflates the onboarding paywall layout and wraps its views in a
 * FragmentOnboardingPaywallBinding, serving as a function that a fragment can call with a
 * LayoutInflater. Each required child is looked up by id in a fixed order. The first one that is
 * absent stops inflation with a NullPointerException naming its resource. The two package-card
 * includes are bound through PackageCardBinding, and only some of the found views are kept in the
 * binding. The companion's single instance is the one meant for sharing.
 */
package onboarding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.renrivel.whitenoise.R
import databinding.FragmentOnboardingPaywallBinding
import databinding.PackageCardBinding

/**
 * The constructor arguments are not stored, and invoke depends only on the inflater it is given,
 * which is why a single instance can be reused.
 */
class PaywallBindingInflater(
    arity: Int,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int
) : (LayoutInflater) -> FragmentOnboardingPaywallBinding {

    override fun invoke(inflater: LayoutInflater): FragmentOnboardingPaywallBinding {
        // Inflated with no parent and attachToRoot false, so the view comes back detached and the
        // caller must add it to the hierarchy.
        val view = inflater.inflate(
            R.layout.fragment_onboarding_paywall,
            null as ViewGroup?,
            false
        )
        // Each include is found as a plain View and then passed to PackageCardBinding.bind, which
        // reads the card's own children; the monthly card follows the same pattern.
        val annualPackageBinding = ViewBindings.findChildViewById<View>(view, R.id.annualPackageInclude)
            ?: throw NullPointerException(
                "Missing required view with ID: ${view.resources.getResourceName(R.id.annualPackageInclude)}"
            )
        val annualBinding = PackageCardBinding.bind(annualPackageBinding)
        // Checked for presence only: the barrier is not handed to the binding, yet a layout
        // without it still fails here.
        ViewBindings.findChildViewById<Barrier>(view, R.id.buttonsTopBarrier)
            ?: throw NullPointerException(
                "Missing required view with ID: ${view.resources.getResourceName(R.id.buttonsTopBarrier)}"
            )
        // Lookups run in this order, so if both closeImageView and termsButton are missing, the
        // error names closeImageView.
        val closeImageView = ViewBindings.findChildViewById<ImageView>(view, R.id.closeImageView)
            ?: throw NullPointerException(
                "Missing required view with ID: ${view.resources.getResourceName(R.id.closeImageView)}"
            )
        val fullDescriptionTextView =
            ViewBindings.findChildViewById<MaterialTextView>(view, R.id.fullDescriptionTextView)
                ?: throw NullPointerException(
                    "Missing required view with ID: ${view.resources.getResourceName(R.id.fullDescriptionTextView)}"
                )
        val monthlyPackageBinding = ViewBindings.findChildViewById<View>(view, R.id.monthlyPackageInclude)
            ?: throw NullPointerException(
                "Missing required view with ID: ${view.resources.getResourceName(R.id.monthlyPackageInclude)}"
            )
        val monthlyBinding = PackageCardBinding.bind(monthlyPackageBinding)
        ViewBindings.findChildViewById<MaterialTextView>(view, R.id.paywallDescriptionTextView)
            ?: throw NullPointerException(
                "Missing required view with ID: ${view.resources.getResourceName(R.id.paywallDescriptionTextView)}"
            )
        ViewBindings.findChildViewById<MaterialTextView>(view, R.id.paywallTitleTextView)
            ?: throw NullPointerException(
                "Missing required view with ID: ${view.resources.getResourceName(R.id.paywallTitleTextView)}"
            )
        val privacyButton = ViewBindings.findChildViewById<MaterialTextView>(view, R.id.privacyButton)
            ?: throw NullPointerException(
                "Missing required view with ID: ${view.resources.getResourceName(R.id.privacyButton)}"
            )
        val purchaseButton = ViewBindings.findChildViewById<MaterialButton>(view, R.id.purchaseButton)
            ?: throw NullPointerException(
                "Missing required view with ID: ${view.resources.getResourceName(R.id.purchaseButton)}"
            )
        val restoreButton = ViewBindings.findChildViewById<MaterialTextView>(view, R.id.restoreButton)
            ?: throw NullPointerException(
                "Missing required view with ID: ${view.resources.getResourceName(R.id.restoreButton)}"
            )
        val restoreProgressBar = ViewBindings.findChildViewById<ProgressBar>(view, R.id.restoreProgressBar)
            ?: throw NullPointerException(
                "Missing required view with ID: ${view.resources.getResourceName(R.id.restoreProgressBar)}"
            )
        val termsButton = ViewBindings.findChildViewById<MaterialTextView>(view, R.id.termsButton)
            ?: throw NullPointerException(
                "Missing required view with ID: ${view.resources.getResourceName(R.id.termsButton)}"
            )
        ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.upgradeContentLayout)
            ?: throw NullPointerException(
                "Missing required view with ID: ${view.resources.getResourceName(R.id.upgradeContentLayout)}"
            )
        // Cast only after every child has been found; a layout whose root is not a
        // ConstraintLayout throws ClassCastException here.
        val root = view as ConstraintLayout
        // Argument order must match the binding's constructor: root, annual card, close, full
        // description, monthly card, privacy, purchase, restore, progress bar, terms.
        return FragmentOnboardingPaywallBinding(
            root,
            annualBinding,
            closeImageView,
            fullDescriptionTextView,
            monthlyBinding,
            privacyButton,
            purchaseButton,
            restoreButton,
            restoreProgressBar,
            termsButton
        )
    }

    companion object {
        /**
         * Shared stateless instance. Owner, name and signature name the binding's inflate this
         * stands for.
         */
        @JvmField
        val INSTANCE = PaywallBindingInflater(
            1,
            FragmentOnboardingPaywallBinding::class.java,
            "inflate",
            "inflate(Landroid/view/LayoutInflater;)Lcom/renrivel/whitenoise/databinding/FragmentOnboardingPaywallBinding;",
            0
        )
    }
}
