/*
 * Shared base for config-driven dialogs. onCreateDialog makes the window transparent, applies the
 * enter animation and stores the dialog in dialogSetup, which onStart later reads to stretch the
 * window, so onStart relies on onCreateDialog having run. onCreateView sizes the view named by
 * DialogConfig according to whether resources are portrait-only. It then puts a clickable blocker
 * behind the content, so only taps outside the content reach the root listener set in
 * onViewCreated.
 */
package app.dialog

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import app.adapter.ServiceAdapter
import app.callbacks.ClickHandler
import java.lang.Math
import androidx.core.widget.NestedScrollView as ScrollableViewGroup
import app.ui.CodeFailure
import app.ui.CodeResult
import app.ui.DialogConfig
import app.ui.EmptyResult
import com.renrivel.whitenoise.R
import studios.slumber.common.binding.BindingDialogFragment
import studios.slumber.common.extensions.displayDimension
import studios.slumber.common.extensions.isPortraitOnly

/**
This [BaseConfigDialogFragment] establishes the common data and view behaviour among Dialogs.
 */
abstract class BaseConfigDialogFragment<B : ViewBinding>(
    inflater: (LayoutInflater) -> B,
    val config: DialogConfig?,
) : BindingDialogFragment<B>(inflater) {

    /**
     * Assigned only in onCreateDialog; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dialogSetup: ServiceAdapter

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val mDialog = super.onCreateDialog(savedInstanceState)
        DialogShowListener(ServiceAdapter(mDialog).also { dialogSetup = it }).also {
            // A ColorDrawable of colour 0 is fully transparent, so only the content layout is
            // visible in the window.
            mDialog.window?.setBackgroundDrawable(ColorDrawable(0))
            mDialog.window?.setWindowAnimations(R.style.DialogEnterAnimation)
            mDialog.setOnShowListener(it)
        }
        return mDialog
    }

    /**
    If the [DialogConfig] isn't null, obtain the dialog's content view and apply the width and
    height chosen for portrait-only or other screens.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The superclass view is returned unchanged; the sizing below acts on views found under
        // requireBinding.root.
        val onCreateView = super.onCreateView(inflater, container, savedInstanceState)
        config?.let {
            // If dialogViewRes is not in the layout, assigning the result to this non-null View
            // throws NullPointerException.
            var dialogReference: View = requireBinding.root.findViewById(it.dialogViewRes)
            val w = resources
            // Portrait-only resources pick smallScreen and others pick largeScreen; for example, a
            // CodeResult(-2) gives width -1 (MATCH_PARENT) and height -2 (WRAP_CONTENT).
            val (dWidth, dHeight) = with(when (w.isPortraitOnly()) {
                true -> it.smallScreen
                false -> it.largeScreen
            }) {
                when (this) {
                    is CodeResult -> {
                        // Width MATCH_PARENT with the configured height
                        -1 to this.code
                    }
                    is EmptyResult -> {
                        // Default tablet width with WRAP_CONTENT height
                        val width = w.getDimensionPixelSize(R.dimen.default_tablet_dialog_width)
                        width to ConstraintLayout.LayoutParams.WRAP_CONTENT
                    }
                    is CodeFailure -> {
                        // CodeFailure width is half the display width, rounded, so 1080 px gives
                        // 540; if there is no activity or no display dimension, the tablet dimen
                        // is used instead.
                        val displayMinimumWindowWidth = activity?.displayDimension?.width?.times(0.5F)
                        val displayScaleFactor = if (displayMinimumWindowWidth != null) {
                            Math.round(displayMinimumWindowWidth)
                        } else {
                            w.getDimensionPixelSize(R.dimen.default_tablet_dialog_width)
                        }
                        displayScaleFactor to this.code
                    }
                    // The three configs above are the only kinds (a sealed set in the original).
                    else -> throw IllegalArgumentException("Unknown dialog size config: $this")
                }
            }
            // Reassigning the edited params makes the view pick up the new width and height.
            with(dialogReference.layoutParams as ViewGroup.LayoutParams) {
                width = dWidth
                height = dHeight
                dialogReference.layoutParams = this
            }

            /**
             * A clickable view behind the content keeps taps on the dialog from reaching the
             * root view.
             */
            dialogReference = when (dialogReference) {
                is ScrollableViewGroup -> (dialogReference as
                        ScrollableViewGroup?)?.getChildAt(0)
                else -> null
            }.let {
                // When the content is a NestedScrollView whose first child is a ViewGroup, that
                // child becomes the target; otherwise the content view itself stays the target.
                when (it) {
                    is ViewGroup -> it
                    else -> dialogReference
                }
            }
            // The blocker is added only to a ConstraintLayout, since its constraints below use
            // ConstraintLayout params; any other layout is left unchanged.
            when (dialogReference) {
                is ConstraintLayout -> {
                    // The blocker is inserted at index 0 so it sits beneath the other children,
                    // and those children still receive their own taps.
                    val blockerView = View(context).apply {
                        isClickable = true
                    }
                    (dialogReference as ViewGroup).addView(blockerView, 0)
                    blockerView.let { mView ->
                        with(mView.layoutParams as ConstraintLayout.LayoutParams) {
                            // A size of 0 with all four edges constrained to 0 (the parent id)
                            // stretches the blocker to fill the whole ConstraintLayout.
                            width = 0
                            height = 0
                            topToTop = 0
                            bottomToBottom = 0
                            startToStart = 0
                            endToEnd = 0
                            mView.layoutParams = this
                        }
                    }
                }
                else -> {}
            }
        }
        isCancelable = true
        return onCreateView
    }

    /**
    Lets the dialog's window fill the screen.
     */
    override fun onStart() {
        super.onStart()
        val mDialogReference = dialogSetup.target as Dialog
        // -1 by -1 is MATCH_PARENT in both directions; the cast expects dialogSetup.target to be
        // the dialog stored in onCreateDialog.
        mDialogReference.window?.setLayout(-1, -1)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Because the blocker catches taps on the content, this root listener fires only for taps
        // outside it.
        requireBinding.root.setOnClickListener(ClickHandler(this, 9))
    }
}
