/*
 * Turns raw touch events on a view into horizontal fling callbacks: onTouch passes each event to a
 * GestureDetector, whose listener checks the fling and calls one of the empty swipe hooks, which
 * subclasses of the inner listener can override.
 */
package com.jaldatix.storyboardKIWI;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class NewSwipe implements View.OnTouchListener {
    private final GestureDetector gestureDetector;

    public NewSwipe(Context context) {
        gestureDetector = new GestureDetector(context, new MyGestureDetector());
    }

    /**
     * Returns the detector's result, so the view consumes an event only when the detector reports
     * it handled.
     */
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        private static final int SWIPE_MAX_OFF_PATH = 200;
        private static final int SWIPE_MIN_DISTANCE = 0;
        private static final int SWIPE_THRESHOLD_VELOCITY = 200;

        MyGestureDetector() {
        }

        /**
         * Ignores flings that drift more than 200 px vertically. A leftward move (start X greater
         * than end X) faster than 200 px/s calls onLeftToRightSwipe; a rightward move that fast
         * calls onRightToLeftSwipe. Example: e1.x 400, e2.x 100, velocityX -900 leads to
         * onLeftToRightSwipe. Every path returns false, and any exception, such as from a null
         * start event, also yields false.
         */
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                if (Math.abs(e1.getY() - e2.getY()) > 200.0f) {
                    return false;
                }
                if (e1.getX() - e2.getX() <= 0.0f || Math.abs(velocityX) <= 200.0f) {
                    if (e2.getX() - e1.getX() > 0.0f && Math.abs(velocityX) > 200.0f) {
                        onRightToLeftSwipe();
                    }
                    return false;
                }
                onLeftToRightSwipe();
                return false;
            } catch (Exception e) {
                return false;
            }
        }

        public void onLeftToRightSwipe() {
        }

        public void onRightToLeftSwipe() {
        }

        public void onTopToBottomSwipe() {
        }

        public void onBottomToTopSwipe() {
        }
    }
}
