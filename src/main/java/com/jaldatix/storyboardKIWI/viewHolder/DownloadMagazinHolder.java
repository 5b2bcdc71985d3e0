/*
 * Caches the cover image and delete icon views of one list row, so a RecyclerView adapter can bind
 * each row without repeating view lookups.
 */
package com.jaldatix.storyboardKIWI.viewHolder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.KIWI.R;

public class DownloadMagazinHolder extends RecyclerView.ViewHolder {

    public ImageView iv_magazine_image;
    public ImageView iv_delete;
    /**
     * Hides the superclass itemView field but holds the same row view.
     */
    public View itemView;
    public DownloadMagazinHolder(View itemView){
        super(itemView);
        this.itemView = itemView;

        iv_magazine_image = itemView.findViewById(R.id.iv_magazine_image);
        iv_delete = itemView.findViewById(R.id.iv_delete);
    }
}
