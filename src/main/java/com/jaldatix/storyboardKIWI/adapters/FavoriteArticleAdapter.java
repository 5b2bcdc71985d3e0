/*
 * Backs a grid or list of saved items in one of two modes fixed at construction: favourite
 * articles or downloaded magazines. getCount, getItem and getView each branch on isMagazine to
 * read the matching list. getView builds or reuses a row through FavoriteViewHolder, then fills it
 * with a title and an image loaded by Universal Image Loader, with a progress bar shown while
 * loading. In magazine mode each row's delete icon opens a confirmation dialog whose OK button
 * calls removeMagazineData, which deletes the files, drops the item from the list and refreshes
 * the adapter.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.FileUtility;
import com.example.KIWI.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.List;

import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;

public class FavoriteArticleAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Only one of the two lists is set, matching the constructor used; the other stays null.
     */
    private List<ArticleDTO> favoriteList;
    private List<MagazineDetailDto> favoriteMagazineList;

    private String imgUrl;
    private boolean isMagazine;

    /**
     * Leaves isMagazine at its default false, so every method reads favoriteList.
     */
    public FavoriteArticleAdapter(Context mContext, List<ArticleDTO> favoriteList) {
        this.mContext = mContext;
        this.favoriteList = favoriteList;
    }

    public FavoriteArticleAdapter(Context mContext, List<MagazineDetailDto> favoriteMagazineList, boolean isMagazine) {
        this.mContext = mContext;
        this.favoriteMagazineList = favoriteMagazineList;
        this.isMagazine = isMagazine;
    }

    /**
     * Lets callers refresh the view after changing the list they passed in, since the adapter
     * holds that same list.
     */
    public void notifyGrid() {
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (isMagazine) {
            return favoriteMagazineList.size();
        } else {
            return favoriteList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (isMagazine) {
            return favoriteMagazineList.get(position);
        } else {
            return favoriteList.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so after a removal at position 0 the item formerly at 1
        // reports id 0.
        return position;
    }

    private void removeMagazineData(int position) {
        // The item is read before it is removed so its title is still available for the toast at
        // the end.
        MagazineDetailDto magazineDTO = favoriteMagazineList.get(position);

        // Delete
        FileUtility.deleteDirectory(new File(CoreConstant.getMagazineFolder(magazineDTO.id)));
        // Remove from downloaded
        FileUtility.removeDownloadedMagazine(mContext, magazineDTO);

        // This mutates the list object passed to the constructor, so the caller's list shrinks
        // too.
        favoriteMagazineList.remove(position);

        notifyDataSetChanged();


        Toast.makeText(mContext, String.format(mContext.getString(R.string.deletemagazine_done), magazineDTO.title), Toast.LENGTH_LONG).show();
    }

    private void showDeleteDialog(final int position) {

        AlertDialog.Builder deleteDialog;
        // On API 21 and above the device-default light dialog theme is applied; older versions use
        // the context's own theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            deleteDialog = new AlertDialog.Builder(mContext, android.R.style.Theme_DeviceDefault_Light_Dialog);
        } else {
            deleteDialog = new AlertDialog.Builder(mContext);
        }

        deleteDialog.setTitle(mContext.getString(R.string.deletemagazine_title));
        // The title is formatted into the confirm string; the same captured position is later
        // passed to removeMagazineData when OK is pressed.
        deleteDialog.setMessage(String.format(mContext.getString(R.string.deletemagazine_confirm), favoriteMagazineList.get(position).title));
        deleteDialog.setPositiveButton(mContext.getString(R.string.deletemagazine_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        removeMagazineData(position);
                        dialog.cancel();
                    }
                });
        deleteDialog.setNegativeButton(mContext.getString(R.string.deletemagazine_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        deleteDialog.show();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FavoriteViewHolder holder;
        // A new row is inflated only when there is no view to recycle. The layout depends on
        // isMagazine, and that flag is set only in the constructor, so a recycled view always has
        // the matching layout and holder tag.
        if (convertView == null) {
            LayoutInflater inflate = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (isMagazine) {
                convertView = inflate.inflate(R.layout.my_magazine_magazine_content, parent, false);
            } else {
                convertView = inflate.inflate(R.layout.my_magazine_article_content, parent, false);
            }

            holder = new FavoriteViewHolder();
            holder.myFavoriteIv = (ImageView) convertView
                    .findViewById(R.id.favorite_iv);

            holder.myFavoriteTv = (TextView) convertView
                    .findViewById(R.id.favorite_tv);

            holder.myFavoriteProgressBar = (ProgressBar) convertView
                    .findViewById(R.id.cover_loading_pb);

            holder.myDeleteIv = (ImageView) convertView
                    .findViewById(R.id.delete_iv);

            // The holder is stored on the row so later getView calls for a recycled view skip the
            // findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (FavoriteViewHolder) convertView.getTag();
        }

        if (isMagazine) {
            holder.myFavoriteTv.setText(favoriteMagazineList.get(position).title);
            holder.myFavoriteIv.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // A new listener is set on every bind so a recycled row deletes the item at its
            // current position, not the one it showed before.
            holder.myDeleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog(position);
                }
            });

            final FavoriteViewHolder finalHolder = holder;
            String thumbnail = favoriteMagazineList.get(position).thumbnail;
            // Prefer the larger background image over the thumbnail
            if(thumbnail != null && thumbnail.contains("thumb")){
                // replace swaps every occurrence, so a thumbnail named cover_thumb.jpg becomes
                // cover_background.jpg; a value without thumb is used as is.
                thumbnail = thumbnail.replace("thumb","background");
            }
            // The listener keeps the progress bar visible only between the start and any of the
            // three end events: failure, completion or cancellation.
            ImageLoader.getInstance().displayImage(thumbnail, holder.myFavoriteIv, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    finalHolder.myFavoriteProgressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    finalHolder.myFavoriteProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    finalHolder.myFavoriteProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    finalHolder.myFavoriteProgressBar.setVisibility(View.GONE);
                }
            });
            // The fallback checks the stored thumbnail, not the rewritten string; both are null
            // together, because replace only runs on a non-null value.
            if(favoriteMagazineList.get(position).thumbnail == null){
                holder.myFavoriteIv.setBackground(mContext.getResources().getDrawable(R.drawable.no_image_default));
            }
        } else {
            // Row text and image come from the article's content items, chosen by their isType
            // code.
            final List<ArticleContentDTO> contentList = favoriteList.get(position).contentList;
            holder.myFavoriteIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Clearing the tag first matters for recycled rows. The tag marks that an image was
            // already chosen in this bind, and a stale tag would stop any image from loading.
            holder.myFavoriteIv.setTag(null);
            for (int i = 0; i < contentList.size(); i++) {

                // Type 1: text content
                if (contentList.get(i).isType == 1) {
                    // Each type 1 item overwrites the text, so with several text items the last
                    // one is shown.
                    holder.myFavoriteTv.setText(contentList.get(i).content);
                }
                // Type 3: image content; only the first image is shown
                if (contentList.get(i).isType == 3) {
                    // Worked case: with content types 3, 1, 3 and a non-null first URL, the first
                    // image is loaded and the text is set, while the second image is skipped
                    // because the tag now holds the first URL.
                    if (holder.myFavoriteIv.getTag() == null) {
                        imgUrl = contentList.get(i).content;
                        // A null URL leaves the tag null, so a later type 3 item is still tried;
                        // an empty URL sets the tag and ends the search.
                        holder.myFavoriteIv.setTag(imgUrl);

                        final FavoriteViewHolder finalHolder1 = holder;
                        ImageLoader.getInstance().displayImage(imgUrl, holder.myFavoriteIv, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {
                                finalHolder1.myFavoriteProgressBar.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                finalHolder1.myFavoriteProgressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                finalHolder1.myFavoriteProgressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {
                                finalHolder1.myFavoriteProgressBar.setVisibility(View.GONE);
                            }
                        });
                        if(imgUrl == null || imgUrl.isEmpty()){
                            holder.myFavoriteIv.setBackground(mContext.getResources().getDrawable(R.drawable.no_image_default));
                        }
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * Caches the four child views of a row so each bind reuses them; one instance lives in each
     * inflated row's tag.
     */
    class FavoriteViewHolder {
        ImageView myFavoriteIv;
        TextView myFavoriteTv;
        ProgressBar myFavoriteProgressBar;
        ImageView myDeleteIv;
    }
}
