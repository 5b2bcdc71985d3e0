/*
 * Button that picks its typeface from XML attributes when inflated. A forced font from
 * CoreConstant.ForceCustomFont, when set, takes priority and is chosen by the text style of the
 * view's style resource; otherwise the fontName attribute of the CustomFontTextView styleable is
 * used. The chosen name is loaded from the assets "fonts/" folder, and with no name the default
 * typeface stays.
 */
package com.ee.jaldatix.core.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.example.nmcore.R;

public class CustomFontButtonView extends Button {

    public CustomFontButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public CustomFontButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CustomFontButtonView(Context context) {
        super(context);
        init(null);
    }

    /**
     * Does nothing when attrs is null, which is the case for the code-only constructor, so such
     * buttons keep the default typeface.
     */
    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CustomFontTextView);
            String font = null;
            if (CoreConstant.ForceCustomFont != null) {
                // Stays 0, the normal text style, when the view has no style attribute or that
                // attribute is not a resource reference.
                int style = 0;
                // Read textStyle from the referenced style to pick the matching forced font
                for (int i = 0; i < attrs.getAttributeCount(); i++) {
                    if (attrs.getAttributeName(i).equalsIgnoreCase("style")) {
                        // -1 is the fallback returned when the attribute is not a resource
                        // reference, which the check below filters out.
                        int styleResId = attrs.getAttributeResourceValue(i, -1);
                        if (styleResId > -1) {
                            int[] s2 = {android.R.attr.textStyle};
                            TypedArray a = getContext().obtainStyledAttributes(styleResId, s2);
                            style = a.getInt(0, 0);
                            break;
                        }
                    }
                }
                font = CoreConstant.ForceCustomFont.getFont(style);
            } else {
                font = ta.getString(R.styleable.CustomFontTextView_fontName);
            }
            if (font != null) {
                // The name is a path inside assets; for example a fontName of "body.ttf" loads
                // "fonts/body.ttf".
                Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + font);
                setTypeface(tf);
            }
            // Recycled only after its values have been read, returning the array to the shared
            // pool.
            ta.recycle();
        }
    }
}
