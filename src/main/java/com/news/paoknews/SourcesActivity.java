/*
 * Lists the news sources stored in the local database, each with a Twitter or RSS icon, its
 * description and its enabled state, through a custom adapter. onCreate shows a loading header,
 * sets up the toolbar and list, and fills the adapter synchronously from DbHelperSources;
 * onPostCreate then hides the header. Leaving by Back goes up to the parent activity when the
 * adapter reports a change, and otherwise just finishes.
 */
package com.news.paoknews;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;

import com.news.paoknews.adapters.CustomSourcesListViewAdapter;
import com.news.paoknews.db.helper.DbHelperSources;
import com.news.paoknews.db.sources_row;

import java.util.ArrayList;
import java.util.List;

public class SourcesActivity extends AppCompatActivity {

    /**
     * Holds the rows; its getChangeMade flag decides where Back goes.
     */
    public CustomSourcesListViewAdapter _adapter;
    DbHelperSources db = null;

    LinearLayout _linlaHeaderProgress = null;
    TextView _pbHeaderText = null;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has filled the list, so the header is shown only while onCreate
        // runs.
        _linlaHeaderProgress.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sources);

        _linlaHeaderProgress = findViewById(R.id.linlaHeaderProgress);

        _pbHeaderText = findViewById(R.id.pbHeaderText);
        _pbHeaderText.setText(getResources().getString(R.string.loadingMsgSources));

        _linlaHeaderProgress.setVisibility(View.VISIBLE);

        Toolbar myChildToolbar = findViewById(R.id.sources_activity_toolbar);
        setSupportActionBar(myChildToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        myChildToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));

        db = new DbHelperSources(this);

        _adapter = new CustomSourcesListViewAdapter(
                this, R.layout.sources_list_item, new ArrayList<SourcesRowItem>());


        ListView lvSources = findViewById(R.id.lvSources);
        lvSources.setAdapter(_adapter);

        // Reads the database on the main thread, before the first frame is drawn.
        GetSourcesSync();
    }

    private void GetSourcesSync() {
        // Rows arrive ordered by type, so sources of the same type appear together.
        List<sources_row> _rows = db.getAllSourcesOrderByType();

        int _sourceType = 0;
        for (int i = 0; i < _rows.size(); i++) {

            String _sourceDesc = _rows.get(i).getDescription();

            boolean _sourceEnabled = false;
            // Only a stored value of 1 counts as enabled; 0 or any other value shows as disabled.
            if (_rows.get(i).getEnabled() == 1) {
                _sourceEnabled = true;
            }
            Drawable _img = null;
            _sourceType = _rows.get(i).getType();
            // Type 1 gets the twitter icon; every other type, such as 0 or 2, gets the rss icon.
            if (_sourceType == 1) {
                _img = ContextCompat.getDrawable(this, R.drawable.twitter); //TODO change background color?
            } else {
                _img = ContextCompat.getDrawable(this, R.drawable.rss);
            }

            // The database row is kept in the item, so each list entry stays linked to its row.
            SourcesRowItem sourcesRowItem = new SourcesRowItem(_img, _sourceDesc, _sourceEnabled, _rows.get(i));

            _adapter.add(sourcesRowItem);
        }
    }

    @Override
    public void onBackPressed() {
        // navigateUpFromSameTask returns to the parent activity declared in the manifest, clearing
        // the activities above it; when nothing changed, this activity just finishes.
        if (_adapter.getChangeMade()) {
            NavUtils.navigateUpFromSameTask(this);
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is also handled here; returning true consumes the key, so this path does not go on
        // to onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (_adapter.getChangeMade()) {
                NavUtils.navigateUpFromSameTask(this);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
