package consent

import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import studios.slumber.common.Logger

/**
 * The test screen's consent-update listeners: kind 27 (success) does nothing more, kind 28
 * (failure) logs the form error.
 */
class ConsentUpdateListener(private val kind: Int) :
    ConsentInformation.OnConsentInfoUpdateSuccessListener,
    ConsentInformation.OnConsentInfoUpdateFailureListener {

    override fun onConsentInfoUpdateSuccess() = Unit

    override fun onConsentInfoUpdateFailure(formError: FormError) {
        if (kind == 28) Logger.logError(Throwable("Consent update failed: ${formError.message}"), null)
    }
}
