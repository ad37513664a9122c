package app.timer2

import android.view.LayoutInflater

import com.renrivel.whitenoise.databinding.DialogTimerBinding

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Passed to AnimatedDialog as its inflater, so the dialog builds DialogTimerBinding from a
 * LayoutInflater.
 */
object TimerDialogInflater : FunctionReferenceImpl(
    1,
    DialogTimerBinding::class.java,
    "inflate",
    "inflate(Landroid/view/LayoutInflater;)Lcom/renrivel/whitenoise/databinding/DialogTimerBinding;",
    0
), Function1<LayoutInflater, DialogTimerBinding> {
    override fun invoke(inflater: LayoutInflater): DialogTimerBinding = DialogTimerBinding.inflate(inflater)
}
