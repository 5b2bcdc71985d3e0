/*
 * Binds related articles into RecyclerView rows using the latest_club_item layout, reading each
 * article's typed content entries to fill the category title, premium badge, relative date and
 * thumbnail. Fonts and the body text size are applied once per holder in its constructor, while
 * content is filled on each bind. Taps go through ViewHolder.bind to the OnItemClickListener,
 * which receives the article, the shown date text, the adapter position and the fragmentId given
 * at construction.
 */
package com.ee.jaldatix.core.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.utility.DateCalculation;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.nmcore.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;

public class RelatedArticleAdapter extends RecyclerView.Adapter<RelatedArticleAdapter.ViewHolder> {

    private final List<ArticleDTO> mLatestClubList;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Read once from CoreConstant. When true, the category title is shown as is; otherwise it gets
     * a trailing " -".
     */
    boolean ArticleFeedApiTitle = CoreConstant.ArticleFeedApiAdapterTitleChange;

    private boolean fontChangeCore = CoreConstant.FontChangeCore;
    private String[] fontsListCore = CoreConstant.FontsListCore;

    private OnItemClickListener listener;
    /**
     * Passed unchanged to every click callback.
     */
    private int fragmentId;

    public RelatedArticleAdapter(Context context, List<ArticleDTO> latestClubList, int fragmentId, OnItemClickListener listener) {
        mContext = context;
        mLatestClubList = latestClubList;
        mInflater = LayoutInflater.from(context);
        this.listener = listener;
        this.fragmentId = fragmentId;
    }

    @Override
    public RelatedArticleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.latest_club_item, parent, false);
        RelatedArticleAdapter.ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final RelatedArticleAdapter.ViewHolder holder, int position) {


        holder.articleText.setText(mLatestClubList.get(position).articleTitle);
        final List<ArticleContentDTO> contentDTOList = mLatestClubList.get(position).contentList;
        // istitle and isimage limit the loop to the first main-category entry and the first image
        // entry. Date entries have no such guard, so the last one wins.
        boolean istitle = true;
        boolean isimage = true;

        holder.imageArticle.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Content types: 33 = paid flag, 8 = main category, 4 = modified date, 3 = image URL
        for (int k = 0; k < contentDTOList.size(); k++) {
            int isType = contentDTOList.get(k).isType;
            String content = contentDTOList.get(k).content;
            if (isType == 33) {
                if (content.equals("1")) {
                    try{
                        holder.imagePremium.setVisibility(View.VISIBLE);
                        Log.d("mytag", "onBindViewHolder: getLayoutParams: "+holder.imagePremium.getLayoutParams());
                        // Moves the badge to the parent's top-left corner and removes its padding.
                        // The cast requires the badge's parent to be a RelativeLayout, and any
                        // failure is logged without stopping the bind.
                        RelativeLayout.LayoutParams imagepreparams= (RelativeLayout.LayoutParams) holder.imagePremium.getLayoutParams();
                        imagepreparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        imagepreparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        holder.imagePremium.setPadding(0,0,0,0);
                        holder.imagePremium.setLayoutParams(imagepreparams);
                    }catch (Exception e){
                        e.printStackTrace();
                        Log.d("mytag", "onBindViewHolder: imagePremium EXC: "+e);
                    }
                }

            }
            // Example: content "Sport" shows "Sport" when ArticleFeedApiTitle is true and "Sport
            // -" when false. If NoNewsDateDash is set, either result is replaced by "Sport ".
            if (isType == 8 && istitle) {
                if (ArticleFeedApiTitle) {
                    holder.articleTitle.setText(content);
                } else {
                    holder.articleTitle.setText(content.concat(" -"));
                }

                if (CoreConstant.NoNewsDateDash) {
                    holder.articleTitle.setText(content.concat(" "));
                }

                istitle = false;
            }
            if (isType == 4) {

                String date = contentDTOList.get(k).content;
                String resDate = dateCalculator(date);
                holder.articleDate.setText(resDate);
            }

            if (isType == 3 && isimage) {
                String image = contentDTOList.get(k).content;
                image = image + "_thumb.jpg";
                Log.e("RelatedArticleAdapter", "Imageurl :" + k + " " + image);
                holder.imageArticle.setTag(image);
                // Picasso shows the default drawable while the thumbnail loads.
                Picasso.with(mContext).load(image).placeholder(R.drawable.no_image_default).into(holder.imageArticle);
                isimage = false;
            }


        }

        // The date given to the listener is the formatted text currently shown in the date view.
        holder.bind(fragmentId, mLatestClubList.get(position), holder.articleDate.getText().toString(), listener, position);
    }

    /**
     * A new DateCalculation per call converts the raw date content into display text.
     */
    private String dateCalculator(String date) {
        Log.e("RelatedArticleAdapter ", "dateCalculator " + date);
        return new DateCalculation(mContext).dateCalculator(date);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return mLatestClubList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageArticle, imagePremium;
        CustomFontTextView articleText;
        CustomFontTextView articleDate;
        CustomFontTextView articleTitle;
        LinearLayout mainLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            imageArticle = (ImageView) itemView.findViewById(R.id.article_iv_new);
            articleText = (CustomFontTextView) itemView.findViewById(R.id.article_tv_new);
            imagePremium = (ImageView) itemView.findViewById(R.id.premium);
            articleDate = (CustomFontTextView) itemView.findViewById(R.id.article_tv_date);
            articleTitle = (CustomFontTextView) itemView.findViewById(R.id.article_tv_title);
            mainLayout = (LinearLayout) itemView.findViewById(R.id.main_ll);

            // Unit 0 is pixels, so the value from getDimension applies unscaled. It is set once
            // per holder, not on each bind.
            articleText.setTextSize(0, mContext.getResources().getDimension(R.dimen.article_detail_normal_text));

            // With one font, title, date and body text all use it. With two or more, title and
            // body use the bold face (index 1) and the date uses the regular face (index 0).
            if (fontChangeCore && fontsListCore.length > 0) {
                if (fontsListCore.length == 1) {
                    textRegular(articleTitle);
                    textRegular(articleDate);
                    textRegular(articleText);
                } else {
                    textBold(articleTitle);
                    textRegular(articleDate);
                    textBold(articleText);
                }
            }

        }

        private void textBold(TextView textView) {
            Typeface type = Typeface.createFromAsset(mContext.getAssets(), fontsListCore[1]);
            textView.setTypeface(type);
        }

        private void textRegular(TextView textView) {
            Typeface type = Typeface.createFromAsset(mContext.getAssets(), fontsListCore[0]);
            textView.setTypeface(type);
        }

        /**
         * The click handler captures the values given at bind time, so a click reports the
         * position and date the row was bound with.
         */
        void bind(final int fragmentId, final ArticleDTO feedApiDto, final String date,final OnItemClickListener listener, final int position) {
            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("click", "click");
                    listener.onItemClick(feedApiDto, date, position, fragmentId);
                }
            });
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(ArticleDTO item, String dateStr, int position, int fragmentId);
    }
}
