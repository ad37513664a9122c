package studios.slumber.common.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.viewbinding.ViewBinding

/**
 * A dialog that fills the screen and holds its views through a view binding (valid from
 * onCreateView to onDestroyView). [blurze] dims what lies behind it; [showAnimation] lets it
 * enter and leave with the dialog animation.
 */
open class AnimatedDialog<VB : ViewBinding>(
    private val blurze: Boolean = false,
    private val showAnimation: Boolean = true,
    private val inflater: (LayoutInflater) -> VB,
) : AppCompatDialogFragment() {

    var binding: VB? = null

    val requireBinding: VB
        get() = checkNotNull(binding) { "Binding is only valid between onCreateView and onDestroyView" }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val newBinding = this.inflater(inflater)
        binding = newBinding
        return newBinding.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            if (blurze) addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND) else clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            if (showAnimation) setWindowAnimations(android.R.style.Animation_Dialog)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /** Closes the dialog (its window animation plays when [showAnimation] is set). */
    fun dismissActionAnimated() {
        dismissAllowingStateLoss()
    }
}
