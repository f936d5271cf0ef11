/*
 * Routes key presses from a KeyboardView in the host activity's layout into whichever EditText
 * holds window focus, editing its text at the current selection. The constructor finds the view,
 * loads the key layout into it and attaches the listener. registerEditText then wires each field
 * so that gaining focus or a click shows the view and dismisses the system soft input, while
 * losing focus hides it. Only onKey does work: the cancel code hides the view, the delete code
 * removes text, and any other code is inserted as one character.
 */
package com.obrirex.eigencalulator;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.inputmethodservice.KeyboardView.OnKeyboardActionListener;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * The app's own keyboard: a KeyboardView of the host that types its keys into the EditText that
 * has focus. Registered EditTexts show it instead of the system keyboard.
 */
public class CustomKeyboard {
    private KeyboardView mKeyboardView;
    private Activity mHostActivity;

    private OnKeyboardActionListener mOnKeyboardActionListener = new OnKeyboardActionListener() {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            // Focus is read at each press rather than stored, so one keyboard serves every
            // registered field; a press while no EditText has focus is dropped.
            View focusCurrent = mHostActivity.getWindow().getCurrentFocus();
            if (!(focusCurrent instanceof EditText)) return;
            EditText edittext = (EditText) focusCurrent;
            Editable editable = edittext.getText();
            // The selection ends are ordered and clamped at 0, because getSelectionStart and
            // getSelectionEnd return -1 with no selection and come reversed after a backward
            // selection; start 4 and end 2 give start 2 and end 4.
            int start = Math.max(Math.min(edittext.getSelectionStart(), edittext.getSelectionEnd()), 0);
            int end = Math.max(Math.max(edittext.getSelectionStart(), edittext.getSelectionEnd()), 0);
            if (primaryCode == Keyboard.KEYCODE_CANCEL) {
                hideCustomKeyboard();
            } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
                // Deletes the selection, or else the character before the cursor
                if (start != end) {
                    editable.delete(start, end);
                } else if (start > 0) {
                    // With a collapsed cursor at 3, this removes the character in 2..3; a cursor
                    // at 0 deletes nothing.
                    editable.delete(start - 1, start);
                }
            } else {
                // Any other code is cast to a char, which keeps only its low 16 bits, and replaces
                // the selection; when start equals end this is a plain insert at the cursor.
                editable.replace(start, end, Character.toString((char) primaryCode));
            }
        }

        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeUp() {
        }
    };

    public CustomKeyboard(Activity host, int viewid, int layoutid) {
        mHostActivity = host;
        mKeyboardView = mHostActivity.findViewById(viewid);
        mKeyboardView.setKeyboard(new Keyboard(mHostActivity, layoutid));
        mKeyboardView.setPreviewEnabled(false);
        mKeyboardView.setOnKeyboardActionListener(mOnKeyboardActionListener);
    }

    /**
     * v only supplies the window token used to dismiss the system soft input; the custom view is
     * shown and enabled whatever v is.
     */
    public void showCustomKeyboard(View v) {
        mKeyboardView.setVisibility(View.VISIBLE);
        mKeyboardView.setEnabled(true);
        ((InputMethodManager) mHostActivity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public void hideCustomKeyboard() {
        mKeyboardView.setVisibility(View.GONE);
        mKeyboardView.setEnabled(false);
    }

    public void registerEditText(EditText edittext) {
        edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The keyboard follows focus: it is shown while a registered field holds focus and
                // hidden when focus leaves that field.
                if (hasFocus) showCustomKeyboard(v);
                else hideCustomKeyboard();
            }
        });
        // A click shows the keyboard again on a field that already has focus, for example after
        // the cancel key hid it, since no focus change fires then.
        edittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomKeyboard(v);
            }
        });
        // Never the system keyboard
        edittext.setShowSoftInputOnFocus(false);
    }
}
