/*
 * Shows the results of an eigen-decomposition as up to five rows: the matrix A with its condition
 * number, the eigenvalues, and the matrices V, A·V and Λ·V. Each row renders only the index window
 * typed into its four number fields. One watcher per field, attached when the holder is created,
 * clamps the typed bounds to 1..N with a span of at most five and then re-renders through
 * updateTexts at the holder's current position. Binding reads whatever the fields already hold and
 * falls back to indices 1 to 5. Clicks on the first two rows open DetailActivity.
 */
package com.obrirex.eigencalulator;

import Jama.Matrix;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is its own ItemClickListener, so each holder forwards row clicks back to
 * onItemClick.
 */
public class NRecyclerAdapter extends RecyclerView.Adapter<NRecyclerAdapter.MathViewHolder>
        implements ItemClickListener{
    /**
     * Index 0 is A, 1 and 2 are the real and imaginary eigenvalues, and 3 to 8 are real/imaginary
     * pairs for V, AV and ΛV, in the same order as the six matrices NumericUtils.eigenVectors
     * returns.
     */
    private List<Matrix> items;
    private Context context;
    /**
     * Largest index the fields accept; updateMinEdit and updateMaxEdit clamp to it.
     */
    private int N;
    public NRecyclerAdapter(Context c, List<Matrix> item, int pN){
        context = c;
        items = item;
        N = pN;
    }

    @NonNull
    @Override
    public MathViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.nlist_item, parent, false);

        // Watchers are added here, once per holder, so rebinding a recycled holder does not stack
        // extra listeners; each of the four fields gets exactly one watcher.
        MathViewHolder holder = new MathViewHolder(v, this);
        //Initializing EditTexts to update MathView
        initializeMin(holder.jMinEdit, holder.jMaxEdit, holder);
        initializeMin(holder.kMinEdit, holder.kMaxEdit, holder);
        initializeMax(holder.jMinEdit, holder.jMaxEdit, holder);
        initializeMax(holder.kMinEdit, holder.kMaxEdit, holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MathViewHolder holder, final int position) {
        //Setting default values for jmax jmin kmax and kmin
        final EditText jminEdit = holder.jMinEdit;
        final EditText jmaxEdit = holder.jMaxEdit;
        final EditText kminEdit = holder.kMinEdit;
        final EditText kmaxEdit = holder.kMaxEdit;
        // The fields hold 1-based indices: each min is shifted down by one while each max is kept
        // as typed, so fields reading 1 and 5 give 0 and 5, the same as the defaults. A single
        // blank or non-numeric field resets all four to the defaults.
        int jmin=0, jmax=5, kmin=0, kmax=5;
        try{
            jmin = Integer.parseInt(jminEdit.getText().toString()) -1;
            jmax = Integer.parseInt(jmaxEdit.getText().toString());
            kmin = Integer.parseInt(kminEdit.getText().toString()) - 1;
            kmax = Integer.parseInt(kmaxEdit.getText().toString());
        }catch(Exception e){
            //use the default values
            jmin = 0;
            jmax = 5;
            kmin = 0;
            kmax = 5;
        }
        // A recycled holder may have shown the eigenvalue row, which hides these
        holder.coma.setVisibility(View.VISIBLE);holder.dots.setVisibility(View.VISIBLE);
        holder.kMinEdit.setVisibility(View.VISIBLE);holder.kMaxEdit.setVisibility(View.VISIBLE);
        // A recycled holder keeps the field text of the row it showed last, so the new row is
        // first drawn with those bounds.
        updateTexts(position,holder,jmin,jmax,kmin,kmax);
        if(position > 0){ //All the views will have MathView widget except for the first
            //Should initialize them to be scrollable horizontally and vertically
            initializeView(holder.matrix);
        }

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // A new ad request is made on every bind, including rebinds of the same row.
        holder.adView.loadAd(adRequest);
    }

    /**
     * On each edit of a min field, the watcher clamps the pair and then re-renders, but only if
     * all four fields parse. The position is read from the holder at edit time, so it follows
     * whatever row the holder is bound to now; a position of -1 matches no case in updateTexts and
     * draws nothing.
     */
    void initializeMin(final EditText min, final EditText max, final MathViewHolder holder){
        min.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Writing to a field inside afterTextChanged fires its watchers again. A nested
                // pass that meets a just-cleared field fails to parse and stops in the catch, and
                // any parse failure here also skips the re-render.
                try {
                    updateMinEdit(min, max);
                    List<Integer> vals = getValues(holder);
                    updateTexts(holder.getAdapterPosition(),holder,vals.get(0),vals.get(1),vals.get(2),vals.get(3));
                }catch (Exception e){
                }
            }
        });

    }

    /**
     * Mirror of initializeMin for the max field; updateMaxEdit takes its arguments in (max, min)
     * order.
     */
    void initializeMax(final EditText min, final EditText max, final MathViewHolder holder){
        max.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    updateMaxEdit(max, min);
                    List<Integer> vals = getValues(holder);
                    updateTexts(holder.getAdapterPosition(),holder,vals.get(0),vals.get(1),vals.get(2),vals.get(3));
                }catch (Exception e){
                }
            }
        });

    }

    /**
     * Sets the row label and passes the window to LatexUtils; positions outside 0..4 leave the
     * holder unchanged.
     */
    void updateTexts(int position, MathViewHolder holder,int jmin, int jmax, int kmin, int kmax){
        switch (position){
            case 0:
                holder.name.setText("A("); //A
                String text = LatexUtils.realMatrix(items.get(0), "", jmin, jmax, kmin, kmax);
                // Jama's cond() is the ratio of the largest to the smallest singular value of A.
                text += context.getResources().getString(R.string.condition)+" \\(A : \\) $$" + items.get(0).cond()+"$$";
                holder.matrix.setText(text);
                break;
            case 1:
                holder.name.setText("\u03BB("); //λ
                // Eigenvalues form a single list, so only the j bounds apply and the k fields are
                // hidden below.
                text = LatexUtils.EigenValues(items.get(1).getColumnPackedCopy(),items.get(2).getColumnPackedCopy()
                        , jmin, jmax);
                holder.matrix.setText(text);
                //Hide some elements
                holder.coma.setVisibility(View.GONE);holder.dots.setVisibility(View.GONE);
                holder.kMinEdit.setVisibility(View.GONE);holder.kMaxEdit.setVisibility(View.GONE);
                break;
            case 2:
                holder.name.setText("V("); //V
                // Rows 2 to 4 pair a real part with its imaginary part, taking items 2r-1 and 2r
                // for row r.
                text = LatexUtils.eigenVector(items.get(3), items.get(4),"", jmin, jmax, kmin, kmax);
                holder.matrix.setText(text);
                break;
            case 3:
                holder.name.setText("AV("); //AV
                text = LatexUtils.eigenVector(items.get(5), items.get(6),"", jmin, jmax, kmin, kmax);
                holder.matrix.setText(text);
                break;
            case 4:
                holder.name.setText("\u039BV("); //ΛV
                text = LatexUtils.eigenVector(items.get(7), items.get(8),"", jmin, jmax, kmin, kmax);
                holder.matrix.setText(text);
                break;
        }

    }
    //updating the edit texts
    void updateMaxEdit(EditText max, EditText min){
        // Clamps the edited max into 1..N, then pulls min into [max - interval, max] with interval
        // = min(4, max - 1), so the window never spans more than five indices. With N = 10, typing
        // 9 while min is 2 gives interval 4 and rewrites min to 5, and typing 12 is rewritten to
        // 10.
        Editable val = max.getText();
        int jmax = Integer.parseInt(val.toString());
        if(jmax == 0){
            val.clear();
            val.append("1");
            jmax = 1;
        }else if(jmax > N){
            val.clear();
            val.append(""+N);
            jmax = N;
        }
        // With max 3, max - 4 is below 1, so interval is 2 and min can go no lower than 1.
        int interval;
        if(jmax - 4 < 1){
            interval = jmax -1;
        }else{
            interval = 4;
        }
        // If min is blank or non-numeric, it is set to the lowest value the window allows.
        try {
            int jmin = Integer.parseInt(min.getText().toString());
            if(jmin < jmax - interval){
                min.setText(""+(jmax-interval));
            }else if(jmin > jmax){
                min.setText(""+jmax);
            }
        }catch(Exception e){
            //There is no min to compare
            min.setText(""+(jmax-interval));
        }

    }
    /**
     * Mirror of updateMaxEdit: clamps min into 1..N, then keeps max within [min, min + interval]
     * with interval = min(4, N - min). With N = 6 and min 4, interval is 2, so a max of 6 stays
     * and a max of 3 becomes 4.
     */
    void updateMinEdit(EditText min, EditText max){
        Editable val = min.getText();
        int jmin = Integer.parseInt(val.toString());
        if(jmin == 0){
            val.clear();
            val.append("1");
            jmin = 1;
        }else if(jmin > N){
            val.clear();
            val.append(""+N);
            jmin = N;
        }
        int interval;
        if(jmin+4 > N){
            interval = N-jmin;
        }else{
            interval = 4;
        }
        try {
            int jmax = Integer.parseInt(max.getText().toString());
            if(jmax > jmin + interval){
                max.setText(""+(jmin+interval));
            }else if(jmax < jmin){
                max.setText(""+jmin);
            }
        }catch(Exception e){
            max.setText(""+(jmin+interval));
        }


    }

    /**
     * Returns [jmin, jmax, kmin, kmax] with the same 1-based shift as onBindViewHolder; a
     * non-numeric field throws NumberFormatException, which the watchers catch.
     */
    List<Integer> getValues(MathViewHolder holder){
        List<Integer> vals = new ArrayList<>();
        vals.add(Integer.parseInt(holder.jMinEdit.getText().toString()) - 1);
        vals.add(Integer.parseInt(holder.jMaxEdit.getText().toString()));
        vals.add(Integer.parseInt(holder.kMinEdit.getText().toString()) - 1);
        vals.add(Integer.parseInt(holder.kMaxEdit.getText().toString()));
        return vals;
    }
    @Override
    public int getItemCount() {
        // One row for A plus one per real/imaginary pair: nine items give (9 - 1) / 2 + 1 = 5
        // rows.
        return (items.size() - 1)/2 + 1;
    }

    /**
     * Only the first two rows respond: row 0 passes 2 and row 1 passes 0 to DetailActivity.launch.
     * The cast requires the adapter's context to be an Activity.
     */
    @Override
    public void onItemClick(View view, int position) {
        if(position == 0){
            DetailActivity.launch((Activity)context, 2);
        }else if (position == 1){
            DetailActivity.launch((Activity)context, 0);
        }
    }


    /**
     * The widgets are looked up once per holder; itemView is the same view v that was passed to
     * super.
     */
    public static class MathViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView name; public EditText jMinEdit; public EditText jMaxEdit;
        public EditText kMinEdit; public EditText kMaxEdit; public MathView matrix;
        public TextView coma; public TextView dots; public AdView adView;

        public ItemClickListener listener;
        public MathViewHolder(View v, ItemClickListener listen) {
            super(v);
            name = v.findViewById(R.id.name);
            jMinEdit = v.findViewById(R.id.nminJ); jMaxEdit = v.findViewById(R.id.nmaxJ);
            kMinEdit = v.findViewById(R.id.nminK); kMaxEdit = v.findViewById(R.id.nmaxK);
            matrix = v.findViewById(R.id.matrix);
            coma = v.findViewById(R.id.coma);
            dots = v.findViewById(R.id.dots);
            adView = itemView.findViewById(R.id.adView);
            listener = listen;
            v.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            // getAdapterPosition is read at click time, so it reflects any moves made since
            // binding.
            listener.onItemClick(v, getAdapterPosition());
        }
    }

    /**
     * Functions for Mathview
     * @param view
     */

    //Initialize the view
    private void initializeView(MathView view){
        // Enables JavaScript, fits wide content through overview mode and a wide viewport, sets a
        // minimum font size of 50, and keeps the overlay scrollbars from fading.
        view.getSettings().setJavaScriptEnabled(true);
        view.getSettings().setLoadWithOverviewMode(true);
        view.getSettings().setUseWideViewPort(true);
        view.getSettings().setMinimumFontSize(50);
        view.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        view.setScrollbarFadingEnabled(false);
    }

    /**
     * Later clamps use the new bound; text already in the fields is not checked again until it is
     * edited.
     */
    public void setN(int n){ N = n;}
}
