/*
 * Robolectric tests, drawn with native graphics on a fixed 360×640 dp screen, covering the plot
 * screen, the help text, the foreground hook of MyApplication and the ad banners. The plot and
 * banner tests go through MainActivity and NMatrixActivity as a user would. They read results from
 * the fragment's graph, from rendered pixels and from fields set on the ad views. tearDown
 * advances the main looper, so delayed work posted during a test runs before the next one starts.
 */
package com.obrirex.eigencalulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import com.jjoe64.graphview.GraphView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The plot screen, help, the start hook and the ad banners. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppTest {

    /** The app itself, counting the calls that its lifecycle adapter makes. */
    public static class CountingApplication extends MyApplication {
        /**
         * Number of times the lifecycle adapter has called onMoveToForeground on this application.
         */
        int foregrounds;

        @Override
        public void onMoveToForeground() {
            foregrounds++;
            // Still runs the real method, so the ad load and its failure log happen as they do in
            // the app.
            super.onMoveToForeground();
        }
    }

    @After
    public void tearDown() {
        // 700 ms passes the delay ProcessLifecycleOwner waits before dispatching its stop, so the
        // process is in the background when the next test starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    @Test
    public void plotScreenDrawsRedPointsWithinBounds() {
        // Three entries on the anti-diagonal of a 3×3 matrix, as (column, row) from 0 to 2; the
        // viewport asserts below expect one unit of margin on each side, from -1 to 3.
        ListStatics.nonzeros_A = new ArrayList<>(Arrays.asList(new XYValues(0, 2), new XYValues(1, 1), new XYValues(2, 0)));
        try (ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup()) {
            DetailActivity.launch(main.get(), 2);
            // launch only sets the static type and starts an intent, which Robolectric records but
            // does not run, so the recorded intent is taken and built here.
            ActivityController<DetailActivity> detail = Robolectric.buildActivity(DetailActivity.class,
                    shadowOf(main.get()).getNextStartedActivity()).setup();
            GraphView graph = ((PlotFragment) detail.get().getSupportFragmentManager().findFragmentById(R.id.plot)).mScatterPlot;
            assertEquals(3, graph.getViewport().getMaxX(false), 0);
            assertEquals(-1, graph.getViewport().getMinX(false), 0);
            assertEquals(3, graph.getViewport().getMaxY(false), 0);
            assertEquals(-1, graph.getViewport().getMinY(false), 0);
            View screen = detail.get().getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // Counts pure red pixels over the whole screen; more than 30 shows the points were
            // actually drawn in red.
            int red = 0;
            for (int x = 0; x < bitmap.getWidth(); x++) {
                for (int y = 0; y < bitmap.getHeight(); y++) {
                    if (bitmap.getPixel(x, y) == Color.RED) red++;
                }
            }
            assertTrue(red > 30);
            detail.close();
        }
    }

    @Test
    public void helpShowsBothScreens() {
        try (ActivityController<HelpActivity> help = Robolectric.buildActivity(HelpActivity.class).setup()) {
            ArrayList<View> found = new ArrayList<>();
            help.get().getWindow().getDecorView().findViewsWithText(found, "N×N MATRICES", View.FIND_VIEWS_WITH_TEXT);
            String text = ((TextView) found.get(0)).getText().toString();
            assertTrue(text.startsWith("EIGENVALUES (main screen)"));
            assertTrue(text.contains("Tap A to see its nonzero pattern"));
        }
    }

    @Test
    @Config(application = CountingApplication.class)
    public void comingToTheForegroundAsksForTheAppOpenAd() {
        // Starts ProcessLifecycleOwner as its provider does on a device; without it, no
        // process-level ON_START would reach the application.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        CountingApplication app = (CountingApplication) RuntimeEnvironment.getApplication();
        try (ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup()) {
            // The first activity start produced exactly one ON_START, and the log entry shows the
            // ad load ran and reported a failure.
            assertEquals(1, app.foregrounds);
            assertFalse(ShadowLog.getLogsForTag("MyApplication").isEmpty());
            main.pause().stop();
            // Waiting out the 700 ms delay lets the stop be dispatched, so the restart below
            // counts as a second foreground.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
            main.start().resume();
            assertEquals(2, app.foregrounds);
        }
    }

    @Test
    public void everyBannerIsAskedForAnAd() {
        try (ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
             ActivityController<NMatrixActivity> n = Robolectric.buildActivity(NMatrixActivity.class).setup()) {
            // A non-null request field is taken as proof that an ad was loaded into that banner.
            assertNotNull(ReflectionHelpers.getField(main.get().findViewById(R.id.adView), "request"));
            assertNotNull(ReflectionHelpers.getField(main.get().findViewById(R.id.adView1), "request"));
            assertNotNull(ReflectionHelpers.getField(n.get().findViewById(R.id.adViewN), "request"));
            // Runs AsyncTask work inline, so anything the Calculate click posts through AsyncTask
            // is done when click returns.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            MainActivityTest.click(n.get().principal, "Calculate");
            RecyclerView rows = n.get().findViewById(R.id.recicler);
            // Calculate on the N-matrix screen gives five result rows, and each row's own banner
            // is checked below.
            assertEquals(5, rows.getChildCount());
            for (int i = 0; i < 5; i++) {
                assertNotNull(ReflectionHelpers.getField(rows.getChildAt(i).findViewById(R.id.adView), "request"));
            }
        }
    }
}
