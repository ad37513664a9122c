/*
 * Callbacks for the supporting studies dialog: kind 0 dismisses it, and any other kind renders the
 * current scientific proof step's studies string as HTML in the content view.
 */
package onboarding

import android.os.Build
import android.text.Html

import com.renrivel.whitenoise.views.onboarding.model.CurrentStep
import com.renrivel.whitenoise.views.onboarding.model.OnboardingStepScientificProof

class OnboardingDialogCallback(private val owner: SupportingStudiesDialog, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                // Allowing state loss lets the dismiss go through even after the dialog's state
                // has been saved.
                owner.dismissAllowingStateLoss()
            }
            else -> {
                val contentTextView = owner.requireBinding.supportingStudiesContentTextView
                val studiesRes = ((p1 as CurrentStep).definition as OnboardingStepScientificProof).studiesRes
                // API 24 and up take a mode flag; older versions use the single-argument form.
                contentTextView.text = if (Build.VERSION.SDK_INT >= 24) {
                    Html.fromHtml(owner.getString(studiesRes), Html.FROM_HTML_MODE_LEGACY)
                } else {
                    Html.fromHtml(owner.getString(studiesRes))
                }
            }
        }
    }
}
