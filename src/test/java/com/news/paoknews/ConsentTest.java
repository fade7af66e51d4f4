/*
 * Drives the app from SplashActivity with the consent library in three states: location in the EEA
 * or unknown, outside the EEA, and a failed consent update. Only the first state is expected to
 * pass through the consent screen before MainActivity.
 */
package com.news.paoknews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.fragment.app.Fragment;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.news.paoknews.GDPR.GDPRActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.AppLauncher;

public class ConsentTest extends AppTestBase {

    @Test
    public void unknownPlaceAsksForConsentThenOpensTheFourTabs() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        GDPRActivity consent = AppLauncher.follow(splash, GDPRActivity.class);
        // Clicking the non-personalised button should store NON_PERSONALIZED and start the main
        // screen with personalizedAds set to false.
        consent.findViewById(R.id.gdpr_non_personalized).performClick();

        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(consent).getConsentStatus());
        MainActivity main = AppLauncher.follow(consent, MainActivity.class);
        // The default of true makes this fail if the extra is missing.
        assertFalse(main.getIntent().getBooleanExtra("personalizedAds", true));
        List<Class<?>> tabs = new ArrayList<>();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            tabs.add(fragment.getClass());
        }
        // All four tabs exist at once because the pager keeps three pages off screen, and the
        // fragment manager lists them in tab order.
        assertEquals(Arrays.asList(NewsFragment.class, VideoFragment.class, ScheduleFragment.class, StandingsFragment.class), tabs);
    }

    @Test
    public void outsideTheEeaGoesStraightToTheMainScreen() {
        // With the location taken out of the EEA, the splash screen is expected to skip the
        // consent screen.
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setLocationInEeaOrUnknown(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppLauncher.follow(splash, MainActivity.class);
    }

    @Test
    public void failedUpdateGoesStraightToTheMainScreen() {
        // A failed consent update is also expected to lead straight to MainActivity, without
        // asking.
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setUpdateFailure("offline");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppLauncher.follow(splash, MainActivity.class);
    }
}
