package app.core3

import android.app.Activity
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform

/** After a consent information update, shows the consent form when required; its dismissal refreshes consent. */
class ConsentUpdateListener(
    @JvmField val viewModel: AdsViewModel,
    @JvmField val activity: Activity,
) : ConsentInformation.OnConsentInfoUpdateSuccessListener {
    override fun onConsentInfoUpdateSuccess() {
        viewModel.consentFormShown =
            viewModel.getConsentInfo().consentStatus == ConsentInformation.ConsentStatus.REQUIRED
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, ConsentCallback(viewModel, 1))
    }
}
