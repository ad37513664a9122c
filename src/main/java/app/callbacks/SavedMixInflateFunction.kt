/*
 * Wraps MixesBaseBinding's single-argument inflate as a function object. Code that expects a
 * (LayoutInflater) -> Any? can then build the saved-mix binding.
 */
package app.callbacks

import android.view.LayoutInflater
import app.ui.binding.MixesBaseBinding as FragmentSavedMixBinding
import kotlin.jvm.internal.FunctionReferenceImpl

object SavedMixInflateFunction : FunctionReferenceImpl(
    1,
    FragmentSavedMixBinding::class.java,
    "inflate",
    "inflate(Landroid/view/LayoutInflater;)Lcom/renrivel/whitenoise/databinding/FragmentSavedMixBinding;",
    0
), (LayoutInflater) -> Any? {
    /**
     * Inflates without a parent view.
     */
    override fun invoke(p0: LayoutInflater): FragmentSavedMixBinding {
        return FragmentSavedMixBinding.inflate(p0)
    }
}
