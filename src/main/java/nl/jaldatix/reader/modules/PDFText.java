package nl.jaldatix.reader.modules;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.views.OverlayView;

/**
 * Text module: shows the module's content (HTML) on the page.
 */
public class PDFText extends TextView
{
	public PDFText(Context context)
	{
		super(context);
	}

	public void initModule(Module module, Context context, OverlayView parentOverlay)
	{
		setText(Html.fromHtml(module.Content));
	}
}
