/*
 * Loads the events of one day from a Google Calendar, shows the first one, lets the user step to
 * neighbouring events, and hands the shown event to a calendar app. onCreate sizes the window,
 * shows a loading layout and starts RequestTask, which fills the shared _nextMatchItems list in
 * the background and then, in onPostExecute, reveals the details view and fills it from the first
 * item. onClick keeps no current index: each press finds the shown item again by comparing the
 * teams and competition views with the list, so those view texts are the selection state. Event
 * times travel as RFC 3339 text and are reparsed with SimpleDateFormat for display and for the
 * calendar intent.
 */
package com.news.paoknews;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.CalendarRequestInitializer;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.Events;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

public class PopupNextMatchActivitySingle extends AppCompatActivity implements View.OnClickListener {

    /**
     * Filled by RequestTask.doInBackground on a worker thread and read by onClick on the UI
     * thread; items are appended in the calendar's start-time order.
     */
    ArrayList<NextMatchItem> _nextMatchItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup_next_match_single);

        Toolbar mToolbar = findViewById(R.id.popup_activity_single_toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setLogo(R.mipmap.ic_action_event_note_light);
        setTitle(R.string.popup_title_single);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // Makes the activity a popup of 80% of the screen width and 60% of its height; a 1080x1920
        // screen gives 864x1152 pixels.
        this.getWindow().setLayout((int) (width * .8), (int) (height * .6));

        // Shows the loading layout in place of the details; onPostExecute swaps these two
        // visibilities back.
        findViewById(R.id.popup_activity_single_details_view).setVisibility(View.GONE);
        findViewById(R.id.getting_next_match_layout_single).setVisibility(View.VISIBLE);

        try {
            // The task reads the day to load from the intent extra "dateClicked" as epoch
            // milliseconds; with no extras bundle the failure is caught inside the task and the
            // empty message is shown.
            new RequestTask().execute();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Until the task finishes the list is empty, so add-to-calendar does nothing and next and
        // previous need at least two items.
        findViewById(R.id.popup_single_btn_next_match).setOnClickListener(this);
        findViewById(R.id.popup_single_btn_previous_match).setOnClickListener(this);
        findViewById(R.id.popup_single_btn_add_to_calendar).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // Stays -1 when the shown texts match no item in the list.
        int selectedIndex = -1;
        switch(v.getId())
        {
            case R.id.popup_single_btn_add_to_calendar:
                if (_nextMatchItems.size() >= 1) {

                    for (int i = 0; i < _nextMatchItems.size(); i++) {
                        // The first item whose teams and competition equal the views' text wins,
                        // so two events with the same title and description resolve to the earlier
                        // one.
                        if (_nextMatchItems.get(i).getNextMatchTeams().equals(((AppCompatTextView) findViewById(R.id.popup_activity_single_next_match_teams)).getText()) &&
                                _nextMatchItems.get(i).getCompetition().equals(((AppCompatTextView) findViewById(R.id.popup_activity_single_competition)).getText())) {
                            selectedIndex = i;
                            break;
                        }
                    }

                    // If parsing fails, the entry starts at the current moment, the value
                    // Calendar.getInstance gives.
                    Calendar beginTime = Calendar.getInstance();
                    try {
                        // The pattern accepts RFC 3339 text with milliseconds and an offset, as
                        // DateTime.toString gives for timed events; a date-only value from an
                        // all-day event does not fit and lands in the catch.
                        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
                        Date newDate = spf.parse(_nextMatchItems.get(selectedIndex).getGameTime().toString());
                        spf.applyLocalizedPattern("dd/MM/yyyy  HH:mm");
                        beginTime.setTime(newDate);
                    }
                    catch (ParseException e) {

                    }

                    Calendar endTime = Calendar.getInstance();
                    try {
                        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
                        Date newDate = spf.parse(_nextMatchItems.get(selectedIndex).getEndTime().toString());
                        spf.applyLocalizedPattern("dd/MM/yyyy  HH:mm");
                        endTime.setTime(newDate);
                    }
                    catch (ParseException e) {

                    }

                    // Asks a calendar app for a prefilled new-event screen: teams as title,
                    // competition as description, so the user confirms before anything is saved.
                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    intent.setType("vnd.android.cursor.item/event");
                    intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getTimeInMillis());
                    intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis());
                    intent.putExtra(CalendarContract.Events.ALL_DAY, false);
                    intent.putExtra(CalendarContract.Events.TITLE, _nextMatchItems.get(selectedIndex).getNextMatchTeams());
                    intent.putExtra(CalendarContract.Events.DESCRIPTION, _nextMatchItems.get(selectedIndex).getCompetition());

                    startActivity(intent);

                }
            break;
            case R.id.popup_single_btn_next_match:
                // Stepping needs at least two events; onPostExecute also hides these buttons when
                // there are fewer.
                if (_nextMatchItems.size() > 1){
                    for (int i = 0; i < _nextMatchItems.size(); i++) {
                        if (_nextMatchItems.get(i).getNextMatchTeams().equals(((AppCompatTextView)findViewById(R.id.popup_activity_single_next_match_teams)).getText()) &&
                            _nextMatchItems.get(i).getCompetition().equals(((AppCompatTextView)findViewById(R.id.popup_activity_single_competition)).getText())){
                           selectedIndex = i;
                            break;
                        }
                    }
                    // Stops at the last event: with 3 items and index 1 shown, index 2 is shown
                    // next, and at index 2 nothing changes; -1 also fails this test.
                    if (selectedIndex > -1 && selectedIndex < _nextMatchItems.size() -1){
                        ((AppCompatTextView)findViewById(R.id.popup_activity_single_next_match_teams)).setText(_nextMatchItems.get(selectedIndex+1).getNextMatchTeams());
                        ((AppCompatTextView)findViewById(R.id.popup_activity_single_competition)).setText(_nextMatchItems.get(selectedIndex+1).getCompetition());
                        // If the next start time does not parse, teams and competition change but
                        // the date view keeps its old text.
                        try {
                            SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
                            Date newDate = spf.parse(_nextMatchItems.get(selectedIndex+1).getGameTime().toString());
                            spf.applyLocalizedPattern("dd/MM/yyyy  HH:mm");
                            String date = spf.format(newDate);
                            ((AppCompatTextView)findViewById(R.id.popup_activity_single_game_date)).setText(date);
                        }
                        catch (ParseException e){

                        }
                    }
                }
                break;
            case R.id.popup_single_btn_previous_match:
                if (_nextMatchItems.size() > 1) {
                    for (int i = 0; i < _nextMatchItems.size(); i++) {
                        if (_nextMatchItems.get(i).getNextMatchTeams().equals(((AppCompatTextView)findViewById(R.id.popup_activity_single_next_match_teams)).getText()) &&
                                _nextMatchItems.get(i).getCompetition().equals(((AppCompatTextView)findViewById(R.id.popup_activity_single_competition)).getText())){
                            selectedIndex = i;
                            break;
                        }
                    }

                    // Stops at the first event: index 0 gives -1 and nothing changes, and an
                    // unmatched index of -1 fails as well.
                    if (selectedIndex -1 > -1){
                        ((AppCompatTextView)findViewById(R.id.popup_activity_single_next_match_teams)).setText(_nextMatchItems.get(selectedIndex-1).getNextMatchTeams());
                        ((AppCompatTextView)findViewById(R.id.popup_activity_single_competition)).setText(_nextMatchItems.get(selectedIndex-1).getCompetition());
                        try {
                            SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
                            Date newDate = spf.parse(_nextMatchItems.get(selectedIndex-1).getGameTime().toString());
                            spf.applyLocalizedPattern("dd/MM/yyyy  HH:mm");
                            String date = spf.format(newDate);
                            ((AppCompatTextView)findViewById(R.id.popup_activity_single_game_date)).setText(date);
                        }
                        catch (ParseException e){

                        }
                    }
                }
            break;
        }
    }

    /**
     * Fetches the chosen day's events off the UI thread; its result is the activity's own
     * _nextMatchItems list, not a copy.
     */
    class RequestTask extends AsyncTask<Object, String, ArrayList<NextMatchItem>> {

        @Override
        protected ArrayList<NextMatchItem> doInBackground(Object... urls) {

            String apiKey = "";
            String rootUrl = com.google.api.services.calendar.Calendar.DEFAULT_ROOT_URL;
            try {
                // Reads the key and the calendar server's root URL from the manifest meta-data
                // entries "google_calendar_api_key" and "google_calendar_root_url". If the package
                // lookup fails, both keep their initial values.
                ApplicationInfo app = getApplicationContext().getPackageManager().getApplicationInfo(getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = app.metaData;
                apiKey = bundle.get("google_calendar_api_key").toString();
                rootUrl = bundle.get("google_calendar_root_url").toString();
            }
            catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Configure the calendar service
            com.google.api.services.calendar.Calendar mService = new com.google.api.services.calendar.Calendar.Builder(
                    new NetHttpTransport(),
                    new GsonFactory(),
                    null)
                    .setRootUrl(rootUrl)
                    .setCalendarRequestInitializer(new CalendarRequestInitializer(apiKey))
                    .setApplicationName("MyApplication")
                    .setGoogleClientRequestInitializer(new CalendarRequestInitializer(apiKey))
                    .build();
            try {

                // Bounds are the clicked day in the device time zone: a click at 15:30 gives
                // 00:00:00.000 to 23:59:59.059 of that day.
                Date timeDate = new Date(getIntent().getExtras().getLong("dateClicked"));
                Calendar c = Calendar.getInstance();
                c.setTime(timeDate);
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);

                Date dateTimeMin = c.getTime();

                Date todayDate2 = new Date(getIntent().getExtras().getLong("dateClicked"));
                c = Calendar.getInstance();
                c.setTime(todayDate2);
                c.set(Calendar.HOUR_OF_DAY, 23);
                c.set(Calendar.MINUTE, 59);
                c.set(Calendar.SECOND, 59);
                c.set(Calendar.MILLISECOND, 59);
                Date dateTimeMax = c.getTime();


                // Lists at most 5 events from the calendar named by the string resource, skipping
                // deleted ones; recurring events come as single instances, which lets them be
                // ordered by start time.
                Events events = mService.events()
                        .list(getResources().getString(R.string.google_next_match_calendar_name))
                        .setTimeMin(new DateTime(dateTimeMin, TimeZone.getDefault()))
                        .setTimeMax(new DateTime(dateTimeMax,TimeZone.getDefault()))
                        .setMaxResults(5)
                        .setOrderBy("startTime")
                        .setSingleEvents(true)
                        .setShowDeleted(false)
                        .execute();

                String title = "";
                String description = "";
                String location = "";

                if (!events.isEmpty()) {
                    List<Event> items = events.getItems();

                    if (!items.isEmpty()){
                        // Each event becomes one item, kept in the order the service returned.
                        for (int i = 0; i < items.size(); i++) {
                            NextMatchItem nextMatchItem = new NextMatchItem();
                            // An event without a summary or description reads as empty text, as
                            // the views show it, so onClick can still find it.
                            title = Objects.toString(items.get(i).getSummary(), "");
                            description = Objects.toString(items.get(i).getDescription(), "");
                            // May be null; stored on the item but not displayed by this popup.
                            location = items.get(i).getLocation();

                            nextMatchItem.setNextMatchTeams(title);
                            nextMatchItem.setCompetition(description);
                            nextMatchItem.setGameLocation(location);
                            // All-day events carry only a date, so getDateTime() is null for them
                            // and their date is taken.
                            nextMatchItem.setGameTime(DateTime.parseRfc3339((items.get(i).getStart().getDateTime() != null ? items.get(i).getStart().getDateTime() : items.get(i).getStart().getDate()).toString()));
                            nextMatchItem.setEndTime(DateTime.parseRfc3339((items.get(i).getEnd().getDateTime() != null ? items.get(i).getEnd().getDateTime() : items.get(i).getEnd().getDate()).toString()));
                            // Appended straight to the activity's list; the task runs once, from
                            // onCreate.
                            _nextMatchItems.add(nextMatchItem);
                        }
                    }
                }

            }
            catch (Throwable e) {
                // Any failure, such as a network error, is only logged and leaves the list with
                // whatever was added before it.
                e.printStackTrace();
            }

            return _nextMatchItems;
        }

        @Override
        protected void onPostExecute(ArrayList<NextMatchItem> result) {
            super.onPostExecute(result);
            findViewById(R.id.getting_next_match_layout_single).setVisibility(View.GONE);
            findViewById(R.id.popup_activity_single_details_view).setVisibility(View.VISIBLE);

            // With zero or one event there is nothing to step through, so both step buttons are
            // hidden.
            if (result.size() <= 1){
                findViewById(R.id.popup_single_btn_previous_match).setVisibility(View.GONE);
                findViewById(R.id.popup_single_btn_next_match).setVisibility(View.GONE);
            }

            if (!result.isEmpty()) {
                // An empty title leaves the teams view with its layout text, while competition and
                // date are still filled.
                if (result.get(0).getNextMatchTeams() != null) {
                    if (!result.get(0).getNextMatchTeams().equals("")) {
                        ((AppCompatTextView) findViewById(R.id.popup_activity_single_next_match_teams))
                                .setText(result.get(0).getNextMatchTeams());
                    }
                    ((AppCompatTextView) findViewById(R.id.popup_activity_single_competition)).setText(result.get(0).getCompetition());
                    try {
                        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
                        // A date-only start from an all-day event does not fit this pattern, so
                        // the date view keeps its layout text.
                        Date newDate = spf.parse(result.get(0).getGameTime().toString());
                        spf.applyLocalizedPattern("dd/MM/yyyy  HH:mm");
                        String date = spf.format(newDate);
                        ((AppCompatTextView) findViewById(R.id.popup_activity_single_game_date)).setText(date);
                    } catch (ParseException e) {

                    }
                }
            }
            else
            {
                ((AppCompatTextView)findViewById(R.id.popup_activity_single_next_match_teams)).setText(R.string.popup_getting_next_match_empty);
                ((AppCompatTextView)findViewById(R.id.popup_activity_single_competition)).setText("");
                ((AppCompatTextView)findViewById(R.id.popup_activity_single_game_date)).setText("");
            }
        }
    }
}
