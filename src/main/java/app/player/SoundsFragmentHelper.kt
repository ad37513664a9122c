/*
 * Provides deferred actions for the sounds screen, chosen by the index given at construction.
 * Index 0 returns the activity's view model factory, index 2 opens the catalog, and index 1 or any
 * other index shows the paywall; the last three return Unit.
 */
package app.player

import androidx.appcompat.app.AppCompatActivity
import app.navigation.openCatalogWithMargin
import app.navigation.showPaywall
import app.navigation.viewModelFactory
import com.renrivel.whitenoise.views.home.SoundsFragment

class SoundsFragmentHelper(
  val fragment: SoundsFragment,
  val caseIndex: Int
) : () -> Any {

  override fun invoke(): Any {
    when (caseIndex) {
      0 -> {
        // requireActivity throws if the fragment is detached, and the cast throws unless the host
        // is an AppCompatActivity.
        return (fragment.requireActivity() as AppCompatActivity).viewModelFactory()
      }

      // Unlike case 0, the safe cast and ?. make this do nothing when there is no
      // AppCompatActivity host.
      1 -> {
        (fragment.activity as? AppCompatActivity)?.showPaywall()
        return Unit
      }

      2 -> {
        (fragment.activity as? AppCompatActivity)?.openCatalogWithMargin()
        return Unit
      }

      else -> {
        (fragment.activity as? AppCompatActivity)?.showPaywall()
        return Unit
      }
    }
  }

}
