/*
 * Declares one feature, additional_video_csi with version 1, which the FEATURES array lists.
 */
package ads.wrapper;

import com.google.android.gms.common.Feature;

public abstract class AdFeatures {
	public static final Feature CSI_FEATURE = new Feature("additional_video_csi", -1, 1L);
	public static final Feature[] FEATURES = {CSI_FEATURE};
}
