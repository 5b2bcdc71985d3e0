package com.artifex.mupdfdemo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import nl.jaldatix.reader.views.OverlayView;

/**
 * Stand-in for MuPDFReaderView of the customised MuPDF fork (a PDF renderer, not served): swipes
 * through the edition's pages, each its thumbnail image with the page's modules (an OverlayView)
 * laid over it. The PDF is not rendered. A module's view sits in an OverlayView in a page in this
 * view, as the modules expect (getParent() three times).
 */
public class MuPDFReaderView extends ViewPager {

    public MuPDFReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setCore(final MuPDFCore core) {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return core.getNumPages();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                FrameLayout page = new FrameLayout(getContext());
                ImageView thumbnail = new ImageView(getContext());
                thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                core.getMagazineEdition().getPageThumbFromCache(getContext(), position, thumbnail::setImageBitmap);
                OverlayView overlay = new OverlayView(getContext());
                overlay.setPage(position, core);
                page.addView(thumbnail);
                page.addView(overlay);
                container.addView(page);
                return page;
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                ((OverlayView) ((ViewGroup) object).getChildAt(1)).activatePage();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                ((OverlayView) ((ViewGroup) object).getChildAt(1)).sendInCleanupCrew();
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
    }

    public void setDisplayedViewIndex(int index) {
        setCurrentItem(index);
    }

    /** The stand-in has no top bar of its own: the audio bar a module opens is all there is. */
    public void showtopbar() {
    }
}
