package com.news.paoknews;

import java.util.ArrayList;

/**
 * Receives the rows that GetVideosAsync loaded.
 */
public interface AsyncResponseVideos {
    void ShowVideos(ArrayList<RowItem> arrVideos, boolean isRefresh);
}
