/*
 * Shows a list of bitmaps in a Gallery, such as a CoverFlow, one ImageView per bitmap. The adapter
 * keeps the caller's list itself rather than a copy, so its count and images follow that list. A
 * caller that changes the list calls refreshAdapter so the gallery rebuilds its views.
 */
package com.ee.jaldatix.core.views.coverflow;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The images of a coverflow, one bitmap each.
 */
public class ResourceImageAdapterBitMap extends BaseAdapter {

    private final Context mContext;
    /**
     * Assigned directly from the constructor argument, so later changes the caller makes to this
     * list show once refreshAdapter runs.
     */
    private final ArrayList<Bitmap> mBitmaps;

    public ResourceImageAdapterBitMap(Context context, ArrayList<Bitmap> bitmaps) {
        mContext = context;
        mBitmaps = bitmaps;
    }

    public void refreshAdapter() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mBitmaps.size();
    }

    @Override
    public Object getItem(int position) {
        return mBitmaps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is an ImageView. Every attribute is set again
        // below, so a reused view keeps nothing of the item it showed before.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
        imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(mBitmaps.get(position));
        return imageView;
    }
}
