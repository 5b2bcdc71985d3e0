/*
 * Feeds one RecyclerView in a full-screen search dialog with one of three row sets, chosen by the
 * public flags isEdities and isAdvanced: plain magazine results from searchlist, magazine results
 * flattened into header and detail rows in dataHandler, or article results from searchArticleList.
 * In grouped mode, getItemCount rebuilds dataHandler through getSearchListCount, so it has to run
 * before onBindViewHolder reads that list. getItemCount also shows or hides sectionHeaderView.
 * Every bind resets the row's visibility and attaches a click listener that hands the chosen item
 * to ItemClickListener; the article path also stores a computed date in the shared date field.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineSearchDto;
import com.ee.jaldatix.core.utility.DateCalculation;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;

public class FullScreenSearchDialogAdapter extends RecyclerView.Adapter<FullScreenSearchDialogAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private Context context;
    public ArrayList<MagazineSearchDto> searchlist;
    public ArrayList<ArticleDTO> searchArticleList;
    private ItemClickListener mClickListener;
    /**
     * Selects magazine results (true) or article results (false); it is read again on every count,
     * bind and click, not only when the adapter is built.
     */
    public boolean isEdities = true;
    /**
     * Turns on the grouped header/detail layout; it starts false and this class never sets it
     * true, so the owner flips it directly, while CoreConstant.fullScreenIsAdvancedCompromised
     * forces it back to false during binds and clicks.
     */
    public boolean isAdvanced = false;
    /**
     * The ViewHolder constructor applies fontsList[0] to both text views only when this is true
     * and the array is not empty.
     */
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    private String[] fontsList = KIWIConstants.FontsListCore;
    /**
     * Holds the last date computed from an article's type-4 entry and is shared by all rows, so a
     * bind or click for an article without such an entry leaves the previous value in place, and
     * that value is what onArticleItemsClickd then receives.
     */
    public String date;
    /**
     * Assigned by the owner; grouped-mode detail rows write their magazine title here on bind, so
     * it must be set before such rows appear.
     */
    public TextView sectionHeaderText;
    /**
     * Assigned by the owner; getItemCount dereferences it on every call, so it must be set before
     * the RecyclerView first asks for the count.
     */
    public LinearLayout sectionHeaderView;
    /**
     * Flattened rows for grouped mode, rebuilt from searchlist by getSearchListCount; adapter
     * position n reads entry n.
     */
    ArrayList<DataHandler> dataHandler = new ArrayList<>();

    // data is passed into the constructor
    public FullScreenSearchDialogAdapter(Context context, ArrayList<MagazineSearchDto> searchList,
                                         ArrayList<ArticleDTO> searchArticleList, boolean isEdities, ItemClickListener itemClickListener) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.searchlist = searchList;
        this.searchArticleList = searchArticleList;
        this.isEdities = isEdities;
        this.mClickListener = itemClickListener;
        // searchArticleList is dereferenced here, so the constructor needs a non-null article list
        // even when the adapter starts in magazine mode.
        Log.d("mytag", "FullScreenSearchDialogAdapter: searchArticleList " + searchArticleList.size());
    }

    /**
     * Only swaps the reference; the owner has to call a notify method afterwards for the
     * RecyclerView to count and bind the new results.
     */
    public void setNewSearchList(ArrayList<MagazineSearchDto> searchList) {
        this.searchlist = searchList;
    }

    /**
     * As with setNewSearchList, no refresh is triggered here.
     */
    public void setNewSearchArticleList(ArrayList<ArticleDTO> searchArticleList) {
        this.searchArticleList = searchArticleList;
    }

        /**
         * Switching modes changes which list getItemCount, binds and clicks read, so a refresh
         * must follow before any position from the old list is bound.
         */
        public void setIsEdities(boolean isEdities) {
        this.isEdities = isEdities;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout, which contains both the section header and the
        // result row; each bind shows one and hides the other.
        View view = mInflater.inflate(R.layout.fullscreen_searchdialog, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Builds a new DateCalculation with the adapter's context on each call; its formatted result
     * becomes the shared date field.
     */
    private String dateCalculator(String date) {
        DateCalculation dateCalculation = new DateCalculation(context);
        return dateCalculation.dateCalculator(date);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Reset to a result row first, because a recycled holder may still be showing a header row
        // from an earlier binding.
        holder.holder_layout.setVisibility(View.VISIBLE);
        holder.section_layout.setVisibility(View.GONE);
        int list_size;
        // Starts false on every bind and becomes true only when a type-33 entry with content "1"
        // is found.
        boolean isPremiuem = false;

        if(CoreConstant.fullScreenIsAdvancedCompromised){
            isAdvanced = false;
        }
        Log.d("mytag", "onBindViewHolder:isEdities " + isEdities);
        if (isEdities) {

            if (isAdvanced) {

                // Positions index dataHandler, which getItemCount has just refilled; a root entry
                // is a magazine that has sub-results and is drawn as a section header.
                if (dataHandler.get(position).isRoot) {
                    // header row
                    holder.section_layout.setVisibility(View.VISIBLE);
                    holder.holder_layout.setVisibility(View.GONE);
                    holder.textView11.setText(dataHandler.get(position).magazineSearchDtos.magazineTitle);
                } else {
                    // detail row
                    holder.textView9.setText(dataHandler.get(position).magazineSearchDtos.returnContent);
                    // The thumbnail URL is the kiosk.content system property (or the built-in
                    // default base when it is unset) followed by
                    // Magazines/<editionId>/thumb_1.jpg.
                    Picasso.with(context).load(System.getProperty("kiosk.content", "https://content.reader.example/") + "Magazines/" + dataHandler.get(position).magazineSearchDtos.editionId + "/thumb_1.jpg").into(holder.imageView4);
                    sectionHeaderText.setText(dataHandler.get(position).magazineSearchDtos.magazineTitle);
                }
            } else {
                // normal row
                holder.textView9.setText(searchlist.get(position).magazineTitle);
                Picasso.with(context).load(System.getProperty("kiosk.content", "https://content.reader.example/") + "Magazines/" + searchlist.get(position).editionId + "/thumb_1.jpg").into(holder.imageView4);
            }
        } else {
            holder.textView9.setText(searchArticleList.get(position).articleTitle);

            // Every content entry is checked; a later entry of the same type overrides an earlier
            // one, so with two type-3 entries the last image load wins.
            list_size = searchArticleList.get(position).contentList.size();
            Log.d("mytag", "onBindViewHolder contentList.size(): " + searchArticleList.get(position).contentList.size());
            Log.d("mytag", "onBindViewHolder: list_size contentDTO:: " + list_size);
            for (int i = 0; i < list_size; i++) {

                ArticleContentDTO contentDTO = searchArticleList.get(position).contentList.get(i);
                Log.d("mytag", "onBindViewHolder: contentDTO isType:: " + contentDTO.isType);
                Log.d("mytag", "onBindViewHolder: contentDTO isType:: " + contentDTO.isType);
                // 3 = image, 4 = release date, 33 = premium flag
                if (contentDTO.isType == 3) {
                    // Any exception thrown while starting the image load is swallowed, so the row
                    // is simply left without a new image.
                    try {
                        Picasso.with(context).load(contentDTO.content).into(holder.imageView4);
                    } catch (Exception e) {

                    }
                } else if (contentDTO.isType == 4) {
                    // content must be non-null here; an empty string leaves date unchanged.
                    if (!contentDTO.content.isEmpty()) {
                        Log.d("mytag", "SearchAdapter Date: " + contentDTO.content);
                        date = dateCalculator(contentDTO.content);
                        Log.d("mytag", "SearchAdapter dateCalculator Date: " + date);
                    }
                } else if (contentDTO.isType == 33) {
                    // Only the exact string "1" marks the article as premium; any other value
                    // leaves the flag as it was.
                    if (contentDTO.content.equals("1")) {
                        isPremiuem = true;
                    }

                }
            }



            // Both branches set the visibility so that a recycled row never keeps the premium
            // badge of another article.
            if(isPremiuem){
                Log.d("mytag", "onBindViewHolder: isPremium:: "+true);
                holder.premiums.setVisibility(View.VISIBLE);
            }else {
                Log.d("mytag", "onBindViewHolder: isPremium:: "+false);
                holder.premiums.setVisibility(View.GONE);
            }
        }
        // The listener captures this bind's position, so a click reports the position the row had
        // when it was last bound.
        holder.holder_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mode flags are read at click time, not at bind time, so changing them
                // without a rebind routes the click through the other list.
                if (isEdities) {
                    if(CoreConstant.fullScreenIsAdvancedCompromised){
                        isAdvanced = false;
                    }
                    if (isAdvanced) {
                        mClickListener.onEditiesItemClickd(dataHandler.get(position).magazineSearchDtos, position);
                    } else {
                        mClickListener.onEditiesItemClickd(searchlist.get(position), position);
                    }

                } else {
                    // Recomputes the date from the clicked article, since binds of other rows
                    // overwrite the field; if no non-empty type-4 entry exists, the field keeps
                    // its previous value.
                    int list_size = searchArticleList.get(position).contentList.size();

                    for (int i = 0; i < list_size; i++) {
                        ArticleContentDTO contentDTO = searchArticleList.get(position).contentList.get(i);

                        if (contentDTO.isType == 4) {
                            if (!contentDTO.content.isEmpty()) {
                                date = dateCalculator(contentDTO.content);
                                Log.d("mytag", "SearchAdapter dateCalculator onArticleItemsClickd Date: " + date);
                            }
                        }
                    }

                    mClickListener.onArticleItemsClickd(searchArticleList.get(position), position, date);
                }

            }
        });


    }

    // total number of rows
    @Override
    public int getItemCount() {
        // Hidden first, so only grouped magazine mode leaves the header view visible.
        sectionHeaderView.setVisibility(View.GONE);
        if (isEdities) {
            if (isAdvanced) {
                sectionHeaderView.setVisibility(View.VISIBLE);
                // Rebuilds dataHandler as a side effect, which keeps it in step with searchlist
                // before any bind.
                return getSearchListCount();
            } else
                return searchlist.size();
        } else {
            return searchArticleList.size();
        }

    }


    /**
     * One flattened row: the magazine DTO and whether it is drawn as a section header.
     */
    class DataHandler {
        MagazineSearchDto magazineSearchDtos;
        boolean isRoot = true;

        public DataHandler(MagazineSearchDto magazineSearchDtos, boolean isRoot) {
            this.magazineSearchDtos = magazineSearchDtos;
            this.isRoot = isRoot;
        }
    }


    /**
     * Rebuilds dataHandler from searchlist and returns a count equal to its size. A magazine with
     * a non-null sub-list adds a root row followed by one row per sub-result; one with a null
     * sub-list adds a single non-root row. For example, magazine A with sub-results A1 and A2 plus
     * magazine B with none gives count 3 + 1 = 4 and rows [A root, A1, A2, B]. An empty non-null
     * sub-list still adds a header row with nothing under it.
     */
    int getSearchListCount() {
        dataHandler.clear();
        int count = 0;
        for (MagazineSearchDto magazineSearchDto : searchlist) {
            if (magazineSearchDto.magazineSearchDto != null) {
                count = count + magazineSearchDto.magazineSearchDto.size() + 1;
                dataHandler.add(new DataHandler(magazineSearchDto, true));
            } else {
                count += 1;
                dataHandler.add(new DataHandler(magazineSearchDto, false));
            }
            if (magazineSearchDto.magazineSearchDto != null) {
                for (MagazineSearchDto c : magazineSearchDto.magazineSearchDto) {
                    dataHandler.add(new DataHandler(c, false));
                }
            }

        }
        return count;

    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView9;
        ImageView imageView4, premiums;
        LinearLayout holder_layout, section_layout;
        TextView textView11;

        ViewHolder(View itemView) {
            super(itemView);
            textView9 = itemView.findViewById(R.id.textView9);
            imageView4 = itemView.findViewById(R.id.imageView4);
            premiums = itemView.findViewById(R.id.premiums);
            holder_layout = itemView.findViewById(R.id.holder_layout);
            section_layout = itemView.findViewById(R.id.section_layout);
            textView11 = itemView.findViewById(R.id.textView11);
            // Typeface.createFromAsset runs once per created holder, reading fontsList[0] from the
            // app assets.
            if (fontChangeManual) {
                if (fontsList.length > 0) {
                    textRegular(textView9);
                    textRegular(textView11);
                }

            }
        }
        private void textRegular(TextView textView) {
            Typeface regularFont = Typeface.createFromAsset(context.getAssets(), fontsList[0]);
            textView.setTypeface(regularFont);
        }


    }

    // allows clicks events to be caught
    public interface ItemClickListener {
        /**
         * Receives either a searchlist entry or a flattened dataHandler DTO, depending on the mode
         * at click time.
         */
        void onEditiesItemClickd(MagazineSearchDto magazineSearchDtos, int pos);

        /**
         * date is the value computed from the clicked article at click time, or the field's
         * earlier value if that article has no date entry.
         */
        void onArticleItemsClickd(ArticleDTO articleDto, int pos, String date);
    }

    // parent activity will implement this method to respond to click events
    void setClickListener(ItemClickListener itemClickListener) {
        // Replaces the listener given to the constructor; clicks go to whichever listener was set
        // last.
        this.mClickListener = itemClickListener;
    }
}
