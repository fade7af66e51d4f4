/*
 * Stand-in for the ad consent SDK (an ad service, not rebuilt). It asks no server: an update
 * answers at once with the recorded status, for a request from an unknown place. Only a test's
 * own call to setLocationInEeaOrUnknown or setUpdateFailure changes that answer. State lasts as
 * long as the application does.
 */
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {
    private static ConsentInformation instance;

    private final Context context;
    private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;
    private boolean locationInEeaOrUnknown = true;
    private String updateFailure;

    private ConsentInformation(Context context) {
        this.context = context;
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ConsentInformation(context.getApplicationContext());
        }
        return instance;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        if (updateFailure != null) {
            listener.onFailedToUpdateConsentInfo(updateFailure);
        } else {
            listener.onConsentInfoUpdated(consentStatus);
        }
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return locationInEeaOrUnknown;
    }

    public ConsentStatus getConsentStatus() {
        return consentStatus;
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        this.consentStatus = consentStatus;
    }

    /** For tests only. */
    public void setLocationInEeaOrUnknown(boolean locationInEeaOrUnknown) {
        this.locationInEeaOrUnknown = locationInEeaOrUnknown;
    }

    /** For tests only: the next updates fail with this description. */
    public void setUpdateFailure(String errorDescription) {
        this.updateFailure = errorDescription;
    }
}
