package nl.jaldatix.reader.modules;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.widget.MediaController;
import android.widget.VideoView;

import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.views.OverlayView;

/**
 * Video module: plays the video at the module's content URL in place on the page, with playback
 * controls; a PlayerAuto module starts by itself.
 */
public class PDFVideoPlayer extends VideoView
{
	public PDFVideoPlayer(Context context)
	{
		super(context);
	}

	public void initModule(final Module module, Context context, OverlayView parentOverlay)
	{
		setMediaController(new MediaController(context));
		setOnErrorListener((mp, what, extra) -> {
			Log.d("mytag", "PDFVideoPlayer: can't play " + module.Content + " (" + what + ")");
			return true;
		});
		setVideoURI(Uri.parse(module.Content));
		if (module.ModuleType == Module.ModuleTypes.PlayerAuto)
			start();
	}
}
