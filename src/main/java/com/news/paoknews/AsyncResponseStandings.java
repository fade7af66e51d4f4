package com.news.paoknews;

import java.util.ArrayList;

/**
 * Receives the table that GetStandingsAsync loaded.
 */
public interface AsyncResponseStandings {
    void ShowStandings(ArrayList<StandingsRowItem> result, boolean lastTime);
}
