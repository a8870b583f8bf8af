/*
 * Checks that EditTextRelateButton enables only while every field it watches has text and every
 * CheckBox among them is checked. It also checks that clearEditTexts empties the text fields,
 * leaves the box checked and disables the button.
 */
package com.belvaza.sdk.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditTextRelateButtonTest {

    @Test
    public void enabledOnlyWhileEveryFieldIsFilledAndEveryBoxChecked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText phone = new EditText(activity);
        EditText code = new EditText(activity);
        CheckBox agree = new CheckBox(activity);
        EditTextRelateButton button = new EditTextRelateButton(activity, null);
        // addEditText also takes the CheckBox and returns the button, so the calls chain.
        button.addEditText(phone).addEditText(code).addEditText(agree);

        assertFalse(button.isEnabled());
        phone.setText("13800000001");
        code.setText("123456");
        assertFalse(button.isEnabled());
        agree.setChecked(true);
        assertTrue(button.isEnabled());
        // Emptying any one field disables the button again.
        code.setText("");
        assertFalse(button.isEnabled());
        code.setText("123456");
        button.clearEditTexts();
        assertFalse(button.isEnabled());
        assertTrue(phone.getText().length() == 0 && code.getText().length() == 0 && agree.isChecked());
    }
}
