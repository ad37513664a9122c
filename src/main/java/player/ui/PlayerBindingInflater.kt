/*
 * Builds the player dialog's view binding from its layout, acting as the inflate function handed
 * to the dialog base class. It inflates without a parent, then looks up each required child view
 * by ID. If a view is missing, it fails at once with a NullPointerException that names the missing
 * resource, so a layout change that drops or renames a view surfaces at inflation rather than
 * later.
 */
package player.ui

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.DialogPlayerBinding
import com.google.android.gms.ads.AdView
import com.renrivel.whitenoise.R

class PlayerBindingInflater : (LayoutInflater) -> DialogPlayerBinding {
    override fun invoke(inflater: LayoutInflater): DialogPlayerBinding {
        val rootView = inflater.inflate(R.layout.dialog_player, null, false)
        val bgImage = rootView.findViewById<ImageView>(R.id.background_image) ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.background_image))
        val adBanner = rootView.findViewById<AdView>(R.id.bannerAdView) ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.bannerAdView))
        val closeIcon = rootView.findViewById<ImageView>(R.id.closeImageView) ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.closeImageView))
        val gradientOverlay = rootView.findViewById<View>(R.id.gradient_image) ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.gradient_image))

        // The root view must itself be a ConstraintLayout, or this cast throws.
        val mainLayout = rootView as ConstraintLayout
        val playIcon = rootView.findViewById<ImageView>(R.id.play_pause) ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.play_pause))
        val soundTitle = rootView.findViewById<TextView>(R.id.titleTextView) ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.titleTextView))

        return DialogPlayerBinding(mainLayout, bgImage, adBanner, closeIcon, gradientOverlay, playIcon, soundTitle)
    }

    companion object {
        /**
         * Single shared instance passed to the dialog's superclass constructor; it holds no state.
         */
        val inflater = PlayerBindingInflater()
    }
}
