/*
 * Checks the videos tab. It lists ten videos newest first, and pulling the list appends two older
 * ones. A tapped row opens the reader with that video's link and source. With only one video
 * source enabled, the same first page loads.
 */
package com.news.paoknews;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.news.paoknews.db.helper.DbHelperSources;
import com.news.paoknews.db.sources_row;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.AppLauncher;

public class VideoTest extends AppTestBase {

    @Test
    public void listsTheVideosNewestFirstLoadsOlderOnesAndOpensATappedOne() throws Exception {
        MainActivity main = AppLauncher.launch();

        VideoFragment videos = AppLauncher.tab(main, 1);
        assertEquals(10, videos._adapterVideos.getCount());
        RowItem newest = videos._adapterVideos.getItem(0);
        // Title, description, host in parentheses and relative time are joined with pipes and
        // compared in one go.
        assertEquals("PAOK FC youtube|Video 1|(www.youtube.com)|1 hour ago",
                newest.getTitle() + "|" + newest.getDesc() + "|" + newest.getUsername() + "|" + newest.getTime());

        PullToRefreshListView pullList = videos.getView().findViewById(R.id.listViewVideos);
        // The pull appends two rows, taking the count from 10 to 12, with the oldest video last.
        pull(pullList, true);
        assertEquals(12, videos._adapterVideos.getCount());
        assertEquals("Video 12; the first", videos._adapterVideos.getItem(11).getDesc());

        ListView list = pullList.getRefreshableView();
        // Position 2 is adapter item 1 because of the list's header row, the second video, whose
        // link ends in /2.
        list.performItemClick(null, 2, list.getItemIdAtPosition(2));
        Intent reader = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowNewsActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("http://video.example/2", reader.getStringExtra("link"));
        assertEquals("PAOK FC youtube", reader.getStringExtra("source"));
    }

    @Test
    public void withOneSourceOnAsksTheServiceForItsVideos() throws Exception {
        DbHelperSources db = new DbHelperSources(RuntimeEnvironment.getApplication());
        // Sources are set in the database before launch, so the main screen reads them when it
        // starts; every source but the single video source is turned off.
        db.initialiseSources();
        for (sources_row row : db.getAllSources()) {
            row.setEnabled(row.getWcfNameEquivalent().equals("PAOK FC youtube") ? 1 : 0);
            db.updateSources(row);
        }
        MainActivity main = AppLauncher.launch();

        VideoFragment videos = AppLauncher.tab(main, 1);
        assertEquals(10, videos._adapterVideos.getCount());
        assertEquals("Video 1", videos._adapterVideos.getItem(0).getDesc());
    }
}
