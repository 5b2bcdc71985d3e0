/*
 * Turns a RadioGroup's children into a segmented bar whenever updateBackground runs, after
 * inflation and after each notifyActiveItems. The visible, active children are collected in order.
 * The first gets rounded left corners, the last rounded right corners, and a single segment gets
 * both. Each segment gets a two-state background and a checked-dependent text colour. Inactive or
 * hidden children are left untouched and keep whatever background they had.
 */
package com.ee.jaldatix.core.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.nmcore.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A RadioGroup drawn as a segmented control: its active, visible buttons side by side in one
 * outlined bar with rounded ends, the checked one filled.
 */
public class SegmentedGroup extends RadioGroup {

    /**
     * Null means every child is active.
     */
    private Boolean[] activeItems;

    public SegmentedGroup(Context context) {
        super(context);
    }

    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once the XML children exist, so they are styled from the start.
        updateBackground();
    }

    /**
     * Which children take part in the bar (by index; children past the array do).
     */
    public void notifyActiveItems(Boolean[] activeItems) {
        this.activeItems = activeItems;
        updateBackground();
    }

    public void updateBackground() {
        List<View> segments = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // With three children and {true, false}, children 0 and 2 become the segments.
            boolean active = activeItems == null || i >= activeItems.length || activeItems[i];
            if (active && child.getVisibility() != View.GONE) {
                segments.add(child);
            }
        }
        int tint = getResources().getColor(R.color.header_segment_tint_color);
        // 4 dp in pixels; at density 2.0 this is 8 px.
        float radius = 4 * getResources().getDisplayMetrics().density;
        for (int i = 0; i < segments.size(); i++) {
            float start = i == 0 ? radius : 0;
            float end = i == segments.size() - 1 ? radius : 0;
            // GradientDrawable corner order: top-left, top-right, bottom-right, bottom-left, each
            // as an x and y pair.
            float[] radii = {start, start, end, end, end, end, start, start};
            StateListDrawable background = new StateListDrawable();
            // The checked state must be added before the empty state set, because the empty set
            // matches every state and the first match wins.
            background.addState(new int[]{android.R.attr.state_checked}, segment(radii, tint, tint));
            background.addState(new int[0], segment(radii, Color.TRANSPARENT, tint));
            View view = segments.get(i);
            view.setBackground(background);
            // Removes the radio circle; the text is white on the filled checked segment and tinted
            // otherwise.
            if (view instanceof RadioButton) {
                ((RadioButton) view).setButtonDrawable(null);
                ((RadioButton) view).setTextColor(new ColorStateList(
                        new int[][]{{android.R.attr.state_checked}, {}}, new int[]{Color.WHITE, tint}));
            }
        }
    }

    private GradientDrawable segment(float[] radii, int fill, int stroke) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(radii);
        drawable.setColor(fill);
        // The outline is 1 dp cast to whole pixels; density 2.75 gives 2 px.
        drawable.setStroke((int) getResources().getDisplayMetrics().density, stroke);
        return drawable;
    }
}
