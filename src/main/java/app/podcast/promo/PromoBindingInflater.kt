package app.podcast.promo

import android.view.LayoutInflater
import com.renrivel.whitenoise.databinding.FragmentPromoPodcastBinding
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * A function reference to the one-argument FragmentPromoPodcastBinding.inflate, built around a
 * single shared instance.
 */
class PromoBindingInflater(arity: Int, owner: Class<*>, name: String, signature: String, flags: Int) :
    FunctionReferenceImpl(arity, owner, name, signature, flags), (LayoutInflater) -> Any? {

    /**
     * No parent and attachToParent false, so the caller must attach the returned binding's root
     * itself.
     */
    override fun invoke(inflater: LayoutInflater) = FragmentPromoPodcastBinding.inflate(
        inflater,
        null,
        false
    )

    companion object {
        val instance = PromoBindingInflater(
            1,
            FragmentPromoPodcastBinding::class.java,
            "inflate",
            "inflate(Landroid/view/LayoutInflater;)Lcom/renrivel/whitenoise/databinding/FragmentPromoPodcastBinding;",
            0
        )
    }
}
