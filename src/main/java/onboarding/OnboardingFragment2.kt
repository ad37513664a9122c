/*
 * Drives the onboarding loader screen. On resume it starts DeferredActionLambda on the view
 * model's scope, which counts the progress LiveData up to 100 and then posts ready. onViewCreated
 * observes those two LiveData values through LoaderStateHandler kinds 0 and 1. It also sizes the
 * progress text so "100%" fits, either at once or from a layout-change listener.
 */
package onboarding

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import app.ui.binding.FragmentOnboardingLoaderBinding
import studios.slumber.common.binding.BindingFragment
import studios.slumber.common.extensions.calculateTextSizeToFit
import studios.slumber.common.extensions.fromSpToPx
import studios.slumber.common.extensions.launchDefault

class OnboardingFragment2 : BindingFragment<FragmentOnboardingLoaderBinding>(loaderBindingInflater) {
    private val viewModel: OnboardingViewModel2 by viewModels()
    val sharedViewModel: OnboardingViewModel by activityViewModels()
    /**
     * Upper bound in sp that is passed to calculateTextSizeToFit, so the fitted size never grows
     * past 48 sp.
     */
    val maxTextSizeSp = 48f
    override fun onResume() {
        super.onResume()
        val coroutineScope = viewModel.viewModelScope
        // The count runs in viewModelScope rather than the view's lifecycle. Each resume launches
        // another run, and that run starts from the last posted progress value, or from 1 if none
        // has been posted yet.
        coroutineScope.launchDefault(DeferredActionLambda(viewModel))
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val progressLiveData = viewModel.progressValue
        progressLiveData.observe(viewLifecycleOwner, FunctionObserver(LoaderStateHandler(this, 0), 1))
        val readyLiveData = viewModel.readyValue
        readyLiveData.observe(viewLifecycleOwner, FunctionObserver(LoaderStateHandler(this, 1), 1))
        val progressTextViewBinding = requireBinding.progressTextView
        // The fit depends on the view's laid-out size. Until layout is done, sizing is deferred to
        // LayoutChangeListener kind 0.
        if (progressTextViewBinding.isLaidOut && !progressTextViewBinding.isLayoutRequested) {
            val progressTextView = requireBinding.progressTextView
            val progressTextViewBinding1 = requireBinding.progressTextView
            val text = "100%"
            val binding = progressTextViewBinding1
            val maxTextSizeSp = maxTextSizeSp
            // "100%" is the longest label the 1 to 100 count produces, so a size that fits it also
            // fits every other value.
            val textSizeToFit = text.calculateTextSizeToFit(binding, maxTextSizeSp)
            val resources = resources
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the fitted sp value is first converted to
            // pixels.
            progressTextView.setTextSize(0, textSizeToFit.fromSpToPx(resources))
        } else {
            progressTextViewBinding.addOnLayoutChangeListener(LayoutChangeListener(this, 0))
        }
    }
}
