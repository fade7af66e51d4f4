/*
 * Exercises the schedule tab. Its fixture list starts on today and follows any day tapped in the
 * calendar view. Opening a row starts the day popup for that day. Rows are read back as the
 * adapter's items, plain strings of time, four spaces and teams.
 */
package com.news.paoknews;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;

import org.junit.Test;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import stubs.AppLauncher;

public class ScheduleTest extends AppTestBase {

    /**
     * Copies every adapter item in order, so the whole list can be compared with one assertEquals;
     * an empty adapter gives an empty list.
     */
    private static List<Object> rows(Adapter adapter) {
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(adapter.getItem(i));
        }
        return rows;
    }

    @Test
    public void listsTodaysFixturesThenATappedDaysAndOpensTheDayPopup() throws Exception {
        MainActivity main = AppLauncher.launch();
        View schedule = AppLauncher.tab(main, 2).getView();
        ListView fixtures = schedule.findViewById(R.id.bookings_listview);
        assertEquals(Arrays.asList("18:00    PAOK - AEK", "21:00    PAOK B - Kalamata"), rows(fixtures.getAdapter()));

        LocalDate inTwoDays = LocalDate.now().plusDays(2);
        Date day = Date.from(inTwoDays.atStartOfDay(ZoneId.systemDefault()).toInstant());
        CompactCalendarView calendarView = schedule.findViewById(R.id.compactcalendar_view);
        // The same date goes to setCurrentDate and then to the tap, as in each later step.
        calendarView.setCurrentDate(day);
        AppLauncher.tapDay(calendarView, day);
        // After the tap the list holds only that day's single fixture, replacing today's two.
        assertEquals(Arrays.asList("19:00    Aris - PAOK"), rows(fixtures.getAdapter()));

        // An all-day event is listed, without a time.
        Date inThreeDays = Date.from(inTwoDays.plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant());
        calendarView.setCurrentDate(inThreeDays);
        AppLauncher.tapDay(calendarView, inThreeDays);
        // With no time, the row keeps just the four-space gap before the summary.
        assertEquals(Arrays.asList("    Training camp"), rows(fixtures.getAdapter()));
        // Back to day two, so the row clicked below is its fixture and the popup's day can be
        // checked against inTwoDays.
        calendarView.setCurrentDate(day);
        AppLauncher.tapDay(calendarView, day);

        // A null view and id 0 are enough here: the click reaches the list's item listener with
        // position 0.
        fixtures.performItemClick(null, 0, 0);
        Intent popup = shadowOf(main).getNextStartedActivity();
        assertEquals(PopupNextMatchActivitySingle.class.getName(), popup.getComponent().getClassName());
        // The popup gets the day as epoch millis; only the local date is compared, so the time of
        // day within it does not matter.
        assertEquals(inTwoDays, Instant.ofEpochMilli(popup.getLongExtra("dateClicked", 0)).atZone(ZoneId.systemDefault()).toLocalDate());
    }
}
