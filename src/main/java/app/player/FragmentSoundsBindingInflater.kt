/*
 * Inflates the sounds screen layout without a parent, then looks up each required child view by ID
 * in a fixed order before wrapping the root and the found views in the generated binding. A shared
 * variable records the ID of the view being looked up, so the first lookup that returns null can
 * throw with that view's resource name. The object is itself a function from LayoutInflater to
 * binding, so it can be passed wherever such a factory is expected.
 */
package app.player

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.google.android.material.textview.MaterialTextView
import com.renrivel.whitenoise.R
import com.renrivel.whitenoise.databinding.FragmentSoundsBinding

// Inflates the sounds layout and fails with the name of the first missing view.
object FragmentSoundsBindingInflater : (LayoutInflater) -> FragmentSoundsBinding {

  override fun invoke(layoutInflater: LayoutInflater): FragmentSoundsBinding {
    // A null parent with attachToRoot false returns the layout's own root, which is cast below,
    // and attaches it nowhere; no parent layout params are applied.
    val rootView = layoutInflater.inflate(R.layout.fragment_sounds, null, false)
    // Each also block below assigns this just before its lookup runs, so the error message names
    // the view that was missing and not an earlier one.
    var viewId: Int
    val divider: View? = ViewBindings.findChildViewById(
        rootView,
        R.id.divider.also {
          viewId = it
        }
    )
    // getResourceName gives the package:type/entry form, so a missing divider produces a message
    // like Missing required view with ID: <package>:id/divider.
    if (divider == null) {
      throw NullPointerException(
          "Missing required view with ID: "
              .plus(
                  rootView.resources.getResourceName(viewId)
              )
      )
    }
    val listRecyclerView: RecyclerView? = ViewBindings.findChildViewById(
        rootView,
        R.id.list_recycler_view.also {
          viewId = it
        }
    )
    if (listRecyclerView == null) {
      throw NullPointerException(
          "Missing required view with ID: "
              .plus(
                  rootView.resources.getResourceName(viewId)
              )
      )
    }
    val loadingProgressBar: ProgressBar? = ViewBindings.findChildViewById(
        rootView,
        R.id.loading_progress_bar.also {
          viewId = it
        }
    )
    if (loadingProgressBar == null) {
      throw NullPointerException(
          "Missing required view with ID: "
              .plus(
                  rootView.resources.getResourceName(viewId)
              )
      )
    }
    val searchBar: EditText? = ViewBindings.findChildViewById(
        rootView,
        R.id.search_bar.also {
          viewId = it
        }
    )
    if (searchBar == null) {
      throw NullPointerException(
          "Missing required view with ID: "
              .plus(
                  rootView.resources.getResourceName(viewId)
              )
      )
    }
    val searchCancel: MaterialTextView? = ViewBindings.findChildViewById(
        rootView,
        R.id.search_cancel.also {
          viewId = it
        }
    )
    if (searchCancel == null) {
      throw NullPointerException(
          "Missing required view with ID: "
              .plus(
                  rootView.resources.getResourceName(viewId)
              )
      )
    }
    val soundImageView: ImageView? = ViewBindings.findChildViewById(
        rootView,
        R.id.sound_image_view.also {
          viewId = it
        }
    )
    if (soundImageView == null) {
      throw NullPointerException(
          "Missing required view with ID: "
              .plus(
                  rootView.resources.getResourceName(viewId)
              )
      )
    }
    val verticalGuideline: Guideline? = ViewBindings.findChildViewById(
        rootView,
        R.id.vertical_guideline.also {
          viewId = it
        }
    )
    if (verticalGuideline == null) {
      throw NullPointerException(
          "Missing required view with ID: "
              .plus(
                  rootView.resources.getResourceName(viewId)
              )
      )
    }
    // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
    return FragmentSoundsBinding(
        rootView as ConstraintLayout,
        divider,
        listRecyclerView,
        loadingProgressBar,
        searchBar,
        searchCancel,
        soundImageView
    )
  }
}
