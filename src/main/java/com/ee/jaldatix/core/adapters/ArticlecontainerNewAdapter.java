/*
 * Adapts a list of ArticleDTO records into list rows, reading each article's typed content entries
 * to fill the title, category label, premium badge, relative date and thumbnail. When
 * CoreConstant.BannerLoadArtcileDetailFragment is set, getView uses a larger banner layout for
 * position 0 and also fills an ad slot in it. The first time, it requests an ad from AdManager.
 * Once the static isAdLoaded flag is set, it reads a stored AdDTO from file instead. Row clicks go
 * through ViewHolder.bind to the OnItemClickListener given at construction, carrying the article,
 * its displayed date text and the category found while binding.
 */
package com.ee.jaldatix.core.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.DateCalculation;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.nmcore.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.utility.BaseFileUtility;

public class ArticlecontainerNewAdapter extends BaseAdapter {

    private Context mContext;
    private List<ArticleDTO> mArticleList;
    /**
     * Font switching is read once from CoreConstant when the adapter is created. Index 0 of
     * fontsListCore is used as the regular face and index 1 as the bold face.
     */
    private boolean fontChangeCore = CoreConstant.FontChangeCore;
    private String[] fontsListCore = CoreConstant.FontsListCore;
    private String currentCategoryTitle;
    /**
     * These are assigned only when the position-0 banner layout is inflated. The ad callback and
     * the cached-ad branch both write into ll_ad_container1 through these fields, so they refer to
     * whichever banner row was inflated last.
     */
    LinearLayout ll_ads_container, ll_ad_container1;
    /**
     * Static, so it stays set across adapter instances. Once any instance has placed an ad, later
     * position-0 rows read the stored ad instead of requesting a new one.
     */
    private static boolean isAdLoaded;
    private OnItemClickListener listener;
    /**
     * Set from the first main-category entry of a bound row and passed to the click listener.
     * Because it lives on the adapter, a row without such an entry passes the value left by an
     * earlier row.
     */
    private String articleCategory;

    public ArticlecontainerNewAdapter(Context context, List<ArticleDTO> list, String categoryTitle, OnItemClickListener listener) {
        mContext = context;
        mArticleList = list;
        currentCategoryTitle = categoryTitle;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return mArticleList.size();
    }

    @Override
    public Object getItem(int i) {
        return mArticleList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Built afresh in every getView call rather than stored as a view tag, so it only groups the
     * views of the row being bound.
     */
    static class ViewHolder {
        ImageView imageArticle, imagePremium;
        LinearLayout main_ll;
        CustomFontTextView articleText;
        CustomFontTextView article_tv_date;
        CustomFontTextView article_tv_title;
        View viewShadow;

        /**
         * Captures the article, the date text shown at bind time and the category, so the click
         * callback reports what the row displayed.
         */
        void bind(final ArticleDTO feedApiDto, final OnItemClickListener listener, final String date, String articleCategory) {
            main_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("click", "click");
                    listener.onItemClick(feedApiDto, date, articleCategory);
                }
            });
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(ArticleDTO item, String dateStr, String articleCategory);
    }

    /**
     * Loads the second font asset; callers reach it only when fontsListCore has at least two
     * entries.
     */
    private void textBold(TextView textView) {
        Typeface type = Typeface.createFromAsset(mContext.getAssets(), fontsListCore[1]);
        textView.setTypeface(type);
    }

    /**
     * Loads the first font asset, which is the only face used when exactly one font is configured.
     */
    private void textRegular(TextView textView) {
        Typeface type = Typeface.createFromAsset(mContext.getAssets(), fontsListCore[0]);
        textView.setTypeface(type);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        // Every call inflates a new layout and holder; the view passed in is overwritten, not
        // recycled.
        ViewHolder holder = new ViewHolder();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        Log.d("mytag", "getView: getCount: ArticlecontainerNewAdapter " + getCount());
        int layoutResId;

        // Position 0 uses the banner layout only when the banner flag is on. Otherwise every
        // position, including 0, uses the regular layout and the ad containers are not looked up.
        if ((((i == 0) && (CoreConstant.BannerLoadArtcileDetailFragment)))) {
            layoutResId = R.layout.article_container_new0;
            view = inflater.inflate(layoutResId, viewgroup, false);
            ll_ads_container = view.findViewById(R.id.ll_ad_container);
            ll_ad_container1 = view.findViewById(R.id.ll_ad_container1);
        } else {
            layoutResId = R.layout.article_container_new1;
            view = inflater.inflate(layoutResId, viewgroup, false);
        }

        holder.imageArticle = (ImageView) view.findViewById(R.id.article_iv_new);
        holder.articleText = (CustomFontTextView) view.findViewById(R.id.article_tv_new);
        holder.imagePremium = (ImageView) view.findViewById(R.id.premium);
        holder.article_tv_date = (CustomFontTextView) view.findViewById(R.id.article_tv_date);

        holder.viewShadow = view.findViewById(R.id.view);

        // With one font configured, title and date both use it; with two or more, the title is
        // bold and the date regular.
        if (fontChangeCore && fontsListCore.length > 0) {
            if (fontsListCore.length == 1) {
                textRegular(holder.articleText);
                textRegular(holder.article_tv_date);
            } else {
                textBold(holder.articleText);
                textRegular(holder.article_tv_date);
            }
        }

        holder.articleText.setText(mArticleList.get(i).articleTitle);
        final List<ArticleContentDTO> contentDTOList = mArticleList.get(i).contentList;
        holder.main_ll = (LinearLayout) view.findViewById(R.id.main_ll);
        // Set before the content loop so an article with no image entry still shows the default
        // drawable.
        holder.imageArticle.setImageResource(R.drawable.no_image_default);
        // First-time path: position 0 requests an ad when category-list ads are enabled. The
        // callback shows and fills the container only if at least one ad arrived and the container
        // exists, then sets isAdLoaded. A null or empty result hides the container.
        if (!isAdLoaded) {
            if (i == 0) {
                if (CoreConstant.categoryListAdv) {
                    try {
                        String adUrl = "&categorytype=2&" + "screen";
                        AdManager.loadAdsLateExtended(adUrl, "12", new AdManager.OnAdLoadedListener() {
                            @Override
                            public void onAdLoaded(List<AdDTO> adDTOS) {
                                if (adDTOS != null && adDTOS.size() >= 1) {
                                    Log.d("mytag", "onAdLoaded: Ad available..");
                                    if (ll_ad_container1 != null) {
                                        ll_ad_container1.setVisibility(View.VISIBLE);
                                        LayoutInflater inflater = LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext());
                                        // Only the first AdDTO of the returned list is shown.
                                        // mContext is cast to Activity, so the adapter must be
                                        // built with an Activity context.
                                        ll_ad_container1.addView(AdManager.createNewView(inflater, ll_ad_container1, adDTOS.get(0), (Activity) mContext, true, false));
                                        isAdLoaded = true;
                                    }
                                } else {
                                    if (ll_ad_container1 != null) {
                                        ll_ad_container1.setVisibility(View.GONE);
                                        Log.d("mytag", "onAdLoaded: Ad not available..");
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        ll_ad_container1.setVisibility(View.GONE);
                        Log.d("mytag", "getView: EXC: loadAdsLateExtended: categorytype2 EXC:" + e);
                    }
                }
            } else {
                Log.d("mytag", "Position not 0.");
            }
        } else {
            // Once isAdLoaded is true, position 0 reuses the AdDTO stored under "Category_ad2". It
            // adds the ad only when the container has no children, so rebinding the same banner
            // row does not stack duplicate ad views. A missing stored ad hides the container.
            Log.d("mytag", "onAdLoaded: Ad already Loaded.." + isAdLoaded);
            if (i == 0) {
                try {
                    AdDTO adUrl2 = (AdDTO) BaseFileUtility.readObject(mContext, "Category_ad2");
                    if (adUrl2 != null) {
                        if (ll_ad_container1 != null) {
                            Log.d("mytag", "getView: isAdLoaded TRUE::getChildCount: " + ll_ad_container1.getChildCount());
                            if (ll_ad_container1.getChildCount() == 0) {
                                ll_ad_container1.setVisibility(View.VISIBLE);
                                LayoutInflater inflater1 = LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext());
                                ll_ad_container1.addView(AdManager.createNewView(inflater1, ll_ad_container1, adUrl2, (Activity) mContext, true, false));
                                Log.d("mytag", "getView: Ad2 loaded");
                            }
                        }
                    } else {
                        if (ll_ad_container1 != null) {
                            ll_ad_container1.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag", "getView: adUrl2: EXC:" + e);
                }
            }
        }
        // The banner image and its shadow overlay take a fraction of the screen height: a third on
        // tablets, a quarter on phones. For example, a 1920-pixel phone gives 480 pixels and a
        // 2400-pixel tablet gives 800.
        int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        if ((i == 0) && (CoreConstant.BannerLoadArtcileDetailFragment)) {
            holder.imageArticle.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.viewShadow.setVisibility(View.VISIBLE);
            if (CommonUtility.isTablet(mContext)) {
                holder.articleText.setTextSize(27);
                int mHeight = screenHeight / 3;
                holder.imageArticle.getLayoutParams().height = mHeight;
                holder.viewShadow.getLayoutParams().height = mHeight;
            } else {
                holder.articleText.setTextSize(25);
                int mHeight = screenHeight / 4;
                holder.imageArticle.getLayoutParams().height = mHeight;
                holder.viewShadow.getLayoutParams().height = mHeight;
            }
        } else {
            holder.imageArticle.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension, already converted to pixels
            // by getDimension, is applied without further scaling.
            holder.articleText.setTextSize(0, mContext.getResources().getDimension(R.dimen.article_detail_normal_text));
        }

        // Content types: 33 = paid flag, 8 = main category, 4 = modified date, 3 = image URL
        boolean isFirst = true;
        // Every entry is checked against each type. Later date and image entries overwrite earlier
        // ones, so the last of each wins, while only the first main-category entry is used.
        for (int k = 0; k < contentDTOList.size(); k++) {
            int isType = contentDTOList.get(k).isType;
            String content = contentDTOList.get(k).content;
            if (isType == 33) {
                if (content.equals("1")) {

                    holder.imagePremium.setVisibility(View.VISIBLE);
                }

            }
            Log.e("isFirst", "== " + isFirst);
            // The category label is filled only outside banner mode and only from the first
            // main-category entry; isFirst skips later ones.
            if (isType == 8 && !CoreConstant.BannerLoadArtcileDetailFragment && isFirst) {
                articleCategory = content;
                holder.article_tv_title = (CustomFontTextView) view.findViewById(R.id.article_tv_title);
                if (fontChangeCore && fontsListCore.length > 0) {
                    if (fontsListCore.length == 1) {
                        textRegular(holder.article_tv_title);
                    } else {
                        textBold(holder.article_tv_title);
                    }
                }

                holder.article_tv_title.setText(content);
                isFirst = false;
            }

            if (isType == 4) {

                String date = contentDTOList.get(k).content;

                String resDate = dateCalculator(date);

                holder.article_tv_date.setText(resDate);

            }

            if (isType == 3) {
                String imageUrl = contentDTOList.get(k).content;
                imageUrl = imageUrl + "_thumb.jpg";
                holder.imageArticle.setTag(imageUrl);
                Picasso.with(mContext).load(imageUrl).into(holder.imageArticle);
            }
        }

        // article_tv_title is assigned only when a main-category entry was handled, so in banner
        // mode or for articles without one it is null and the catch absorbs the exception. With
        // both title and date present, the title gets " -" appended; NoNewsDateDash adds a further
        // trailing space.
        try {
            if (!holder.article_tv_title.getText().toString().trim().equals("") && !holder.article_tv_date.getText().toString().trim().equals("")) {
                holder.article_tv_title.setText(holder.article_tv_title.getText().toString().concat(" -"));
            }
            if (CoreConstant.NoNewsDateDash) {
                holder.article_tv_title.setText(holder.article_tv_title.getText().toString().concat(" "));
            }
        } catch (Exception e) {

        }

        // The date passed to the listener is the formatted text now shown, not the raw content
        // value.
        holder.bind(mArticleList.get(i), listener, holder.article_tv_date.getText().toString(), articleCategory);
        return view;
    }

    /**
     * A new DateCalculation per call turns the raw modified-date content into display text.
     */
    private String dateCalculator(String date) {
        Log.e("ANA dateCalculator","inside"+date);
        return new DateCalculation(mContext).dateCalculator(date);
    }

}
