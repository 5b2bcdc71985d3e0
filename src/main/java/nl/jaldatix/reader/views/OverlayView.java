package nl.jaldatix.reader.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.artifex.mupdfdemo.MuPDFCore;
import com.example.nmreaderlib.R;

import java.util.ArrayList;
import java.util.Iterator;

import nl.jaldatix.reader.interfaces.CleanUpListener;
import nl.jaldatix.reader.interfaces.OnModuleListener;
import nl.jaldatix.reader.magazine.Edition;
import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.magazine.Page;
import nl.jaldatix.reader.magazine.ViewAnimation;
import nl.jaldatix.reader.modules.PDFArticle;
import nl.jaldatix.reader.modules.PDFAudioPlayer;
import nl.jaldatix.reader.modules.PDFLink;
import nl.jaldatix.reader.modules.PDFSlide;
import nl.jaldatix.reader.modules.PDFSlideWebExtended;
import nl.jaldatix.reader.modules.PDFText;
import nl.jaldatix.reader.modules.PDFThreeSixty;
import nl.jaldatix.reader.modules.PDFVideoPlayer;

/**
 * Loads modules for the current page and adds the visual
 * representation of the modules to the ReaderView.
 */
public class OverlayView extends FrameLayout {

	/**
	 * Folder name for module assets after they are unzipped.
	 */
	public static final String MAGAZINE_MODULE_FOLDER = "modules";
	private MuPDFCore mCore;
	private Edition mEdition;
	private Page mPage;
	private MediaPlayer mPageMediaPlayer; // Media player of the page's audio module.
	private ArrayList<QueuedAnimation> mQueuedAnimations = new ArrayList<OverlayView.QueuedAnimation>();
	private int mPageNum = 0;
	private boolean mPageActivated = false;
	private float mScaleAfterAnim = 0;
	private float mScaleX = 0, mScaleY = 0;
	private int defaultWidth = 768,defaultHeight =1024;
	private int displayPages=0, numPages=0;
	public PageType CurrentPageType = PageType.SINGLE;
	private float multipageMultiplier=1;
	
	private Context mContext;

	public enum PageType {

		SINGLE, DOUBLESINGLE, LEFT, RIGHT

	}

	public OverlayView(Context context) {
		super(context);
		mContext = context;
	}
	
	public MuPDFCore getCore()
	{
		return mCore;
	}
	
	/**
	 * Only children that implement CleanUpListener are told to clean up and removed; any other
	 * child stays attached.
	 */
	public void sendInCleanupCrew()
	{
		int max = getChildCount();
		// Walk backwards so removing a child does not skip the next one.
		for (int i=max-1; i>=0; i--)
		{
			View ch = getChildAt(i);
			if (ch instanceof CleanUpListener)
			{
				((CleanUpListener)ch).sendInCleanupCrew();
				removeView(ch);
			}
		}
	}
	

	public float getElementScale()
	{
		return mScaleAfterAnim;
	}
	public float getElementScaleX()
	{
		return mScaleX;
	}
	public float getElementScaleY()
	{
		return mScaleY;
	}
	/**
	 * Store the page to load for this view, determine the page type
	 * and attach the modules of the page.
	 * @param page
	 * @param core
	 */
	public void setPage(int page, MuPDFCore core)
	{
		mCore = core;
		mPageNum = page;
		mEdition = mCore.getMagazineEdition();
		if (mEdition != null) {
			Log.d("mytag", "setPage:mEdition: "+ mEdition.Title);
		}


		displayPages = mCore.getDisplayPages();
		numPages = mCore.getNumPages();
		int countPages = mCore.getRawcountPagesInternal();
		CurrentPageType = PageType.SINGLE;
		
		// With more than one page on screen, the first and last raw pages stand alone as
		// DOUBLESINGLE. Other odd page numbers are LEFT and even ones RIGHT, so page 3 is LEFT and
		// page 4 is RIGHT.
		if(displayPages > 1){
			if((mPageNum!= 0) && (mPageNum!=countPages-1)){
				CurrentPageType = PageType.LEFT;
				if((mPageNum%2)==0){
					CurrentPageType = PageType.RIGHT;
				}
			}else{
				CurrentPageType = PageType.DOUBLESINGLE;
			}
		}

		if (mEdition != null && mEdition.Pages != null) {

			try {
				Log.d("mytag", "setPage: mEdition.Pages:" + mEdition.Pages.size());

				// A page number outside Pages throws here. The catch below logs it, and the view
				// is left without modules.
				mPage = mEdition.Pages.get(page);
				// Show current page and attach modules.
				for (nl.jaldatix.reader.magazine.Module m : mPage.Modules) {
					checkAndAddModule(m);
				}
				// A LEFT page also hosts the modules of the following page. They are flagged
				// android_alternatePage so onLayout shifts them one page slot to the right.
				if ((CurrentPageType == PageType.LEFT)) {

					if ((mPageNum + 1) < countPages) {
						Page pagen = mEdition.Pages.get(mPageNum + 1);
						if (pagen != null) {
							for (nl.jaldatix.reader.magazine.Module mr : pagen.Modules) {
								mr.android_alternatePage = true;
								checkAndAddModule(mr);
							}
						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Log.d("mytag", "setPage: EXC::"+ e);
			}
		}
	}

	private void checkAndAddModule(Module m)
	{
		Log.d("mytag", "checkAndAddModule: "+m.ModuleType);

		try {
			switch(m.ModuleType)
			{
			// Module types 6 and 8 are never attached to the overlay.
			case 6:break;
			case 8:break;
			default:
				attachModuleToContainer(m);
				// Attaching any module clears the shared PDFArticle.isArticlePageView flag.
				PDFArticle.isArticlePageView = false;

				break;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			Log.d("mytag", "checkAndAddModule: EXC: "+ ex);
		}
	}
	/**
	 * Mathematical function describing the relation between
	 * areas closer to the center of the view and areas closer
	 * to the sides.
	 * 
	 * <p>This is used to get the coordination of each module,
	 * and also defines the size of the corrected pixel
	 * coordinate ranges.
	 * 
	 * @param pos
	 * @param correction
	 * @return
	 */
	private float calculatePosition(float pos, float correction,int pagewidth) {
		// pagewidth/2 is integer division. The shift grows linearly from -correction at the left
		// edge, through 0 at the centre, to +correction at the right edge. With width 768 and
		// correction 50, 0 maps to -50, 384 stays 384 and 768 maps to 818.
		float npos = pos / (pagewidth/2); //<-- Convert to range 0..2
		return (pos + ((npos-1.0f) * correction));
	}
	
	/**
	 * Listen for layout changes. This normally happens
	 * when the screen is rotated or the ReaderView has
	 * been relayed out for other reasons.
	 * <p>
	 * Calculates the position and size of each module according to the zoom level and position of the viewpoint.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		
		Handler h = new Handler(Looper.getMainLooper());
	
		boolean alternateMode = false;
		float offsetX = 0;
		float offsetY = 0;
		
		switch (CurrentPageType)
		{
		case DOUBLESINGLE:
			// A DOUBLESINGLE page spans the whole view width, so the width is divided by half the
			// page count. With r = 1536 and two display pages, mScaleX is 2.0 instead of 1.0.
			multipageMultiplier = 0.5f;
			break;
		default:
		break;
		};
		
		mScaleX = ((float)r / ( (float)defaultWidth * ((float)multipageMultiplier * (float)displayPages)) );
		mScaleY = ((float)b / (float)defaultHeight);
		
		switch(CurrentPageType)
		{
		case DOUBLESINGLE:
		case RIGHT:
		case LEFT:

			// r / displayPages is integer division. A displayPages of 0 throws
			// ArithmeticException, which the catch absorbs, and offsetX stays 0. Example: r =
			// 1536, b = 1024 and two pages give mScaleY 1.0, a width of 768 and offsetX 0.
			try
			{
				// Calculate the 'true' offset of the
				// displayed page. This is NOT the
				// same as (0,0) for the current view.
				
				float origMod_width 			= r / displayPages / mScaleY; // <-- For mScaleFactor = 1.0

				offsetX 						= ((float)defaultWidth - origMod_width) / 2.0f;
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				Log.d("mytag", "onLayout: Overlay view EXC:"+ ex);
			}
			break;
			
		case SINGLE:

			try
			{
				// Landscape mode or Portrait mode:
				// If width (in pixels) is greater than height
				// then the page is Landscape, otherwise its Portrait.
				if (r > b)
				{
					// Landscape: the width sets the scale for both axes and the page is centred
					// vertically. Example: r = 1024, b = 768 and one page give mScaleX 1.333, a
					// visible height of 576 and offsetY 224, so only page content between 224 and
					// 800 is shown.
					float origMod_height 	= (float)((float)b / mScaleX);
					offsetY 				= ((float)defaultHeight - origMod_height) / 2.0f;
					alternateMode 			= true;
				}
				else
				{
					// Portrait: the height sets the scale and the page is centred horizontally,
					// with the same integer division as above.
					float origMod_width 	= r / displayPages / mScaleY;
					offsetX 				= ((float)defaultWidth - origMod_width) / 2.0f;
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				Log.d("mytag", "onLayout: Overlay view EXC:" + ex);
			}
			break;
		};
		
		// Transform offsets to percentage factors.
		
		float pdf_h_perc 	= 0;
		float pdf_w_perc 	= 0;
		// Each *_perc value is the size of one percent of the page (pdf_*) or of one page slot in
		// the view (view_*). Dividing by pdf_*_perc and multiplying by view_*_perc maps page units
		// to pixels.
		float view_h_perc 	= (float)b / 100.0f;
		float view_w_perc 	= 0;
		
		
		// Same integer division by displayPages as above. If it throws, view_w_perc and pdf_w_perc
		// stay 0.
		try
		{
			
			pdf_h_perc 	= (float)defaultHeight / 100.0f;
			view_w_perc = r / displayPages / 100.0f;
			pdf_w_perc 	= (float)defaultWidth / 100.0f;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			Log.d("mytag", "onLayout: pdf_h_percentage EXC:"+ ex);
		}

		try
		{
			for(int i = 0; i < getChildCount(); i++)
			{
				View mod 				= getChildAt(i);
				
				Log.d("childcount", ""+ getChildCount() + "count");
				
				// Every child must carry its Module as tag, as OverlayViewModule sets it. A child
				// without one ends the loop through the catch, and later children are not placed.
				nl.jaldatix.reader.magazine.Module m = ((nl.jaldatix.reader.magazine.Module)mod.getTag());
				
				float correction_vw 	= 0.0f;
				
				// Modules of the second page are shifted by one page width.
				correction_vw 			= ((m.android_alternatePage) ? r / displayPages : 0);
				
				int nl,nt,nr,nb;
				
				if (alternateMode)
				{
					// Landscape mode (y-axis depends on x-axis)
					
					float oy = m.Top - offsetY;
					
					// Both axes use mScaleX here, so the module keeps the page's aspect ratio.
					float tx 	= (oy + m.Height) * (float)mScaleX;
					float ttx 	= (int)(oy * (float)mScaleX);
					
					
					nl = (int)((float)m.Left * mScaleX);
					nt = (int)(ttx);
					nr = (int)((float)(m.Left + m.Width) * (float)mScaleX);
					nb = (int)(tx);
				}
				else
				{
					// Portrait or multi-page mode.
					
					float x0 	= calculatePosition((float)m.Left, offsetX, defaultWidth) / pdf_w_perc; // <-- Transform to (0,0) oriented orrdinate system
					float y0 	= calculatePosition((float)m.Top, offsetY, defaultHeight) / pdf_h_perc;
					
					float x1 	= calculatePosition((float)(m.Left + m.Width), offsetX, defaultWidth) / pdf_w_perc;
					float y1 	= calculatePosition((float)(m.Top + m.Height), offsetY, defaultHeight) / pdf_h_perc;
	
					// Example: with two pages, r = 1536, Left 384 and offsetX 0, x0 is 50 percent
					// and nl = 50 * 7.68 = 384 pixels within the page slot.
					nl = (int)(x0 * view_w_perc);
					nt = (int)(y0 * view_h_perc);
					nr = (int)(x1 * view_w_perc);
					nb = (int)(y1 * view_h_perc);
				}
	
				mod.layout((int)(nl + correction_vw), nt, (int)(nr + correction_vw), nb);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			Log.d("mytag", "onLayout: for EXC:"+ ex);
		}
	}
	
	/**
	 * Attach a module to the container view (overlay view).
	 * @param mod
	 * @return the attached view, or null for an unsupported module type
	 */
	private View attachModuleToContainer(nl.jaldatix.reader.magazine.Module mod)
	{
		View v = null;

		switch (mod.ModuleType) {
		case 1:
			v = attachTextToContainer(mod);
			break;

		case 2:
			v = attachImageToContainer(mod);
			break;

		case 3:
			v = attachSlideToContainer(mod);
			break;

		case 4:
		case 9:
		case 10:
			v = attachYoutubePlayerToContainer(mod);
			break;

		case 7:
			v = attachLinkToContainer(mod);
			break;

		case 11:
			v = attachThreeSixtyToContainer(mod);
			break;

		case 12:
		case 13:
			v = attachAudioPlayerToContainer(mod);
			break;

		case 16:
			v = attachArticleToContainer(mod);
			break;

		default:
			Log.d("Module Wrong", mPage.Title + ": Not-yet-coded module found: " + mod.ModuleType);
			break;
		}
		return v;
	}
	
	/**
	 * Attach view to module container, and apply animation (if any)
	 * @param mod
	 * @param mView
	 * @return	the attached view.
	 */
	private View attachModuleElementToContainer(nl.jaldatix.reader.magazine.Module mod, View mView)
	{
		OverlayView.OverlayViewModule ov = new OverlayView.OverlayViewModule(mod, mView);
		addView(ov.mView);
		// ---------------------------------------------------------------
		// In case no animation exists, just place the
		// module and never add it to the queue.
		// ---------------------------------------------------------------
		
		mView.setAlpha(0);
		
		if (mod.Animation.StartInterval > -1)
		{	
			mQueuedAnimations.add(new QueuedAnimation(mod, mView));
		}

		return mView;
	}
	
	
	private View attachThreeSixtyToContainer(nl.jaldatix.reader.magazine.Module mod)
	{
		PDFThreeSixty vt = new PDFThreeSixty(mContext);
		vt.initModule(mod, mContext, OverlayView.this);

		return attachModuleElementToContainer(mod, vt);
	}


	private View attachAudioPlayerToContainer(nl.jaldatix.reader.magazine.Module mod)
	{
		Log.d("mytag", "attachAudioPlayerToContainer: " );
		PDFAudioPlayer aud = new PDFAudioPlayer(mContext);
		aud.initModule(mod, mContext, OverlayView.this);
		// Only the last audio module attached is kept; play and pause act on that one.
		mPageMediaPlayer = aud.getMediaPlayer();
		
		return attachModuleElementToContainer(mod, aud);
	}
	

	private View attachYoutubePlayerToContainer(nl.jaldatix.reader.magazine.Module mod)
	{
		PDFVideoPlayer vid = new PDFVideoPlayer(mContext);
		vid.initModule(mod, mContext, OverlayView.this);
		
		return attachModuleElementToContainer(mod, vid);
	}

	private View attachTextToContainer(nl.jaldatix.reader.magazine.Module mod)
	{
		// Text module
		PDFText pt = new PDFText(mContext);
		pt.initModule(mod, mContext, OverlayView.this);
		
		return attachModuleElementToContainer(mod, pt);
	}

	private View attachSlideToContainer(final nl.jaldatix.reader.magazine.Module mod)
	{
		final PDFSlide imageView = new PDFSlide(mContext);
		final OverlayView ov = this;
		Handler h = new Handler(Looper.getMainLooper());
		// The view is added to the overlay straight away, while initModule runs 175 ms later on
		// the main thread.
		h.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				imageView.initModule(mod, mContext, ov);
			}
		}, 175);
			
		return attachModuleElementToContainer(mod, imageView);
	}
	private View attachSlideToContainerExtended(final nl.jaldatix.reader.magazine.Module mod)
	{
		final PDFSlideWebExtended imageView = new PDFSlideWebExtended(mContext);
		final OverlayView ov = this;
		Handler h = new Handler(Looper.getMainLooper());
		h.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				imageView.initModule(mod, mContext, ov);
			}
		}, 175);
			
		return attachModuleElementToContainer(mod, imageView);
	}

	private View attachImageToContainer(nl.jaldatix.reader.magazine.Module mod)
	{
		// Images are shown as slides.
		return attachSlideToContainer(mod);
	}

	private View attachArticleToContainer(nl.jaldatix.reader.magazine.Module mod)
	{
		Log.d("mytag", "attachArticleToContainer: " );
		PDFArticle pa = new PDFArticle(mContext);
		// The article receives the edition and this page's module list before initModule runs.
		pa.setEdition(mEdition);
		pa.setPageModules(mPage.Modules);
		pa.initModule(mod, mContext, OverlayView.this);

		return attachModuleElementToContainer(mod, pa);
	}
	

	private View attachLinkToContainer(nl.jaldatix.reader.magazine.Module mod)
	{
		PDFLink ASat = new PDFLink(mContext);
		ASat.initModule(mod, mContext, OverlayView.this);
		
		return attachModuleElementToContainer(mod, ASat);
	}

	public String getCachePath(String image, Integer parent)
	{
		return getCachePath(parent) + Module.getLocalImageName(image);
	}

	public String getCachePath(Integer parent)
	{
		// Example: parent 42 gives the target folder plus "modules/42/", and a null parent gives
		// the target folder plus "/".
		return mCore.getTargetFolder() + (parent != null ? MAGAZINE_MODULE_FOLDER + "/" + parent + "" : "") + "/";
	}

	public void checkViews(int moduleID){
		nl.jaldatix.reader.magazine.Module modu= null;
		for(nl.jaldatix.reader.magazine.Module mod: mPage.Modules){
			if(mod.ID == moduleID){
				modu = mod;
				break;
			}

		}
		// On a LEFT page the next page's modules are attached too, so a module not found on this
		// page is looked up there.
		if (modu == null && CurrentPageType == PageType.LEFT && (mPageNum + 1) < mEdition.Pages.size()) {
			modu = mEdition.Pages.get(mPageNum + 1).findModule(moduleID);
		}
		if (modu != null) {
			// The module object itself is the view's tag, so findViewWithTag finds the view
			// attached for it.
			ViewAnimation.createAnimation(modu, findViewWithTag(modu), true, OverlayView.this);
		}
		else
		{
			Log.e("PageView Animation(click)", "Could not start click animation, module not found!");
		}
	}
	
	/**
	 * Activate the page if it has not already been activated.
	 * This starts any animations that have been queued.
	 */
	public void activatePage()
	{
		// Runs once per view; later calls do nothing. The element scale is fixed to the vertical
		// scale at this moment.
		if (!mPageActivated)
		{
			mScaleAfterAnim = mScaleY;						
			for (QueuedAnimation qa : mQueuedAnimations)
			{
				ViewAnimation.createAnimation(qa.mModule, qa.mView, true, OverlayView.this);
			}
			
			// Run Init on each module:
			for (int i=0; i < getChildCount(); i ++)
			{
				View v = getChildAt(i);
				
				if (v instanceof OnModuleListener)
				{
					((OnModuleListener)v).onInit();
				}
			}
			
			// Queued animations are dropped once started, so each runs from here only once.
			mQueuedAnimations.clear();
			mPageActivated = true;
		}
	}
	

	/**
	 * Toggle the audio track for a page.
	 */
	public void playMediaPlayer()
	{
		if (mPageMediaPlayer != null)
		{
			if (!mPageMediaPlayer.isPlaying())
			{
				mPageMediaPlayer.start();
			}
			else
			{
				mPageMediaPlayer.pause();
			}
		}
		else
		{
			Log.e("PageModulator", "Tried to toggle Media Player that wasn't there.");
		}
	}
	
	public void playMediaPlayer(boolean play)
	{
		if (mPageMediaPlayer != null)
		{
			if (play)
			{
				if (!mPageMediaPlayer.isPlaying())
				{
					mPageMediaPlayer.start();
				}
			}
			else
			{
				// Stopping pauses and rewinds, but only a player that is playing; an already
				// paused one keeps its position.
				if(mPageMediaPlayer.isPlaying()) {
					mPageMediaPlayer.pause();
					mPageMediaPlayer.seekTo(0);
				}
			}
		}
		else
		{
			Log.e("PageModulator", "Tried to set("+ play +") Media Player that wasn't there.");
		}
	}
	
	public void gotoPage(int target)
	{
		mCore.getReaderView().setDisplayedViewIndex(target);
	}
	
	/**
	 * Pairs a module with its view until activatePage starts its animation.
	 */
	private class QueuedAnimation{
		public Module mModule;
		public View mView;
		
		public QueuedAnimation(Module m, View v)
		{
			mModule = m;
			mView = v;
		}
	};

	/**
	 * Wraps a module's view and tags it with the module, which onLayout, checkViews and
	 * findViewWithTag rely on.
	 */
	private class OverlayViewModule {
		public View mView;
		public int mX, mY, mWidth, mHeight;

		/**
		 * Just store a reference to the module, but no
		 * visual representation of it yet.
		 * @param mod
		 */
		public OverlayViewModule(nl.jaldatix.reader.magazine.Module mod) {
			this(mod, null);
		}

		/**
		 * Store a reference to the module and a visual element.
		 * @param mod
		 * @param view
		 */
		public OverlayViewModule(nl.jaldatix.reader.magazine.Module mod, View view) {
			mX = mod.Left;
			mY = mod.Top;
			mWidth = mod.Width;
			mHeight = mod.Height;

			if (view == null) {
				// Placeholder with a debug background.
				mView = new FrameLayout(mContext);
				mView.setBackgroundResource(R.color.debug_2);
			} else {
				mView = view;
			}
			mView.setTag(mod);
		}
	};
}
