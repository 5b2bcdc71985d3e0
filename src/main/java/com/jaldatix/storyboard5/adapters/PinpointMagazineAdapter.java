/*
 * Shows pinned magazine pages in a grid, one cell per entry of a map whose keys pair a magazine id
 * with a page number. The constructor and notifyGrid copy the map's key set into an array, and
 * getItem and getView reach entries by position through that array, so the array must be rebuilt
 * whenever the map changes. getView binds a recycled cell, derives the page image URL from the
 * magazine thumbnail, loads it asynchronously with a spinner, and wires share, read and remove
 * actions. setRemoveButtonVisible toggles the remove icon on every cell and redraws.
 */
package com.jaldatix.storyboard5.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jaldatix.storyboard5.R;

import java.io.File;
import java.util.HashMap;

public class PinpointMagazineAdapter extends BaseAdapter {

    private Context mContext;
    private HashMap<String, MagazineDetailDto> pinpointMap;
    /**
     * Holds the holder of the cell bound most recently; getView reassigns it on each call.
     */
    private FavoriteViewHolder holder;
    private boolean isVisible;
    private boolean isPinpoint;
    /**
     * Snapshot of the map keys in HashMap iteration order, so cell i shows the entry under keys[i]
     * and the order is not sorted.
     */
    private String[] keys;

    public PinpointMagazineAdapter(Context mContext, HashMap<String, MagazineDetailDto> pinpointMap) {
        this.mContext = mContext;
        this.pinpointMap = pinpointMap;
        // The array is pre-sized to the map so toArray can fill it in place rather than allocate
        // another.
        keys = new String[this.pinpointMap.size()];
        keys = pinpointMap.keySet().toArray(keys);
    }

    /**
     * Replaces the map, rebuilds the key snapshot from it and asks the grid to redraw.
     */
    public void notifyGrid(HashMap<String, MagazineDetailDto> pinpointMap) {
        this.pinpointMap = pinpointMap;
        keys = pinpointMap.keySet().toArray(new String[pinpointMap.size()]);
        notifyDataSetChanged();
    }

    public void setRemoveButtonVisible(boolean isVisible) {
        this.isVisible = isVisible;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.pinpointMap.size();
    }

    @Override
    public Object getItem(int position) {
        return this.pinpointMap.get(keys[position]);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever entries are added or removed.
        return position;
    }

    @Override
    public View getView(final int currentPosition, View convertView, ViewGroup parent) {
        // Children are looked up only when a cell is first inflated; recycled cells get them back
        // from the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.my_magazine_content, parent, false);
            this.holder = new FavoriteViewHolder();

            this.holder.myFavoriteIv = (ImageView) convertView.findViewById(R.id.my_magazine_thumbnail_iv);
            this.holder.myFavoriteTv = (TextView) convertView.findViewById(R.id.my_magazine_title_tv);
            this.holder.pinpointPageTv = (TextView) convertView.findViewById(R.id.my_magazine_page_tv);
            this.holder.myFavoriteShareBtn = (Button) convertView.findViewById(R.id.my_magazine_share_btn);
            this.holder.myFavoriteReadBtn = (Button) convertView.findViewById(R.id.my_magazine_read_btn);
            this.holder.myFavoritePb = (ProgressBar) convertView.findViewById(R.id.my_magazine_pb);
            this.holder.removeIv = (ImageView) convertView.findViewById(R.id.my_magazine_remove_iv);

            convertView.setTag(holder);
        } else {
            holder = (FavoriteViewHolder) convertView.getTag();
        }

        this.holder.myFavoriteTv.setText(((MagazineDetailDto) this.getItem(currentPosition)).title);

        String imageUrl = "";
        String pageNumber = "";
        holder.myFavoriteIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Visibility is set on every bind because a recycled cell keeps whatever state it last
        // had.
        if (isVisible) {
            this.holder.removeIv.setVisibility(View.VISIBLE);
        } else {
            this.holder.removeIv.setVisibility(View.GONE);
        }

        holder.pinpointPageTv.setVisibility(View.VISIBLE);
        // keys have the form "<id>_<page>"
        String pageKey = keys[currentPosition];
        if (pageKey != null) {
            // For key "42_7", indexOf("_") is 2 and substring(3) gives "7"; a key with no
            // underscore gives indexOf -1 and the whole key.
            pageNumber = pageKey.substring(pageKey.indexOf("_") + 1);
            holder.pinpointPageTv.setText("Page " + pageNumber);
            // For thumbnail "42/thumb_1.jpg" and page "7", this step gives "42/background_1.jpg"
            // and the next gives "42/background_7.jpg".
            imageUrl = ((MagazineDetailDto) this.getItem(currentPosition)).thumbnail.replace("thumb", "background");
            // the page number stands in the file name only
            int index = imageUrl.lastIndexOf("/") + 1;
            // Splitting after the last slash keeps the directories untouched; every "1" in the
            // file name is replaced by the page number.
            imageUrl = imageUrl.substring(0, index).concat(imageUrl.substring(index).replace("1", pageNumber));
        }

        // A final copy lets the loader callbacks reach this cell's spinner even after the field is
        // reassigned for another position.
        final FavoriteViewHolder rowHolder = this.holder;
        // The spinner shows when loading starts and hides on completion, failure or cancellation
        // alike.
        ImageLoader.getInstance().displayImage(imageUrl, this.holder.myFavoriteIv, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                rowHolder.myFavoritePb.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                rowHolder.myFavoritePb.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                rowHolder.myFavoritePb.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                rowHolder.myFavoritePb.setVisibility(View.GONE);
            }
        });

        if (imageUrl == null) {
            holder.myFavoriteIv.setBackground(mContext.getResources().getDrawable(R.drawable.no_image_default));
        }

        // A final copy is needed so the anonymous share listener can capture the URL.
        final String finalImageUrl = imageUrl;

        // Listeners are set again on every bind so a recycled cell acts on its current position.
        holder.myFavoriteShareBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InternetUtility.share(mContext, pinpointMap.get(keys[currentPosition]).title, "",
                        finalImageUrl, pinpointMap.get(keys[currentPosition]).title);
            }
        });

        holder.myFavoriteReadBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Long magazineId = pinpointMap.get(keys[currentPosition]).id;
                // The magazine opens only when a PDF named after its id exists in that magazine's
                // folder; otherwise the user is told to download it.
                File file = new File(CoreConstant.getMagazineFolder(magazineId) + "/" + magazineId + ".pdf");
                if (file.exists()) {
                    CommonUtility.openMagazine(mContext, magazineId, CoreConstant.getMagazineFolder(), "0");
                } else {
                    CommonUtility.showToast(mContext, "Download magazine first");
                }
            }
        });

        holder.removeIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Integer.parseInt throws NumberFormatException if the text after the underscore
                // is not a whole number.
                String pageKey = keys[currentPosition];
                if (pageKey != null) {
                    String pageNumber = pageKey.substring(pageKey.indexOf("_") + 1);
                    FileUtility.removePinpointMagazine(mContext, pinpointMap.get(pageKey), Integer.parseInt(pageNumber));
                }
                // Rebuilds keys from the map's current contents and redraws; the map reference
                // itself is kept.
                notifyGrid(pinpointMap);
            }
        });

        return convertView;
    }

    /**
     * Caches a cell's child views so findViewById runs only when the cell is inflated.
     */
    class FavoriteViewHolder {
        ImageView myFavoriteIv;
        TextView myFavoriteTv;
        TextView pinpointPageTv;
        Button myFavoriteShareBtn;
        Button myFavoriteReadBtn;
        ProgressBar myFavoritePb;
        ImageView removeIv;
    }
}
