/*
 * Covers the settings popup, which the main menu starts for a result. Cancel returns
 * RESULT_CANCELED and stores nothing. Save with the picture box ticked returns RESULT_OK. Once
 * that result is handed back to the main screen, the news and video lists show the items' own
 * pictures instead of the 48-pixel images. Intrinsic image width is the marker told apart: 48
 * before the save, 8 after it.
 */
package com.news.paoknews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import stubs.AppLauncher;

public class SettingsTest extends AppTestBase {

    @Test
    public void saveWithImagesOnReloadsBothListsWithTheItemsPicturesAndCancelChangesNothing() throws Exception {
        MainActivity main = AppLauncher.launch();
        NewsFragment news = AppLauncher.tab(main, 0);
        VideoFragment videos = AppLauncher.tab(main, 1);
        // Before any save, this row carries the 48-pixel image that the save is expected to
        // replace.
        assertEquals(48, news._adapterNews.getItem(2).getImage().getIntrinsicWidth());

        shadowOf(main).clickMenuItem(R.id.action_settings);
        // Each menu click records an intent-for-result, and the popup is built from that intent by
        // hand.
        ShadowActivity.IntentForResult cancelled = shadowOf(main).getNextStartedActivityForResult();
        PopupSettingsActivity settings = Robolectric.buildActivity(PopupSettingsActivity.class, cancelled.intent).setup().get();
        ((CheckBox) settings.findViewById(R.id.popup_settings_chk_show_pics)).setChecked(true);
        // Ticking the box and then cancelling must leave the preferences without a
        // showImagesInNews key at all.
        settings.onClickCancel(null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
        assertFalse(main.getSharedPreferences("SettingsPreferences", Context.MODE_PRIVATE).contains("showImagesInNews"));

        shadowOf(main).clickMenuItem(R.id.action_settings);
        ShadowActivity.IntentForResult saved = shadowOf(main).getNextStartedActivityForResult();
        settings = Robolectric.buildActivity(PopupSettingsActivity.class, saved.intent).setup().get();
        ((CheckBox) settings.findViewById(R.id.popup_settings_chk_show_pics)).setChecked(true);
        settings.onClickSave(null);
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // Robolectric does not deliver results by itself; receiveResult passes the popup's code
        // and data back to main, and the checks below run only after finishTasks.
        shadowOf(main).receiveResult(saved.intent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        AppLauncher.finishTasks();

        // Gazzetta.gr's news and the first video carry an 8 pixel picture; the logos are 48.
        assertEquals("Gazzetta.gr", news._adapterNews.getItem(2).getTitle());
        assertEquals(8, news._adapterNews.getItem(2).getImage().getIntrinsicWidth());
        assertEquals(8, videos._adapterVideos.getItem(0).getImage().getIntrinsicWidth());
    }
}
