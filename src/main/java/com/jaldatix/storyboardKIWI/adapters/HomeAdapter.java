/*
 * Builds a ListView of categories for the home screen, each row titled with its category and
 * holding a horizontal strip of article images. For every row shown, getView reads that category's
 * articles through FileUtility, inflates one image item per article into the row's LinearLayout,
 * and loads each image with Universal Image Loader. Each image is tagged with its URI, and a tap
 * on it logs that tag.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.utility.FileUtility;
import com.example.KIWI.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;

public class HomeAdapter extends BaseAdapter implements View.OnClickListener{

    private Activity activity;
    String[] categories;
    private HorizontalAdpater adpater;


    public HomeAdapter(FragmentActivity activity,String[] categories) {
        this.activity = activity;
        this.categories = categories;
    }

    /**
     * Cached in the row's tag, so a reused convertView skips the findViewById calls.
     */
    private static class ViewHolder{
        TextView txttitle,txtmore;
        LinearLayout hlv_ll;
        RecyclerView recyclerview;
    }

    @Override
    public int getCount() {
        return categories.length;
    }

    @Override
    public Object getItem(int position) {
        return categories.length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    @Override
    public int getViewTypeCount() {
        // ListView rejects a view type count below 1, hence the floor for an empty category array;
        // with one type per position, a convertView is only reused for the same category.
        return Math.max(1, getCount());
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.home_listview_item, parent, false);
            holder.txttitle = (TextView) convertView.findViewById(R.id.listview_item_title);
            holder.txtmore = (TextView) convertView.findViewById(R.id.listview_item_more);
            holder.recyclerview = (RecyclerView) convertView.findViewById(R.id.recyclerview);
            holder.hlv_ll=(LinearLayout)convertView.findViewById(R.id.hlv_ll);

            // Set once, when the row is first inflated, to a horizontal linear layout.
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            holder.recyclerview.setLayoutManager(layoutManager);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }
        // Reread on every getView call, using the core app context rather than the activity.
        List<ArticleDTO> filters = FileUtility.getArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(),categories[position]);
        holder.txttitle.setText(categories[position]);
        holder.txtmore.setText(activity.getResources().getString(R.string.content_meer));

        // a recycled row still holds the images of its previous binding
        holder.hlv_ll.removeAllViews();
        for (int i=0;i< filters.size(); i++){
            // Inflated without a parent, so layout parameters from the item's XML root are not
            // applied before addView.
            View propertyInfoView = LayoutInflater.from(activity).inflate(R.layout.horizontal_listview_item, null);
            holder.hlv_ll.addView(propertyInfoView);
            List<ArticleContentDTO> contentList = filters.get(i).contentList;
            ImageView image=(ImageView) propertyInfoView.findViewById(R.id.list_item_hlv);
            // Index 2 of each article's content list is taken as the image URI, so every article
            // needs at least three content entries.
            String uri = contentList.get(2).content;
            // The URI is kept on the view so onClick can log which image was tapped.
            image.setTag(uri);
            image.setOnClickListener(this);
            // All listener callbacks are empty; the loader only fills the ImageView.
            ImageLoader.getInstance().displayImage(uri,image, new ImageLoadingListener() {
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

        return convertView;
    }

    @Override
    public void onClick(View view) {
        // Logs the tapped image's URI from its tag; a tap does nothing else.
        Log.e("image","click== "+view.getTag());
    }
}
