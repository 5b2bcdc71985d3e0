/*
 * Applies the shared font rule of CustomFontTextView to an editable field.
 */
package com.ee.jaldatix.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText in the font of its xml, as {@link CustomFontTextView}.
 */
public class CustomFontEditTextView extends EditText {

    public CustomFontEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        CustomFontTextView.applyFont(this, attrs);
    }

    public CustomFontEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomFontTextView.applyFont(this, attrs);
    }

    /**
     * Built from code with no attributes, so no custom font is applied.
     */
    public CustomFontEditTextView(Context context) {
        super(context);
    }
}
