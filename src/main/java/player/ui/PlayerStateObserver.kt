/*
 * Applies a LiveData value to the player dialog's views. Kind 0 takes an ad-visibility flag and
 * shows or hides the banner. Any other kind takes player UI data and updates the background
 * artwork, its scaling and the title. It always returns Unit.
 */
package player.ui

import android.view.View
import android.widget.ImageView
import app.core3.PlayerUiData
import com.renrivel.whitenoise.R
import com.google.android.gms.ads.AdRequest
import studios.slumber.common.view.ArtworkCoordinator

class PlayerStateObserver(private val owner: PlayerDialogFragment, private val kind: Int) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                // A null value counts as false and hides the banner.
                val shouldAdContainerBeVisible = (value as Boolean?) == true
                if (shouldAdContainerBeVisible) {
                    // Each true value issues a new ad request.
                    owner.requireBinding.bannerAdView.loadAd(AdRequest.Builder().build())
                    owner.requireBinding.bannerAdView.visibility = View.VISIBLE
                } else {
                    owner.requireBinding.bannerAdView.visibility = View.GONE
                }
            }
            else -> {
                // Null data is ignored, which leaves the views unchanged.
                val config = value as PlayerUiData? ?: return Unit
                // Artwork and title update only while the background image is visible; otherwise
                // the value is dropped, not deferred.
                if (owner.requireBinding.backgroundImage.visibility == View.VISIBLE) {
                    if (config.sound != null) {
                        owner.requireBinding.backgroundImage.scaleType = ImageView.ScaleType.CENTER_CROP
                        owner.requireBinding.backgroundImage.setPadding(0, 0, 0, 0)
                    } else {
                        // Without a sound, the artwork is fitted whole and inset by the horizontal
                        // margin on both sides.
                        owner.requireBinding.backgroundImage.scaleType = ImageView.ScaleType.FIT_CENTER
                        val spacing = owner.resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin)
                        owner.requireBinding.backgroundImage.setPadding(spacing, 0, spacing, 0)
                    }
                    val repository = owner.artworkCoordinator.value as ArtworkCoordinator
                    val fullResArtwork = config.fullArtwork
                    val thumbArtwork = config.thumbArtwork
                    val imageView = owner.requireBinding.backgroundImage
                    repository.loadArtwork(
                        source = fullResArtwork,
                        targetView = imageView,
                        shouldAnimate = false,
                        thumbnail = thumbArtwork,
                    )
                    val newTitle = config.title
                    owner.requireBinding.titleTextView.text = newTitle
                }
            }
        }
        return Unit
    }}
