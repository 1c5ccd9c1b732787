// Stand-in for the Google UMP consent SDK (not served by any registry): the status lives in SharedPreferences, no network.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private final Context context;

    ConsentInformation(Context context) {
        this.context = context.getApplicationContext();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("com.google.android.ump", Context.MODE_PRIVATE);
    }

    static void setConsentStatus(Context context, int status) {
        preferences(context).edit().putInt("consent_status", status).apply();
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** A debug geography of EEA makes consent REQUIRED until the form is shown; elsewhere it is NOT_REQUIRED. */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params, OnConsentInfoUpdateSuccessListener successListener, OnConsentInfoUpdateFailureListener failureListener) {
        // Unlike the real UMP SDK, which asks its servers and can report a failure, this stub
        // never calls failureListener; it sets the status from the debug geography alone, and
        // keeps OBTAINED once set.
        boolean eea = params.debugSettings != null && params.debugSettings.debugGeography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA;
        post(() -> {
            if (getConsentStatus() != ConsentStatus.OBTAINED) {
                setConsentStatus(context, eea ? ConsentStatus.REQUIRED : ConsentStatus.NOT_REQUIRED);
            }
            successListener.onConsentInfoUpdateSuccess();
        });
    }

    public int getConsentStatus() {
        return preferences(context).getInt("consent_status", ConsentStatus.UNKNOWN);
    }

    public boolean canRequestAds() {
        int status = getConsentStatus();
        return status == ConsentStatus.NOT_REQUIRED || status == ConsentStatus.OBTAINED;
    }

    /** A form exists where consent applies: while it is required and after it was obtained. */
    public boolean isConsentFormAvailable() {
        int status = getConsentStatus();
        return status == ConsentStatus.REQUIRED || status == ConsentStatus.OBTAINED;
    }

    /**
     * In this stub the status follows form availability, not a server answer, so it stays REQUIRED
     * even after consent was obtained.
     */
    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        if (getConsentStatus() == ConsentStatus.UNKNOWN) {
            return PrivacyOptionsRequirementStatus.UNKNOWN;
        }
        return isConsentFormAvailable() ? PrivacyOptionsRequirementStatus.REQUIRED : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
    }

    public void reset() {
        preferences(context).edit().remove("consent_status").apply();
    }

    public @interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    public enum PrivacyOptionsRequirementStatus {
        UNKNOWN, NOT_REQUIRED, REQUIRED
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }
}
