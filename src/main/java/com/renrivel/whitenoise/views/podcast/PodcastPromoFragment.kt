/*
 * Sets up a podcast promotion screen when its view is created: the action bar gets a title and a
 * disabled home button, four listen-on image buttons and a do-not-show-again text each get a click
 * handler, and a result stream from the account view model is observed. Every handler is a
 * PodcastPromoHandler built with this fragment and a distinct index from 0 to 5, so the index is
 * all that tells the sources apart.
 */
package com.renrivel.whitenoise.views.podcast

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import app.ui.binding.PlayerControlsBinding
import app.callbacks.FunctionWrapper
import com.renrivel.whitenoise.R
import androidx.appcompat.app.AppCompatActivity
import app.podcast.promo.PodcastPromoHandler
import app.podcast.promo.PromoBindingInflater
import studios.slumber.common.binding.BindingFragment
import studios.slumber.common.extensions.setOnSingleClickListener
import app.core3.AccountViewModel

class PodcastPromoFragment : BindingFragment<PlayerControlsBinding>(PromoBindingInflater.instance::invoke) {

    /**
     * Scoped to the host activity, so promoResult and promoShown are shared with other fragments
     * of that activity.
     */
    val viewModel: AccountViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? AppCompatActivity)?.supportActionBar?.apply {
            // Skipped without error when the activity is not a AppCompatActivity or has no action bar.
            setTitle(getString(R.string.SG_PODCAST_NAV_AND_TAB_BAR_TITLE))
            setHomeButtonEnabled(false)
        }
        requireBinding.spotifyImageButton.contentDescription =
            getString(R.string.SG_VOICE_OVER_LISTEN_ON, "Spotify")
        requireBinding.spotifyImageButton.setOnSingleClickListener(listener = PodcastPromoHandler(this, 0))
        requireBinding.pocketCastImageButton.contentDescription =
            getString(R.string.SG_VOICE_OVER_LISTEN_ON, "Pocket Casts")
        requireBinding.pocketCastImageButton.setOnSingleClickListener(listener = PodcastPromoHandler(this, 1))
        requireBinding.castboxImageButton.contentDescription =
            getString(R.string.SG_VOICE_OVER_LISTEN_ON, "Castbox")
        requireBinding.castboxImageButton.setOnSingleClickListener(listener = PodcastPromoHandler(this, 2))
        requireBinding.iHeartImageButton.contentDescription =
            getString(R.string.SG_VOICE_OVER_LISTEN_ON, "I Heart Media")
        requireBinding.iHeartImageButton.setOnSingleClickListener(listener = PodcastPromoHandler(this, 3))
        requireBinding.titleTextView.text =
            getString(R.string.SG_PODCAST_TITLE_LISTEN_TO, "Deep Sleep Sounds Podcast")
        requireBinding.doNotShowAgainTextView.setOnSingleClickListener(listener = PodcastPromoHandler(this, 4))
        // Observing with viewLifecycleOwner stops delivery when the view is destroyed, so a
        // re-created view does not add a second live observer.
        viewModel.promoResult.observe(viewLifecycleOwner, FunctionWrapper(PodcastPromoHandler(this, 5)))
        // Set on every view creation, after the handlers are wired.
        viewModel.promoShown = true
    }
}
