/*
 * Shows one thumbnail row per page of the edition in MuPDFActivity.mEdition and jumps the reader
 * to a page when its row is tapped. getView builds each row from Edition.getMagazinePageThumb and
 * attaches a click handler. That handler maps the list position to a view index with
 * correctPage2Index, sets the index on MuPDFActivity.mDocView and finishes the hosting activity.
 * The display mode given at construction decides how positions are mapped.
 */
package nl.jaldatix.reader.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.artifex.mupdfdemo.MuPDFCore;
import com.example.nmreaderlib.R;

import nl.jaldatix.reader.magazine.Edition;

public class MyFavoritePagesAdapter extends BaseAdapter {
    private Edition mMagazine;
    Activity context;
    LayoutInflater inflater;
    ImageView iv_page_image;
    View layout;
    private MuPDFCore.DISPLAY_MODE currentMode;

    public MyFavoritePagesAdapter(Activity context, MuPDFCore.DISPLAY_MODE currentMode) {
        super();
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.currentMode = currentMode;
        // The edition is read once here, so a later change to MuPDFActivity.mEdition is not seen
        // by this adapter.
        mMagazine = MuPDFActivity.mEdition;
    }

    public int getCount() {
        return mMagazine.Pages.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not reused.
        layout = inflater.inflate(R.layout.my_favorite_page_row, parent, false);
        iv_page_image = (ImageView) layout.findViewById(R.id.iv_page_image);

        if (mMagazine != null) {
            // The thumbnail is fetched directly inside getView. A null result leaves the row's
            // image view empty and is only logged.
            Bitmap magazineThumb = mMagazine.getMagazinePageThumb(context, position);
            if (magazineThumb != null) {
                Log.d("mytag", "Bitmap " + magazineThumb.getHeight() + "::" + magazineThumb.getWidth());
                iv_page_image.setImageBitmap(magazineThumb);
            } else {
                Log.d("mytag", "Bitmap is null: ");
            }
        }

        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("mytag", "Page clicked..: ");
                int pos = position;
                pos = correctPage2Index(pos);
                MuPDFActivity.mDocView.setDisplayedViewIndex(pos);
                context.finish();
            }
        });

        return layout;
    }

    /**
     * In MULTI mode a page number is halved and rounded up: page 4 gives index 2, and page 5 gives
     * ceil(2.5) = 3. Pages 0 and 1, and every page in any other mode, pass through unchanged.
     */
    private int correctPage2Index(int currentPage) {
        if (currentPage <= 1) {
            return currentPage;
        }
        int result = 0;
        if (currentMode == MuPDFCore.DISPLAY_MODE.MULTI) {
            if (currentPage % 2 == 0) {
                result = currentPage / 2;
            } else {
                result = (int) Math.ceil((double) currentPage / 2);
            }
            return result;
        } else {
            return currentPage;
        }
    }

}
