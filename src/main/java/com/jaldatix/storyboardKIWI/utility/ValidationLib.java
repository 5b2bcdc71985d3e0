/*
 * Checks an EditText's trimmed text. On failure each check shows the error on the field, moves
 * focus there and returns false.
 */
package com.jaldatix.storyboardKIWI.utility;

import android.util.Patterns;
import android.widget.EditText;

import com.example.KIWI.R;

public class ValidationLib {

    public static boolean isValidEmail(EditText editText) {
        String email = editText.getText().toString().trim();
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            editText.setError(editText.getContext().getString(R.string.error_please_enter_email));
            editText.requestFocus();
            return false;
        }
        return true;
    }

    public static boolean isValidField(EditText editText, String errorMessage) {
        // Text of only spaces counts as empty, because it is trimmed first.
        if (editText.getText().toString().trim().isEmpty()) {
            editText.setError(errorMessage);
            editText.requestFocus();
            return false;
        }
        return true;
    }
}
