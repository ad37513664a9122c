/*
 * Inflates the paywall dialog layout and gathers its child views into a ScrollContentBinding,
 * failing as soon as any expected id is absent. Each view is looked up by id under the inflated
 * root, null-checked through missingId, then cast to its widget type. The three package cards are
 * included layouts and are wrapped in PackageOptionCardBinding. Callers use the single instance in
 * the companion object as a function from LayoutInflater to binding, and no state is kept between
 * calls.
 */
package app.upgrade

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.renrivel.whitenoise.R
import androidx.viewbinding.ViewBindings
import app.ui.binding.PackageOptionCardBinding
import app.ui.binding.ScrollContentBinding

class DialogPaywallBindingInflater : (LayoutInflater) -> ScrollContentBinding {
    override fun invoke(layoutInflater: LayoutInflater): ScrollContentBinding {

        // Inflated with no parent and without attaching, so nothing is added to a container here
        // and the returned root is the whole dialog view.
        val root = layoutInflater.inflate(R.layout.dialog_paywall, null, false)
        val annualPackageCardView = ViewBindings.findChildViewById<View>(root, R.id.annualPackage)
        // missingId returns Nothing, so after this check the compiler treats the view as non-null;
        // the same pattern repeats for every id below.
        if (annualPackageCardView == null) {
            missingId(root, R.id.annualPackage)
        }
        // The annual card is an included layout bound as its own PackageOptionCardBinding; the
        // monthly and weekly cards are bound the same way further down.
        val binding_annualPackage = PackageOptionCardBinding.bind(annualPackageCardView)
        val textView = ViewBindings.findChildViewById<View>(root, R.id.benefit1TextView)
        if (textView == null) {
            missingId(root, R.id.benefit1TextView)
        }
        // A plain cast: if the id exists but holds a different widget type, this throws
        // ClassCastException instead of the missing-view error.
        val benefit1TextView = textView as MaterialTextView
        val textView2 = ViewBindings.findChildViewById<View>(root, R.id.benefit2TextView)
        if (textView2 == null) {
            missingId(root, R.id.benefit2TextView)
        }
        val benefit2TextView = textView2 as MaterialTextView
        val textView3 = ViewBindings.findChildViewById<View>(root, R.id.benefit3TextView)
        if (textView3 == null) {
            missingId(root, R.id.benefit3TextView)
        }
        val benefit3TextView = textView3 as MaterialTextView
        val textView4 = ViewBindings.findChildViewById<View>(root, R.id.benefit4TextView)
        if (textView4 == null) {
            missingId(root, R.id.benefit4TextView)
        }
        val benefit4TextView = textView4 as MaterialTextView
        val imageButton = ViewBindings.findChildViewById<View>(root, R.id.closeButton)
        if (imageButton == null) {
            missingId(root, R.id.closeButton)
        }
        val closeButton = imageButton as ImageView
        val scrollView = ViewBindings.findChildViewById<View>(root, R.id.contentLayout)
        if (scrollView == null) {
            missingId(root, R.id.contentLayout)
        }
        val contentLayout = scrollView as LinearLayout
        val textView5 = ViewBindings.findChildViewById<View>(root, R.id.descriptionTextView)
        if (textView5 == null) {
            missingId(root, R.id.descriptionTextView)
        }
        val descriptionTextView = textView5 as MaterialTextView
        // Here the nullable cast runs before the null check, so a wrong widget type still throws
        // at the cast before the check is reached.
        val progressBar = ViewBindings.findChildViewById<View>(root, R.id.downloadProgressBar) as ProgressBar?
        if (progressBar == null) {
            missingId(root, R.id.downloadProgressBar)
        }
        val textView6 = ViewBindings.findChildViewById<View>(root, R.id.downloadProgressTextView) as TextView?
        if (textView6 == null) {
            missingId(root, R.id.downloadProgressTextView)
        }
        val guideline = ViewBindings.findChildViewById<View>(root, R.id.endGuideline) as Guideline?
        if (guideline == null) {
            missingId(root, R.id.endGuideline)
        }
        val monthlyPackageCardView = ViewBindings.findChildViewById<View>(root, R.id.monthlyPackage)
        if (monthlyPackageCardView == null) {
            missingId(root, R.id.monthlyPackage)
        }
        val binding_upgradeDialogFooter = PackageOptionCardBinding.bind(monthlyPackageCardView)
        // Every id checked in this method must exist in the layout; removing any of them,
        // including the countdown, image, guidelines, title or inner layout, makes inflation
        // throw.
        val errorView = ViewBindings.findChildViewById<View>(root, R.id.offerCountdown) as MaterialTextView?
        if (errorView == null) {
            missingId(root, R.id.offerCountdown)
        }
        val logoImageView = ViewBindings.findChildViewById<View>(root, R.id.paywallImage) as AppCompatImageView?
        if (logoImageView == null) {
            missingId(root, R.id.paywallImage)
        }
        val imageButton2 = ViewBindings.findChildViewById<View>(root, R.id.restoreButton)
        if (imageButton2 == null) {
            missingId(root, R.id.restoreButton)
        }
        val restoreButton = imageButton2 as MaterialTextView
        val progressBar2 = ViewBindings.findChildViewById<View>(root, R.id.restoreProgressBar)
        if (progressBar2 == null) {
            missingId(root, R.id.restoreProgressBar)
        }
        val loadingBar = progressBar2 as ProgressBar
        val guideline2 = ViewBindings.findChildViewById<View>(root, R.id.startGuideline) as Guideline?
        if (guideline2 == null) {
            missingId(root, R.id.startGuideline)
        }
        val textView7 = ViewBindings.findChildViewById<View>(root, R.id.titleTextView) as TextView?
        if (textView7 == null) {
            missingId(root, R.id.titleTextView)
        }
        val upgradeButton = ViewBindings.findChildViewById<View>(root, R.id.upgradeButton) as MaterialButton?
        if (upgradeButton == null) {
            missingId(root, R.id.upgradeButton)
        }
        val constraintLayout = ViewBindings.findChildViewById<View>(root, R.id.upgradeDialogLayout) as ConstraintLayout?
        if (constraintLayout == null) {
            missingId(root, R.id.upgradeDialogLayout)
        }
        // The layout's root element must be a ScrollView, or this cast throws.
        val rootDialogView = root as ScrollView
        val weeklyPackageCardView = ViewBindings.findChildViewById<View>(root, R.id.weeklyPackage)
        if (weeklyPackageCardView == null) {
            missingId(root, R.id.weeklyPackage)
        }
        val binding_upgradeDialogBottom = PackageOptionCardBinding.bind(weeklyPackageCardView)
        // Argument order must match the ScrollContentBinding constructor: the annual, monthly and
        // weekly card bindings go in the second, twelfth and seventeenth positions.
        return ScrollContentBinding(rootDialogView, binding_annualPackage, benefit1TextView, benefit2TextView, benefit3TextView, benefit4TextView, closeButton, contentLayout, descriptionTextView, progressBar, textView6, binding_upgradeDialogFooter, restoreButton, loadingBar, upgradeButton, rootDialogView, binding_upgradeDialogBottom)
    }

    /**
     * Throws a [NullPointerException] naming the view that is missing from the layout.
     */
    private fun missingId(view: View, @IdRes id: Int): Nothing {
        // getResourceName turns the numeric id into its package:type/entry name, so the message
        // points at the exact layout entry.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    companion object {
        @JvmField
        val inflater = DialogPaywallBindingInflater()
    }
}
