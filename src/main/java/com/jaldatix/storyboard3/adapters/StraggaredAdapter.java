/*
 * Supplies article tiles to a StaggeredGridView and inflates a fresh view on every getView call.
 * The layout and column span depend on the position modulo 10, so the pattern repeats every ten
 * articles and the tenth of each group spans two columns. Each tile shows the article title in
 * upper case. It shows a history marker when FileUtility returns a history entry for the article
 * id. It also loads the first content item of type 3 through the Universal Image Loader singleton.
 */
package com.jaldatix.storyboard3.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.views.StaggeredGridView;
import com.example.nmstoryboard3.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;

public class StraggaredAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<ArticleDTO> mArticleList;

	/**
	 * The list is held by reference, so getCount and getItem read its current contents.
	 */
	public StraggaredAdapter(Context context, List<ArticleDTO> articleList, boolean isColumnWidth) {
		mContext = context;

		mArticleList = articleList;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mArticleList.size();
	}

	@Override
	public Object getItem(int position) {
		return mArticleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View v = null;
		ViewHolder holder = new ViewHolder();;
		StaggeredGridView.LayoutParams lp;
		
		// Layout repeats every ten items
		int remainder = position % 10;
		
		// The history is looked up on each bind, and a null result hides the history marker below.
		ArticleDTO history = FileUtility.getHistoryArticle(mContext, mArticleList.get(position).articleId);

		// For example, position 20 gives remainder 0 and layout 0_0, position 19 gives 9 and the
		// two-column layout 0_9, and position 13 falls to the other layout.
		if (remainder == 0) {
			v = mInflater.inflate(R.layout.article_item_0_0, parent, false);
			// Copying the inflated params into the grid's own LayoutParams keeps the layout's size
			// and adds the span field the grid reads.
			lp = new StaggeredGridView.LayoutParams(v.getLayoutParams());
			lp.span = 1;
		} else if(remainder == 9) {
			// Tenth item spans two columns
			v = mInflater.inflate(R.layout.article_item_0_9, parent, false);
			lp = new StaggeredGridView.LayoutParams(v.getLayoutParams());
			lp.span = 2;
		} else {
			v = mInflater.inflate(R.layout.article_item_0_other, parent, false);
			lp = new StaggeredGridView.LayoutParams(v.getLayoutParams());
			lp.span = 1;
		}
		
		v.setLayoutParams(lp);
		
		holder.articleImage = (ImageView) v.findViewById(R.id.article_iv);
		holder.articleIsHistoryImage = (ImageView) v.findViewById(R.id.isHistory_iv);
		holder.articleTitle = (TextView) v.findViewById(R.id.article_tv);
		holder.position = position;

		// Hide the marker when the article is not in the history
		if (history == null) {
			holder.articleIsHistoryImage.setVisibility(View.GONE);
		} else {
			holder.articleIsHistoryImage.setVisibility(View.VISIBLE);
		}

        List<ArticleContentDTO> articleContentList = mArticleList.get(position).contentList;
		holder.articleTitle.setText(mArticleList.get(position).articleTitle.toUpperCase());

        // Show the first image content of the article
        for(int i =0; i < articleContentList.size(); i++) {
            if (articleContentList.get(i).isType == 3) {
                final String url = articleContentList.get(i).content;
                // The URL is stored as the view's tag before the asynchronous load starts.
                holder.articleImage.setTag(url);
                holder.articleImage.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoader.getInstance().displayImage(url, holder.articleImage);
                break;
            }
        }

		return v;
	}

	static class ViewHolder {
		ImageView articleImage;
		ImageView articleIsHistoryImage;
		TextView articleTitle;
		int position;
	}

}
