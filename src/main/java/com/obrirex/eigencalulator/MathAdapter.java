/*
 * Binds a list of LaTeX strings to RecyclerView rows, one MathView per string and in list order.
 * Each holder forwards its row's clicks back to the adapter through ItemClickListener, along with
 * the holder's current adapter position. The adapter opens the eigenvalue plot in DetailActivity
 * only for position 1. The context must be an Activity, because it is cast to one to start the
 * plot screen.
 */
package com.obrirex.eigencalulator;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;

/**
 * Adapter showing each LaTeX block of the eigenvalue screen in a MathView.
 */
public class MathAdapter extends RecyclerView.Adapter<MathAdapter.MathViewHolder>
        implements ItemClickListener {
    private ArrayList<String> items;
    private Context context;

    /**
     * The list is held by reference, not copied, so the caller's later edits show once the adapter
     * is notified.
     */
    public MathAdapter(Context c, ArrayList<String> item) {
        context = c;
        items = item;
    }

    @NonNull
    @Override
    public MathViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.math_item, parent, false);
        return new MathViewHolder(v, this);
    }

    @Override
    public void onBindViewHolder(@NonNull MathViewHolder holder, int position) {
        holder.math.setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only the eigenvalue block opens a plot
        if (position == 1) {
            DetailActivity.launch((Activity) context, 0);
        }
    }

    public static class MathViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public MathView math;
        public ItemClickListener listener;

        public MathViewHolder(View v, ItemClickListener listen) {
            super(v);
            math = v.findViewById(R.id.math);
            listener = listen;
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is being laid
            // out; that never equals 1, so such a click opens nothing.
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
