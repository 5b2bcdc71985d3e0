/*
 * Placeholder view for an image-gallery module: initModule logs the module ID and each image name,
 * then makes the view fill its parent with a red background. Layout and cleanup are empty, so the
 * view draws nothing of the module beyond that color.
 */
package nl.jaldatix.reader.modules;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import nl.jaldatix.reader.interfaces.CleanUpListener;
import nl.jaldatix.reader.magazine.Image;
import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.views.OverlayView;

public class PDFImageGallery extends View implements CleanUpListener
{

	public PDFImageGallery(final Context context)
	{
		super(context);
	}
	
	public PDFImageGallery(Context context, AttributeSet attrs)
	{
        super(context, attrs);
	}
	
	/**
	 * Left empty because this view has no children to position.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,	int bottom)
	{
	}

	@Override
	public void sendInCleanupCrew()
	{
		
	}

	public void initModule(final Module pModule, Context pContext, OverlayView pParentFrame)
	{
		Log.d("EELCOIMG", "init: " + pModule.ID);
		for (Image mImg : pModule.Images)
		{
			Log.d("EELCOIMG", "img: " + mImg.getImageName());
		}
		
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setBackgroundColor(Color.RED);
	}

}
