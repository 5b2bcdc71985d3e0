/*
 * Fills one section of the article feed in one of two modes, chosen by whether a bundle list is
 * kept. Without bundles, binding, row count and clicks come from the related-article adapter, and
 * each click is re-routed so the listener also gets the section's category. With bundles, each row
 * shows only a bundle name, and a click passes that name in the category slot. In both modes dark
 * styling is applied last.
 */
package com.ee.jaldatix.core.adapters;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.nmcore.R;

import java.util.List;

import nl.jaldatix.dto.ArticleDTO;

/**
 * A section of the article feed: its articles as the related-articles rows (image, category, date,
 * title, premium badge), or, for the bundles section (view type 3), the bundle names. A click gives the
 * article with the section's category, or no article with the bundle's name.
 */
public class ArticleFeedApiAdapter extends RelatedArticleAdapter {

    public interface OnItemClickListener {
        void onItemClick(ArticleDTO item, String categoryName, String date);
    }

    private static final int VIEW_TYPE_BUNDLES = 3;

    private final FragmentActivity activity;
    private final boolean showDark;
    private final List<String> bundles;
    private final OnItemClickListener listener;

    public ArticleFeedApiAdapter(FragmentActivity activity, List<ArticleDTO> articles, int viewType, String category,
                                 boolean showDark, RecyclerView recyclerView, int count, OnItemClickListener listener) {
        this(activity, articles, viewType, category, showDark, recyclerView, count, null, listener);
    }

    public ArticleFeedApiAdapter(FragmentActivity activity, List<ArticleDTO> articles, int viewType, String category,
                                 boolean showDark, RecyclerView recyclerView, int count, List<String> bundles,
                                 final OnItemClickListener listener) {
        // The parent's click reports item, date, position and fragment id; only item and date are
        // passed on, and the category is the one captured here.
        super(activity, articles, count, (item, date, position, fragmentId) -> listener.onItemClick(item, category, date));
        this.activity = activity;
        this.showDark = showDark;
        // Bundles passed with any other view type are dropped, so the adapter falls back to
        // article rows. From here on, bundles being null is the one test of the mode.
        this.bundles = viewType == VIEW_TYPE_BUNDLES ? bundles : null;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (bundles == null) {
            super.onBindViewHolder(holder, position);
        } else {
            final String bundle = bundles.get(position);
            holder.articleText.setText(bundle);
            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Bundle clicks carry no article and an empty date; the listener tells them
                    // apart by the null item.
                    listener.onItemClick(null, bundle, "");
                }
            });
        }
        // Runs after either binding, so the dark colours override whatever the row was just given.
        if (showDark) {
            holder.itemView.setBackgroundColor(activity.getResources().getColor(R.color.article_dark_mode_color));
            holder.articleText.setTextColor(activity.getResources().getColor(R.color.article_header_text_new_darkmode));
        }
    }

    @Override
    public int getItemCount() {
        // In bundle mode the article count is ignored, so the list shows exactly one row per
        // bundle name.
        return bundles == null ? super.getItemCount() : bundles.size();
    }
}
