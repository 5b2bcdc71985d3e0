/*
 * Shows a 360 module as frames from its Images, decoded from the overlay's cache path. Dragging
 * sideways steps through the frames, and a drag across the full width goes through them all once.
 * initModule must run before any touch, since showFrame and onTouchEvent read mModule.
 */
package nl.jaldatix.reader.modules;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.widget.ImageView;

import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.views.OverlayView;

/**
 * 360 module: the module's images are the frames of an object turning round; dragging across the
 * module's width turns it once.
 */
public class PDFThreeSixty extends ImageView
{
	private Module mModule;
	private OverlayView mParentOverlay;
	/**
	 * -1 matches no frame, so the first showFrame(0) always loads a bitmap.
	 */
	private int mFrame = -1;
	private int mDownFrame;
	private float mDownX;

	public PDFThreeSixty(Context context)
	{
		super(context);
	}

	public void initModule(Module module, Context context, OverlayView parentOverlay)
	{
		mModule = module;
		mParentOverlay = parentOverlay;
		setScaleType(ScaleType.FIT_CENTER);
		showFrame(0);
	}

	private void showFrame(int frame)
	{
		int count = mModule.Images.size();
		if (count == 0)
			return;
		// Wraps both ways: with 12 images, frame -1 becomes 11 and 13 becomes 1.
		frame = ((frame % count) + count) % count;
		// The file is decoded only when the frame changes, not on every move event.
		if (frame != mFrame)
		{
			mFrame = frame;
			setImageBitmap(BitmapFactory.decodeFile(mParentOverlay.getCachePath(mModule.Images.get(frame).getImageName(), mModule.ID)));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			mDownX = event.getX();
			mDownFrame = mFrame;
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE && getWidth() > 0)
		{
			// Frames moved = drag distance × image count / width. On a 600 px view with 12 images,
			// a 150 px drag shows the frame 3 steps past the one at touch down.
			showFrame(mDownFrame + (int) ((event.getX() - mDownX) * mModule.Images.size() / getWidth()));
		}
		// Returning true for the down event is what lets the view receive the move events that
		// follow.
		return true;
	}
}
