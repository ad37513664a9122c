package app.core3

import android.os.Bundle
import androidx.fragment.app.FragmentResultListener
import com.renrivel.whitenoise.views.controls.ControlsFragment
import studios.slumber.common.CommonGlobal

/** Kind 25: a dialog opened from the controls tab (timer, fader) returned; the rows are rebuilt. */
class ResultListener(private val target: Any, private val kind: Int) : FragmentResultListener {
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        (target as ControlsFragment).controlsViewModel.updateControls(CommonGlobal.hasFullAccess)
    }
}
