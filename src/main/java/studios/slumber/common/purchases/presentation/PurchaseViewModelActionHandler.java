/*
 * Returns one value from the held PurchaseViewModel through its static accessors when invoked: id
 * 0 gives the connectivity manager and every other id gives the mutable acquired-items value, so
 * an unexpected id never throws here.
 */
package studios.slumber.common.purchases.presentation;

import kotlin.jvm.functions.Function0;

public final class PurchaseViewModelActionHandler implements Function0 {
  public final int $id;
  public final PurchaseViewModel viewModel;
  public PurchaseViewModelActionHandler(PurchaseViewModel viewModel, int id) {
    this.$id = id;
    this.viewModel = viewModel;
  }
  @Override
  public final Object invoke() {
    switch(this.$id) {
      default: return PurchaseViewModel.getAcquiredItemsMutableOf(this.viewModel);
      case 0:
      return PurchaseViewModel.getConnectivityManagerOf(this.viewModel);
    }
 }
}
