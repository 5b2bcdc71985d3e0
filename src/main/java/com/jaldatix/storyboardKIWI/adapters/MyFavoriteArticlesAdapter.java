/*
 * Shows favourite articles in a RecyclerView and supports picking several of them for deletion.
 * Each bind scans the article's content entries for a title, an image URL and a premium flag, then
 * sets the title, the premium badge and the picture. The delete and tick views add or remove the
 * article in MyFavoriteArticlesFragment's static deleteFavArticlesIndex, then call
 * checkDeselectVisibility so the fragment can update. Tapping a row shows an
 * ArticleFeedDetailFragment in a container chosen by ServiceAndSettingActivity.isTwoPane.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.fragments.ArticleFeedDetailFragment;
import com.example.KIWI.R;
import com.google.gson.Gson;
import com.jaldatix.storyboardKIWI.MyFavoriteArticlesFragment;
import com.jaldatix.storyboardKIWI.ServiceAndSettingActivity;
import com.jaldatix.storyboardKIWI.viewHolder.MyFavoriteArticleHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;

public class MyFavoriteArticlesAdapter extends RecyclerView.Adapter<MyFavoriteArticleHolder> {
    Activity context;
    View itemLayout;
    LayoutInflater inflater;
    List<ArticleDTO> myFavoriteArticlesList;
    /**
     * Both fields are shared by every bind and hold the values found during the most recent one.
     */
    String title="";
    String imageURL="";
    public MyFavoriteArticlesAdapter(Activity context, List<ArticleDTO> myFavoriteArticlesList) {
        this.context = context;
        this.myFavoriteArticlesList = myFavoriteArticlesList;
    }

    @Override
    public MyFavoriteArticleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemLayout = inflater.inflate(R.layout.my_favorite_article_row_layout, parent, false);
        return new MyFavoriteArticleHolder(itemLayout);
    }

    @Override
    public void onBindViewHolder(final MyFavoriteArticleHolder holder, final int position) {

        // The plain articleTitle is shown first, and a type-1 content entry found later replaces
        // it.
        holder.tv_article_title.setText(myFavoriteArticlesList.get(position).articleTitle);
        Log.d("mytag", "getFavoriteArticlesList:JSON "+new Gson().toJson(myFavoriteArticlesList.get(position)));

        Boolean  isPremium=false;
        List<ArticleContentDTO> contentList = myFavoriteArticlesList.get(position).contentList;
        // Each entry of a given type overwrites what an earlier one set, so the last title and the
        // last non-empty image win.
        for (int i = 0; i < contentList.size(); i++) {
            ArticleContentDTO articleContentDTO = contentList.get(i);
            int isType = articleContentDTO.isType;
            // content types: 1 = title, 3 = image, 33 = premium flag
            switch (isType) {
                case 1:
                    title = articleContentDTO.content;
                    if (title!=null) {
                        // In all-caps mode the raw text is upper-cased without HTML parsing;
                        // otherwise it is rendered through Html.fromHtml.
                        if (ReaderConstants.ShowAllCapsReaderArticleDetailTitle) {
                            holder.tv_article_title.setText(title.toUpperCase());
                        }
                        else {
                            holder.tv_article_title.setText(Html.fromHtml(title));
                        }
                    }
                    Log.d("mytag", "setDetails: title: "+title);
                    break;
                case 3:

                    if (!articleContentDTO.content.equals("")) {
                        imageURL = articleContentDTO.content;
                    }
                    break;
                case 33:
                    // Only the exact content "1" marks the article as premium; any other value
                    // leaves the badge hidden.
                    if (articleContentDTO.content.equals("1")) {
                        isPremium = true;
                    }
                    break;

                default:
                    break;
            }
        }
        Log.d("mytag", "onBindViewHolder: isPremium: "+isPremium);
        if (isPremium){
            holder.premium_fav.setVisibility(View.VISIBLE);
        }else{
            holder.premium_fav.setVisibility(View.GONE);
        }
        Log.d("mytag", "articleTitle::: "+myFavoriteArticlesList.get(position).articleTitle);
        Log.d("mytag", "Edition ID::: "+myFavoriteArticlesList.get(position).editionId);
        Log.d("mytag", "Article Image: "+imageURL );

        // Picasso shows the default image while the URL loads.
        if (!imageURL.isEmpty()) {
            Picasso.with(context).load(imageURL).placeholder(com.example.nmreaderlib.R.drawable.no_image_default).into(holder.iv_article_fav);
        } else {
            Log.d("mytag", "My fav Articles: Image not found");
        }

        // A tap on the delete view selects the article by switching to the tick view. contains and
        // add rely on ArticleDTO equality, so the same article is never added twice.
        holder.rl_delete_article.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MyFavoriteArticlesFragment.deleteFavArticlesIndex.contains(myFavoriteArticlesList.get(position))){
                    holder.rl_delete_article.setVisibility(View.GONE);
                    holder.rl_delete_tick.setVisibility(View.VISIBLE);
                    MyFavoriteArticlesFragment.deleteFavArticlesIndex.add(myFavoriteArticlesList.get(position));
                    MyFavoriteArticlesFragment.checkDeselectVisibility();
                }
            }
        });

        // A tap on the tick view reverses the selection, but only if the article is still in the
        // shared selection list.
        holder.rl_delete_tick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (MyFavoriteArticlesFragment.deleteFavArticlesIndex.contains(myFavoriteArticlesList.get(position))){
                    holder.rl_delete_article.setVisibility(View.VISIBLE);
                    holder.rl_delete_tick.setVisibility(View.GONE);
                    MyFavoriteArticlesFragment.deleteFavArticlesIndex.remove(myFavoriteArticlesList.get(position));
                    MyFavoriteArticlesFragment.checkDeselectVisibility();
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the bind-time value captured by the final parameter.
                Log.d("mytag", " Favorite Article Onclick: Edition "+(long) myFavoriteArticlesList.get(position).editionId+"Psge No:"+ myFavoriteArticlesList.get(position).pageNumber);
                openArticle(position);
            }
        });
    }

    private void isTypeChecking(final ArticleContentDTO articleContentDTO, final MyFavoriteArticleHolder holder) {
    }
    /**
     * Uses detailContainer in two-pane mode and settingsContainer otherwise. The row's index is
     * passed as a string, and any exception is logged and dropped, so a failed open leaves the
     * list unchanged.
     */
    private void openArticle(int position) {
        try {
            int container = R.id.detailContainer;
            if (!ServiceAndSettingActivity.isTwoPane)
                container = R.id.settingsContainer;

            FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
            Log.d("mytag", "openArticle: " + manager.getBackStackEntryCount());
            ArticleFeedDetailFragment articleFeedDetailFragment = new ArticleFeedDetailFragment(myFavoriteArticlesList.get(position),
                    false, "", String.valueOf(position), container);
            // The fragment is shown with its own transaction under the tag "article_feed_detail".
            articleFeedDetailFragment.show(manager.beginTransaction(), "article_feed_detail");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "openArticle: EXC:"+e);
        }
    }
    @Override
    public int getItemCount() {
        return myFavoriteArticlesList.size();
    }
}
