/*
 * Supplies AnimatedDialog with the view-binding inflation of the timer dialog layout.
 */
package app.timer2

import android.view.LayoutInflater

import com.renrivel.whitenoise.databinding.DialogTimerBinding

object TimerDialogInflater : Function1<LayoutInflater, DialogTimerBinding> {
    override fun invoke(inflater: LayoutInflater): DialogTimerBinding = DialogTimerBinding.inflate(inflater)
}
