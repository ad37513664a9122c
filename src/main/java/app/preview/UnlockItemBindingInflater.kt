/*
 * Inflates the unlock-item dialog layout without a parent and builds its DialogUnlockItemBinding
 * by looking up each required child view in a fixed order. The id variable always holds the view
 * currently being looked up. If any lookup returns null, the nested checks fall through to the
 * final throw, which names that missing view's resource. The root is cast to FrameLayout, so the
 * layout's top element must be one. A single shared instance is exposed as FACTORY.
 */
package app.preview

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.textview.MaterialTextView
import com.renrivel.whitenoise.R
import app.ui.binding.DialogUnlockItemBinding

internal class UnlockItemBindingInflater :
    Function1<LayoutInflater, DialogUnlockItemBinding> {
    override fun invoke(p1: LayoutInflater): DialogUnlockItemBinding {
        // With a null parent and attachToRoot false, the inflated root itself is returned,
        // unattached, and any layout params it declares for a parent are not applied.
        val root: View = p1.inflate(R.layout.dialog_unlock_item, null, false)
        // id starts as contentLayout, so a failure on the very first lookup reports that ID.
        var id: Int = R.id.contentLayout
        // contentLayout and imageCard must be present but are not passed into the binding;
        // titleTextView is the premium label.
        val contentLayout: MaterialCardView? = ViewBindings.findChildViewById<MaterialCardView>(
            root,
            R.id.contentLayout,
        )
        if (contentLayout != null) {
            // Each success advances id before the next lookup. For example, if locked_sound_image
            // is missing, id already holds it and the error message names it.
            id = R.id.download_progress_bar
            val downloadProgressBar: CircularProgressIndicator? = ViewBindings.findChildViewById<CircularProgressIndicator>(
                root,
                R.id.download_progress_bar,
            )
            if (downloadProgressBar != null) {
                id = R.id.imageCard
                val imageCard: MaterialCardView? = ViewBindings.findChildViewById<MaterialCardView>(
                    root,
                    R.id.imageCard,
                )
                if (imageCard != null) {
                    id = R.id.locked_sound_image
                    val lockedSoundImage: ImageView? = ViewBindings.findChildViewById<ImageView>(
                        root,
                        R.id.locked_sound_image,
                    )
                    if (lockedSoundImage != null) {
                        id = R.id.titleTextView
                        val titleTextView: MaterialTextView? = ViewBindings.findChildViewById<MaterialTextView>(
                            root,
                            R.id.titleTextView,
                        )
                        if (titleTextView != null) {
                            id = R.id.unlock_with_ad_button
                            val unlockWithAdButton: MaterialButton? = ViewBindings.findChildViewById<MaterialButton>(
                                root,
                                R.id.unlock_with_ad_button,
                            )
                            if (unlockWithAdButton != null) {
                                id = R.id.upgrade_to_premium_button
                                val upgradeToPremiumButton: MaterialTextView? = ViewBindings.findChildViewById<MaterialTextView>(
                                    root,
                                    R.id.upgrade_to_premium_button,
                                )
                                if (upgradeToPremiumButton != null) {
                                    // This line is reached only when all seven lookups return
                                    // non-null views.
                                    return DialogUnlockItemBinding(
                                        root as FrameLayout,
                                        downloadProgressBar,
                                        lockedSoundImage,
                                        titleTextView,
                                        unlockWithAdButton,
                                        upgradeToPremiumButton,
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

        // getResourceName turns the failing numeric ID into its full resource name for the
        // exception message.
        throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(id)))
    }

    companion object {
        /**
         * The class holds no state, so one shared instance can serve every inflation.
         */
        val FACTORY: UnlockItemBindingInflater = UnlockItemBindingInflater()
    }
}
