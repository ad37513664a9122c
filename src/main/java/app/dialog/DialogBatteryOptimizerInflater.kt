/*
 * Inflates dialog_battery_optimizer with no parent and checks six child ids in a fixed order. It
 * throws NullPointerException naming the first id that is missing, so that order decides which id
 * is reported. Only the root and three of the views go into the binding; the warning texts and the
 * content card are checked but not kept. The content card is later found again by id through
 * BatteryOptimizerDialogFragment's DialogConfig.
 */
package app.dialog

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import com.renrivel.whitenoise.R
import app.ui.binding.DialogBatteryOptimizerBinding

/**
A [DialogBatteryOptimizerBinding] represents the layout held within
dialog_battery_optimizer.xml.
 */
object DialogBatteryOptimizerInflater: (LayoutInflater) -> DialogBatteryOptimizerBinding {

    override fun invoke(inflater: LayoutInflater): DialogBatteryOptimizerBinding {
        // With a null parent and attachToRoot false, the root's XML layout params are not applied,
        // and nothing here attaches the view.
        val root = inflater.inflate(R.layout.dialog_battery_optimizer, null, false)
        val warningView = ViewBindings.findChildViewById(root, R.id.batteryOptimizerWarning) as MaterialTextView?
        if (warningView == null) {
            // getResourceName gives the full package:type/name form, so the error message
            // identifies the exact id.
            val missingId = root.resources.getResourceName(R.id.batteryOptimizerWarning)
            throw NullPointerException("Missing required view with ID: ".plus(missingId))
        }
        val warningTitleView = ViewBindings.findChildViewById(root, R.id.batteryOptimizerWarningTitle) as MaterialTextView?
        if (warningTitleView == null) {
            val missingId = root.resources.getResourceName(R.id.batteryOptimizerWarningTitle)
            throw NullPointerException("Missing required view with ID: ".plus(missingId))
        }
        val buttonRespondNegativeView = ViewBindings.findChildViewById(root, R.id.buttonRespondNegative) as MaterialTextView?
        if (buttonRespondNegativeView == null) {
            val missingId = root.resources.getResourceName(R.id.buttonRespondNegative)
            throw NullPointerException("Missing required view with ID: ".plus(missingId))
        }
        val buttonRespondPositiveView = ViewBindings.findChildViewById(root, R.id.buttonRespondPositive) as MaterialButton?
        if (buttonRespondPositiveView == null) {
            val missingId = root.resources.getResourceName(R.id.buttonRespondPositive)
            throw NullPointerException("Missing required view with ID: ".plus(missingId))
        }
        // contentLayout must exist even though it is not stored, because BaseConfigDialogFragment
        // looks it up by this id to size it.
        val contentCardView = ViewBindings.findChildViewById(root, R.id.contentLayout) as MaterialCardView?
        if (contentCardView == null) {
            val missingId = root.resources.getResourceName(R.id.contentLayout)
            throw NullPointerException("Missing required view with ID: ".plus(missingId))
        }
        val imageButtonExitView = ViewBindings.findChildViewById(root, R.id.imageButtonExit) as ImageButton?
        if (imageButtonExitView != null) {
            // The layout's root must be a FrameLayout, otherwise this cast throws
            // ClassCastException.
            return DialogBatteryOptimizerBinding(
                root as FrameLayout,
                buttonRespondNegativeView,
                buttonRespondPositiveView,
                imageButtonExitView
            )
        }
        val missingId = root.resources.getResourceName(R.id.imageButtonExit)
        throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
}
