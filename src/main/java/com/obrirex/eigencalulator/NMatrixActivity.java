/*
 * Builds an N×N matrix from a list of rules, each filling a block of entries A(j,k) from a formula
 * in j and k with an optional comparison between j and k, and then computes its eigenvalue
 * decomposition. The enter button validates the fields, stores an Operation and adds its LaTeX
 * form to the list; any change to N discards all stored rules. CalculateN runs MyTask, which
 * rebuilds the matrix by applying the stored operations in order and decomposes it on a worker
 * thread. It then swaps the results, by index, into the matrices list shown by the recycler
 * adapter. Eigenvalue points and nonzero positions are also published through static fields of
 * ListStatics.
 */
package com.obrirex.eigencalulator;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.mariuszgromada.math.mxparser.Expression;

public class NMatrixActivity extends AppCompatActivity {

    LinearLayout principal, results;
    Button calculate;
    EditText ajkEdit, nedit, jminEdit, jmaxEdit, kminEdit, kmaxEdit;
    ListView listView;
    Button button;
    private RecyclerView listResults;
    private RecyclerView.LayoutManager lManager;

    ArrayList<String> itemspinn;
    Spinner spinner;


    ArrayList<String> operList;
    OperAdapter operAdapter;
    /**
     * MAXN and MINN bound N: a value typed above MAXN is rewritten to MAXN, and the enter button
     * rejects N below MINN.
     */
    int MAXN = 100;
    int MINN = 6;
    private final long SPLASH_DISPLAY_LENGTH = 2000;
    NRecyclerAdapter matricesAdapter;

    /**
     * Current matrix; it is replaced by a zero N×N matrix whenever N changes and rebuilt from
     * operations by calculateMatrix.
     */
    Matrix matrix;
    CustomKeyboard mCustomKeyboard;
    /**
     * Rules in the order they were entered; they are applied in that order, so a later rule
     * overwrites entries set by an earlier one.
     */
    public ArrayList<Operation> operations;

    private InterstitialAd mInterstitialAd;
    int touches;
    SharedPreferences preference;
    SharedPreferences.Editor edit;


    /**
     * Filled by checkEmptyFields from the text fields; the j and k bounds are 1-based and
     * inclusive, as typed.
     */
    int N, jMin, jMax, kMin, kMax;
    /**
     * Slot order for the recycler adapter: 0 is the matrix, 1 and 2 hold the real and imaginary
     * eigenvalues, and 3 to 8 hold the six matrices returned by NumericUtils.eigenVectors.
     */
    private ArrayList<Matrix> matrices;
    /**
     * Plot points: nonzeros holds the positions of nonzero entries, and xyValuesArray holds the
     * eigenvalues as (real, imaginary) pairs.
     */
    ArrayList<XYValues> nonzeros;
    ArrayList<XYValues> xyValuesArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nmatrix);

        //Hiding the notification
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //Locking the orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

       preference = getPreferences(MODE_PRIVATE);
       edit = preference.edit();

        principal = findViewById(R.id.principal);
        results = findViewById(R.id.results);
        listResults = findViewById(R.id.recicler);



        listResults.setHasFixedSize(true);
        lManager = new LinearLayoutManager(this);
        listResults.setLayoutManager(lManager);


        calculate = findViewById(R.id.calculate);
        mCustomKeyboard = new CustomKeyboard(this, R.id.keyboardview1, R.xml.keyboard);
        nedit = findViewById(R.id.nedit);

        jminEdit = findViewById(R.id.minJ);
        jmaxEdit = findViewById(R.id.maxJ);
        kminEdit = findViewById(R.id.minK);
        kmaxEdit = findViewById(R.id.maxK);
        ajkEdit = findViewById(R.id.ajkEdit);
        mCustomKeyboard.registerEditText(ajkEdit);
        initializeOthersEdit();

        // Starts at the smallest allowed size so the results list has N×N placeholders before any
        // calculation.
        N = MINN;
        matrix = new Matrix(N, N);

        TextView jText = findViewById(R.id.jtext);
        TextView kText = findViewById(R.id.ktext);
        jText.setText("\u2264 j \u2264");
        kText.setText("\u2264 k \u2264");

        // The index of each symbol is the condition code stored in Operation and read by
        // oneOperation and latexOperators; the empty first entry means no condition, so the order
        // must stay the same in all three.
        itemspinn = new ArrayList<String>();
        itemspinn.add("");
        itemspinn.add("<");
        itemspinn.add("\u2264");
        itemspinn.add(">");
        itemspinn.add("\u2265");
        itemspinn.add("\u2260");
        itemspinn.add("=");
        spinner = findViewById(R.id.spinner);

        ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, itemspinn) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return super.getView(position, convertView, parent);
            }
        };
        spinner.setAdapter(adapter);


        listView = findViewById(R.id.list);

        button = findViewById(R.id.enter);

        operations = new ArrayList<>();
        operList = new ArrayList<>();
        // The first row shows the current N; each stored operation adds one LaTeX row after it.
        operList.add("$$N = " + N + "$$");
        operAdapter = new OperAdapter(this, operList, operations);
        listView.setAdapter(operAdapter);


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order because checkLessOrEqN reads the bounds that
                // checkEmptyFields parses; each failed check shows a toast and nothing is stored.
                if (!checkEmptyFields()) return;
                if (!checkLessOrEqN()) return;
                if (!checkExpression()) return;

                operations.add(new Operation(jMin, jMax, kMin, kMax,
                        ajkEdit.getText().toString(),
                        spinner.getSelectedItemPosition()));

                String operStr = toLatexOperation();
                operList.add(operStr);
                operAdapter.notifyDataSetChanged();
                mCustomKeyboard.hideCustomKeyboard();

                // Counts enter presses across sessions in the activity's private preferences,
                // starting from 1 when the key is absent.
                touches = preference.getInt("Touches", 1);
                edit.putInt("Touches", touches + 1);
                edit.commit();
                if (touches%7==0){

                    return;
                }
            }
        });

        // Placeholder results from decomposing the zero matrix, so all nine slots are filled
        // before the first calculation; onPostExecute replaces them by index.
        matrices = new ArrayList<>();
        matrices.add(matrix);
        EigenvalueDecomposition eig = new EigenvalueDecomposition(matrix);
        matrices.add(new Matrix(eig.getRealEigenvalues(), N));
        matrices.add(new Matrix(eig.getImagEigenvalues(), N));
        matrices.add(eig.getV());
        matrices.add(new Matrix(N, N));
        matrices.add(new Matrix(N, N));
        matrices.add(new Matrix(N, N));
        matrices.add(new Matrix(N, N));
        matrices.add(new Matrix(N, N));
        matricesAdapter = new NRecyclerAdapter(this, matrices, N);
        listResults.setAdapter(matricesAdapter);
        // onResume runs after onCreate and sets three digits, so that format is the one in effect
        // once the screen is shown.
        LatexUtils.format = new DecimalFormat("#.####");
        nonzeros = new ArrayList<>();
        // A single origin point, so the published lists are not empty before the first
        // calculation.
        nonzeros.add(new XYValues(0.0, 0.0));
        xyValuesArray = new ArrayList<>();
        xyValuesArray.add(new XYValues(0.0, 0.0));
        initializeEditN();
    }



    @Override
    public void onResume(){
        super.onResume();


        // Republishes the latest lists each time the activity comes to the foreground, since the
        // home action sets them to null when leaving.
        ListStatics.eigen = xyValuesArray;
        ListStatics.nonzeros_A = nonzeros;
        AdView mAdView = findViewById(R.id.adViewN);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        LatexUtils.format = new DecimalFormat("#.###");

    }


    void initializeEditN() {
        nedit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty or non-numeric text makes the parse throw, which leaves the list empty.
                // Typing 150 shows a toast and rewrites the field to 100, which re-enters this
                // watcher and sets N = 100; the outer call then gets 150, skips the assignment and
                // keeps N = 100. Values below MINN are accepted here.
                try {
                    int num = checkMaxValue(s);
                    if (num <= MAXN) N = num;
                    operList.clear();
                    operList.add("$$N = "+N+"$$");
                    matrix = new Matrix(N, N);
                    matricesAdapter.setN(N);
                } catch (Exception e) {
                    operList.clear();
                }
                // Any edit of N drops all stored rules, because their bounds were checked against
                // the old N.
                operations.clear();
                operAdapter.notifyDataSetChanged();
            }
        });
    }

    public void NBack(View view) {
        principal.setVisibility(View.VISIBLE);
        results.setVisibility(View.GONE);
    }


    /**
     * One watcher is shared by the four bound fields: a typed 0 becomes 1, values above MAXN are
     * capped by checkMaxValue, and empty text is ignored through the swallowed parse exception.
     */
    void initializeOthersEdit(){
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    int num = checkMaxValue(s);
                    if (num == 0){
                        s.clear();
                        s.append('1');
                    }
                } catch (Exception e) {
                }
            }
        };
        jminEdit.addTextChangedListener(watcher);
        jmaxEdit.addTextChangedListener(watcher);
        kminEdit.addTextChangedListener(watcher);
        kmaxEdit.addTextChangedListener(watcher);
    }

    /**
     * Returns the value parsed before capping, so callers see the typed number even though the
     * field now shows MAXN; text that is not an integer throws.
     */
    int checkMaxValue(Editable s){
        int num = Integer.parseInt(s.toString());
        if (num > MAXN) {
            String mess =getString(R.string.nogreater) + " "+MAXN;
            makeMessage(mess);
            s.clear();
            s.append(MAXN + "");
        }
        return num;
    }

    void makeMessage(String message){
        Toast.makeText(NMatrixActivity.this, message, Toast.LENGTH_LONG).show();
    }

    boolean checkEmptyFields(){
        if (nedit.getText().length() == 0) {
            makeMessage( "N " + getString(R.string.noempty));
            return false;
        }
        // N is checked against MINN only here, since the N watcher accepts smaller values.
        if (Integer.parseInt(nedit.getText().toString()) < MINN){
            makeMessage("N " + getString(R.string.gorequal) + " " + MINN);
            return false;
        }
        if (jminEdit.getText().length() == 0) {
            makeMessage( getString(R.string.minimum) + " j " + getString(R.string.noempty));
            return false;
        }
        jMin = Integer.parseInt(jminEdit.getText().toString());
        if (jmaxEdit.getText().length() == 0) {
            makeMessage( getString(R.string.maximum) + " j " + getString(R.string.noempty));
            return false;
        }
        jMax = Integer.parseInt(jmaxEdit.getText().toString());
        if (kminEdit.getText().length() == 0) {
            makeMessage( getString(R.string.minimum) + " k " + getString(R.string.noempty));
            return false;
        }
        kMin = Integer.parseInt(kminEdit.getText().toString());
        if (kmaxEdit.getText().length() == 0) {
            makeMessage( getString(R.string.maximum) + " k " + getString(R.string.noempty));
            return false;
        }
        kMax = Integer.parseInt(kmaxEdit.getText().toString());
        return true;
    }

    boolean checkLessOrEqN(){
        // Each bound must not exceed N, and each minimum must not exceed its maximum; for N = 6, j
        // from 2 to 7 passes the first two tests and fails at the jMax test.
        if (jMin > N){
            makeMessage(getString(R.string.minimum) + " j " + getString(R.string.lessorequal) + " " + N);
            return false;
        }
        if (jMin > jMax){
            makeMessage(getString(R.string.minimum) + " j " + getString(R.string.lessorequal) + " "
                    + getString(R.string.maximum) + " j");
            return false;
        }
        if (jMax > N){
            makeMessage(getString(R.string.maximum) + " j " + getString(R.string.lessorequal) + " " + N);
            return false;
        }
        if (kMin > N){
            makeMessage(getString(R.string.minimum) + " k " + getString(R.string.lessorequal) + " " + N);
            return false;
        }
        if (kMin > kMax){
            makeMessage(getString(R.string.minimum) + " k " + getString(R.string.lessorequal) + " "
                    + getString(R.string.maximum) + " k");
            return false;
        }
        if (kMax > N){
            makeMessage(getString(R.string.maximum) + " k " + getString(R.string.lessorequal) + " " + N);
            return false;
        }
        return true;
    }

    boolean checkExpression(){
        // Checks the formula's syntax by putting 1 in place of every j and k and evaluating it
        // with mXparser, so "j+2*k" becomes "1+2*1" and gives 3; a NaN result means the formula is
        // rejected.
        String rem = ajkEdit.getText().toString().replace('j', '1').replace('k', '1');
        double value = new Expression(rem).calculate();
        if(Double.isNaN(value)){
            makeMessage(getString(R.string.incorrect));
            return false;
        }
        return true;
    }


    /**
     * Example: j from 1 to 3, k = 2, formula j*k and condition "<" give $$A(j,2)=j*k;$$\(j =1\)
     * \(to\) \(3\);\(j <\) \(k\).
     */
    String toLatexOperation(){
        String jjMin = "", jjMax = "", kkMin = "", kkMax = "", ope = "", ajk = "";

        jjMin += jMin;
        kkMin += kMin;
        ajk = ajkEdit.getText().toString();
        ope = latexOperators(spinner.getSelectedItemPosition());
        // A range shows the index letter in A(j,k) and its bounds after the formula
        if (jMin < jMax) {
            jjMax = "\\(j =" + jMin + "\\) \\(to\\) \\(" + jMax + "\\);";
            jjMin = "j";
        }
        if (kMin < kMax) {
            kkMax = "\\(k =" + kMin + "\\) \\(to\\) \\(" + kMax + "\\);";
            kkMin = "k";
        }

        // The comparison is appended only when the spinner is not on the empty entry.
        if (ope.length()>0){
            ope =  "\\(j " + ope + "\\) \\(k\\)";
        }
        ajk = "$$A(" + jjMin + "," + kkMin + ")=" + ajk + ";$$" ;
        ajk = ajk  + jjMax + kkMax + ope;

        return ajk;
    }

    public void CalculateN(View view){

        // The dialog cannot be cancelled, so it covers the form until onPostExecute dismisses it.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.calculating));
        progressDialog.setMessage(getString(R.string.process));
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);

        MyTask task = new MyTask(progressDialog);
        task.execute();
    }

    void calculateMatrix() {
        // Each run starts from a zero matrix, so the result depends only on the current operations
        // and N.
        matrix = new Matrix(N, N);
        nonzeros = new ArrayList<>();
        int i = 0;
        while (i < operations.size()) {
            Operation oper = operations.get(i);
            oneOperation(oper);
            i++;
        }

        // Records each entry above LatexUtils.EPSILON as a plot point, with the column as x and
        // the row flipped to y; for N = 6, entry (0,2) becomes the point (2,5).
        for (int col = 0; col < N; col++) {
            for (int fil = 0; fil < N; fil++) {
                double value = matrix.get(fil, col);
                if (Math.abs(value) > LatexUtils.EPSILON) {
                    int y = N - fil - 1;
                    nonzeros.add(new XYValues(col, y));
                }
            }
        }
        ListStatics.nonzeros_A = nonzeros;
    }

    void oneOperation(Operation oper) {
        // Turns the 1-based inclusive bounds into 0-based half-open loop ranges, so j from 2 to 4
        // visits indices 1, 2 and 3.
        int jMin = oper.getjMin() - 1;
        int jMax = oper.getjMax();
        int kMin = oper.getkMin() - 1;
        int kMax = oper.getkMax();

        int condition = oper.getCondition();
        String expression = oper.getExpression();

        for (int j = jMin; j < jMax; j++) {
            for (int k = kMin; k < kMax; k++) {
                // The condition is the spinner position; comparing the 0-based indices gives the
                // same outcome as comparing the 1-based ones.
                switch (condition) {
                    case 0:
                        evaluateExpression(j, k, expression);
                    case 1:
                        if (j < k)
                            evaluateExpression(j, k, expression);
                        break;
                    case 2:
                        if (j <= k)
                            evaluateExpression(j, k, expression);
                        break;
                    case 3:
                        if (j > k)
                            evaluateExpression(j, k, expression);
                        break;
                    case 4:
                        if (j >= k)
                            evaluateExpression(j, k, expression);
                        break;
                    case 5:
                        if (j != k)
                            evaluateExpression(j, k, expression);
                        break;
                    case 6:
                        if (j == k)
                            evaluateExpression(j, k, expression);
                        break;
                }
            }
        }
    }

    void evaluateExpression(int j, int k, String expression) {
        // Puts the 1-based indices back into the formula text before evaluating it; a formula that
        // evaluates to NaN stores 0 in that entry.
        String rem = expression.replace("j", "" + (j + 1)).replace("k", "" + (k + 1));
        double value = new Expression(rem).calculate();
        if (Double.isNaN(value)) {
            matrix.set(j, k, 0);
        } else {
            matrix.set(j, k, value);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_n, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share));
                intent.putExtra(Intent.EXTRA_TEXT,"https://play.google.com/store/apps/details?id=com.obrirex.eigencalulator");
                startActivity(Intent.createChooser(intent,"Shearing Option"));
                return true;
            case R.id.action_rate:
                launchMarket();
                return true;
            case R.id.action_help:
                HelpLaunch();
                return true;
            case android.R.id.home:
                // From the results view, the home action returns to the input form; from the form,
                // it finishes the activity and clears the static lists.
                if (principal.getVisibility() == View.GONE) {
                    NBack(new View(this));
                } else {
                    finish();
                    ListStatics.nonzeros_A = null;
                    ListStatics.eigen = null;
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void launchMarket() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // Falls back to the store's web page when no app handles the market URI.
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    public void HelpLaunch() {
        Intent i = new Intent(this, HelpActivity.class );
        startActivity(i);
    }


    /**
     * Keeps the decomposition in eig so onPostExecute can fill the result slots from the same
     * matrix that doBackground decomposed.
     */
    class MyTask extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        EigenvalueDecomposition eig;

        public MyTask(ProgressDialog progressDialog) {
            this.progressDialog = progressDialog;
        }

        @Override
        protected String doInBackground(String... params) {
            // On the worker thread: rebuilds the matrix, decomposes it, collects one (real,
            // imaginary) point per eigenvalue, sorts them with NumericUtils.sortArray and then
            // publishes them.
            calculateMatrix();
            eig = new EigenvalueDecomposition(matrix);
            xyValuesArray = new ArrayList<>();
            for (int i = 0; i < N; i++) {
                xyValuesArray.add(new XYValues(eig.getRealEigenvalues()[i], eig.getImagEigenvalues()[i]));
            }

            NumericUtils.sortArray(xyValuesArray);
            ListStatics.eigen = xyValuesArray;
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        List<Matrix> res;
        @Override
        public void onPostExecute(String s) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    principal.setVisibility(View.GONE);
                    results.setVisibility(View.VISIBLE);
                    // Slots are replaced by index, in the order set up in onCreate.
                    matrices.set(0, matrix);
                    matricesAdapter.notifyItemChanged(0);
                    matrices.set(1, new Matrix(eig.getRealEigenvalues(), N));
                    matrices.set(2, new Matrix(eig.getImagEigenvalues(), N));
                    matricesAdapter.notifyItemChanged(1);

                    res = NumericUtils.eigenVectors(eig, matrix, N);
                    // The six matrices from eigenVectors fill slots 3 to 8; at i = 1, 3 and 5 the
                    // adapter items 2, 3 and 4 are refreshed, after items 0 and 1 above.
                    for (int i = 0; i < 6; i++) {
                        matrices.set(i + 3, res.get(i));
                        if (i % 2 == 1) {
                            matricesAdapter.notifyItemChanged((i + 3) / 2);
                        }
                    }
                    listResults.requestFocus();
                }
            });

        }
    }

    /**
     * Maps a spinner position to its LaTeX symbol, in the same order as itemspinn; any position
     * above 5 gives "=".
     */
    String latexOperators(int pos){
        switch (pos){
            case 0: return "";
            case 1: return "<";
            case 2: return "\\le";
            case 3: return ">";
            case 4: return "\\geq";
            case 5: return "\\neq";
            default: return "=";
        }
    }

}
