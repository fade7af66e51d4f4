/*
 * Binds SourcesRowItem objects to rows with an icon, a description and a switch. Every switch
 * change goes straight to the sources table through DbHelperSources. changeMade records that at
 * least one source changed, and the code that shows the list reads it through getChangeMade().
 */
package com.news.paoknews.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.news.paoknews.R;
import com.news.paoknews.SourcesRowItem;
import com.news.paoknews.db.helper.DbHelperSources;
import com.news.paoknews.db.sources_row;

import java.util.List;

/**
 * Rows of sources with their type icon and an on/off switch. A switch saves its source at once.
 */
public class CustomSourcesListViewAdapter extends ArrayAdapter<SourcesRowItem> {

    private final int resource;
    /**
     * Only ever set to true, never back to false.
     */
    private boolean changeMade = false;

    public CustomSourcesListViewAdapter(Context context, int resource, List<SourcesRowItem> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    /**
     * True once any source has been switched on or off.
     */
    public boolean getChangeMade() {
        return changeMade;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        // Final, so the listener below updates the row it was made for.
        final SourcesRowItem rowItem = getItem(position);
        ((ImageView) convertView.findViewById(R.id.sources_list_item_image)).setImageDrawable(rowItem.getImage());
        ((TextView) convertView.findViewById(R.id.sources_list_item_desc)).setText(rowItem.getSourceDesc());

        CompoundButton enabled = convertView.findViewById(R.id.sources_list_item_enabled);
        // A recycled row must not save its old source while it is rebound.
        enabled.setOnCheckedChangeListener(null);
        // Shows the saved state without saving anything, since no listener is attached yet.
        enabled.setChecked(rowItem.getEnabled());
        enabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The item, its database row and the table are all updated, so the list and the
                // database agree; the database keeps 1 for on and 0 for off.
                rowItem.setEnabled(isChecked);
                sources_row source = rowItem.getSourcesRowItem();
                source.setEnabled(isChecked ? 1 : 0);
                // Each change is saved at once, with one update per toggle.
                new DbHelperSources(getContext()).updateSources(source);
                changeMade = true;
            }
        });
        return convertView;
    }
}
