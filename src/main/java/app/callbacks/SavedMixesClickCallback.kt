/*
 * Kind 0 opens NameMixDialog in create mode through showDialog when the user has full access or no
 * mix is saved, and otherwise calls ActivityNavigator.startPlayback. Other kinds push an Int inset
 * into both the adapter's spacer row and the floating button's bottom margin, so both clear the
 * same space. The fragment's binding must exist when that path runs.
 */
package app.callbacks

import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import com.renrivel.whitenoise.R
import com.renrivel.whitenoise.views.mixer.SavedMixesFragment
import kotlin.Unit
import kotlin.jvm.functions.Function1
import app.prefs.SoundRegistry
import studios.slumber.common.CommonGlobal
import studios.slumber.common.Logger
import app.dialog.NameMixDialog
import app.dialog.MixDialogType
import navigation.showDialog
import app.navigation.ActivityNavigator
import androidx.appcompat.app.AppCompatActivity

/** [kind] 0 handles the create-mix button click; any other value applies a bottom inset. */
class SavedMixesClickCallback(val fragment: SavedMixesFragment, val kind: Int) :
    Function1<Any?, Unit> {

    override fun invoke(input: Any?) {
        when (kind) {
            0 -> {
                // Without full access, creation is allowed only while the registry holds no saved
                // mixes.
                if (CommonGlobal.hasFullAccess || SoundRegistry.savedMixes.isEmpty()) {
                    fragment.activity?.supportFragmentManager?.let { fm ->
                        if (!fm.isDestroyed) {
                            (fragment.activity as? AppCompatActivity)?.let { playerHost ->
                                val dialog = NameMixDialog()
                                val bundle = Bundle()
                                bundle.putSerializable("TYPE_KEY", MixDialogType.CREATE)
                                dialog.arguments = bundle

                                playerHost.showDialog(dialog)
                            }
                        } else {
                            // When the fragment manager is destroyed, the error is logged instead
                            // of showing the dialog.
                            Logger.logError(
                                Throwable("CreateMixDialog not shown: supportFragmentManager is destroyed."),
                                fragment.context
                            )
                        }
                    }

                } else {
                    (fragment.activity as? AppCompatActivity)?.let { playerHost ->
                        ActivityNavigator.startPlayback(playerHost, null, false, null, false, false)
                    }
                }
            }
            else -> {
                // Input must be a non-null Int here; the !! uses below throw otherwise.
                val inset = input as Int?
                val adapter = fragment.requireBinding
                    .recyclerView.adapter as SavedMixesAdapter?
                if (adapter != null) {
                    adapter.footerOffset = inset!!
                    // Rebinds every row so the spacer picks up the new footerOffset.
                    adapter.notifyDataSetChanged()
                }
                val binding = fragment.requireBinding
                val layoutParams = binding.fab.layoutParams as ConstraintLayout.LayoutParams
                // A positive inset becomes the margin, so 48 gives 48; zero or less restores the
                // mix_button_margins dimension.
                if (inset!! > 0) {
                    layoutParams.bottomMargin = inset
                } else {
                    layoutParams.bottomMargin =
                        fragment.resources.getDimensionPixelSize(R.dimen.mix_button_margins)
                }
                // Assigning the params back makes the view request a new layout with the changed
                // margin.
                binding.fab.layoutParams = layoutParams
            }
        }
    }
}
