// Stand-in for the Google UMP consent SDK (not served by any registry): entry points to the consent information and form.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public class UserMessagingPlatform {
    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    /** Shows the form while consent is REQUIRED; otherwise the listener hears at once, without error. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        if (getConsentInformation(activity).getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            new ConsentForm().show(activity, listener);
        } else {
            ConsentInformation.post(() -> listener.onConsentFormDismissed(null));
        }
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener successListener, OnConsentFormLoadFailureListener failureListener) {
        boolean available = getConsentInformation(context).isConsentFormAvailable();
        ConsentInformation.post(() -> {
            if (available) {
                successListener.onConsentFormLoadSuccess(new ConsentForm());
            } else {
                failureListener.onConsentFormLoadFailure(new FormError(3, "No available form"));
            }
        });
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        new ConsentForm().show(activity, listener);
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }
}
