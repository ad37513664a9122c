package included

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.renrivel.whitenoise.R

/** Binding of an included layout (the permission snackbar card of activity_main). */
class IncludedLayoutBinding @JvmOverloads constructor(
    private val rootView: View,
    val snackBarActionButton: Button = rootView.findViewById(R.id.snackBarActionButton),
    val snackBarMessage: TextView = rootView.findViewById(R.id.snackBarMessage),
) : ViewBinding {
    override fun getRoot(): View = rootView
}
