package com.jaldatix.storyboard3.adapters;

import androidx.fragment.app.FragmentActivity;

import com.ee.jaldatix.core.adapters.RelatedArticleAdapter;

import java.util.List;

import nl.jaldatix.dto.ArticleDTO;

/**
 * The latest articles of a route location's club: core's article rows, a tap handing on the article and its date.
 */
public class LatestClubAdapter extends RelatedArticleAdapter {

    public LatestClubAdapter(FragmentActivity activity, List<ArticleDTO> latestClubList, OnItemClickListener listener) {
        super(activity, latestClubList, 0, (item, dateStr, position, fragmentId) -> listener.onItemClick(item, dateStr));
    }

    public interface OnItemClickListener {
        void onItemClick(ArticleDTO item, String dateStr);
    }
}
