/*
 * Tests the sources screen. It lists the built-in sources, all enabled, with one icon for the
 * first two rows and another for the rest. Switching one off is saved to the database, and its
 * rows leave the news list once the main screen is started again from the parent intent. With no
 * change, back only finishes the screen.
 */
package com.news.paoknews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import androidx.core.app.NavUtils;

import com.news.paoknews.adapters.CustomSourcesListViewAdapter;
import com.news.paoknews.db.helper.DbHelperSources;
import com.news.paoknews.db.sources_row;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.AppLauncher;

public class SourcesTest extends AppTestBase {

    @Test
    public void listsTheBuiltInSourcesAndASwitchedOffOneLeavesTheNewsForGood() throws Exception {
        MainActivity main = AppLauncher.launch();
        shadowOf(main).clickMenuItem(R.id.action_sources);
        SourcesActivity sources = AppLauncher.follow(main, SourcesActivity.class);

        CustomSourcesListViewAdapter rows = sources._adapter;
        // There are 21 built-in rows; only the first seven are checked by name, in order.
        assertEquals(21, rows.getCount());
        String[] firstRows = {"PAOK BC", "PAOK FC", "Contra.gr", "Filathlos.gr", "FosOnline.gr", "Fws.gr", "Gazzetta.gr"};
        for (int i = 0; i < firstRows.length; i++) {
            assertEquals(firstRows[i], rows.getItem(i).getSourceDesc());
            assertTrue(rows.getItem(i).getEnabled());
            // The first two rows use the twitter drawable and the rest the rss one;
            // getCreatedFromResId tells which resource a drawable came from.
            int icon = i < 2 ? R.drawable.twitter : R.drawable.rss;
            assertEquals(icon, shadowOf(rows.getItem(i).getImage()).getCreatedFromResId());
        }

        // Index 6 is the seventh name in firstRows. Its row view is built straight from the
        // adapter, and clicking its switch must flag a change.
        View gazzetta = rows.getView(6, null, (ListView) sources.findViewById(R.id.lvSources));
        ((CompoundButton) gazzetta.findViewById(R.id.sources_list_item_enabled)).performClick();
        assertTrue(rows.getChangeMade());
        // Back navigates up to the parent, which the framework (not Robolectric) starts afresh.
        sources.onBackPressed();
        // The parent intent comes from the activity's declared parent and must name MainActivity.
        Intent up = NavUtils.getParentActivityIntent(sources);
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, up).setup().get();
        AppLauncher.finishTasks();

        for (sources_row source : new DbHelperSources(restarted).getAllSources()) {
            // The description is the failure message; the switched-off row must hold 0 and every
            // other row 1.
            assertEquals(source.getDescription(), source.getDescription().equals("Gazzetta.gr") ? 0 : 1, source.getEnabled());
        }
        NewsFragment news = AppLauncher.tab(restarted, 0);
        // The non-empty check keeps the loop below from passing on an empty list.
        assertFalse(news._adapterNews.isEmpty());
        for (RowItem item : news._adapterNews.getItems()) {
            assertFalse(item.getTitle().equals("Gazzetta.gr"));
        }
    }

    @Test
    public void backWithoutAChangeJustCloses() throws Exception {
        AppLauncher.launch();
        // Built without an intent. With nothing changed, back finishes the screen and starts no
        // activity.
        SourcesActivity sources = Robolectric.buildActivity(SourcesActivity.class).setup().get();
        sources.onBackPressed();
        assertTrue(sources.isFinishing());
        assertNull(shadowOf(sources).getNextStartedActivity());
    }
}
