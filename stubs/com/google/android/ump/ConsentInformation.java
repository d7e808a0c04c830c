// Stand-in for Google's User Messaging Platform: the consent state. An update succeeds, privacy
// options are required and ads may be requested, unless a test sets otherwise.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    /** Set only by a test. */
    public static PrivacyOptionsRequirementStatus privacyOptionsRequirementStatus =
            PrivacyOptionsRequirementStatus.REQUIRED;
    /** Set only by a test. */
    public static boolean canRequestAds = true;
    /** Set only by a test: the next update fails with this error. */
    public static FormError nextUpdateError;

    public enum PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        FormError error = nextUpdateError;
        nextUpdateError = null;
        // Ignores params and makes no network request, unlike the UMP SDK; the error a test sets
        // alone decides.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) onFailure.onConsentInfoUpdateFailure(error);
            else onSuccess.onConsentInfoUpdateSuccess();
        });
    }

    /**
     * Fixed by a test, where the SDK reports what the update returned.
     */
    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return privacyOptionsRequirementStatus;
    }

    public boolean canRequestAds() {
        return canRequestAds;
    }
}
