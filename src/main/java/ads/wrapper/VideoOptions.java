/*
 * Immutable video flags (start muted, custom controls, click to expand), copied either from a zzga
 * parcel or from a builder.
 */
package ads.wrapper;

import com.google.android.gms.ads.internal.client.zzga;

public final class VideoOptions {
	public final boolean startMuted;
	public final boolean customControlsRequested;
	public final boolean clickToExpandRequested;

	/**
	 * Parcel field a maps to startMuted, b to customControlsRequested and c to
	 * clickToExpandRequested; AdLoaderBuilder wraps this type back into a zzga when sending native
	 * options.
	 */
	public VideoOptions(zzga videoOptionsParcel) {
		this.startMuted = videoOptionsParcel.a;
		this.customControlsRequested = videoOptionsParcel.b;
		this.clickToExpandRequested = videoOptionsParcel.c;
	}

	public VideoOptions(ScientificProofFragment builder) {
		this.startMuted = builder.startMuted;
		this.customControlsRequested = builder.customControlsRequested;
		this.clickToExpandRequested = builder.clickToExpandRequested;
	}
}
