/*
 * Binds RowItem objects to the list_item layout for the news and video lists, and reuses recycled
 * row views.
 */
package com.news.paoknews.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.news.paoknews.R;
import com.news.paoknews.RowItem;

import java.util.List;

/**
 * Rows of news or videos: the picture (or the source's logo), title, description, source and age.
 */
public class CustomListViewAdapter extends ArrayAdapter<RowItem> {

    private final int resource;
    /**
     * This is the same list that was passed to ArrayAdapter, so getItems() shows every add, sort
     * and clear made through the adapter.
     */
    private final List<RowItem> items;

    public CustomListViewAdapter(Context context, int resource, List<RowItem> items) {
        super(context, resource, items);
        this.resource = resource;
        this.items = items;
    }

    public List<RowItem> getItems() {
        return items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is none to reuse. All five fields are set every
        // time, so a reused row shows nothing of its previous item.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        RowItem rowItem = getItem(position);
        ((ImageView) convertView.findViewById(R.id.list_item_image)).setImageDrawable(rowItem.getImage());
        ((TextView) convertView.findViewById(R.id.list_item_title)).setText(rowItem.getTitle());
        ((TextView) convertView.findViewById(R.id.list_item_desc)).setText(rowItem.getDesc());
        ((TextView) convertView.findViewById(R.id.list_item_source)).setText(rowItem.getUsername());
        ((TextView) convertView.findViewById(R.id.list_item_time)).setText(rowItem.getTime());
        return convertView;
    }
}
