package consent

/** UMP's consent-info update callbacks and form error. */
typealias ConsentSuccessListener = com.google.android.ump.ConsentInformation.OnConsentInfoUpdateSuccessListener

typealias ConsentFailureListener = com.google.android.ump.ConsentInformation.OnConsentInfoUpdateFailureListener

typealias ConsentError = com.google.android.ump.FormError
