/*
 * Holds the close button and the two answer buttons of the battery-optimizer dialog; the root is
 * private and reachable only through getRoot.
 */
package app.ui.binding

import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView

/** Binding of layout dialog_battery_optimizer (built by app/dialog/DialogBatteryOptimizerInflater). */
class DialogBatteryOptimizerBinding(
    private val rootView: FrameLayout,
    @JvmField val buttonRespondNegative: MaterialTextView,
    @JvmField val buttonRespondPositive: MaterialButton,
    @JvmField val imageButtonExit: ImageButton,
) : ViewBinding {
    /**
     * Declares FrameLayout as the return type, so callers need no cast.
     */
    override fun getRoot(): FrameLayout = rootView
}
