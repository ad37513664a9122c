/*
 * Supplies SearchBarBinding.inflate as a function object, so callers can pass it as a binding
 * factory.
 */
package app.callbacks

import android.view.LayoutInflater
import app.ui.binding.SearchBarBinding

object DialogAddMixSoundBindingInflater : Function1<LayoutInflater, SearchBarBinding> {
    override fun invoke(p0: LayoutInflater): SearchBarBinding = SearchBarBinding.inflate(p0)
}
