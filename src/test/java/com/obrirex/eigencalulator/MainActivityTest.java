/*
 * Robolectric tests of MainActivity driven as a user would drive it: typing into grid cells,
 * picking a size, pressing keys on the app keyboard, clicking Calculate and Back, and using the
 * menu. setUp builds a fresh, resumed activity for each test and tearDown closes it. Several
 * static helpers, for key presses, clicks, the rate fallback and reading a MathView's TeX, are
 * shared with other test classes. Results are checked against the TeX each MathView was given,
 * recovered from the page it loaded.
 */
package com.obrirex.eigencalulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.text.Html;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPointInterface;

import io.github.kexanie.library.MathView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Iterator;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.close();
    }

    /** Presses the key of the given code on the keyboard view, as a finger does. */
    static void press(KeyboardView keyboardView, int code) {
        // Takes the first key whose primary code matches and sends a down then an up at its
        // centre; key positions are measured inside the padding, so the padding is added.
        for (Keyboard.Key key : keyboardView.getKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                float x = key.x + key.width / 2f + keyboardView.getPaddingLeft();
                float y = key.y + key.height / 2f + keyboardView.getPaddingTop();
                // The up comes 20 ms after the down, so the view sees a short tap.
                long time = SystemClock.uptimeMillis();
                keyboardView.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
                keyboardView.onTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
        }
        // Fails the test when the layout has no key with that code.
        throw new AssertionError("no key " + code);
    }

    static void type(KeyboardView keyboardView, String text) {
        // '<' stands for the delete key; every other character is pressed by its own char code, so
        // the layout needs a key with that code.
        for (char c : text.toCharArray()) press(keyboardView, c == '<' ? Keyboard.KEYCODE_DELETE : c);
    }

    /** Clicks the button that shows the given text. */
    static void click(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Only the first match is clicked; FIND_VIEWS_WITH_TEXT matches any view whose text
        // contains the string, ignoring case.
        found.get(0).performClick();
        // Idles the main looper, so work posted by the click has run before the caller checks
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** With no store app, Rate opens the store's web page. */
    static void assertRateFallsBackToTheWeb(Activity activity, int rateId) {
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.obrirex.eigencalulator"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web intent can be resolved, and checkActivities(true) makes starting an intent
        // that cannot be resolved throw, so Rate must fall back to the web page.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(rateId);
        assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** The TeX source a MathView was given. */
    static String shown(View mathView) {
        // MathView loads an HTML page with the TeX inside a pre element; the text from the opening
        // tag to the closing one is unescaped, which also strips the tag.
        String page = shadowOf((MathView) mathView).getLastLoadDataWithBaseURL().data;
        return Html.fromHtml(page.substring(page.indexOf("<pre>"), page.indexOf("</pre>"))).toString();
    }

    private EditText cell(int position) {
        // getChildAt counts visible children, so the index equals the adapter position only while
        // the grid shows its first cell at the top.
        return (EditText) activity.gridView.getChildAt(position);
    }

    private void enter(double... values) {
        // setText fires the cell's TextWatcher, which stores the parsed value in its Element.
        for (int i = 0; i < values.length; i++) cell(i).setText(String.valueOf(values[i]));
    }

    private void pickSize(int size) {
        activity.picker.setValue(size);
        // NumberPicker.setValue does not notify the listener, so the listener is called by hand
        // with old value 2 and the new size.
        shadowOf(activity.picker).getOnValueChangeListener().onValueChange(activity.picker, 2, size);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String block(int position) {
        RecyclerView list = activity.findViewById(R.id.reciclador);
        // Only holders currently laid out are found; a block scrolled out of view would give null.
        return shown(list.findViewHolderForAdapterPosition(position).itemView);
    }

    // The part of a block after "name = "
    private static String value(String block) {
        // For "$$A = x" this gives "= x", so blocks with different names can be compared by value.
        return block.substring(block.indexOf("= "));
    }

    @Test
    public void sizeRebuildsGridOfZerosAndResetsBlocks() {
        // A 7 typed into cell 0 must not survive the size change.
        enter(7);
        pickSize(3);
        GridView grid = activity.gridView;
        assertEquals(9, grid.getAdapter().getCount());
        assertEquals(3, grid.getNumColumns());
        for (int i = 0; i < 9; i++) {
            assertEquals(0, ((Element) grid.getAdapter().getItem(i)).getValue(), 0);
            assertEquals("0", cell(i).getText().toString());
        }
        // Block 0 must be exactly A as a 3×3 zero matrix.
        assertEquals(LatexUtils.realMatrix(new Jama.Matrix(3, 3), "A", 0, 3, 0, 3), activity.mathTexts.get(0));
        assertTrue(activity.mathTexts.get(1).contains("\\lambda_{3} = 0"));
        assertTrue(activity.mathTexts.get(4).startsWith("$$V\\Lambda = "));
    }

    @Test
    public void entriesAreTypedThroughTheAppKeyboard() {
        KeyboardView keyboardView = activity.findViewById(R.id.keyboardview);
        EditText cell = cell(1);
        // Focus shows the app keyboard, and the cursor goes after the single "0" in cell 1.
        cell.requestFocus();
        cell.setSelection(1);
        assertEquals(View.VISIBLE, keyboardView.getVisibility());
        // Trace: "0", delete gives "", typing gives "-1.57", delete gives "-1.5", then 2 gives
        // "-1.52".
        type(keyboardView, "<-1.57<2");
        assertEquals("-1.52", cell.getText().toString());
        // The Element follows the text through the cell's TextWatcher.
        assertEquals(-1.52, ((Element) activity.gridView.getAdapter().getItem(1)).getValue(), 1e-12);
        press(keyboardView, Keyboard.KEYCODE_CANCEL);
        assertEquals(View.GONE, keyboardView.getVisibility());
    }

    @Test
    public void calculateShowsFiveBlocksForRealEigenvalues() {
        // The symmetric matrix [[2,1],[1,2]] has eigenvalues 1 and 3.
        enter(2, 1, 1, 2);
        click(activity.principal, "Calculate");
        assertEquals(View.VISIBLE, activity.results.getVisibility());
        assertTrue(block(0).startsWith("$$A = \\begin{pmatrix}2 & 1 \\\\ 1 & 2 \\\\ \\end{pmatrix}$$Condition number of"));
        String[] parts = block(0).split("\\$\\$");
        // The last $$-separated part of block 0 is the condition number, which is 3 here, the
        // ratio 3/1 of the eigenvalues.
        assertEquals(3, Double.parseDouble(parts[parts.length - 1]), 1e-9);
        assertTrue(block(1).contains("\\lambda_{1} = 1 \\\\ \\lambda_{2} = 3"));
        assertTrue(block(2).startsWith("$$V = "));
        // The part after the name must match between blocks 3 and 4.
        assertEquals(value(block(3)), value(block(4)));
        // One Calculate leaves the Touches count at 2, and a second Calculate raises it to 3.
        assertEquals(2, activity.preferences.getInt("Touches", 1));
        click(activity.results, "Back");
        click(activity.principal, "Calculate");
        assertEquals(3, activity.preferences.getInt("Touches", 1));
    }

    @Test
    public void calculateShowsComplexEigenvalues() {
        // [[0,-1],[1,0]] has eigenvalues ±i, written as 0 + 1i and 0 - 1i.
        enter(0, -1, 1, 0);
        click(activity.principal, "Calculate");
        assertTrue(block(1).contains("0 + 1i") && block(1).contains("0 - 1i"));
        assertTrue(block(2).contains("i"));
        assertEquals(value(block(3)), value(block(4)));

        click(activity.results, "Back");
        pickSize(3);
        // A block-diagonal matrix: 1 on its own, plus [[0,-2],[2,0]], whose eigenvalues are ±2i.
        enter(1, 0, 0, 0, 0, -2, 0, 2, 0);
        click(activity.principal, "Calculate");
        assertTrue(block(1).contains("= 1 \\\\") && block(1).contains("0 + 2i") && block(1).contains("0 - 2i"));
        assertEquals(value(block(3)), value(block(4)));
    }

    @Test
    public void backReturnsToTheEntries() {
        enter(2, 1, 1, 2);
        click(activity.principal, "Calculate");
        click(activity.results, "Back");
        assertEquals(View.VISIBLE, activity.principal.getVisibility());
        assertEquals(View.GONE, activity.results.getVisibility());
        // The cell keeps what was typed: String.valueOf(2.0) wrote "2.0", not the formatted "2".
        assertEquals("2.0", cell(0).getText().toString());
    }

    @Test
    public void eigenvalueBlockOpensThePlot() {
        enter(2, 1, 1, 2);
        click(activity.principal, "Calculate");
        RecyclerView list = activity.findViewById(R.id.reciclador);
        // Position 1 is the only block from which MathAdapter opens the plot.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, DetailActivity.type);
        try (ActivityController<DetailActivity> detail = Robolectric.buildActivity(DetailActivity.class, intent).setup()) {
            GraphView graph = ((PlotFragment) detail.get().getSupportFragmentManager().findFragmentById(R.id.plot)).mScatterPlot;
            // Points come back in x order: the eigenvalues 1 and 3, both with imaginary part 0.
            Iterator<DataPointInterface> points = graph.getSeries().get(0).getValues(-10, 10);
            DataPointInterface first = points.next(), second = points.next();
            assertEquals(1, first.getX(), 1e-9);
            assertEquals(3, second.getX(), 1e-9);
            assertEquals(0, second.getY(), 1e-9);
            assertTrue(!points.hasNext());
        }
    }

    @Test
    public void menuStartsHelpRateShareAndNMatrix() {
        shadowOf(activity).clickMenuItem(R.id.action_help);
        assertEquals(HelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_rate);
        // When a store app can handle it, Rate opens the store's market URI first.
        assertEquals("market://details?id=com.obrirex.eigencalulator", shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.obrirex.eigencalulator"));
        shadowOf(activity).clickMenuItem(R.id.action_nmatrix);
        assertEquals(NMatrixActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Runs last because it adds a resolver entry and turns on activity checking for the rest
        // of the test.
        assertRateFallsBackToTheWeb(activity, R.id.action_rate);
    }
}
