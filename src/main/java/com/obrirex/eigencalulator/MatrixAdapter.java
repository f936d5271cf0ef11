package com.obrirex.eigencalulator;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import java.util.List;

/**
 * Adapter for the entry grid: one EditText per Element, typed through the app's keyboard.
 */
public class MatrixAdapter extends BaseAdapter {
    Context context;
    List<Element> elements;
    CustomKeyboard customKeyboard;
    // Each cell is made once and handed out again, so what was typed stays when the grid asks
    // for a view more than once.
    private EditText[] cells;

    public MatrixAdapter(Context context, List<Element> elements, CustomKeyboard customKeyboard) {
        this.context = context;
        this.elements = elements;
        this.customKeyboard = customKeyboard;
        cells = new EditText[elements.size()];
    }

    @Override
    public int getCount() {
        return elements.size();
    }

    @Override
    public Object getItem(int position) {
        return elements.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (cells[position] == null) {
            final Element element = elements.get(position);
            EditText cell = (EditText) LayoutInflater.from(context).inflate(R.layout.cell, parent, false);
            cell.setText(LatexUtils.format.format(element.getValue()));
            cell.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Text that is not a number yet, such as "" or "-", counts as 0.
                    try {
                        element.setValue(Double.parseDouble(s.toString()));
                    } catch (NumberFormatException e) {
                        element.setValue(0);
                    }
                }
            });
            customKeyboard.registerEditText(cell);
            cells[position] = cell;
        }
        return cells[position];
    }
}
