// Stand-in for the Google UMP consent SDK (not served by any registry): showing the form records consent as obtained.
package com.google.android.ump;

import android.app.Activity;

public class ConsentForm {
    ConsentForm() {
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        ConsentInformation.post(() -> {
            ConsentInformation.setConsentStatus(activity, ConsentInformation.ConsentStatus.OBTAINED);
            listener.onConsentFormDismissed(null);
        });
    }

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
