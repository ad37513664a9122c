/*
 * Walks the view tree depth-first to gather leaf views. Only non-ViewGroup children are reported,
 * because nested groups are searched but never added or named themselves.
 */
package studios.slumber.common.extensions

import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children

fun ViewGroup.extractChildIdNames(): String {
    var names = ""
    children.forEach {
        if (it is ViewGroup) {
            names += it.extractChildIdNames()
        } else {
            try {
                // A view without an id makes the lookup throw. It is logged and skipped, and every
                // found name is followed by ", ".
                names += resources.getResourceEntryName(it.id) + ", "
            } catch (e: Exception) {
                Log.e("ERROR", e.message.toString())
            }
        }
    }
    return names
}

fun ViewGroup.getViewByClassName(className: String): List<View> {
    val list = ArrayList<View>()
    children.forEach {
        if (it is ViewGroup) {
            list.addAll(it.getViewByClassName(className))
        } else {
            try {
                it::class.java.simpleName.let { name ->
                    if (name.toString() == className) {
                        list.add(it)
                    }
                }
            } catch (e: Exception) {
                Log.e("getViewByClassName", e.message.toString())
            }
        }
    }
    return list
}
