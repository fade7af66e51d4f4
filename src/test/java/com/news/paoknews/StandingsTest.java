/*
 * Checks the standings tab. The table shows position, team, matches played and points in position
 * order. The refresh menu item clears it and reloads the same rows. With no active network, a
 * toast says so and the table stays empty.
 */
package com.news.paoknews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.AppLauncher;

public class StandingsTest extends AppTestBase {

    /**
     * Renders each row as "position team played points", for example 1, the team, 10 matches and
     * 26 points gives "1 PAOK 10 26".
     */
    private static List<String> table(StandingsFragment standings) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < standings._adapterStandings.getCount(); i++) {
            StandingsRowItem row = standings._adapterStandings.getItem(i);
            rows.add(row.getPosition() + " " + row.getTeamName() + " " + row.getMatchesPlayed() + " " + row.getPoints());
        }
        return rows;
    }

    @Test
    public void listsTheTableByPositionAndRefreshesFromTheMenu() throws Exception {
        MainActivity main = AppLauncher.launch();
        StandingsFragment standings = AppLauncher.tab(main, 3);
        List<String> expected = Arrays.asList("1 PAOK 10 26", "2 Olympiacos 10 24", "3 AEK 10 20");
        assertEquals(expected, table(standings));

        ((ViewPager) main.findViewById(R.id.main_pager)).setCurrentItem(3);
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        // Right after the click the table is empty, and it fills again only after finishTasks, so
        // the reload runs apart from the click itself.
        assertTrue(table(standings).isEmpty());
        AppLauncher.finishTasks();
        assertEquals(expected, table(standings));
    }

    @Test
    public void withoutNetworkSaysSoAndLoadsNothing() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is set before launch, so the start-up check already sees no
        // connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = AppLauncher.launch();
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        assertTrue(table(AppLauncher.tab(main, 3)).isEmpty());
    }
}
