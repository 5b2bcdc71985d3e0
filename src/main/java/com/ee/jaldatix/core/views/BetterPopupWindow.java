package com.ee.jaldatix.core.views;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup dropped down from an anchor view; subclasses build their content in {@link #onCreate()}
 * with {@link #setContentView(ViewGroup)}. A touch outside closes it.
 */
public class BetterPopupWindow {

    protected View anchor;
    private final PopupWindow window;

    public BetterPopupWindow(View anchor) {
        this.anchor = anchor;
        window = new PopupWindow(anchor.getContext());
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setFocusable(true);
        window.setOutsideTouchable(true);
    }

    protected void onCreate() {
    }

    public void setContentView(ViewGroup root) {
        window.setContentView(root);
    }

    public void showLikePopDownMenu(int xOffset, int yOffset) {
        onCreate();
        window.showAsDropDown(anchor, xOffset, yOffset);
    }

    public void dismiss() {
        window.dismiss();
    }
}
