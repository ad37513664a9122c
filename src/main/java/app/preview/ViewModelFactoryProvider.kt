/*
 * Returns a ViewModel factory for a lazily supplied owner, and reads source.value only when
 * invoked. Both case indices run identical code.
 */
package app.preview

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner


internal class ViewModelFactoryProvider(
    private val fragment: PreviewFragment,
    private val source: Lazy<*>,
    private val caseIndex: Int,
) : Function0<Any?> {
    override fun invoke(): Any {
        // Prefer the owner's own factory, else fall back to the fragment's.
        when (caseIndex) {
            0 -> {
                // source.value is cast to ViewModelStoreOwner first, so a lazy that yields
                // anything else throws ClassCastException instead of falling back.
                return (source.value as ViewModelStoreOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
            }
            else -> {
                return (source.value as ViewModelStoreOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
            }
        }
    }
}
