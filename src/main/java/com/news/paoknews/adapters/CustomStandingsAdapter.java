/*
 * Binds StandingsRowItem objects to the standings row layout, one team per row, in the order of
 * the list given.
 */
package com.news.paoknews.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.news.paoknews.R;
import com.news.paoknews.StandingsRowItem;

import java.util.List;

/**
 * Rows of the league table: position, team, matches played and points.
 */
public class CustomStandingsAdapter extends ArrayAdapter<StandingsRowItem> {

    private final int resource;

    public CustomStandingsAdapter(Context context, int resource, List<StandingsRowItem> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when none can be reused, and every field is set each time.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        // Numbers go through String.valueOf because TextView.setText(int) would read them as
        // string resource ids.
        StandingsRowItem rowItem = getItem(position);
        ((TextView) convertView.findViewById(R.id.standings_position)).setText(String.valueOf(rowItem.getPosition()));
        ((TextView) convertView.findViewById(R.id.standings_team_name)).setText(rowItem.getTeamName());
        ((TextView) convertView.findViewById(R.id.standings_matches_played)).setText(String.valueOf(rowItem.getMatchesPlayed()));
        ((TextView) convertView.findViewById(R.id.standings_points)).setText(String.valueOf(rowItem.getPoints()));
        return convertView;
    }
}
