/*
 * Fills a StaggeredGridView with ArticleDTO cells, choosing each cell's layout and column span by
 * its place in repeating blocks of ten. Each cell shows the upper-cased title and a history marker
 * when FileUtility finds a history article with the same id. It also shows the first content item
 * whose isType is 3, passed to ImageLoader as an image URL. A new view is inflated on every call;
 * convertView is not reused.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.views.StaggeredGridView;
import com.example.KIWI.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;

public class StraggaredAdapter extends BaseAdapter{
	
	static class ViewHolder {
        ImageView articleImage;
    	TextView articleTitle;
    	ImageView articleIsHistoryImage;
		int position;
    }
	
	private LayoutInflater mInflater;
	private Context mContext;
	private List<ArticleDTO> mArticleList;

	public StraggaredAdapter(Context context, List<ArticleDTO> articleList, boolean fromLandingPage){

		mContext = context;
		mArticleList = articleList;
		mInflater = LayoutInflater.from(context);
	}
	
	public int getCount() {
		return mArticleList.size();
	}

	public Object getItem(int position) {
		return mArticleList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	
	public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        StaggeredGridView.LayoutParams lp;
        // every tenth item starts a new block; its last item spans two columns
    	if(position%10 == 0){
    		convertView = mInflater.inflate(R.layout.article_item_0_0, parent, false);
        	lp = new StaggeredGridView.LayoutParams(convertView.getLayoutParams());
            lp.span = 1;
    	}
    	else if (position%10 == 9){
    		// For example, position 19 gives 19 % 10 = 9, so it uses article_item_0_9 with span 2,
    		// and position 20 starts the next block with article_item_0_0.
    		convertView = mInflater.inflate(R.layout.article_item_0_9, parent, false);
        	lp = new StaggeredGridView.LayoutParams(convertView.getLayoutParams());
            lp.span = 2;
    	}
    	else{
    		convertView = mInflater.inflate(R.layout.article_item_0_other, parent, false);
        	lp = new StaggeredGridView.LayoutParams(convertView.getLayoutParams());
            lp.span = 1;
    	}
        
    	// These StaggeredGridView params are what carry the span value to the grid.
    	convertView.setLayoutParams(lp);
    	
        // A fresh holder is built on each call and never stored as a tag, since the view is always
        // newly inflated.
        holder = new ViewHolder();
        holder.articleImage = (ImageView) convertView.findViewById(R.id.article_iv);
        holder.articleIsHistoryImage = (ImageView) convertView.findViewById(R.id.isHistory_iv);
        holder.articleTitle = (TextView) convertView.findViewById(R.id.article_tv);
        holder.position = position;
        
        final int section = position;
        // The history lookup runs on every bind; a null result hides the marker.
        final ArticleDTO historyArticle = FileUtility.getHistoryArticle(mContext, mArticleList.get(section).articleId);
    	if(historyArticle == null)
    	{
    		holder.articleIsHistoryImage.setVisibility(View.GONE);
    		        			
    	}else
    	{
    		holder.articleIsHistoryImage.setVisibility(View.VISIBLE);
    	}
		List<ArticleContentDTO> mArticleContentDTO=mArticleList.get(position).contentList;
        // articleTitle must be non-null. toUpperCase without an argument uses the device's default
        // locale.
        holder.articleTitle.setText((mArticleList.get(position).articleTitle).toUpperCase());
        // show the first image content of the article
        for(int i =0;i<mArticleContentDTO.size();i++)
        {
        	// Only items with isType 3 are treated as images. If none is found, the image view
        	// keeps whatever its layout defines.
        	int isType = mArticleContentDTO.get(i).isType;

        	if(isType==3){
        		final String imageUrl = mArticleContentDTO.get(i).content;
        		holder.articleImage.setTag(imageUrl);

				holder.articleImage.setScaleType(ImageView.ScaleType.FIT_XY);
				ImageLoader.getInstance().displayImage(imageUrl, holder.articleImage);

   				// Stopping here keeps the first matching image as the cell's picture.
   				break;
        	}
        }
		return convertView;
	 }


	
}
