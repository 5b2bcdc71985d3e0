/*
 * Fills the dialog with a PDFSlideWeb built from the module and parent overlay given beforehand.
 * Call setModule and setParentOverlay before the dialog is first shown, because onCreate runs at
 * that point and hands both fields to initModule.
 */
package nl.jaldatix.reader.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.modules.PDFSlideWeb;

/**
 * Shows a slide module over the whole screen.
 */
public class DialogFullScreenModule extends Dialog {

    private Module mModule;
    private OverlayView mParentOverlay;

    public DialogFullScreenModule(Context context, int theme) {
        super(context, theme);
    }

    public void setModule(Module module) {
        mModule = module;
    }

    public void setParentOverlay(OverlayView parentOverlay) {
        mParentOverlay = parentOverlay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getContext() is the dialog's own context, which carries the theme given to the
        // constructor, so the slide is inflated with that theme.
        PDFSlideWeb slide = new PDFSlideWeb(getContext());
        slide.initModule(mModule, getContext(), mParentOverlay);
        setContentView(slide);
    }
}
