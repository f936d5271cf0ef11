/*
 * Lists expression strings, each rendered in a MathView next to a delete button, backed by two
 * lists: elems holds the displayed text and operations holds the matching Operation objects.
 * Deleting row p removes elems[p] and, only when p > 0, operations[p − 1], so the two lists stay
 * offset by one. getView inflates a new row on every call instead of reusing convertView.
 */
package com.obrirex.eigencalulator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import io.github.kexanie.library.MathView;

import java.util.List;

/**
 * Adapter for the operations
 */

public class OperAdapter extends BaseAdapter {
    Context context;
    List<String> elems;
    private List<Operation> operations;

    public OperAdapter(Context context, List<String> rowItem, List<Operation> operations ) {
        this.elems = rowItem;
        this.context = context;
        this.operations = operations;
    }

    @Override
    public int getCount() {
        return elems.size();
    }

    @Override
    public Object getItem(int position) {
        return elems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * The click handler keeps the position from when the row was built; notifyDataSetChanged makes
     * the list request fresh views, so each rebuilt row gets its new position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = mInflater.inflate(R.layout.oper_item, null);
        holder.math = convertView.findViewById(R.id.item_oper);
        convertView.setTag(holder);
        holder.math.setText(elems.get(position));
        holder.button = convertView.findViewById(R.id.button_oper);
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //remove the operation
                elems.remove(position);
                myNotify();
                if(position > 0){
                    operations.remove(position - 1);
                }
            }
        });

        return convertView;
    }
    void myNotify(){
        notifyDataSetChanged();
    }

    class ViewHolder {
        MathView math;
        ImageView button;
    }
    /**
     * Functions for Mathview
     * @param view
     */

    //Initialize the view
    private void initializeView(MathView view){
        view.getSettings().setJavaScriptEnabled(true);
        view.getSettings().setLoadWithOverviewMode(true);
        view.getSettings().setUseWideViewPort(true);
        // Same WebView setup as the results list, but with a minimum font size of 30.
        view.getSettings().setMinimumFontSize(30);
        view.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        view.setScrollbarFadingEnabled(false);
    }
}
