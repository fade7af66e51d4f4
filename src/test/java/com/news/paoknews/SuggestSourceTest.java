/*
 * Tests the popup that suggests a new source. Save sends the typed fields unaltered to the news
 * service, shows a thank-you toast and closes. If the service cannot be reached, there is no toast
 * and the popup stays open. Cancel sends nothing. Sent suggestions are read from
 * AppLauncher.newsService.suggestions, one list of strings per send.
 */
package com.news.paoknews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Arrays;

import stubs.AppLauncher;

public class SuggestSourceTest extends AppTestBase {

    @Test
    public void sendsTheFieldsAsTypedThenThanksAndCloses() throws Exception {
        MainActivity main = AppLauncher.launch();
        shadowOf(main).clickMenuItem(R.id.action_suggest_sources);
        PopupSuggestSourceActivity popup = AppLauncher.follow(main, PopupSuggestSourceActivity.class);
        ((EditText) popup.findViewById(R.id.name)).setText("Nikos");
        ((EditText) popup.findViewById(R.id.sourceName)).setText("Thessaloniki Sports & News");
        ((EditText) popup.findViewById(R.id.sourceUrl)).setText("http://sports.example/paok?a=1&b=2");
        // Counting before the send gives the index of the new suggestion, so entries left by
        // earlier tests do not matter.
        int sent = AppLauncher.newsService.suggestions.size();
        popup.onClickSave(null);
        AppLauncher.finishTasks();

        // The recorded fields start with "https" and hold an empty entry between the name and the
        // source name. The ampersands in the source name and URL arrive as typed.
        assertEquals(Arrays.asList("https", "Nikos", "", "Thessaloniki Sports & News", "http://sports.example/paok?a=1&b=2"),
                AppLauncher.newsService.suggestions.get(sent));
        assertEquals("Thank you, your suggestion was sent", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isFinishing());
    }

    @Test
    public void staysOpenWithoutThanksWhenTheServiceCantBeReached() throws Exception {
        PopupSuggestSourceActivity popup = Robolectric.buildActivity(PopupSuggestSourceActivity.class).setup().get();
        // Port 0 binds a free port, and closing it at once leaves nothing listening there, so a
        // connection through the https proxy on that port fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        popup.onClickSave(null);
        AppLauncher.finishTasks();
        // Not even an error toast may appear.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(popup.isFinishing());
    }

    @Test
    public void cancelSendsNothing() throws Exception {
        PopupSuggestSourceActivity popup = Robolectric.buildActivity(PopupSuggestSourceActivity.class).setup().get();
        int sent = AppLauncher.newsService.suggestions.size();
        popup.onClickCancel(null);
        AppLauncher.finishTasks();
        // The count must not grow, even after pending tasks are finished.
        assertEquals(sent, AppLauncher.newsService.suggestions.size());
        assertTrue(popup.isFinishing());
    }
}
