/*
 * Holds one highlighted-edition row for HighlightedEditionsAdapter: the row view, which takes the
 * click listener, and its cover ImageView.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.KIWI.R;

public class HighlightEditionHolder extends RecyclerView.ViewHolder{
    View itemView;
    ImageView iv_magazine_image;

    public HighlightEditionHolder(View view) {
        super(view);
        itemView = view;
        iv_magazine_image=(ImageView) itemView.findViewById(R.id.iv_magazine_image);
    }



}
