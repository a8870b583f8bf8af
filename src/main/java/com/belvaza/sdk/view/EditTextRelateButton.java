/*
 * Enables the button only while every related view is ready: text inputs must be non-empty and
 * check boxes checked. Each view that is added gets a listener that recomputes the state on every
 * change. The state is also recomputed as soon as a view is added.
 */
package com.belvaza.sdk.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Button that is enabled only while every related input is filled in and every related check box
 * is checked.
 */
public class EditTextRelateButton extends AppCompatButton {

    /**
     * Views keep the order they were added in; a view added twice is just checked twice, which
     * leaves the result unchanged.
     */
    private final List<TextView> relatedViews = new ArrayList<>();

    public EditTextRelateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Relates an input (or a check box) to the button; chainable.
     */
    public EditTextRelateButton addEditText(TextView view) {
        relatedViews.add(view);
        // Check boxes are CompoundButtons, which are TextViews too, so they are told apart here
        // and watched by checked state; setting this listener replaces any checked listener the
        // view already had.
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    refreshState();
                }
            });
        } else {
            view.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    refreshState();
                }
            });
        }
        // Recomputes at once, so adding an empty input disables the button right away.
        refreshState();
        return this;
    }

    /**
     * Empties the related inputs, which disables the button again.
     */
    public void clearEditTexts() {
        for (TextView view : relatedViews) {
            // Check boxes are not EditTexts, so they stay as they are; each cleared input fires
            // its watcher, which refreshes the state.
            if (view instanceof EditText) {
                view.setText("");
            }
        }
    }

    private void refreshState() {
        boolean ready = true;
        for (TextView view : relatedViews) {
            // Every view is scanned with no early exit; with no views added, ready stays true and
            // the button is enabled.
            if (view instanceof CompoundButton ? !((CompoundButton) view).isChecked() : TextUtils.isEmpty(view.getText())) {
                ready = false;
            }
        }
        setEnabled(ready);
    }
}
