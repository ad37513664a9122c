/*
 * Supplies SavedMixesBaseBinding.inflate as a function object, so callers can pass it as a binding
 * factory.
 */
package app.callbacks

import android.view.LayoutInflater
import app.ui.binding.SavedMixesBaseBinding

object SavedMixesBindingInflater : Function1<LayoutInflater, SavedMixesBaseBinding> {
    override fun invoke(p0: LayoutInflater): SavedMixesBaseBinding = SavedMixesBaseBinding.inflate(p0)
}
