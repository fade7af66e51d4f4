/*
 * Shows a splash screen while the consent SDK looks up the user's consent state, then moves on. It
 * goes to GDPRActivity when the request location is in the EEA or unknown, and otherwise, or when
 * the lookup fails, straight to MainActivity. Each path finishes the splash so that Back does not
 * return to it.
 */
package com.news.paoknews;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.news.paoknews.GDPR.GDPRActivity;

public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {"pub-XXXXXXXXXXXXXXXX"};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // Only the location check decides the route; consentStatus itself is not read.
                if (ConsentInformation.getInstance(SplashActivity.this).isRequestLocationInEeaOrUnknown()) {
                    Intent intent = new Intent(SplashActivity.this, GDPRActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    startMainActivityWithDefaultConsent();
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // A failed consent lookup still lets the user into the app.
                startMainActivityWithDefaultConsent();
            }
        });
    }

    private void startMainActivityWithDefaultConsent() {
        // MainActivity.getIntent receives true on every path that skips the consent screen.
        startActivity(MainActivity.getIntent(this, true));
        finish();
    }
}
