/*
 * Stand-in for the ad consent SDK (an ad service, not rebuilt): the consent states the app uses.
 */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
