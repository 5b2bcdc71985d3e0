/*
 * Builds the scrollable list of news categories for the RSS screen, each category being a title,
 * some item rows and an optional "read more" link. The owning RssFragment must call setData, and
 * setSingle if wanted, before the view is created, because every row calls back into it to shorten
 * titles, load images and navigate. onCreateView picks one of three layouts: one chosen category
 * with all its items, a placeholder when there are no categories, or every category in the map's
 * sorted key order with a preview count of rows.
 */
package com.ee.jaldatix.core.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.news.NewsItemDTO;
import com.ee.jaldatix.core.task.AsyncBitmapCallback;
import com.example.nmcore.R;

import java.util.ArrayList;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class RssCatFragment extends Fragment  {
		// ---- var's ----
    private SortedMap<String, ArrayList<NewsItemDTO>> categorizedNews = new TreeMap<String, ArrayList<NewsItemDTO>>();
    /**
     * Empty means every category is listed; any other value makes onCreateView show only that
     * category.
     */
    private String singleTitle = "";
    private RssFragment _parentfragment;
		private LinearLayout _container;
		private LayoutInflater _inflater;
		private View _mainView;


		public RssCatFragment() {
    }

    public void setSingle(String title) {
        singleTitle = title;
    }

    public void setData(RssFragment parent, SortedMap<String, ArrayList<NewsItemDTO>> _news) {
        _parentfragment = parent;
        categorizedNews = _news;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _inflater = inflater;
        _mainView = inflater.inflate(R.layout.fragment_rsscats, container, false);
				_container = (LinearLayout)_mainView.findViewById(R.id.rssnews_catcontainer);
        // A single category shows all of its items (amount -1) and hides its open link, since it
        // is already opened.
        if (!singleTitle.isEmpty()) {
            _container.addView(createCategory(singleTitle, categorizedNews.get(singleTitle), true, -1));
        } else if (categorizedNews.size() == 0) {
            // With no categories, a placeholder category is built from an empty list, so
            // createCategory takes its no-news branch and hides the open link again.
            _container.addView(createCategory(
                    getResources().getString(R.string.news_no_categories),
                    new ArrayList<NewsItemDTO>(), false, 0
            ));
        } else {
            for (Map.Entry<String, ArrayList<NewsItemDTO>> entry : categorizedNews.entrySet()) {
                _container.addView((createCategory(entry.getKey(), entry.getValue(), false, CoreConstant.RSSpreviewamount)));
            }
        }
        return _container;
    }

    /**
     * Inflates one category block. amount caps the number of rows, and a negative amount means
     * every item: 7 items with -1 give 7 rows, and 7 items with a preview amount of 3 give 3 rows.
     * The open link is wired to showCategory only when showAll is false.
     */
    private View createCategory(final String title, ArrayList<NewsItemDTO> items, Boolean showAll, int amount) {
			View catView = _inflater.inflate(R.layout.rss_category, null);
			TextView titleView = (TextView) catView.findViewById(R.id.title);
			LinearLayout itemsLayout = (LinearLayout) catView.findViewById(R.id.categoryItems);
			TextView openCategory = (TextView)catView.findViewById(R.id.openCategory);
			if (showAll) {
					openCategory.setVisibility(View.GONE);
			} else {
					openCategory.setVisibility(View.VISIBLE);
					openCategory.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
									_parentfragment.showCategory(title);
							}
					});
			}
			String formattedTitle = _parentfragment.cutTitle(title);
			if (amount < 0) {
					amount = items.size();
			}
			openCategory.setText(String.format(getResources().getString(R.string.news_cat_readmore),formattedTitle));
			titleView.setText(formattedTitle);

			itemsLayout.removeAllViews();
			if (items.size() > 0) {
					// Clamps the count so the loop below never indexes past the list; for example,
					// amount 5 with 2 items shows 2 rows.
					if (amount > items.size()) {
							amount = items.size();
					}
					for (int i = 0 ; i < (amount) ; i++) {
							itemsLayout.addView(createNewsListItem(items.get(i)));
					}
			} else {
					// An empty category gets one synthetic row titled with the no-news text. Its
					// empty image makes createNewsListItem hide the picture, and the open link is
					// hidden because there is nothing more to open.
					NewsItemDTO omitem = new NewsItemDTO();
					omitem.title = getResources().getString(R.string.news_no_news);
					omitem.description = "";
					omitem.image="";
					itemsLayout.addView(createNewsListItem(omitem));
					openCategory.setVisibility(View.GONE);
			}
			return catView;
    }

    /**
     * Inflates one news row and fills in its title, description and image; navigation to the full
     * item is attached only when the item has a link or a publication date.
     */
    private View createNewsListItem(final NewsItemDTO news)  {

			View newsView = _inflater.inflate(R.layout.rss_newsitem, null);

			View.OnClickListener clickAction = new View.OnClickListener(){
					public void onClick (View v) {
							_parentfragment.showNewsItem(news);
					}
			};

			// Dims the pressed view to 75% opacity while it is touched and restores it on release
			// or cancel; returning false leaves the event unconsumed, so the click listener still
			// fires.
			View.OnTouchListener pressAction = new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
							switch(event.getAction())  {
									case MotionEvent.ACTION_DOWN:
											v.setAlpha((float) 0.75);
											break;
									case MotionEvent.ACTION_UP:
									case MotionEvent.ACTION_CANCEL:
											v.setAlpha(1);
											break;
							}
							return false;
					}
			};

			TextView title = (TextView) newsView.findViewById(R.id.title);
			TextView description = (TextView) newsView.findViewById(R.id.description);
			TextView readMore = (TextView) newsView.findViewById(R.id.readMore);
			ImageView image = (ImageView) newsView.findViewById(R.id.list_image);

			title.setText(news.title);
			description.setText(news.getDesc(200));
			// An empty image string hides the picture. Otherwise the parent either serves the
			// image from its file cache under "img_" plus the item's unique id, or downloads it
			// and sets it through this callback.
			if (!"".equals(news.image)) {
					_parentfragment.handleNewsItemImage("img_" + news.getUniqueID(), news.image, image, new AsyncBitmapCallback() {
							@Override
							public void onComplete(Bitmap bitmap) {
									image.setImageBitmap(bitmap);
							};
					});
			} else {
					image.setVisibility(View.GONE);
			}


			// Items with neither a link nor a date stay inert: the read-more label is hidden and
			// no click or touch handlers are attached.
			if ((news.link == null) && (news.pubDate == null)) {
					readMore.setVisibility(View.GONE);
			} else {
					newsView.setOnClickListener(clickAction);
					readMore.setOnClickListener(clickAction);
					image.setOnClickListener(clickAction);
					newsView.setOnTouchListener(pressAction);
					readMore.setOnTouchListener(pressAction);
					image.setOnTouchListener(pressAction);
			}

			return newsView;
    }

}
