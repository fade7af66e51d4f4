/*
 * Collects a suggested news source from four text fields and hands them to SuggestedSourcesAsync,
 * registering this activity as the task's delegate. Save starts the task; the popup stays open
 * until the delegate callback shows a centred toast and finishes it. Cancel simply finishes. The
 * window is sized like the other popups.
 */
package com.news.paoknews;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Popup that sends a suggested news source. It closes only once the task reports back through
 * SuggestedSourcesInserted, which it does only when the service took the suggestion.
 */
public class PopupSuggestSourceActivity extends AppCompatActivity implements AsyncResponseSuggestedSources {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup_suggest_source);

        Toolbar mToolbar = findViewById(R.id.popup_suggest_news_toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setLogo(R.drawable.ic_action_suggest_sources_white);
        setTitle(R.string.main_drawer_suggest_sources);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;

        this.getWindow().setLayout((int) (width * .8), (int) (height * .6));
    }

    public void onClickCancel(View v){
        finish();
    }

    public void onClickSave(View v){
        // Each press starts a new task with the fields' current text.
        SaveSuggestedSource();
    }

    private void SaveSuggestedSource(){
        SuggestedSourcesAsync async = new SuggestedSourcesAsync();
        // Set before execute so the task has its callback target when it completes.
        async.delegate = this;
        // Passed positionally as name, email, source name and source URL; the order is all that
        // tells the values apart.
        async.execute(
                ((EditText)findViewById(R.id.name)).getText().toString(),
                ((EditText)findViewById(R.id.email)).getText().toString(),
                ((EditText)findViewById(R.id.sourceName)).getText().toString(),
                ((EditText)findViewById(R.id.sourceUrl)).getText().toString()
        );
    }

    @Override
    public void SuggestedSourcesInserted() {
        // The application context keeps the toast valid after finish() below closes this activity.
        Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.popup_suggest_source_saved_message), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
        finish();
    }
}
