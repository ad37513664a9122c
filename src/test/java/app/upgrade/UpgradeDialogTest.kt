/*
 * Checks the upgrade paywall while the store cannot be reached: the plans it shows, failed
 * purchases and restores, and what grants or keeps full access. openPaywall opens the
 * locked-content screen for THUNDERSTORM and picks up the dialog by its class-name tag. awaitToast
 * turns each asynchronous store answer into the text of the toast it ends with.
 */
package app.upgrade

import android.widget.TextView
import app.core3.PurchaseRepository
import app.navigation.ActivityNavigator
import app.prefs.AppPreferences
import app.ui.binding.ScrollContentBinding
import com.renrivel.whitenoise.AppStart
import com.renrivel.whitenoise.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import studios.slumber.common.CommonGlobal
import studios.slumber.common.purchases.domain.AcquiredItem

@RunWith(RobolectricTestRunner::class)
class UpgradeDialogTest {

    private fun openPaywall(activity: MainActivity): UpgradeDialog {
        ActivityNavigator.showLockedContent(activity, "THUNDERSTORM", false, null, false, false)
        AppStart.settle()
        return activity.supportFragmentManager.findFragmentByTag(UpgradeDialog::class.java.name) as UpgradeDialog
    }

    /** Waits (on the main looper) for the SDK's answer from the closed local port to arrive as a toast. */
    private fun awaitToast(): String? {
        // Earlier toasts are cleared first, so the wait ends on the answer to the latest action
        // rather than on an old toast.
        ShadowToast.reset()
        AppStart.settleUntil { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun unpaidPaywallShowsFallbackPlansAndNeitherPurchaseNorRestoreGrantsAccess() {
        AppStart.prepare()
        val activity = AppStart.launch().get()
        val purchases = activity.purchaseViewModel
        assertEquals(false, purchases.hasFullAccess.value)

        val dialog = openPaywall(activity)
        val binding = dialog.requireBinding as ScrollContentBinding
        assertEquals("$39.99 USD", (binding.header.priceView as TextView).text.toString())
        assertEquals("$5.99 USD", (binding.footer.priceView as TextView).text.toString())
        assertEquals("$1.99 USD", (binding.bottomBar.priceView as TextView).text.toString())
        assertEquals("Try Premium free for 7 days", binding.button.text.toString())
        // The header plan starts selected, so the main button buys it unless another card has been
        // chosen.
        assertTrue(binding.header.card.isSelected)

        // First tap selects the monthly plan, the second buys it: the store can't sell it.
        binding.footer.card.performClick()
        assertTrue(binding.footer.card.isSelected)
        assertFalse(binding.header.card.isSelected)
        // A tap on the card that is already selected starts its purchase instead of selecting it
        // again.
        binding.footer.card.performClick()
        assertTrue(awaitToast()!!.startsWith("Purchase failed"))
        assertEquals(false, purchases.hasFullAccess.value)
        // The button buys the selected plan; after the failure it can be tapped again.
        binding.button.performClick()
        // The button is disabled while the purchase is under way and enabled again once the
        // failure arrives, so a second purchase cannot start meanwhile.
        assertFalse(binding.button.isEnabled)
        assertTrue(awaitToast()!!.startsWith("Purchase failed"))
        assertTrue(binding.button.isEnabled)

        // The status text starts a restore. With nothing found, access stays off and the paywall
        // stays open.
        binding.statusText.performClick()
        assertTrue(awaitToast()!!.startsWith("No prior purchases found"))
        assertEquals(false, purchases.hasFullAccess.value)
        assertTrue(dialog.isAdded)

        // The test's own grant: the paywall closes.
        purchases.updateAcquiredItem(AcquiredItem.FullAccess, true)
        // Granting FullAccess through the view model sets the global flag, and after the settle
        // the paywall is gone.
        AppStart.settle()
        assertTrue(CommonGlobal.hasFullAccess)
        assertNull(activity.supportFragmentManager.findFragmentByTag(UpgradeDialog::class.java.name))
    }

    @Test
    fun cachedPremiumKeepsFullAccessWhileTheStoreCannotBeReached() {
        AppStart.prepare()
        // The cached flag is written before the launch, so the first start can already read it
        // while the store is unreachable.
        AppPreferences(RuntimeEnvironment.getApplication()).setCachedIsPremium(true)
        val activity = AppStart.launch().get()

        assertEquals(true, activity.purchaseViewModel.hasFullAccess.value)
        // The repository reports FullAccess as the only acquired item.
        assertEquals(setOf(AcquiredItem.FullAccess), PurchaseRepository.INSTANCE.getAcquiredItems())
    }
}
