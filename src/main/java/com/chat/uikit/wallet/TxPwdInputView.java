/*
 * Provides a six-cell password entry backed by one EditText capped at six characters. Every text
 * change redraws the cells from the text length. When the text reaches six characters,
 * OnCompleteListener fires once, and only reset re-arms it. Taps on a cell or the view, the
 * constructors' callers, and reset all reach requestFocusAndShowKeyboard. That method requests
 * focus and the soft keyboard at once, then again after 150 and 400 ms.
 */
package com.chat.uikit.wallet;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import app.res.IdRes;
import res.LayoutRes;

public class TxPwdInputView extends LinearLayout {

    /**
     * One cell per character; the size 6 must match the loops, the LengthFilter and the completion
     * check.
     */
    private final TextView[] dotViews = new TextView[6];
    private EditText editText;
    private OnCompleteListener listener;
    /**
     * Stops the listener from firing more than once per entry; only reset clears it.
     */
    private boolean completed;

    public TxPwdInputView(Context context) {
        super(context);
        initView(context);
    }

    public TxPwdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        LayoutInflater.from(context).inflate(LayoutRes.F2, this, true);
        // IDs must stay in display order, because cell i shows position i of the text.
        int[] dotIds = {IdRes.q8, IdRes.r8, IdRes.s8, IdRes.t8, IdRes.u8, IdRes.v8};
        for (int i = 0; i < 6; i++) {
            dotViews[i] = findViewById(dotIds[i]);
            dotViews[i].setOnClickListener(this::onDotClick);
        }
        editText = findViewById(IdRes.w8);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.setShowSoftInputOnFocus(true);
        // Caps the text at six characters, so longer pasted text is cut and the length never
        // exceeds six.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Redraws on every change, including deletions and the setText("") in reset.
                renderDigits(s.toString());
                if (!completed && s.length() == 6 && listener != null) {
                    // The flag is set before calling out, so text changes made inside onComplete
                    // cannot trigger a second call.
                    completed = true;
                    listener.onComplete(s.toString());
                }
            }
        });
        setOnClickListener(this::onRootClick);
        // Starts with no filled cells and the first cell selected.
        renderDigits("");
    }

    public void reset() {
        // Re-arms completion, then hides the keyboard before clearing the text. restartInput
        // afterwards makes the input method drop its state for the old text, and the keyboard is
        // requested again at the end.
        completed = false;
        String service = StringDecoder._se_v1("").intern();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(service);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        editText.setText("");
        renderDigits("");
        imm = (InputMethodManager) getContext().getSystemService(service);
        if (imm != null) {
            imm.restartInput(editText);
        }
        requestFocusAndShowKeyboard();
    }

    public void requestFocusAndShowKeyboard() {
        // Posting runs the focus request from the view's message queue, after work already queued
        // there.
        editText.post(this::showKeyboardDelayed);
    }

    private void showKeyboardDelayed() {
        requestEditFocus();
        showKeyboard();
        // Repeats the focus and keyboard request at 150 and 400 ms after the first attempt; all
        // three attempts run the same two steps.
        editText.postDelayed(this::focusAndShowKeyboard, 150);
        editText.postDelayed(this::focusAndShowKeyboardLate, 400);
    }

    private void focusAndShowKeyboard() {
        requestEditFocus();
        showKeyboard();
    }

    private void focusAndShowKeyboardLate() {
        requestEditFocus();
        showKeyboard();
    }

    private boolean requestEditFocus() {
        // Tries touch-mode focus first and falls back to plain requestFocus; callers ignore the
        // result.
        if (editText.requestFocusFromTouch()) {
            return true;
        }
        return editText.requestFocus();
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(StringDecoder._se_v1("").intern());
        if (imm != null) {
            imm.showSoftInput(editText, 0);
        }
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * Fills cells before the text length with a mark, blanks the rest, and selects the cell at the
     * text length. Example: "123" fills cells 0–2 and selects cell 3; at six characters no cell is
     * selected.
     */
    private void renderDigits(String password) {
        for (int i = 0; i < 6; i++) {
            dotViews[i].setText(i < password.length() ? StringDecoder._se_v1("").intern() : "");
            dotViews[i].setSelected(i == password.length() && password.length() < 6);
        }
    }

    private void onDotClick(View v) {
        requestFocusAndShowKeyboard();
    }

    private void onRootClick(View v) {
        requestFocusAndShowKeyboard();
    }

    public interface OnCompleteListener {
        void onComplete(String password);
    }
}
