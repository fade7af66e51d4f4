package com.news.paoknews;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.news.paoknews.db.helper.DbHelperSources;

/**
 * The main screen: the news, videos, schedule and standings tabs under one toolbar. The news tab
 * comes first, so it is the first fragment of the fragment manager.
 */
public class MainActivity extends AppCompatActivity {

    private static final int[] TAB_TITLES = {R.string.main_tab_news, R.string.main_tab_videos,
            R.string.main_tab_schedule, R.string.main_tab_standings};

    /**
     * The intent that opens the main screen; personalizedAds is the user's ad consent.
     */
    public static Intent getIntent(Context context, boolean personalizedAds) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("personalizedAds", personalizedAds);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);

        // The sources table is filled with the built-in sources on the first run only.
        DbHelperSources db = new DbHelperSources(this);
        if (db.getAllSources().isEmpty()) {
            db.initialiseSources();
        }

        ViewPager pager = findViewById(R.id.main_pager);
        pager.setOffscreenPageLimit(TAB_TITLES.length - 1);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new NewsFragment();
                    case 1:
                        return new VideoFragment();
                    case 2:
                        return new ScheduleFragment();
                    default:
                        return new StandingsFragment();
                }
            }

            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TAB_TITLES[position]);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_sources:
                startActivity(new Intent(this, SourcesActivity.class));
                return true;
            case R.id.action_suggest_sources:
                startActivity(new Intent(this, PopupSuggestSourceActivity.class));
                return true;
            default:
                // Refresh and settings belong to the tab on show.
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Opens the link in the reader, titled by its source.
     */
    public void openNewsReader(String link, String source) {
        Intent intent = new Intent(this, ShowNewsActivity.class);
        intent.putExtra("link", link);
        intent.putExtra("source", source);
        startActivity(intent);
    }
}
