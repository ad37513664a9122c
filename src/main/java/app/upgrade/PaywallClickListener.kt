/*
 * Routes paywall dialog clicks by kind code: 0, 1 and 2 select the annual, monthly or weekly
 * package with the matching PaywallCallbacks purchase code, 3 closes the dialog, and any other
 * code restores purchases.
 */
package app.upgrade

import android.view.View
import com.revenuecat.purchases.PackageType
import app.ui.binding.ScrollContentBinding

class PaywallClickListener(val fragment: UpgradeDialog, val kind: Int) : View.OnClickListener {
    override fun onClick(p0: View?) {
        when (kind) {
            0 -> fragment.upgradeViewModel.selectPackage(PackageType.ANNUAL, PaywallCallbacks(fragment, 4))
            1 -> fragment.upgradeViewModel.selectPackage(PackageType.MONTHLY, PaywallCallbacks(fragment, 3))
            2 -> fragment.upgradeViewModel.selectPackage(PackageType.WEEKLY, PaywallCallbacks(fragment, 6))
            3 -> fragment.dismissAllowingStateLoss()
            else -> {
                val binding = fragment.requireBinding as ScrollContentBinding
                // The restore control is disabled and the spinner shown before the restore starts.
                binding.statusText.isEnabled = false
                binding.loadingBar.visibility = View.VISIBLE
                fragment.purchaseViewModel.restorePurchases(fragment)

            }
        }
    }
}
