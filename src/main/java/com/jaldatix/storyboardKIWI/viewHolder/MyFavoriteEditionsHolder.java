/*
 * Looks up the cover image of one edition row once, along with its delete and tick overlay views.
 * An adapter can then switch those overlays on each bind without searching the view tree again.
 */
package com.jaldatix.storyboardKIWI.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.example.KIWI.R;

public class MyFavoriteEditionsHolder extends RecyclerView.ViewHolder {
    public ImageView iv_magazine_image;
    public ImageView iv_delete;
    public ImageView delete_back;
    public RelativeLayout rl_delete;
    public View itemView;
    public RelativeLayout rl_tick;
    public ImageView iv_tick;

    public MyFavoriteEditionsHolder(View itemView){
        super(itemView);
        // Stored separately from the superclass field of the same name, but both refer to this row
        // view.
        this.itemView = itemView;
        iv_magazine_image = itemView.findViewById(R.id.iv_magazine_image);
        iv_delete = itemView.findViewById(R.id.iv_delete);
        delete_back = itemView.findViewById(R.id.delete_back);
        rl_delete = itemView.findViewById(R.id.rl_delete);
        rl_tick = itemView.findViewById(R.id.rl_tick);
        iv_tick = itemView.findViewById(R.id.iv_tick);
    }
}
