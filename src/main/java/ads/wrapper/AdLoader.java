/*
 * Sends a built ad request to a loader binder. When two flags are on, it runs on a background
 * executor; otherwise it runs directly on the calling thread, where a RemoteException is logged
 * rather than thrown.
 */
package ads.wrapper;

import adutil.AdExecutors;
import adutil.AdLog;

import android.content.Context;
import android.os.RemoteException;

import app.callbacks.DeferredTask;

import client.BuiltRequest;
import client.ClientSettings;
import client.LoaderBinder;
import client.RequestParcels;

import com.google.android.gms.internal.ads.zzbhe;
import com.google.android.gms.internal.ads.zzbjc;

public final class AdLoader {
	public final Context context;
	public final LoaderBinder adapter;

	public AdLoader(Context context, LoaderBinder adapter) {
		this.context = context;
		this.adapter = adapter;
	}

	public final void loadAd(AdRequestWrapper adInfo) {
		BuiltRequest adRequestWrapper = adInfo.request;
		Context context = this.context;
		// zza runs on the context before either flag is read.
		zzbhe.zza(context);
		if (((Boolean) zzbjc.zzc.zze()).booleanValue() && ((Boolean) ClientSettings.instance.flags.zzd(zzbhe.zzmF)).booleanValue()) {
			// The deferred task receives this loader and the request, and the remote call then
			// happens off the calling thread.
			AdExecutors.background.execute(new DeferredTask(8, this, adRequestWrapper));
		} else {
			try {
				this.adapter.zze(RequestParcels.from(this.context, adRequestWrapper));
			} catch (RemoteException e) {
				// The failure is only logged, so callers get no error signal from loadAd.
				AdLog.error("Failed to load ad.", e);
			}
		}
	}
}
