/*
 * ViewModel whose only content is the SavedStateHandle given to its constructor.
 */
package app.sleep.ui

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

class HandleViewModel(@JvmField val handle: SavedStateHandle) : ViewModel()
