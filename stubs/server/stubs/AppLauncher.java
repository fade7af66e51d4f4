/*
 * The app's start here (README: mvn test -Dtest=AppLauncher): starts the stand-in services over a
 * data file (-Ddata=..., stubs/sample-data.txt by default), launches SplashActivity under
 * Robolectric, the app's host here, goes on as a user would and prints what the screens show.
 * Its helpers start the services and drive the screens for the tests too.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.news.paoknews.GDPR.GDPRActivity;
import com.news.paoknews.MainActivity;
import com.news.paoknews.NewsFragment;
import com.news.paoknews.R;
import com.news.paoknews.RowItem;
import com.news.paoknews.SplashActivity;
import com.news.paoknews.StandingsFragment;
import com.news.paoknews.StandingsRowItem;
import com.news.paoknews.VideoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    public static NewsService newsService;
    public static CalendarService calendarService;

    /**
     * Starts the services over the data file, once for this JVM, and points the app at them: the
     * JVM's HTTP and HTTPS proxies, with the service's certificate trusted, for the news service,
     * the manifest's google_calendar_root_url for the calendar.
     */
    public static void startServices(Path data) throws IOException {
        if (newsService == null) {
            newsService = new NewsService(data);
            calendarService = new CalendarService(data);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(newsService.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(newsService.tunnelPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(newsService.tlsContext().getSocketFactory());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("google_calendar_root_url", calendarService.url());
    }

    /**
     * Lets the background tasks started so far finish and hands their results to the screens:
     * AsyncTask runs its tasks one after another, so a last one ends after them.
     */
    public static void finishTasks() throws Exception {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        }.execute().get(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the activity that `from` started last, after checking that it is of that class. */
    public static <T extends Activity> T follow(Activity from, Class<T> activityClass) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(activityClass.getName())) {
            throw new AssertionError("expected " + activityClass.getSimpleName() + ", started: " + next);
        }
        return Robolectric.buildActivity(activityClass, next).setup().get();
    }

    /** From the launcher through the consent screen to the main screen, its first lists loaded. */
    public static MainActivity launch() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        GDPRActivity consent = follow(splash, GDPRActivity.class);
        consent.findViewById(R.id.gdpr_personalized).performClick();
        MainActivity main = follow(consent, MainActivity.class);
        finishTasks();
        return main;
    }

    public static <T extends Fragment> T tab(MainActivity main, int index) {
        @SuppressWarnings("unchecked")
        T fragment = (T) main.getSupportFragmentManager().getFragments().get(index);
        return fragment;
    }

    /** Taps the day's cell in the month shown: six week rows under the day names, Monday first. */
    public static void tapDay(CompactCalendarView calendarView, Date day) {
        calendarView.draw(new Canvas(Bitmap.createBitmap(calendarView.getWidth(), calendarView.getHeight(), Bitmap.Config.ARGB_8888)));
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        int cell = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + dayOfMonth - 1;
        float width = calendarView.getWidth() / 7, height = calendarView.getHeight() / 7;
        float x = (cell % 7 + 0.5f) * width, y = (cell / 7 + 1.5f) * height;
        long now = SystemClock.uptimeMillis();
        calendarView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        calendarView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void print(String title, Adapter rows) {
        System.out.println("== " + title + " (" + rows.getCount() + " rows)");
        for (int i = 0; i < rows.getCount(); i++) {
            Object row = rows.getItem(i);
            if (row instanceof RowItem) {
                RowItem item = (RowItem) row;
                System.out.println("  " + item.getTitle() + " | " + item.getDesc() + " | " + item.getUsername() + " | " + item.getTime());
            } else if (row instanceof StandingsRowItem) {
                StandingsRowItem team = (StandingsRowItem) row;
                System.out.println("  " + team.getPosition() + ". " + team.getTeamName() + "  played " + team.getMatchesPlayed() + "  points " + team.getPoints());
            } else {
                System.out.println("  " + row);
            }
        }
    }

    @Test
    public void start() throws Exception {
        startServices(Paths.get(System.getProperty("data", "stubs/sample-data.txt")));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        GDPRActivity consent = follow(splash, GDPRActivity.class);
        System.out.println("== Consent screen: " + ((TextView) consent.findViewById(R.id.gdpr_text)).getText());
        consent.findViewById(R.id.gdpr_personalized).performClick();
        MainActivity main = follow(consent, MainActivity.class);
        finishTasks();

        System.out.println("== Main screen, tabs: " + main.getSupportFragmentManager().getFragments().size());
        print("News", ((NewsFragment) tab(main, 0))._adapterNews);
        print("Videos", ((VideoFragment) tab(main, 1))._adapterVideos);
        print("Standings", ((StandingsFragment) tab(main, 3))._adapterStandings);

        View schedule = tab(main, 2).getView();
        CompactCalendarView calendarView = schedule.findViewById(R.id.compactcalendar_view);
        Adapter fixtures = ((ListView) schedule.findViewById(R.id.bookings_listview)).getAdapter();
        print("Schedule, today", fixtures);
        Date firstFixture = new Date(calendarService.firstStart());
        calendarView.setCurrentDate(firstFixture);
        tapDay(calendarView, firstFixture);
        print("Schedule, " + new SimpleDateFormat("dd/MM/yyyy").format(firstFixture), fixtures);
    }
}
