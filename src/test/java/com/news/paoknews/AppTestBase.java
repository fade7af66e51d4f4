package com.news.paoknews;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import stubs.AppLauncher;

/**
 * Starts the stand-in services over the tests' data, written once with times relative to now:
 * twelve news items of three sources an hour apart (the newest an hour old) and a newer one of
 * Contra.gr, twelve videos an hour apart, a table of three teams, two fixtures today, one in two
 * days, and in three days an all-day event and a fixture without a summary. The news of
 * Gazzetta.gr and the newest video carry a picture; the Contra.gr title and the oldest video's
 * have a ";". Tasks still running when a test ends are let finish within it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String PICTURE = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mM4ISeHFTEMLQkAkL9BAc9woTwAAAAASUVORK5CYII=";
    static final String[] NEWS_SOURCES = {"Sport24.gr", "@PAOK_FC", "Gazzetta.gr"};
    private static Path data;

    @Before
    public void startServices() throws IOException {
        if (data == null) {
            List<String> lines = new ArrayList<>();
            lines.add("news|13|6|2|Contra.gr|" + hoursAgo(0).substring(0, 14) + "00:00|Title 13; the captain speaks|Description 13|http://news.example/13||");
            for (int i = 1; i <= 12; i++) {
                String source = NEWS_SOURCES[i % 3];
                lines.add("news|" + i + "|" + i + "|" + (source.startsWith("@") ? 1 : 2) + "|" + source + "|" + hoursAgo(i)
                        + "|Title " + i + "|Description " + i + "|http://news.example/" + i + "|" + (source.startsWith("@") ? 900 + i : "")
                        + "|" + (source.equals("Gazzetta.gr") ? PICTURE : ""));
            }
            for (int i = 1; i <= 12; i++) {
                lines.add("video|" + (100 + i) + "|21|2|PAOK FC youtube|" + hoursAgo(i) + "|Video " + i + (i == 12 ? "; the first" : "") + "||http://video.example/" + i + "||" + (i == 1 ? PICTURE : ""));
            }
            lines.add("standing|7|AEK|10|20|3|true");
            lines.add("standing|8|PAOK|10|26|1|true");
            lines.add("standing|9|Olympiacos|10|24|2|true");
            lines.add("event|PAOK - AEK|Super League|Toumba|" + fixture(0, 18) + "|" + fixture(0, 20));
            lines.add("event|PAOK B - Kalamata|Super League 2|Toumba|" + fixture(0, 21) + "|" + fixture(0, 23));
            lines.add("event|Aris - PAOK|Greek Cup|Kleanthis Vikelidis|" + fixture(2, 19) + "|" + fixture(2, 21));
            lines.add("event|Training camp|Friendly|Toumba|" + LocalDate.now().plusDays(3) + "|" + LocalDate.now().plusDays(4));
            lines.add("event||Super League|Toumba|" + fixture(3, 20) + "|" + fixture(3, 22));
            data = Files.createTempFile("test-data", ".txt");
            Files.write(data, lines);
            data.toFile().deleteOnExit();
        }
        AppLauncher.startServices(data);
    }

    @After
    public void finishTasks() throws Exception {
        AppLauncher.finishTasks();
    }

    /** The service's times are the wall-clock time of Nicosia. */
    static String hoursAgo(int hours) {
        return LocalDateTime.now(ZoneId.of("Asia/Nicosia")).minusHours(hours).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
    }

    static String fixture(int daysFromToday, int hour) {
        ZonedDateTime time = LocalDate.now().plusDays(daysFromToday).atTime(hour, 0).atZone(ZoneId.systemDefault());
        return time.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX"));
    }

    /**
     * Scrolls the list to its top (or end), draws a finger down (or up) it and lifts it, as a user
     * pulls to refresh, then lets the load finish.
     */
    static void pull(PullToRefreshListView list, boolean fromEnd) throws Exception {
        ListView listView = list.getRefreshableView();
        listView.setSelection(fromEnd ? listView.getCount() - 2 : 1);
        shadowOf(Looper.getMainLooper()).idle();
        float x = list.getWidth() / 2f, y = list.getHeight() / 2f, step = fromEnd ? -40 : 40;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 300, MotionEvent.ACTION_UP, x, y + 20 * step, 0));
        AppLauncher.finishTasks();
    }
}
