/*
 * Placeholder view for an extended web slideshow. initModule stores the module, context and
 * overlay, switches to a software layer, fills the parent with a red background and attaches a
 * touch listener.
 */
package nl.jaldatix.reader.modules;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.views.OverlayView;

public class PDFSlideWebExtended extends View
{
	private Module mModule;
	private Context mContext;
	private OverlayView mParentOverlay;

	public PDFSlideWebExtended(final Context context)
	{
		super(context);
	}
	
	public PDFSlideWebExtended(Context context, AttributeSet attrs)
	{
        super(context, attrs);
	}
		
	public void initModule(final Module pModule, Context pContext, OverlayView pParentFrame)
	{
		mModule = pModule;
		mContext = pContext;
		mParentOverlay = pParentFrame;

		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setBackgroundColor(Color.RED);
		setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Returning false leaves every touch unconsumed, so the view's normal touch
				// handling still runs.
				return false;
			}
		});
	}
}
