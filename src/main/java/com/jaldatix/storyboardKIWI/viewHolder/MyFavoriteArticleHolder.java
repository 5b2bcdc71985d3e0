/*
 * Looks up every view of one article row once, when the row is created, and exposes them as public
 * fields that an adapter fills in while binding. The row has an image, a premium marker, three
 * text lines and a clickable container. It also has a delete area and a tick area, which the
 * adapter can show or hide separately from the content.
 */
package com.jaldatix.storyboardKIWI.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.KIWI.R;

public class MyFavoriteArticleHolder extends RecyclerView.ViewHolder {

    public ImageView iv_article_fav;
    public TextView tv_article_title;
    public TextView tv_article_type;
    public TextView tv_article_date;
    public ImageView premium_fav;
    public LinearLayout ll_aricle_fav_itemview;
    public RelativeLayout rl_delete_article;
    public ImageView iv_delete_article;
    public RelativeLayout rl_delete_tick;
    public View itemView;

    public MyFavoriteArticleHolder(View itemView){
        super(itemView);
        this.itemView = itemView;
        iv_article_fav = itemView.findViewById(R.id.iv_article_fav);
        premium_fav = itemView.findViewById(R.id.premium_fav);
        tv_article_title = itemView.findViewById(R.id.tv_article_title);
        tv_article_type = itemView.findViewById(R.id.tv_article_type);
        tv_article_date = itemView.findViewById(R.id.tv_article_date);
        ll_aricle_fav_itemview = itemView.findViewById(R.id.ll_aricle_fav_itemview);

        // findViewById returns null for any id absent from the inflated layout, so callers should
        // not assume these views exist in every row layout.
        rl_delete_article = itemView.findViewById(R.id.rl_delete_article);
        iv_delete_article = itemView.findViewById(R.id.iv_delete_article);
        rl_delete_tick = itemView.findViewById(R.id.rl_delete_tick);
    }
}
