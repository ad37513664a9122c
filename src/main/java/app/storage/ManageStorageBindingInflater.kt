/*
 * Provides a lambda that inflates the manage-storage dialog layout without a parent and wraps it
 * in its view binding.
 */
package app.storage

import android.view.LayoutInflater
import com.renrivel.whitenoise.R
import com.renrivel.whitenoise.databinding.DialogManageStorageBinding

object ManageStorageBindingInflater { val INFLATER = { p: LayoutInflater -> DialogManageStorageBinding.bind(p.inflate(R.layout.dialog_manage_storage, null, false)) } }
