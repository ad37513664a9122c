package studios.slumber.common.binding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/**
 * A fragment whose view is inflated through a view binding; the binding lives from
 * onCreateView to onDestroyView.
 */
open class BindingFragment<T : ViewBinding>(
    private val inflate: (LayoutInflater) -> T,
) : Fragment() {

    var binding: T? = null

    val requireBinding: T
        @JvmName("requireBindingValue")
        get() = checkNotNull(binding) { "Binding is only valid between onCreateView and onDestroyView" }

    /** The binding, for callers that read it as a function. */
    fun getRequireBinding(): T = requireBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val newBinding = inflate(inflater)
        binding = newBinding
        return newBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
