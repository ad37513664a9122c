/*
 * Inflates the podcast promo layout and wraps its root scroll view and seven child views into one
 * binding object. The companion holds a single shared instance. It carries function-reference
 * metadata so it can be passed wherever an inflate function taking a LayoutInflater is expected.
 */
package app.podcast.promo

import android.view.LayoutInflater
import android.widget.ScrollView
import app.ui.binding.PlayerControlsBinding as FragmentPromoPodcastBinding
import com.renrivel.whitenoise.R
import kotlin.jvm.internal.FunctionReferenceImpl

class PromoBindingInflater(arity: Int, owner: Class<*>, name: String, signature: String, flags: Int) :
    FunctionReferenceImpl(arity, owner, name, signature, flags), (LayoutInflater) -> Any? {

    override fun invoke(inflater: LayoutInflater): FragmentPromoPodcastBinding {
        // A null parent with attachToRoot false returns the detached root, leaving the caller to
        // attach it. The cast fails if the layout's root is not a ScrollView.
        val root = inflater.inflate(R.layout.fragment_promo_podcast, null, false) as ScrollView
        // Views are passed positionally in the binding's constructor order; findViewById yields
        // null for any id the layout lacks.
        return FragmentPromoPodcastBinding(
            root,
            root.findViewById(R.id.bottomSpaceView),
            root.findViewById(R.id.castboxImageButton),
            root.findViewById(R.id.doNotShowAgainTextView),
            root.findViewById(R.id.iHeartImageButton),
            root.findViewById(R.id.pocketCastImageButton),
            root.findViewById(R.id.spotifyImageButton),
            root.findViewById(R.id.titleTextView),
        )
    }

    companion object {
        /**
         * Arity 1 matches the single LayoutInflater parameter of invoke.
         */
        val instance = PromoBindingInflater(
            1,
            FragmentPromoPodcastBinding::class.java,
            "inflate",
            "inflate(Landroid/view/LayoutInflater;)Lcom/renrivel/whitenoise/databinding/FragmentPromoPodcastBinding;",
            0
        )
    }
}
