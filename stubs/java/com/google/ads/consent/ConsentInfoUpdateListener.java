/*
 * Stand-in for the ad consent SDK (an ad service, not rebuilt): the callback of a consent update.
 */
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String errorDescription);
}
