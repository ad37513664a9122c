package app.callbacks

import android.view.LayoutInflater
import app.ui.binding.SearchBarBinding
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * A function reference with arity 1 whose owner, name and signature describe the static inflate
 * method. invoke only delegates to it.
 */
object DialogAddMixSoundBindingInflater : FunctionReferenceImpl(
    1,
    SearchBarBinding::class.java,
    "inflate",
    "inflate(Landroid/view/LayoutInflater;)Lcom/renrivel/whitenoise/databinding/DialogAddMixSoundBinding;",
    0
), Function1<LayoutInflater, SearchBarBinding> {
    override fun invoke(p0: LayoutInflater): SearchBarBinding = SearchBarBinding.inflate(p0)
}
