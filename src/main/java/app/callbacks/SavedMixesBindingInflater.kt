package app.callbacks

import android.view.LayoutInflater
import app.ui.binding.SavedMixesBaseBinding
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * A function reference with arity 1 whose owner, name and signature describe the static inflate
 * method. invoke only delegates to it.
 */
object SavedMixesBindingInflater : FunctionReferenceImpl(
    1,
    SavedMixesBaseBinding::class.java,
    "inflate",
    "inflate(Landroid/view/LayoutInflater;)Lcom/renrivel/whitenoise/databinding/FragmentSavedMixesBinding;",
    0
), Function1<LayoutInflater, SavedMixesBaseBinding> {
    override fun invoke(p0: LayoutInflater): SavedMixesBaseBinding = SavedMixesBaseBinding.inflate(p0)
}
