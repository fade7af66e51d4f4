/*
 * Follows a news row from the main screen into the article reader. Robolectric only records the
 * intent the tap produces, so the test builds the reader from it. It then reads back the reader's
 * title, the page it loads, its share text, and what its button does.
 */
package com.news.paoknews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.appcompat.widget.ShareIntents;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.AppLauncher;

public class ReaderTest extends AppTestBase {

    @Test
    public void opensATappedRowTitledByItsSourceSharesItsLinkAndGoesBack() throws Exception {
        MainActivity main = AppLauncher.launch();
        NewsFragment news = AppLauncher.tab(main, 0);
        ListView list = ((PullToRefreshListView) news.getView().findViewById(R.id.listViewNews)).getRefreshableView();
        assertEquals("Gazzetta.gr", news._adapterNews.getItem(2).getTitle());
        // List position 3 is adapter item 2, the row checked above, because the pull-to-refresh
        // list places a header row ahead of the adapter's rows.
        list.performItemClick(null, 3, list.getItemIdAtPosition(3));

        // The activity requested by main is not started by Robolectric, so its recorded intent is
        // turned into a reader here.
        ActivityController<ShowNewsActivity> controller = Robolectric.buildActivity(ShowNewsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ShowNewsActivity reader = controller.get();
        // The reader is titled with a host-name form of the source, not with the row text itself.
        assertEquals("www.gazzetta.gr", reader.getTitle().toString());
        assertEquals("http://news.example/2", shadowOf((WebView) reader.findViewById(R.id.fullscreen_content)).getLastLoadedUrl());
        assertEquals("http://news.example/2", ShareIntents.of(reader).getStringExtra(Intent.EXTRA_TEXT));

        // Back from the share chooser, the article shows again.
        controller.pause().resume();
        assertEquals("http://news.example/2", shadowOf((WebView) reader.findViewById(R.id.fullscreen_content)).getLastLoadedUrl());

        // The button only finishes the reader; nothing further is started.
        reader.findViewById(R.id.show_news_button).performClick();
        assertTrue(reader.isFinishing());
    }
}
