/*
 * Stacks a horizontal row of equally wide labels above a SeekBar inside a vertical layout.
 * setIntervals sets both the labels and the bar's range so that each step matches one label.
 * Progress and change events pass straight through to the inner SeekBar.
 */
package nl.jaldatix.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;

/**
 * A SeekBar with one step per interval and the intervals' labels above it (the reader's font size).
 */
public class SeekbarIntervals extends LinearLayout {

    private final LinearLayout mLabels;
    private final SeekBar mSeekBar;

    public SeekbarIntervals(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mLabels = new LinearLayout(context);
        mSeekBar = new SeekBar(context);
        addView(mLabels, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mSeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Each call replaces all labels. Width 0 with weight 1 gives every label an equal share of the
     * row. The maximum is size - 1 so that progress 0 to n-1 maps to the labels: three labels give
     * max 2, positions 0, 1 and 2.
     */
    public void setIntervals(List<String> intervals) {
        mLabels.removeAllViews();
        for (String interval : intervals) {
            TextView label = new TextView(getContext());
            label.setText(interval);
            label.setGravity(Gravity.CENTER);
            mLabels.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        mSeekBar.setMax(intervals.size() - 1);
    }

    /**
     * Call this after setIntervals. SeekBar clamps progress to the current maximum, so setting it
     * first checks it against the default maximum, and a later smaller maximum pulls it down.
     */
    public void setProgress(int progress) {
        mSeekBar.setProgress(progress);
    }

    public int getProgress() {
        return mSeekBar.getProgress();
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        mSeekBar.setOnSeekBarChangeListener(listener);
    }
}
