/*
 * Gives text views a font from assets, decided once at construction. When the app sets
 * ForceCustomFont, it picks the font from the textStyle of the view's style resource, and the
 * view's own fontName is ignored. Otherwise the fontName attribute is used. applyFont is shared
 * with the edit-text variant.
 */
package com.ee.jaldatix.core.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.example.nmcore.R;

/**
 * A TextView in the font its xml names (attribute fontName, a file in assets/fonts), or in the font
 * CoreConstant.ForceCustomFont gives for its style's textStyle.
 */
public class CustomFontTextView extends TextView {

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont(this, attrs);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(this, attrs);
    }

    /**
     * No attribute set here, so the view keeps the default typeface.
     */
    public CustomFontTextView(Context context) {
        super(context);
    }

    static void applyFont(TextView view, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        Context context = view.getContext();
        String font;
        if (CoreConstant.ForceCustomFont != null) {
            font = CoreConstant.ForceCustomFont.getFont(textStyleOf(context, attrs));
        } else {
            // The typed array must be recycled once read.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomFontTextView);
            font = ta.getString(R.styleable.CustomFontTextView_fontName);
            ta.recycle();
        }
        // Without a font name, the default typeface stays.
        if (font != null) {
            // For example, fontName "Body.ttf" loads "fonts/Body.ttf". A missing file makes
            // createFromAsset throw.
            view.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + font));
        }
    }

    // textStyle of the style named by the view's style attribute
    private static int textStyleOf(Context context, AttributeSet attrs) {
        // Zero means the view names no style, which is treated as a normal text style.
        int styleResId = attrs.getStyleAttribute();
        if (styleResId == 0) {
            return 0;
        }
        // Reads textStyle only from the style resource, not from the view's own attributes. The
        // flags are 1 for bold, 2 for italic and 3 for both.
        TypedArray ta = context.obtainStyledAttributes(styleResId, new int[]{android.R.attr.textStyle});
        int style = ta.getInt(0, 0);
        ta.recycle();
        return style;
    }
}
