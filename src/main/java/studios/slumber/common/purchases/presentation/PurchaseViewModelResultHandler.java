/*
 * Feeds a single callback value into the held PurchaseViewModel, with $id choosing both the
 * handler and the cast: 0 applies a Boolean full-access flag, 1 a RevenueCat Offering, and any
 * other id a Set of acquired items. A value of the wrong type for the chosen id fails with
 * ClassCastException before the view model sees it.
 */
package studios.slumber.common.purchases.presentation;

import com.revenuecat.purchases.Offering;

import java.util.Set;

import kotlin.jvm.functions.Function1;

public final class PurchaseViewModelResultHandler implements Function1 {
  public final int $id;
  public final PurchaseViewModel viewModel;
  public PurchaseViewModelResultHandler(PurchaseViewModel viewModel, int id) {
    this.$id = id;
    this.viewModel = viewModel;
  }
  @Override
  public final Object invoke(final Object value) {
    switch(this.$id) {
      default: return PurchaseViewModel.applyAcquiredItems(this.viewModel, (Set) value);
      case 1:
      return PurchaseViewModel.applyCurrentOffer(this.viewModel, (Offering) value);
      case 0:
      return PurchaseViewModel.applyHasFullAccess(this.viewModel, (Boolean) value);
    }
 }
}
