/*
 * Feeds an Edition's page thumbnails to one or more registered CoverFlow views, fetching each
 * bitmap asynchronously. createBitmap asks the edition for a cached thumbnail, and its listener
 * passes the result to updateBitmap. updateBitmap puts the image into whichever visible ImageView
 * is tagged with that position. setMagazine swaps the edition and refreshes the count.
 */
package nl.jaldatix.reader.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import nl.jaldatix.reader.interfaces.LoadMagazinePageThumb;
import nl.jaldatix.reader.magazine.Edition;
import com.ee.jaldatix.core.views.coverflow.CoverFlow;

public class PageImageAdapter extends AbstractCoverFlowImageAdapter {

    private Edition mMagazine;
    private ArrayList<CoverFlow> mAdaptingCoverFlows = new ArrayList<CoverFlow>();
    private final Context mContext;

    public PageImageAdapter(Context c) {
        mContext = c;
    }

    public synchronized int getCount() {
        if (mMagazine != null) {
            // The count comes from NumberOfPages rather than from a page list, and there are no
            // items while no edition is set.
            return mMagazine.NumberOfPages;
        } else {
            return 0;
        }
    }


    protected Bitmap createBitmap(final int position, Bitmap imageBitmap) {

        if (mMagazine != null) {
            mMagazine.getPageThumbFromCache(mContext, position, new LoadMagazinePageThumb.OnMagazinePageThumbLoadListener() {
                @Override
                public void onComplete(Bitmap bitmap) {
                    updateBitmap(position, bitmap);
                    Log.d("mytag", "Image::: " + bitmap);
                    Log.d("mytag", "Image::: "+mMagazine.getThumbnailBitmap());
                }
            });
        }

        // Null is returned at once because the real image arrives later through updateBitmap.
        return null;
    }

    public void setMagazine(Edition magazine) {
        mMagazine = magazine;
        notifyDataSetChanged();
    }

    /**
     * A view matches only if it is an ImageView whose tag is an Integer equal to position, since
     * position is boxed before equals. The first match stops the search. If no matching view is
     * currently a child, the bitmap is dropped.
     */
    public synchronized void updateBitmap(int position, Bitmap imageBitmap) {

        for (CoverFlow coverFlow : mAdaptingCoverFlows) {
            for (int i = 0, ii = coverFlow.getChildCount(); i < ii; i++) {
                View v = coverFlow.getChildAt(i);
                if (v instanceof ImageView) {
                    if (((ImageView) v).getTag().equals(position)) {
                        ((ImageView) v).setImageBitmap(imageBitmap);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void addAdaptingCoverFlow(CoverFlow coverFlow) {
        mAdaptingCoverFlows.add(coverFlow);
    }


}
