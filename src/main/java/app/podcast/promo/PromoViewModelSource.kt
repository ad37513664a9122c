/*
 * Supplies one of the hosting activity's view-model store, default creation extras or default
 * provider factory, chosen by kind, so view models are scoped to the activity.
 */
package app.podcast.promo

import com.renrivel.whitenoise.views.podcast.PodcastPromoFragment
import kotlin.jvm.internal.Lambda

class PromoViewModelSource(val fragment: PodcastPromoFragment, val kind: Int) : Lambda<Any>(0), () -> Any {

    /**
     * requireActivity throws IllegalStateException while the fragment is detached. Any kind other
     * than 0 or 1 (for example 7) returns the factory.
     */
    override fun invoke(): Any = when (kind) {
        0 -> fragment.requireActivity().viewModelStore
        1 -> fragment.requireActivity().defaultViewModelCreationExtras
        else -> fragment.requireActivity().defaultViewModelProviderFactory
    }
}
