/*
 * Turns horizontal fling gestures into page changes on a ViewFlipper. A fast leftward fling shows
 * the next child and a fast rightward fling shows the previous one, each with slide animations
 * loaded from resources before the switch. A GestureDetector calls onFling with the down and up
 * events and the fling velocity. The result tells it whether the fling was used.
 */
package com.jaldatix.storyboardKIWI.views;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.example.KIWI.R;

public class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {
    private ViewFlipper viewFlipper;
    private Animation.AnimationListener mAnimationListener;

    Context mActivity;

    public SwipeGestureDetector(Context mContext, ViewFlipper viewFlipper) {
        this.mActivity = mContext;
        this.viewFlipper = viewFlipper;

    }

    /**
     * Distances are in pixels and velocity in pixels per second. A move from x=400 to x=250 covers
     * 150 px, which is above 120, so with velocityX of -800 it pages forward. A 100 px move does
     * nothing.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                // Slide from Right to Left

                viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.left_in));
                viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.left_out));
                viewFlipper.getInAnimation().setAnimationListener(mAnimationListener);
                viewFlipper.showNext();
                return true;

            } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                // Slide from Left to Right

                viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.right_in));
                viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.right_out));
                viewFlipper.getInAnimation().setAnimationListener(mAnimationListener);
                viewFlipper.showPrevious();
                return true;

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        // False leaves the fling unconsumed when it is too short or too slow horizontally, or when
        // an exception was caught.
        return false;
    }
}
