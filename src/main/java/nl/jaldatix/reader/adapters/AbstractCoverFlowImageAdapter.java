package nl.jaldatix.reader.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.nmreaderlib.R;

import com.ee.jaldatix.core.views.coverflow.CoverFlow;

/**
 * Base of the adapters that give a CoverFlow its images: one ImageView per item, tagged with the
 * item's position, showing the placeholder until the item's bitmap is there.
 */
public abstract class AbstractCoverFlowImageAdapter extends BaseAdapter {

    private Bitmap mPlaceHolder;

    /** Keeps the CoverFlow this adapter is set on (CoverFlow.setAdapter calls it). */
    public abstract void addAdaptingCoverFlow(CoverFlow coverFlow);

    /**
     * The bitmap of the item at position, or null when it comes later (the adapter then sets it on
     * the item's ImageView); imageBitmap is what the item shows meanwhile.
     */
    protected abstract Bitmap createBitmap(int position, Bitmap imageBitmap);

    public void createPlaceHolder(Activity activity) {
        mPlaceHolder = BitmapFactory.decodeResource(activity.getResources(), R.drawable.no_image_default);
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
        imageView.setTag(position);
        Bitmap bitmap = createBitmap(position, mPlaceHolder);
        imageView.setImageBitmap(bitmap != null ? bitmap : mPlaceHolder);
        return imageView;
    }
}
