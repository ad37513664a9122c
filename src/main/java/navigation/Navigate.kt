/*
 * Finds the nav host and searches its graph for a fragment destination with the given class name.
 * It navigates there only when that differs from the current destination.
 */
package navigation

import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import com.renrivel.whitenoise.R

/** Moves the app's navigation to the destination showing [fragmentClassName], unless it is already there. */
fun AppCompatActivity.navigateTo(fragmentClassName: String) {
    val navHost = supportFragmentManager.findFragmentById(R.id.navHostFragment) as? NavHostFragment ?: return
    val controller = navHost.navController
    // Only the graph's direct children are searched; nested graphs are not entered.
    val destination = controller.graph.firstOrNull {
        (it as? FragmentNavigator.Destination)?.className == fragmentClassName
    } ?: return
    if (controller.currentDestination?.id != destination.id) {
        controller.navigate(destination.id)
    }
}
