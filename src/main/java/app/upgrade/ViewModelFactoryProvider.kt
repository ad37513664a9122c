package app.upgrade

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import app.lazy.LazyValue

class ViewModelFactoryProvider(val fragment: UpgradeDialog, val storeLazy: LazyValue, val kind: Int) : () -> ViewModelProvider.Factory {
    /**
     * A null value or an owner without a default factory falls back to the fragment's factory.
     */
    override fun invoke(): ViewModelProvider.Factory {
        // Prefer the store owner's own factory, else fall back to the fragment's
        return (storeLazy.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
    }
}
