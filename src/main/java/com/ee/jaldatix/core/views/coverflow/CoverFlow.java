package com.ee.jaldatix.core.views.coverflow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

import nl.jaldatix.reader.adapters.AbstractCoverFlowImageAdapter;

/**
 * A Gallery whose items beside the centre are turned away around their vertical axis, the more the
 * further out, up to the maximum rotation angle.
 */
public class CoverFlow extends Gallery {

    private final Camera mCamera = new Camera();
    private int mMaxRotationAngle = 60;

    public CoverFlow(Context context) {
        super(context);
    }

    public CoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoverFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMaxRotationAngle(int maxRotationAngle) {
        mMaxRotationAngle = maxRotationAngle;
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        super.setAdapter(adapter);
        // an image adapter updates the items of the CoverFlows it adapts when their bitmaps arrive
        if (adapter instanceof AbstractCoverFlowImageAdapter) {
            ((AbstractCoverFlowImageAdapter) adapter).addAdaptingCoverFlow(this);
        }
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        super.getChildStaticTransformation(child, t);
        float centre = getWidth() / 2f;
        float offset = centre > 0 ? (centre - (child.getLeft() + child.getWidth() / 2f)) / centre : 0;
        float angle = mMaxRotationAngle * Math.max(-1f, Math.min(1f, offset));

        Matrix matrix = t.getMatrix();
        mCamera.save();
        mCamera.rotateY(angle);
        mCamera.getMatrix(matrix);
        mCamera.restore();
        matrix.preTranslate(-child.getWidth() / 2f, -child.getHeight() / 2f);
        matrix.postTranslate(child.getWidth() / 2f, child.getHeight() / 2f);
        return true;
    }
}
