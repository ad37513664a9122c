/*
 * Inflates the settings layout, checks that both guidelines and the recycler view exist, and
 * returns a binding of the root ConstraintLayout and the recycler. The guidelines are only
 * checked, not kept.
 */
package app.settings

import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.RecyclerBinding as FragmentSettingsBinding
import com.renrivel.whitenoise.R
import androidx.viewbinding.ViewBindings

public object SettingsFragmentInflater : (LayoutInflater) -> FragmentSettingsBinding {
  public override fun invoke(inflater: LayoutInflater): FragmentSettingsBinding {
    val view = inflater.inflate(R.layout.fragment_settings, null, false)
    // id always holds the view being checked, so the exception below names the first missing one:
    // end guideline, then recycler, then start guideline.
    var id = R.id.end_guideline
    if (ViewBindings.findChildViewById<Guideline>(view, id) != null) {
      id = R.id.settingsRecyclerView
      val settingsRecyclerView = ViewBindings.findChildViewById<RecyclerView>(view, id)
      if (settingsRecyclerView != null) {
        id = R.id.start_guideline
        if (ViewBindings.findChildViewById<Guideline>(view, id) != null) {
          val binding = FragmentSettingsBinding(view as ConstraintLayout, settingsRecyclerView)
          return binding
        }
      }
    }
    val resourceName = view.resources.getResourceName(id)
    throw NullPointerException("Missing required view with ID: " + resourceName)
  }
}
