package com.news.paoknews;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import java.util.ArrayList;

/**
 * Receives the rows that GetNewsAsync loaded, with the widget details it was started with.
 */
public interface AsyncResponseNews {
    void ShowNews(ArrayList<RowItem> arrNews, boolean isRefresh, boolean fromWidget, Context context, AppWidgetManager appWidgetManager, int widgetId);
}
