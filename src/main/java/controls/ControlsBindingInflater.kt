package controls

import android.view.LayoutInflater
import com.renrivel.whitenoise.databinding.FragmentControlsBinding

/**
 * Inflates with no parent, so the root view starts unattached.
 */
private val bindingInflater: (LayoutInflater) -> FragmentControlsBinding = FragmentControlsBinding::inflate
