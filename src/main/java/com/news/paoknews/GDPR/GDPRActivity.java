package com.news.paoknews.GDPR;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.news.paoknews.MainActivity;
import com.news.paoknews.R;

/**
 * Asks a user in the EEA (or in an unknown place) whether ads may be personalised, records the
 * answer and goes on to the main screen.
 */
public class GDPRActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gdpr);
    }

    public void onClickConsent(View v) {
        boolean personalized = v.getId() == R.id.gdpr_personalized;
        ConsentInformation.getInstance(this).setConsentStatus(
                personalized ? ConsentStatus.PERSONALIZED : ConsentStatus.NON_PERSONALIZED);
        startActivity(MainActivity.getIntent(this, personalized));
        finish();
    }
}
