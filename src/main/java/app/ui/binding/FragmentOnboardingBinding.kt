package app.ui.binding

import android.view.LayoutInflater
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.progressindicator.LinearProgressIndicator
import onboarding.FragmentOnboardingInflater

/**
 * Views of fragment_onboarding, the onboarding host: the step container, the progress bar and the
 * next button. onboardingLayout is the root itself.
 */
class FragmentOnboardingBinding(
    private val rootView: ConstraintLayout,
    @JvmField val nextButton: Button,
    @JvmField val onboardingFragmentContainerView: FragmentContainerView,
    @JvmField val onboardingLayout: ConstraintLayout,
    @JvmField val onboardingProgressIndicator: LinearProgressIndicator
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentOnboardingBinding = FragmentOnboardingInflater(inflater)
    }
}
