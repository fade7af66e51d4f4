/*
 * Loads the news tab over the test data with Contra.gr switched off and checks the first rows. It
 * then pulls at the end for older news and, after switching Contra.gr on, pulls at the top for its
 * newer item.
 */
package com.news.paoknews;

import static org.junit.Assert.assertEquals;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.news.paoknews.db.helper.DbHelperSources;
import com.news.paoknews.db.sources_row;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.AppLauncher;

public class NewsTest extends AppTestBase {

    private static List<String> texts(List<RowItem> rows) {
        List<String> texts = new ArrayList<>();
        for (RowItem row : rows) {
            // Makes one string per row: title, description, source text and age, joined with "|".
            texts.add(row.getTitle() + "|" + row.getDesc() + "|" + row.getUsername() + "|" + row.getTime());
        }
        return texts;
    }

    private static void setEnabled(String source, int enabled) {
        DbHelperSources db = new DbHelperSources(RuntimeEnvironment.getApplication());
        for (sources_row row : db.getAllSources()) {
            if (row.getWcfNameEquivalent().equals(source)) {
                row.setEnabled(enabled);
                db.updateSources(row);
            }
        }
    }

    @Test
    public void listsTheEnabledSourcesNewestFirstAndPullsNewerAndOlderNews() throws Exception {
        // The sources are filled before launch, so MainActivity finds them and skips its own
        // first-run fill, which keeps the switch set below.
        new DbHelperSources(RuntimeEnvironment.getApplication()).initialiseSources();
        setEnabled("Contra.gr", 0);
        MainActivity main = AppLauncher.launch();

        NewsFragment news = AppLauncher.tab(main, 0);
        List<RowItem> rows = news._adapterNews.getItems();
        assertEquals(Arrays.asList(
                "Title 1|Description 1|(Twitter: @PAOK_FC)|1 hour ago",
                "Gazzetta.gr|Title 2|(www.gazzetta.gr)|2 hours ago",
                "Sport24.gr|Title 3|(www.sport24.gr)|3 hours ago"), texts(rows).subList(0, 3));
        // The first load brings nine of the twelve items from the enabled sources.
        assertEquals(9, rows.size());

        PullToRefreshListView list = news.getView().findViewById(R.id.listViewNews);
        // A pull at the end is a LoadMore from the oldest row's time and should add the three
        // older items.
        pull(list, true);
        assertEquals(12, rows.size());
        // The last row is the oldest, twelve hours old.
        assertEquals("Sport24.gr|Title 12|(www.sport24.gr)|12 hours ago", texts(rows).get(11));

        setEnabled("Contra.gr", 1);
        // A pull at the top is a Refresh from the newest row's time, and it now includes the
        // re-enabled Contra.gr item, which is newer than every other row.
        pull(list, false);
        assertEquals(13, rows.size());
        // Only the first 55 characters are compared, and they end just before the age text.
        assertEquals("Contra.gr|Title 13; the captain speaks|(www.contra.gr)|", texts(rows).get(0).substring(0, 55));
    }
}
