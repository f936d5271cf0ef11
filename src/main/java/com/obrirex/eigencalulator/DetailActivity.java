package com.obrirex.eigencalulator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Screen holding PlotFragment. type 0 plots the eigenvalues, type 2 the nonzero pattern of A.
 */
public class DetailActivity extends AppCompatActivity {
    public static int type;

    static void launch(Activity activity, int type) {
        DetailActivity.type = type;
        activity.startActivity(new Intent(activity, DetailActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
    }
}
