/*
 * Adapts a list of articles to a horizontal RecyclerView of images, one per article. Each bind
 * takes the URI at index 2 of the article's content list, stores it as the image's tag and loads
 * it with Universal Image Loader; a tap only logs that tag.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.KIWI.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;

class HorizontalAdpater extends RecyclerView.Adapter<HorizontalAdpater.ViewHolder> implements View.OnClickListener {

    private List<ArticleDTO> filters;
    private LayoutInflater mInflater;
    /**
     * Overwritten on every bind with the current article's content, so it carries no state between
     * binds.
     */
    private List<ArticleContentDTO> contentList;
    private Activity activity;

    public HorizontalAdpater(FragmentActivity activity, List<ArticleDTO> filters) {
        this.mInflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.filters = filters;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.horizontal_listview_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        contentList = filters.get(position).contentList;
        holder.imageView.setOnClickListener(this);
        // Requires at least three content entries per article.
        String uri = contentList.get(2).content;
        holder.imageView.setTag(uri);
        // The listener callbacks are all empty; only the ImageView is filled.
        ImageLoader.getInstance().displayImage(uri,holder.imageView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so a recycled holder is only reused for the same
        // position.
        return position;
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    @Override
    public void onClick(View view) {
        Log.e("tag","view= "+view.getTag());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ProgressBar progress_list_item;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.list_item_hlv);
            progress_list_item = (ProgressBar) itemView.findViewById(R.id.progress_list_item);

        }


    }
}
