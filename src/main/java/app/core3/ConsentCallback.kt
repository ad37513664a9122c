package app.core3

import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import studios.slumber.common.Logger

class ConsentCallback(
	@JvmField val viewModel: AdsViewModel,
	@JvmField val kind: Int,
) : ConsentForm.OnConsentFormDismissedListener {
	// Kind 0 reports a failed consent request; any other kind refreshes the
	// privacy options state and the consent flow.
	override fun onConsentFormDismissed(formError: FormError?) {
		when (kind) {
			0 -> {
				// With a null formError nothing is logged.
				formError?.let {
					Logger.logError(
						Throwable("Request consent fail. ${formError.errorCode}: ${formError.message}"),
						viewModel.application)
				}
			}

			else -> {
				// True only when the status is REQUIRED; any other status sets false.
				viewModel.privacyOptionsRequiredLive.value.postValue(
					viewModel.getConsentInfo().privacyOptionsRequirementStatus == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED)
				viewModel.refreshConsent()
			}
		}
	}
}
