/*
 * Callback contract for an ad load that ends in either a failure value or the loaded object.
 */
package ads.wrapper;

public abstract class AdLoadCallback {
	public abstract void onAdFailedToLoad(AcquiredItemsListener error);

	public abstract void onAdLoaded(Object obj);
}
