/*
 * Gives an audio module a MediaPlayer loaded from the module's Content and prepared synchronously,
 * without starting playback; the caller gets it through getMediaPlayer to control playback.
 */
package nl.jaldatix.reader.modules;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import java.io.IOException;

import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.views.OverlayView;

public class PDFAudioPlayer extends TextView
{
	private Module mModule;
	private MediaPlayer mMediaPlayer;
	private OverlayView mParentOverlay;
	
	public PDFAudioPlayer(Context context)
	{
		super(context);
	}

	public PDFAudioPlayer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public MediaPlayer getMediaPlayer()
	{
		return mMediaPlayer;
	}
	
	public void initModule(Module module, Context context, OverlayView parentOverlay)
	{
		mModule = module;
		mParentOverlay = parentOverlay;
		// Each initModule call replaces the field with a new player.
		mMediaPlayer = new MediaPlayer();
		try {
			// Content is passed as the data source path or URL; each failure is only logged and
			// setup continues.
			mMediaPlayer.setDataSource(mModule.Content);
		} catch (IllegalArgumentException e) {
			Log.e("AUDIO","IllegalArgumentException");
			e.printStackTrace();
		} catch (SecurityException e) {
			Log.e("AUDIO","SecurityException");
			e.printStackTrace();
		} catch (IllegalStateException e) {
			Log.e("AUDIO","IllegalStateException");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("AUDIO","IOException");
			e.printStackTrace();
		}
		
		// A new player is never playing here, so prepare always runs; it blocks until the source
		// is ready, and if setDataSource failed, prepare throws IllegalStateException, which is
		// caught and logged.
		if(!mMediaPlayer.isPlaying())
		{
			try {
				mMediaPlayer.prepare();
			} catch (IllegalStateException e) {
				Log.e("AUDIO","Prepare IllegalStateException");
				e.printStackTrace();
			} catch (IOException e) {
				Log.e("AUDIO","Prepare IOException");
				e.printStackTrace();
			}
		}
	}

}
