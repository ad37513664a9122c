package base

import android.os.Build
import android.util.SparseIntArray
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

/**
 * Base of the app's data-binding style bindings (the part of a generated ViewDataBinding they
 * use): the root view, the views collected by id into slots, and the rebind of pending changes.
 */
abstract class ViewBindingBase(private val rootView: View) : ViewBinding {

    override fun getRoot(): View = rootView

    /** Applies the pending changes and clears them. */
    abstract fun applyBindings()

    abstract fun hasPendingChanges(): Boolean

    /** There are no variables bound later, so pending changes are applied at once. */
    fun requestRebind() {
        if (hasPendingChanges()) {
            applyBindings()
        }
    }

    companion object {
        @JvmField
        val SDK_INT: Int = Build.VERSION.SDK_INT

        /**
         * Puts each view of [root]'s tree whose id [idToIndex] maps into that slot of [slots]; the
         * root itself goes to slot 0 when [includeRoot] is true.
         */
        @JvmStatic
        fun collectViews(root: View, slots: Array<Any?>, idToIndex: SparseIntArray, includeRoot: Boolean) {
            if (includeRoot) {
                slots[0] = root
            }
            fill(root, slots, idToIndex)
        }

        @JvmStatic
        fun mapBindings(root: View, slots: Array<Any?>, idToIndex: SparseIntArray, includeRoot: Boolean) =
            collectViews(root, slots, idToIndex, includeRoot)

        private fun fill(view: View, slots: Array<Any?>, idToIndex: SparseIntArray) {
            val index = idToIndex.get(view.id, -1)
            if (view.id != View.NO_ID && index > 0 && slots[index] == null) {
                slots[index] = view
            }
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    fill(view.getChildAt(i), slots, idToIndex)
                }
            }
        }
    }
}
