/*
 * Returns one of three ViewModel plumbing objects from a MainActivity: the default ViewModel
 * factory, the ViewModel store or the default creation extras. The integer i picks which one, so a
 * single class can stand in for several suppliers. Each call reads the property from the activity
 * again rather than caching it.
 */
package app.core3

import com.renrivel.whitenoise.MainActivity

class ActivityViewModelSupplier(
    val activity: MainActivity,
    val i: Int,
) : Function0<Any> {

    override fun invoke(): Any {
        // Codes 0 to 15 do not follow a repeating cycle. For example, 3 gives the factory, 6 gives
        // the store and 7 gives the extras. Any value outside 0..15, including negatives, falls
        // through to the creation extras.
        when (i) {
            0 -> return activity.defaultViewModelProviderFactory
            1 -> return activity.viewModelStore
            2 -> return activity.defaultViewModelCreationExtras
            3 -> return activity.defaultViewModelProviderFactory
            4 -> return activity.viewModelStore
            5 -> return activity.defaultViewModelCreationExtras
            6 -> return activity.viewModelStore
            7 -> return activity.defaultViewModelCreationExtras
            8 -> return activity.defaultViewModelProviderFactory
            9 -> return activity.viewModelStore
            10 -> return activity.defaultViewModelCreationExtras
            11 -> return activity.defaultViewModelProviderFactory
            12 -> return activity.viewModelStore
            13 -> return activity.defaultViewModelCreationExtras
            14 -> return activity.defaultViewModelProviderFactory
            15 -> return activity.viewModelStore
            else -> return activity.defaultViewModelCreationExtras
        }
    }
}
