/*
 * Drives the single-day fixture popup under Robolectric. Each test opens it for a day some number
 * of days from today and reads the teams, competition and date labels back as one pipe-joined
 * string. It then presses the next, previous and add-to-calendar buttons and checks the result.
 * The expected texts hold only for the fixture data the tests run against: two fixtures today,
 * none tomorrow, one in two days, and an all-day event plus a summary-less fixture in three days.
 */
package com.news.paoknews;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import stubs.AppLauncher;

public class PopupNextMatchTest extends AppTestBase {

    /**
     * Builds epoch millis for noon local time on the chosen day and passes them as the dateClicked
     * extra, the same extra the schedule screen sends. Noon keeps the instant well inside the
     * intended local date.
     */
    private static PopupNextMatchActivitySingle open(int daysFromToday) throws Exception {
        long day = LocalDate.now().plusDays(daysFromToday).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        Intent intent = new Intent().putExtra("dateClicked", day);
        // setup() runs create, start, resume and makes the activity visible, and finishTasks
        // follows, so the labels are filled before any test reads them.
        PopupNextMatchActivitySingle popup = Robolectric.buildActivity(PopupNextMatchActivitySingle.class, intent).setup().get();
        AppLauncher.finishTasks();
        return popup;
    }

    /**
     * An empty label shows as nothing between pipes: "No match on this day||" means the teams
     * label holds the message while competition and date are both empty.
     */
    private static String shown(PopupNextMatchActivitySingle popup) {
        return ((TextView) popup.findViewById(R.id.popup_activity_single_next_match_teams)).getText() + "|"
                + ((TextView) popup.findViewById(R.id.popup_activity_single_competition)).getText() + "|"
                + ((TextView) popup.findViewById(R.id.popup_activity_single_game_date)).getText();
    }

    /**
     * ZonedDateTime.parse accepts only the ISO zoned form, so fixture must return text in that
     * shape. The millis are compared with the calendar intent's long extras.
     */
    private static long millis(String fixture) {
        return ZonedDateTime.parse(fixture).toInstant().toEpochMilli();
    }

    @Test
    public void stepsThroughTheDaysFixturesAndAddsTheShownOneToTheCalendar() throws Exception {
        PopupNextMatchActivitySingle popup = open(0);
        // The date label is dd/MM/yyyy, two spaces, then the time; today's date fits because
        // open(0) opened today.
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        assertEquals("PAOK - AEK|Super League|" + today + "  18:00", shown(popup));

        popup.findViewById(R.id.popup_single_btn_next_match).performClick();
        assertEquals("PAOK B - Kalamata|Super League 2|" + today + "  21:00", shown(popup));
        // A second next press on the last fixture leaves it shown, so stepping does not wrap to
        // the first.
        popup.findViewById(R.id.popup_single_btn_next_match).performClick();
        assertEquals("PAOK B - Kalamata|Super League 2|" + today + "  21:00", shown(popup));

        // The calendar intent describes the fixture then shown. Its title comes from the teams and
        // its description from the competition. It begins at the fixture's time and ends two hours
        // later, 21 to 23.
        popup.findViewById(R.id.popup_single_btn_add_to_calendar).performClick();
        Intent event = shadowOf(popup).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, event.getAction());
        assertEquals("PAOK B - Kalamata", event.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("Super League 2", event.getStringExtra(CalendarContract.Events.DESCRIPTION));
        assertEquals(millis(fixture(0, 21)), event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(millis(fixture(0, 23)), event.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));

        // Previous steps back one, from the second fixture to the first.
        popup.findViewById(R.id.popup_single_btn_previous_match).performClick();
        assertEquals("PAOK - AEK|Super League|" + today + "  18:00", shown(popup));
    }

    @Test
    public void hidesTheStepsForOneFixtureAndSaysSoForNone() throws Exception {
        // In two days there is one fixture, so both step buttons are GONE.
        PopupNextMatchActivitySingle one = open(2);
        assertEquals("Aris - PAOK", shown(one).split("\\|")[0]);
        assertEquals(View.GONE, one.findViewById(R.id.popup_single_btn_next_match).getVisibility());
        assertEquals(View.GONE, one.findViewById(R.id.popup_single_btn_previous_match).getVisibility());

        // Tomorrow has no fixture, so the message stands in the teams label and the step buttons
        // are gone here too.
        PopupNextMatchActivitySingle none = open(1);
        assertEquals("No match on this day||", shown(none));
        assertEquals(View.GONE, none.findViewById(R.id.popup_single_btn_next_match).getVisibility());
    }

    @Test
    public void stepsOverAnAllDayEventAndOneWithoutASummary() throws Exception {
        // Three days ahead starts with an all-day event, shown with an empty date label.
        PopupNextMatchActivitySingle popup = open(3);
        assertEquals("Training camp|Friendly|", shown(popup));

        popup.findViewById(R.id.popup_single_btn_next_match).performClick();
        String day = LocalDate.now().plusDays(3).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        // The next entry has no summary, so the teams label is empty while competition and time
        // still show.
        assertEquals("|Super League|" + day + "  20:00", shown(popup));
        popup.findViewById(R.id.popup_single_btn_add_to_calendar).performClick();
        // Begin time for the summary-less fixture is still its 20:00 start.
        assertEquals(millis(fixture(3, 20)), shadowOf(popup).getNextStartedActivity().getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));

        popup.findViewById(R.id.popup_single_btn_previous_match).performClick();
        // Only the first 22 characters, teams, pipe and competition, are compared after stepping
        // back.
        assertEquals("Training camp|Friendly", shown(popup).substring(0, 22));
    }
}
