/*
 * Drives NMatrixActivity under Robolectric, with a fresh activity built in setUp for each test.
 * operation fills the size, range and expression fields, picks a condition and presses the enter
 * button. calculate then runs the matrix task and waits for it. Results are read back from the
 * RecyclerView rows and from activity fields such as operList, operations and matrix, and from
 * ListStatics. Some tests call oneOperation, calculateMatrix, checkMaxValue and NRecyclerAdapter's
 * field updaters directly with hand-built inputs.
 */
package com.obrirex.eigencalulator;

import static com.obrirex.eigencalulator.MainActivityTest.click;
import static com.obrirex.eigencalulator.MainActivityTest.shown;
import static com.obrirex.eigencalulator.MainActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.RecyclerView;

import Jama.Matrix;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NMatrixActivityTest {
    private ActivityController<NMatrixActivity> controller;
    private NMatrixActivity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through its whole start-up, so menus, views and listeners
        // exist before each test.
        controller = Robolectric.buildActivity(NMatrixActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Closing destroys the activity so no state from one test's activity reaches the next.
        controller.close();
    }

    // Types into a field one character at a time, as the system keyboard does
    private static void typeInto(EditText field, String text) {
        // Focus comes first so the field is the one receiving input, as it would be when the user
        // taps it.
        field.requestFocus();
        // Each character triggers the field's text listeners, so "150" passes through "1" and "15"
        // before the cap to 100 applies on the last step.
        field.getText().clear();
        for (char c : text.toCharArray()) field.getText().append(c);
    }

    /**
     * condition is the spinner position; the tests show 0 covering every cell and 2 meaning j ≤ k.
     */
    private void operation(String n, String jMin, String jMax, String kMin, String kMax, String expression, int condition) {
        // N is retyped only when it differs, because typing N resets the operation list and would
        // drop operations entered earlier.
        if (!activity.nedit.getText().toString().equals(n)) typeInto(activity.nedit, n);
        typeInto(activity.jminEdit, jMin);
        typeInto(activity.jmaxEdit, jMax);
        typeInto(activity.kminEdit, kMin);
        typeInto(activity.kmaxEdit, kMax);
        activity.ajkEdit.requestFocus();
        activity.ajkEdit.getText().clear();
        // The expression goes through the app's on-screen KeyboardView, not typeInto, so its key
        // handling is what gets exercised.
        type((KeyboardView) activity.findViewById(R.id.keyboardview1), expression);
        activity.spinner.setSelection(condition);
        activity.button.performClick();
        // Idling runs the posted work, such as toasts and list refreshes, before the test checks
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void calculate() {
        List<Runnable> background = new ArrayList<>();
        // The task is collected instead of being run, so the progress dialog can be seen while the
        // work is still pending.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        click(activity.principal, "Calculate");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Exactly one task is expected; it runs here on the test thread.
        background.get(0).run();
        // The task's result is posted to the main looper, and idling delivers it so the dialog is
        // dismissed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    /**
     * Returns null for a position that has no laid-out holder, so callers only ask for rows that
     * are on screen.
     */
    private RecyclerView.ViewHolder row(int position) {
        RecyclerView list = activity.findViewById(R.id.recicler);
        return list.findViewHolderForAdapterPosition(position);
    }

    private void lowerTriangular() {
        // With N = 6, the expected values checked in calculateShowsResultsWithWindows show that
        // condition 6 puts j on the diagonal and condition 3 puts 1 below it. The result is a
        // lower-triangular matrix with eigenvalues 1 to 6.
        operation("6", "1", "6", "1", "6", "j", 6);
        operation("6", "1", "6", "1", "6", "1", 3);
        calculate();
    }

    @Test
    public void typingNSetsSizeAndResetsOperations() {
        typeInto(activity.nedit, "8");
        assertEquals(8, activity.N);
        assertEquals(1, activity.operList.size());
        // After N is typed, the list holds only its header line.
        assertEquals("$$N = 8$$", activity.operList.get(0));
        typeInto(activity.nedit, "150");
        // 150 is over the cap, so both the field and N become 100 and a toast explains why.
        assertEquals("100", activity.nedit.getText().toString());
        assertEquals(100, activity.N);
        assertEquals("The value must be no greater than 100", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void enterListsAGoodOperation() {
        operation("8", "1", "8", "1", "8", "j+k", 2);
        assertEquals(1, activity.operations.size());
        // Both ranges run 1 to 8, and condition 2 is written out as j ≤ k.
        String line = "$$A(j,k)=j+k;$$\\(j =1\\) \\(to\\) \\(8\\);\\(k =1\\) \\(to\\) \\(8\\);\\(j \\le\\) \\(k\\)";
        assertEquals(line, activity.operList.get(1));
        // Row 0 of the list is the N header, so the new operation shows in row 1.
        assertEquals(line, shown(activity.listView.getChildAt(1).findViewById(R.id.item_oper)));
        // The custom keyboard is hidden once the operation is entered.
        assertEquals(View.GONE, activity.findViewById(R.id.keyboardview1).getVisibility());
    }

    @Test
    public void enterRefusesBadOperationsWithTheirMessage() {
        // Each row holds N, minimum j, maximum j, minimum k, maximum k, the expression and the
        // expected toast. The last row has valid ranges but is refused because N = 5 is below 6.
        String[][] cases = {
                {"", "1", "8", "1", "8", "j", "N cannot be empty"},
                {"8", "", "8", "1", "8", "j", "Minimum j cannot be empty"},
                {"8", "1", "8", "1", "", "j", "Maximum k cannot be empty"},
                {"8", "5", "3", "1", "8", "j", "Minimum j must be less than or equal to Maximum j"},
                {"8", "1", "8", "1", "9", "j", "Maximum k must be less than or equal to 8"},
                {"8", "1", "8", "1", "8", "j+", "The expression is not correct"},
                {"5", "1", "5", "1", "5", "j", "N must be greater than or equal to 6"},
        };
        for (String[] c : cases) {
            operation(c[0], c[1], c[2], c[3], c[4], c[5], 0);
            assertEquals(c[6], ShadowToast.getTextOfLatestToast());
            assertTrue(activity.operations.isEmpty());
            // The header may exist from typing N, but no operation line is ever added.
            assertTrue(activity.operList.size() <= 1);
        }
    }

    @Test
    public void deleteButtonRemovesAnOperation() {
        operation("8", "1", "8", "1", "8", "j", 0);
        operation("8", "2", "2", "1", "8", "k", 0);
        // Row 1 holds the first operation ("j"), so its delete button leaves only "k".
        activity.listView.getChildAt(1).findViewById(R.id.button_oper).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.operList.size());
        assertEquals(1, activity.operations.size());
        assertEquals("k", activity.operations.get(0).getExpression());
    }

    @Test
    public void calculateShowsResultsWithWindows() {
        lowerTriangular();
        for (int j = 0; j < 6; j++) {
            for (int k = 0; k < 6; k++) {
                // Rows run from 0, so the diagonal cell (j, j) holds j + 1; for example (2, 2)
                // holds 3.
                assertEquals(j == k ? j + 1 : j > k ? 1 : 0, activity.matrix.get(j, k), 0);
            }
        }
        assertEquals(View.VISIBLE, activity.results.getVisibility());
        String a = shown(row(0).itemView.findViewById(R.id.matrix));
        // Only five columns are shown: the first row reads 1 followed by four zeros, not six
        // entries.
        assertTrue(a.startsWith("$$\\begin{pmatrix}1 & 0 & 0 & 0 & 0 \\\\ 1 & 2 & 0"));
        assertTrue(a.contains("Condition number of \\(A : \\) $$"));
        String lambda = shown(row(1).itemView.findViewById(R.id.matrix));
        // The λ row shows a window of five labels, λ_1 to λ_5, yet one listed value is 6; λ_6
        // itself is outside the window.
        assertTrue(lambda.contains("\\lambda_{5} = ") && lambda.contains(" = 6 ") && !lambda.contains("\\lambda_{6}"));
        assertTrue(shown(row(4).itemView.findViewById(R.id.matrix)).startsWith("$$\\begin{pmatrix}"));

        NRecyclerAdapter.MathViewHolder holder = (NRecyclerAdapter.MathViewHolder) row(0);
        typeInto(holder.jMaxEdit, "9");
        // 9 exceeds N = 6, so it is clamped to 6.
        assertEquals("6", holder.jMaxEdit.getText().toString());
        // The window stays five rows wide, so minimum j moves to 2.
        assertEquals("2", holder.jMinEdit.getText().toString());
        // The rendered rows now start at matrix row 2 (1, 2, 0, 0, 0), while the columns stay 1 to
        // 5.
        assertTrue(shown(holder.matrix).startsWith("$$\\begin{pmatrix}1 & 2 & 0 & 0 & 0 \\\\ 1 & 1 & 3"));

        // A one-row list that keeps no rows aside hands the λ row's holder on to row 3
        RecyclerView list = activity.findViewById(R.id.recicler);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) list.getLayoutParams();
        params.weight = 0;
        // Zero weight plus a fixed height of one row lets only a single row fit on screen.
        params.height = holder.itemView.getHeight();
        // With no view cache, scrolled-off holders go to the pool and are bound again to new
        // positions.
        list.setItemViewCacheSize(0);
        list.requestLayout();
        for (int i = 0; i < 4; i++) {
            // Three scrolls of one row each bring row 3 into view, with an idle after each so
            // layout and rebinding complete.
            if (i > 0) list.scrollBy(0, params.height);
            shadowOf(Looper.getMainLooper()).idle();
        }
        NRecyclerAdapter.MathViewHolder reused = (NRecyclerAdapter.MathViewHolder) row(3);
        assertEquals(View.VISIBLE, reused.kMinEdit.getVisibility());
        typeInto(reused.kMinEdit, "2");
        // After the rebind, typing into the k field must leave it visible and still produce a
        // rendered matrix.
        assertEquals(View.VISIBLE, reused.kMinEdit.getVisibility());
        assertTrue(shown(reused.matrix).startsWith("$$\\begin{pmatrix}"));
    }

    @Test
    public void resultRowsOpenThePlots() {
        lowerTriangular();
        row(0).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, DetailActivity.type);
        // The 6×6 lower-triangular matrix has 6 diagonal plus 15 below-diagonal cells, so 21
        // nonzero points.
        assertEquals(21, ListStatics.nonzeros_A.size());
        assertEquals(5, ListStatics.nonzeros_A.get(0).getY(), 0);
        row(1).itemView.performClick();
        assertEquals(DetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, DetailActivity.type);
        // Row 1 opens the eigenvalue plot with one point for each of the six eigenvalues.
        assertEquals(6, ListStatics.eigen.size());
    }

    @Test
    public void menuSharesRatesHelpsAndGoesUp() {
        shadowOf(activity).clickMenuItem(R.id.action_share);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(activity).clickMenuItem(R.id.action_rate);
        assertEquals("market://details?id=com.obrirex.eigencalulator", shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(activity).clickMenuItem(R.id.action_help);
        assertEquals(HelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Checks that rate falls back to a web page when no store app can take the market link.
        MainActivityTest.assertRateFallsBackToTheWeb(activity, R.id.action_rate);

        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        lowerTriangular();
        // On the results screen, up returns to the input screen without finishing the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(View.VISIBLE, activity.principal.getVisibility());
        assertFalse(activity.isFinishing());
        // From the input screen, a second up finishes the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backButtonReturnsToInput() {
        lowerTriangular();
        click(activity.results, "Back");
        assertEquals(View.VISIBLE, activity.principal.getVisibility());
        assertEquals(View.GONE, activity.results.getVisibility());
    }

    @Test
    public void operationsFollowTheirConditionAndOrder() {
        // N and matrix are set directly, so each condition's cell count is measured on an empty
        // 3×3 matrix.
        activity.N = 3;
        // These are the counts of cells set to 1 for conditions 0 to 6, out of 9.
        int[] cells = {9, 3, 6, 3, 6, 6, 3};
        for (int condition = 0; condition < 7; condition++) {
            activity.matrix = new Matrix(3, 3);
            activity.oneOperation(new Operation(1, 3, 1, 3, "1", condition));
            int set = 0;
            for (double v : activity.matrix.getColumnPackedCopy()) set += v == 1 ? 1 : 0;
            assertEquals("condition " + condition, cells[condition], set);
        }
        activity.operations.add(new Operation(1, 3, 1, 3, "10*j+k", 0));
        // The second operation runs after the first and leaves row 2 at 0 instead of 21, 22, 23.
        activity.operations.add(new Operation(2, 2, 1, 3, "sqrt(-1)", 0));
        activity.calculateMatrix();
        // 10·1 + 3 = 13 for row 1, column 3.
        assertEquals(13, activity.matrix.get(0, 2), 0);
        assertEquals(0, activity.matrix.get(1, 2), 0);
        assertEquals(31, activity.matrix.get(2, 0), 0);
        // Of the 9 cells, the 3 in row 2 are 0, leaving 6 nonzeros.
        assertEquals(6, ListStatics.nonzeros_A.size());
    }

    @Test
    public void checkMaxValueCapsAndReturnsTheTypedValue() {
        SpannableStringBuilder text = new SpannableStringBuilder("150");
        // The returned value is the number as typed, 150, even though the text is rewritten to
        // 100.
        assertEquals(150, activity.checkMaxValue(text));
        assertEquals("100", text.toString());
        assertEquals(42, activity.checkMaxValue(new SpannableStringBuilder("42")));
        try {
            // Empty text is not handled and fails with NumberFormatException from the number
            // parse.
            activity.checkMaxValue(new SpannableStringBuilder(""));
            throw new AssertionError("empty text parsed");
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void windowFieldsAreClampedToNAndFiveWide() {
        // The adapter is built for N = 7, which sets the upper bound of the clamps below.
        NRecyclerAdapter adapter = new NRecyclerAdapter(activity, new ArrayList<Matrix>(), 7);
        EditText min = new EditText(activity), max = new EditText(activity);
        min.setText("0");
        max.setText("9");
        // Minimum 0 rises to 1, and maximum 9 is pulled to 1 + 4 = 5 so the window is five wide.
        adapter.updateMinEdit(min, max);
        assertEquals("1", min.getText().toString());
        assertEquals("5", max.getText().toString());
        min.setText("9");
        // Minimum 9 drops to N = 7, and maximum is set equal because no wider window fits.
        adapter.updateMinEdit(min, max);
        assertEquals("7", min.getText().toString());
        assertEquals("7", max.getText().toString());
        max.setText("0");
        // Maximum 0 rises to 1, and minimum follows it down.
        adapter.updateMaxEdit(max, min);
        assertEquals("1", max.getText().toString());
        assertEquals("1", min.getText().toString());
        max.setText("7");
        adapter.updateMaxEdit(max, min);
        // Maximum 7 sets minimum to 7 − 4 = 3.
        assertEquals("3", min.getText().toString());
    }
}
