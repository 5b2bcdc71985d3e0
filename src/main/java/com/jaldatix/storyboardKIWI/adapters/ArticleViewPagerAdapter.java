/*
 * Plain PagerAdapter with one page per StoreDto. Each page is a freshly inflated article_item view
 * that is added to the ViewPager. The view serves as its own page object, so isViewFromObject and
 * destroyItem work on that same view, and no store data is bound to it.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.dto.store.StoreDto;
import com.example.KIWI.R;

import java.util.List;

public class ArticleViewPagerAdapter extends PagerAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private List<StoreDto> storesList;


	public ArticleViewPagerAdapter(Context context, List<StoreDto> stroestList) {
		this.mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.storesList = stroestList;

	}

	@Override
	public int getCount() {
		return storesList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The cast throws ClassCastException unless article_item's root view is a RelativeLayout.
		return view == ((RelativeLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated without attaching, then added explicitly, so the returned object is exactly the
		// child that was added.
		View itemView = inflater.inflate(R.layout.article_item, container,
				false);
		((ViewPager) container).addView(itemView);

		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((RelativeLayout) object);
	}
}
