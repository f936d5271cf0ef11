/*
 * Lets the user type a square matrix of size 2 to 5 into a grid, decomposes it with Jama, and
 * shows the results as five LaTeX strings in a list. initializeEntry rebuilds the grid and fills
 * the five slots with zero-matrix placeholders whenever the size changes. Calculate reads the grid
 * through takeMatrix, decomposes the matrix and overwrites the same slots. The fields size,
 * matrix, mathTexts and xyValuesArray are shared by these methods, and the eigenvalue list is also
 * published through ListStatics.eigen.
 */
package com.obrirex.eigencalulator;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

	private RecyclerView recyclerView;
	private RecyclerView.LayoutManager layoutManager;
	private MathAdapter mathAdapter;
	private final long SPLASH_DISPLAY_LENGTH = 2000;
	/**
	 * Slots in display order: matrix A with its condition number, eigenvalues, V, AV and VΛ.
	 */
	ArrayList<String> mathTexts;
	LinearLayout principal, results;
	CustomKeyboard customKeyboard;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	/**
	 * Matrix dimension; the picker keeps it between 2 and 5, and every loop and LaTeX range below
	 * uses it.
	 */
	private int size;
	GridView gridView;
	NumberPicker picker;
	/**
	 * Eigenvalues as (real, imaginary) pairs; the same list object is assigned to
	 * ListStatics.eigen, so clearing or refilling it here changes what that field holds.
	 */
	ArrayList<XYValues> xyValuesArray;
	private int touches;
	private InterstitialAd interstitialAd;
	private int views;
	Matrix matrix;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});
		principal = findViewById(R.id.principal);
		results = findViewById(R.id.results);
		preferences = getPreferences(Context.MODE_PRIVATE);
		editor = preferences.edit();
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		customKeyboard = new CustomKeyboard(this, R.id.keyboardview, R.xml.keyboard);
		recyclerView = findViewById(R.id.reciclador);
		recyclerView.setHasFixedSize(true);
		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		AdView mAdView;
		mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		mAdView = findViewById(R.id.adView1);
		mAdView.loadAd(adRequest);
		// Pre-filled with five empty strings because the code later only calls set(0..4), which
		// would throw on an empty list.
		mathTexts = new ArrayList<String>(5);
		for (int i = 0; i < 5; i++) {
			mathTexts.add("");
		}
		size = 2;
		picker = findViewById(R.id.picker);
		picker.setMaxValue(5);
		picker.setMinValue(2);
		picker.setValue(size);
		gridView = findViewById(R.id.gridview);
		mathAdapter = new MathAdapter(this, mathTexts);
		recyclerView.setAdapter(mathAdapter);
		// Must run after gridView, customKeyboard and mathAdapter are assigned, since it uses all
		// three.
		initializeEntry();
		picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
				size = newValue;
				initializeEntry();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resets the shared formatter to at most two decimals on every resume, so 1.256 prints as
		// 1.26.
		LatexUtils.format = new DecimalFormat("#.##");
		// Republishes this screen's eigenvalue list, replacing whatever ListStatics.eigen held
		// while another screen was in front.
		ListStatics.eigen = xyValuesArray;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int i = item.getItemId();
		if (i == R.id.action_help) {
			startActivity(new Intent(this, HelpActivity.class));
		} else if (i == R.id.action_rate) {
			Launch_market();
		} else if (i == R.id.action_share) {
			Intent shearingIntent = new Intent(Intent.ACTION_SEND);
			shearingIntent.setType("text/plain");
			shearingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share));
			shearingIntent.putExtra(Intent.EXTRA_TEXT,
					"https://play.google.com/store/apps/details?id=com.obrirex.eigencalulator");
			startActivity(Intent.createChooser(shearingIntent, "Shearing Option"));
			// Only the share branch reports the item as handled; the others fall through to the
			// superclass.
			return true;
		} else if (i == R.id.action_nmatrix) {
			startActivity(new Intent(this, NMatrixActivity.class));
		}
		return super.onOptionsItemSelected(item);
	}

	private void Launch_market() {
		Intent intent;
		try {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
			startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
			startActivity(intent);
		}
	}

	/**
	 * Switches from the results panel back to the input panel without clearing any entered values.
	 */
	public void Back(View view) {
		principal.setVisibility(View.VISIBLE);
		results.setVisibility(View.GONE);
	}

	public void Calculate(View view) {
		principal.setVisibility(View.GONE);
		results.setVisibility(View.VISIBLE);
		customKeyboard.hideCustomKeyboard();
		takeMatrix();
		// Jama returns size real parts and size imaginary parts, paired index by index in the loop
		// below.
		EigenvalueDecomposition eigenvalueDecomposition = new EigenvalueDecomposition(matrix);
		double[] real = eigenvalueDecomposition.getRealEigenvalues();
		double[] imag = eigenvalueDecomposition.getImagEigenvalues();
		// The six returned matrices are used as three real/imaginary pairs, for V, AV and VΛ, in
		// that order.
		List<Matrix> matrixList = NumericUtils.eigenVectors(eigenvalueDecomposition, matrix, size);
		Matrix vr = matrixList.get(0);
		Matrix vi = matrixList.get(1);
		Matrix Avr = matrixList.get(2);
		Matrix Avi = matrixList.get(3);
		Matrix Vlr = matrixList.get(4);
		Matrix Vli = matrixList.get(5);
		// Emptied and refilled in place rather than replaced, so ListStatics.eigen sees the new
		// values.
		xyValuesArray.clear();
		for (int i = 0; i < size; i++) xyValuesArray.add(new XYValues(real[i], imag[i]));
		NumericUtils.sortArray(xyValuesArray);
		ListStatics.eigen = xyValuesArray;
		// The condition number of A is appended after the rendered matrix.
		String aml = LatexUtils.realMatrix(matrix, "A", 0, size, 0, size) + getResources().getString(R.string.condition) + " \\(A : \\) $$" + matrix.cond() + "$$";
		String rwl = LatexUtils.EigenValues(eigenvalueDecomposition.getRealEigenvalues(), eigenvalueDecomposition.getImagEigenvalues(), 0, size);
		String vml = LatexUtils.eigenVector(vr, vi, "V", 0, size, 0, size);
		String avml = LatexUtils.eigenVector(Avr, Avi, "AV", 0, size, 0, size);
		String vlml = LatexUtils.eigenVector(Vlr, Vli, "V\\Lambda", 0, size, 0, size);
		mathTexts.set(0, aml);
		mathAdapter.notifyItemChanged(0);
		mathTexts.set(1, rwl);
		mathAdapter.notifyItemChanged(1);
		mathTexts.set(2, vml);
		mathAdapter.notifyItemChanged(2);
		mathTexts.set(3, avml);
		mathAdapter.notifyItemChanged(3);
		mathTexts.set(4, vlml);
		mathAdapter.notifyItemChanged(4);
		// The counter defaults to 1 when absent, so the first calculation stores 2.
		touches = preferences.getInt("Touches", 1);
		editor.putInt("Touches", touches + 1);
		editor.commit();
	}

	private void takeMatrix() {
		MatrixAdapter matrixAdapter = (MatrixAdapter) gridView.getAdapter();
		matrix = new Matrix(size, size);
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				// Grid items are stored row by row, so row i, column j sits at size*i+j; with size
				// 3, row 1 column 2 is item 5.
				double element = ((Element) matrixAdapter.getItem((size * i) + j)).getValue();
				matrix.set(i, j, element);
			}
		}
	}

	/**
	 * Builds size*size zero-valued cells in the same row-by-row order takeMatrix reads, and shows
	 * a zero matrix in every result slot.
	 */
	void initializeEntry() {
		gridView.setNumColumns(size);
		List<Element> list = new ArrayList<>();
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				list.add(new Element(i, j, 0));
			}
		}
		MatrixAdapter matrixAdapter = new MatrixAdapter(getApplicationContext(), list, customKeyboard);
		gridView.setAdapter(matrixAdapter);
		matrix = new Matrix(size, size);
		mathTexts.set(0, LatexUtils.realMatrix(matrix, "A", 0, size, 0, size));
		mathAdapter.notifyItemChanged(0);
		EigenvalueDecomposition eigenvalueDecomposition = new EigenvalueDecomposition(matrix);
		String rwl = LatexUtils.EigenValues(eigenvalueDecomposition.getRealEigenvalues(), eigenvalueDecomposition.getImagEigenvalues(), 0, size);
		mathTexts.set(1, rwl);
		mathAdapter.notifyItemChanged(1);
		mathTexts.set(2, LatexUtils.realMatrix(eigenvalueDecomposition.getV(), "V", 0, size, 0, size));
		mathAdapter.notifyItemChanged(2);
		mathTexts.set(3, LatexUtils.realMatrix(new Matrix(size, size), "AV", 0, size, 0, size));
		mathAdapter.notifyItemChanged(3);
		mathTexts.set(4, LatexUtils.realMatrix(new Matrix(size, size), "V\\Lambda", 0, size, 0, size));
		mathAdapter.notifyItemChanged(4);
		// A new list replaces the old one, which holds a single (0, 0) placeholder rather than one
		// entry per row, and is then republished.
		xyValuesArray = new ArrayList<>();
		xyValuesArray.add(new XYValues(0, 0));
		ListStatics.eigen = xyValuesArray;
	}
}
