/*
 * Shows a month calendar of match events fetched from a Google Calendar, with a list below it of
 * the texts for the chosen day. onActivityCreated wires the views, starts RequestTask and sets the
 * listeners. RequestTask reads the API key and root URL from the app's manifest meta-data and
 * lists the calendar's events on a background thread into _nextMatchItems. Back on the main
 * thread, it turns each event into a calendar mark whose data is a time-plus-teams string, then
 * fills the list for today. A day tap replaces mutableBookings with that day's texts and records
 * the day in _dateClicked, which a list tap passes to the popup activity.
 */
package com.news.paoknews;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.CalendarRequestInitializer;
import com.google.api.services.calendar.model.Events;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ScheduleFragment extends Fragment {
    private CompactCalendarView compactCalendarView;
    /**
     * Header format: the short month name and the four-digit year, joined by " - ".
     */
    private SimpleDateFormat dateFormatForMonth = new SimpleDateFormat("MMM - yyyy", Locale.getDefault());
    private Calendar currentCalender = Calendar.getInstance(Locale.getDefault());
    /**
     * Day whose texts the list shows; it starts as now and changes on each day tap, and its
     * millisecond value goes to the popup as "dateClicked".
     */
    Date _dateClicked;

    // Adapter of the ListView showing the selected day's 'bookings'.
    ArrayAdapter adapter;
    /**
     * Filled by RequestTask on the worker thread and cleared at the start of each run; this same
     * list object is what onPostExecute receives.
     */
    ArrayList<NextMatchItem> _nextMatchItems = new ArrayList<>();
    /**
     * Backing list of the adapter, holding one day's event data strings; it is cleared and
     * refilled in place so the adapter keeps pointing at it.
     */
    final List<String> mutableBookings = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onPrepareOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu (Menu menu) {
        // Hides the settings action while this fragment is showing.
        MenuItem item = menu.findItem(R.id.action_settings);
        if (item != null) {
            item.setVisible(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_schedule, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        compactCalendarView = getView().findViewById(R.id.compactcalendar_view);
        compactCalendarView.setUseThreeLetterAbbreviation(true);

        TextView textView = getView().findViewById(R.id.scheduleCalendarMonthTitle);
        // The header starts on the calendar's current month.
        textView.setText(dateFormatForMonth.format(compactCalendarView.getFirstDayOfCurrentMonth()));

        ListView bookingsListView = getView().findViewById(R.id.bookings_listview);
        // The adapter wraps mutableBookings directly, so every change to that list must be
        // followed by notifyDataSetChanged.
        adapter = new ArrayAdapter<>(getContext(), R.layout.fragment_match_schedule_list_row, mutableBookings);
        bookingsListView.setAdapter(adapter);

        //Load events from Google Calendar and add to compact calendar
        _dateClicked = Calendar.getInstance().getTime();
        // _dateClicked is set to now first, so a list tap before any day tap still has a date. The
        // task runs asynchronously, so this try only catches failures to start it, not failures of
        // the fetch.
        try {
            new RequestTask().execute();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        compactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                TextView textView = getView().findViewById(R.id.scheduleCalendarMonthTitle);
                textView.setText(dateFormatForMonth.format(dateClicked));

                // getEvents returns the marks added for that day; the list is replaced only when
                // it returns non-null, while _dateClicked moves to the tapped day either way.
                List<Event> bookingsFromMap = compactCalendarView.getEvents(dateClicked);

                _dateClicked = dateClicked;

                if (bookingsFromMap != null) {
                    mutableBookings.clear();
                    for (Event booking : bookingsFromMap) {
                        // Each mark's data is the display string built in onPostExecute, so the
                        // cast holds for marks this fragment adds.
                        mutableBookings.add((String) booking.getData());
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                // On a month scroll the header follows the new month, not the tapped day.
                TextView textView = getView().findViewById(R.id.scheduleCalendarMonthTitle);
                textView.setText(dateFormatForMonth.format(firstDayOfNewMonth));
            }
        });

        bookingsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The popup receives only the selected day, not the row position, so every row of
                // a day opens the same day.
                Intent i = new Intent(getContext(), PopupNextMatchActivitySingle.class);
                i.putExtra("dateClicked", _dateClicked.getTime());
                startActivity(i);
            }
        });
    }

    /**
     * Runs the Calendar events request off the main thread; as an inner class it reads the
     * fragment's context, resources and views.
     */
    class RequestTask
            extends AsyncTask<Object,String, ArrayList<NextMatchItem>> {

        @Override
        protected ArrayList<NextMatchItem> doInBackground(Object... params) {
            // Cleared so that a second run does not append to the earlier results.
            _nextMatchItems.clear();

            com.google.api.services.calendar.Calendar service = null;

            // If the meta-data lookup fails, the key stays empty, the root URL stays Google's and the
            // requests are still sent.
            String api_key = "";
            String root_url = com.google.api.services.calendar.Calendar.DEFAULT_ROOT_URL;
            try {
                // Both values come from <meta-data> entries in the app manifest under these names.
                ApplicationInfo ai = getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
                api_key = ai.metaData.get("google_calendar_api_key").toString();
                root_url = ai.metaData.get("google_calendar_root_url").toString();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            try {
                // The client has no HTTP request initializer, so its requests carry no user
                // credentials, only the key added by CalendarRequestInitializer.
                service = new com.google.api.services.calendar.Calendar.Builder(new NetHttpTransport(), new GsonFactory(), null).setRootUrl(root_url)
                        .setCalendarRequestInitializer(new CalendarRequestInitializer(api_key)).setApplicationName("MyApplication")
                        .setGoogleClientRequestInitializer(new CalendarRequestInitializer(api_key))
                        .build();

                // The calendar id comes from a string resource. singleEvents expands recurring
                // events into separate instances, which the API requires when ordering by
                // startTime.
                Events events = service.events().list(getResources().getString(R.string.google_next_match_calendar_name))
                        .setOrderBy("startTime").setSingleEvents(true).setShowDeleted(false).execute();

                // Only the first page of results is read; no page token is followed.
                if (!events.isEmpty()) {
                    List<com.google.api.services.calendar.model.Event> items = events.getItems();
                    if (!items.isEmpty()) {
                        for (int i = 0; i < items.size(); i++) {
                            NextMatchItem nmi = new NextMatchItem();
                            nmi.setNextMatchTeams(items.get(i).getSummary());
                            nmi.setCompetition(items.get(i).getDescription());
                            nmi.setGameLocation(items.get(i).getLocation());
                            // An all-day event has a date and no date-time, so its date is taken.
                            nmi.setGameTime(DateTime.parseRfc3339((items.get(i).getStart().getDateTime() != null ? items.get(i).getStart().getDateTime() : items.get(i).getStart().getDate()).toString()));
                            // The end uses the same date-time or date choice as the start.
                            nmi.setEndTime(DateTime.parseRfc3339((items.get(i).getEnd().getDateTime() != null ? items.get(i).getEnd().getDateTime() : items.get(i).getEnd().getDate()).toString()));
                            _nextMatchItems.add(nmi);
                        }
                    }
                }

            } catch (Exception ex) {

            }

            // Any failure while building or running the request is caught above, so the caller
            // gets whatever items were added before it, possibly none.
            return _nextMatchItems;
        }

        //onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(ArrayList<NextMatchItem> result) {
            // Runs on the main thread, so it can change the calendar view and the adapter.
            super.onPostExecute(result);

            for (int i = 0; i < result.size(); i++) {
                // Events with no summary, or an empty one, get no calendar mark.
                if (result.get(i).getNextMatchTeams() != null) {
                    String game = result.get(i).getNextMatchTeams();
                    if (!game.equals("")) {
                        String _gameTime = "";

                        Date date;
                        try {
                            // Parses the RFC 3339 text of the start, then reuses the formatter
                            // with the pattern HH:mm. For example, a time part of
                            // 18:30:00.000+02:00 prints as 18:30 on a device at +02:00.
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
                            // An all-day start prints as a bare date that this pattern cannot
                            // parse, so _gameTime stays empty and the label is just the teams.
                            date = formatter.parse(result.get(i).getGameTime().toString());
                            formatter.applyLocalizedPattern("HH:mm");
                            _gameTime = formatter.format(date);
                        } catch (ParseException e) {
                        }

                        // The mark sits at the start's millisecond value; its data string, made of
                        // the time, four spaces and the teams, is what the day list shows.
                        Event ev1 = new Event(Color.BLACK, result.get(i).getGameTime().getValue(),
                                _gameTime + "    " + result.get(i).getNextMatchTeams());
                        compactCalendarView.addEvent(ev1, true);
                    }
                }
            }

            // Once the marks are added, the list is filled with today's texts, the same steps
            // onDayClick runs for a tapped day.
            List<Event> bookingsFromMap = compactCalendarView.getEvents(Calendar.getInstance().getTime());
            if (bookingsFromMap != null) {
                mutableBookings.clear();
                for (Event booking : bookingsFromMap) {
                    mutableBookings.add((String) booking.getData());
                }
                adapter.notifyDataSetChanged();
            }

        }
    }
}
