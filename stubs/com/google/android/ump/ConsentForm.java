// Stand-in for Google's User Messaging Platform (UMP, not served): the consent form. Consent is
// not required here, so the form is never shown and "dismisses" at once without error.
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {
    void show(Activity activity, OnConsentFormDismissedListener listener);

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
