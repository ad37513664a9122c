/*
 * Creates a remote loader-builder binder for a context and ad unit, lets native ad options be set
 * on it, and builds an AdLoader around the binder it returns. Remote failures are logged and never
 * thrown: setting options then has no effect, and build falls back to an AdLoader over a local
 * stub loader, so build always returns a loader.
 */
package ads.wrapper;

import adutil.AdLog;

import android.content.Context;
import android.os.RemoteException;

import client.ClientFactory;
import client.ClientRegistry;
import client.FallbackAdLoader;
import client.FallbackLoaderStub;
import client.LoaderBuilderBinder;
import client.LoaderBuilderCall;

import com.google.android.gms.ads.internal.client.zzga;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.ads.zzbkh;
import com.google.android.gms.internal.ads.zzbtp;

public final class AdLoaderBuilder {
	public final Context context;
	public final LoaderBuilderBinder adLoaderInstance;

	/**
	 * A null context fails fast with "context cannot be null". The binder comes from the shared
	 * registry's factory through a LoaderBuilderCall created with the false flag.
	 */
	public AdLoaderBuilder(Context context, String adUnitId) {
		Preconditions.checkNotNull(context, "context cannot be null");
		ClientFactory factory = ClientRegistry.instance.factory;
		zzbtp adapterFactory = new zzbtp();
		factory.getClass();
		LoaderBuilderBinder binder = (LoaderBuilderBinder) new LoaderBuilderCall(factory, context, adUnitId, adapterFactory).create(context, false);
		this.context = context;
		this.adLoaderInstance = binder;
	}

	public final AdLoader build() {
		try {
			return new AdLoader(this.context, this.adLoaderInstance.zze());
		} catch (RemoteException e) {
			AdLog.error("Failed to build AdLoader.", e);
			FallbackLoaderStub stub = new FallbackLoaderStub();
			return new AdLoader(this.context, new FallbackAdLoader(stub));
		}
	}

	public final void setNativeOptions(NativeAdOptions options) {
		try {
			VideoOptions videoOptions;
			// The options are packed into a zzbkh parcel with 4 as its first argument and -1 as
			// its third. Video options become a zzga only when present, otherwise null, and the
			// last argument is options.i minus 1.
			this.adLoaderInstance.zzj(new zzbkh(4, options.a, -1, options.c, options.d, (videoOptions = options.e) != null ? new zzga(videoOptions) : null, options.f, options.b, options.h, options.g, options.i - 1));
		} catch (RemoteException e) {
			AdLog.error("Failed to specify native ad options", e);
		}
	}
}
