/*
 * Wraps the Google UMP consent SDK. Each public method returns silently when the UMP classes are
 * absent; otherwise it first refreshes consent information and continues only when that succeeds
 * and a consent form is available. The resulting canRequestAds flag is stored as "1" or "0" under
 * the preference "ad_plus_gdpr_can_request_ads" after update failures and successes, form load
 * failures, and dismissals handled by the built-in listeners. When the config
 * "ad_plus_test_device_hashed_id" is set, stored consent is reset on every call and the device is
 * treated as in the EEA, so the form can be tested repeatedly.
 */
package cn.drabevex.adplus.ump;

import android.app.Activity;
import android.text.TextUtils;

import cn.drabevex.adplus.AdPlusUtils;
import cn.drabevex.easyandroid.util.ClassUtils;
import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class GoogleUmpUtils {

    /**
     * Returns null without UMP on the classpath. With a test device id configured, reset() clears
     * any stored consent each time, so the consent flow starts from scratch on every request.
     */
    private static ConsentInformation getConsentInformation(Activity context) {
        if (!ClassUtils.hasClass("com.google.android.ump.ConsentInformation")) {
            return null;
        }
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(context);
        if (!TextUtils.isEmpty(ConfigUtils.getConfig(context, "ad_plus_test_device_hashed_id"))) {
            consentInformation.reset();
        }
        return consentInformation;
    }

    /**
     * With a test device id, the debug settings make the SDK treat that device as located in the
     * EEA. Both branches mark the user as not under the age of consent.
     */
    private static ConsentRequestParameters getConsentRequestParameters(Activity context) {
        if (!ClassUtils.hasClass("com.google.android.ump.ConsentInformation")) {
            return null;
        }
        ConsentRequestParameters params = null;
        String testDeviceHashedId = ConfigUtils.getConfig(context, "ad_plus_test_device_hashed_id");
        if (!TextUtils.isEmpty(testDeviceHashedId)) {
            ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(context)
                    .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                    .addTestDeviceHashedId(testDeviceHashedId)
                    .build();
            params = new ConsentRequestParameters
                    .Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .setConsentDebugSettings(debugSettings)
                    .build();
        } else {
            params = new ConsentRequestParameters
                    .Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();
        }
        return params;
    }

    /**
     * Refreshes consent status asynchronously. success runs only when the update succeeds and a
     * consent form is available. When no form is available, nothing further happens beyond storing
     * canRequestAds, so the public methods below silently stop there.
     */
    public static void requestConsentInfoUpdate(Activity context, OnConsentInfoUpdateSuccess success) {
        if (!ClassUtils.hasClass("com.google.android.ump.ConsentInformation")) {
            return;
        }
        ConsentInformation consentInformation = getConsentInformation(context);
        ConsentRequestParameters params  = getConsentRequestParameters(context);

        // consentInformation and params come from helpers that return null only without UMP, which
        // the check above has already ruled out.
        consentInformation.requestConsentInfoUpdate(
                context,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        PreferencesUtils.set(context, "ad_plus_gdpr_can_request_ads", consentInformation.canRequestAds() ? "1" : "0");
                        if (consentInformation.isConsentFormAvailable()) {
                            if (success != null) {
                                success.onSuccess(consentInformation);
                            }
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        // On failure the stored flag is still refreshed from whatever status the
                        // SDK currently holds, so earlier consent keeps deciding ad requests.
                        PreferencesUtils.set(context, "ad_plus_gdpr_can_request_ads", consentInformation.canRequestAds() ? "1" : "0");
                        if (formError != null) {
                            AdPlusUtils.debugLog(context, String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
                        }
                    }
                });
    }

    /**
     * Lets the SDK decide whether the consent form must be shown. A caller-supplied listener
     * replaces the built-in one, so in that case the preference is not updated on dismissal and
     * the caller must read canRequestAds itself.
     */
    public static void loadAndShowConsentFormIfRequired(Activity context, ConsentForm.OnConsentFormDismissedListener listener) {
        if (!ClassUtils.hasClass("com.google.android.ump.ConsentInformation")) {
            return;
        }
        GoogleUmpUtils.requestConsentInfoUpdate(context, new GoogleUmpUtils.OnConsentInfoUpdateSuccess() {
            @Override
            public void onSuccess(ConsentInformation consentInformation) {
                if (listener != null) {
                    // The dismissal listener always fires, with a null formError when nothing went
                    // wrong.
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(context, listener);
                } else {
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(context, new ConsentForm.OnConsentFormDismissedListener() {
                        @Override
                        public void onConsentFormDismissed(FormError formError) {
                            PreferencesUtils.set(context, "ad_plus_gdpr_can_request_ads", consentInformation.canRequestAds() ? "1" : "0");
                            if (formError != null) {
                                AdPlusUtils.debugLog(context, String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Loads and shows the consent form without asking the SDK whether it is required, for example
     * to let the user revisit choices. A load failure stores the current flag and logs the error.
     * The form is shown with the caller's listener or the built-in one, as in the method above.
     */
    public static void loadAndShowConsentForm(Activity context, ConsentForm.OnConsentFormDismissedListener listener) {
        if (!ClassUtils.hasClass("com.google.android.ump.ConsentInformation")) {
            return;
        }
        GoogleUmpUtils.requestConsentInfoUpdate(context, new GoogleUmpUtils.OnConsentInfoUpdateSuccess() {
            @Override
            public void onSuccess(ConsentInformation consentInformation) {
                UserMessagingPlatform.loadConsentForm(
                        context,
                        new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                            @Override
                            public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                                if (listener != null) {
                                    consentForm.show(context, listener);
                                } else {
                                    consentForm.show(context, new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(FormError formError) {
                                            PreferencesUtils.set(context, "ad_plus_gdpr_can_request_ads", consentInformation.canRequestAds() ? "1" : "0");
                                            if (formError != null) {
                                                AdPlusUtils.debugLog(context, String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
                                            }
                                        }
                                    });
                                }
                            }
                        },
                        new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                            @Override
                            public void onConsentFormLoadFailure(FormError formError) {
                                PreferencesUtils.set(context, "ad_plus_gdpr_can_request_ads", consentInformation.canRequestAds() ? "1" : "0");
                                if (formError != null) {
                                    AdPlusUtils.debugLog(context, String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
                                }
                            }
                        }
                );
            }
        });


    }

    /**
     * Opens the privacy options form only when the SDK reports it as REQUIRED. Otherwise it stores
     * the current flag and logs NOT_REQUIRED. As with the other methods, a caller listener
     * replaces the built-in preference update on dismissal.
     */
    public static void showPrivacyOptionsForm(Activity context, ConsentForm.OnConsentFormDismissedListener listener) {
        if (!ClassUtils.hasClass("com.google.android.ump.ConsentInformation")) {
            return;
        }
        GoogleUmpUtils.requestConsentInfoUpdate(context, new GoogleUmpUtils.OnConsentInfoUpdateSuccess() {
            @Override
            public void onSuccess(ConsentInformation consentInformation) {
                // Reached only when a consent form is available, because requestConsentInfoUpdate
                // filters out the other success cases.
                if (consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
                    if (listener != null) {
                        UserMessagingPlatform.showPrivacyOptionsForm(context, listener);
                    } else {
                        UserMessagingPlatform.showPrivacyOptionsForm(
                                context,
                                new ConsentForm.OnConsentFormDismissedListener() {
                                    @Override
                                    public void onConsentFormDismissed(FormError formError) {
                                        PreferencesUtils.set(context, "ad_plus_gdpr_can_request_ads", consentInformation.canRequestAds() ? "1" : "0");
                                        if (formError != null) {
                                            AdPlusUtils.debugLog(context, String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
                                        }
                                    }
                                });
                    }
                } else {
                    PreferencesUtils.set(context, "ad_plus_gdpr_can_request_ads", consentInformation.canRequestAds() ? "1" : "0");
                    AdPlusUtils.debugLog(context, "showPrivacyOptionsForm NOT_REQUIRED");
                }
            }
        });
    }

    /**
     * Callback from requestConsentInfoUpdate. It receives the ConsentInformation that was just
     * refreshed, so the follow-up step can read its status.
     */
    public interface OnConsentInfoUpdateSuccess {
        void onSuccess(ConsentInformation consentInformation);
    }

}
