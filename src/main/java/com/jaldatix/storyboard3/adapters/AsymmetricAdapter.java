/*
 * Binds either articles or downloaded magazines into the cells of an asymmetric grid, with ads
 * mixed into the article cells. The constructor used picks the mode: article mode reads
 * mArticleList, and magazine mode reads magazineList and shows a delete button per cell.
 * getActualView inflates a new cell on every call. It fills that cell from a magazine entry,
 * replaces it with an ad view, or fills it with an article's title and thumbnail. Deleting runs
 * from the cell's button through showDeleteDialog to removeMagazineData, which removes the files,
 * the stored record, the list entry and the grid item.
 */
package com.jaldatix.storyboard3.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.ad.AdPosition;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.views.asymmetricgrid.AsymmetricGridItem;
import com.ee.jaldatix.core.views.asymmetricgrid.AsymmetricGridView;
import com.ee.jaldatix.core.views.asymmetricgrid.AsymmetricGridViewAdapter;
import com.example.nmstoryboard3.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;

/**
 * Asymmetric Adapter
 */
public class AsymmetricAdapter extends AsymmetricGridViewAdapter<AsymmetricGridItem> {
    private Context mContext;
    private List<ArticleDTO> mArticleList;
    private List<MagazineDetailDto> magazineList;
    private boolean isTablet, isFavorite, isMagazine;
    public int ads_used = 0;
    /**
     * Holds the views of one cell. The position is stored so the delete click knows which magazine
     * to remove.
     */
    static class ViewHolder {
        ImageView articleImage;
        ProgressBar imageProgressBar;
        ImageView articleIsHistoryImage;
        TextView articleTitle;
        ImageView deleteIV;
        View adView;
        int position;
    }
    /**
     * Stays null until setAds is called and is handed to AdManager unchanged.
     */
    private List<AdDTO> _ads = null;
    public void setAds(List<AdDTO> ads) {
        _ads = ads;
    }

    /**
     * Article mode: magazineList stays null, which is safe because isMagazine is false.
     */
    public AsymmetricAdapter(Context context, AsymmetricGridView listView, ArrayList<AsymmetricGridItem> objects, List<ArticleDTO> articleList, boolean isTablet, boolean isFavorite) {
        super(context, listView, objects);
        this.mContext = context;
        this.mArticleList = articleList;
        this.isTablet = isTablet;
        this.isFavorite = isFavorite;
        this.isMagazine = false;
    }
    /**
     * Magazine mode leaves mArticleList null. Callers should pass true for isMagazine, because the
     * article path of getActualView reads mArticleList.
     */
    public AsymmetricAdapter(Context context, AsymmetricGridView listView, ArrayList<AsymmetricGridItem> objects, List<MagazineDetailDto> magazineList, boolean isTablet, boolean isFavorite, boolean isMagazine) {
        super(context, listView, objects);
        this.mContext = context;
        this.magazineList = magazineList;
        this.isTablet = isTablet;
        this.isFavorite = isFavorite;
        this.isMagazine = isMagazine;
    }

    @Override
    public Parcelable saveState() {
        Bundle bundle = (Bundle) super.saveState();
        bundle.putParcelableArray("states", null); // Never maintain any states from the base class, just null it out
        return bundle;
    }

    public List<ArticleDTO> getArticleList() {
        return mArticleList;
    }

    @Override
    public View getActualView(int position, View convertView, ViewGroup parent) {
        // A fresh view is always inflated; the layout depends on the position
        final ViewHolder holder = new ViewHolder();
        LayoutInflater inflator = LayoutInflater.from(mContext);
        // The grid position is converted to an article-screen position before the ad lookup is
        // done.
        AdPosition isAD = AdManager.isAdOnPosition(_ads, AdManager.correctAdToArticleScreenPosition(position), -1);
        View view = null;
        // Tablet layouts repeat every ten cells. Positions 0, 10, 20 use article_item_0, positions
        // 9 and 19 use article_item_9, and every other position uses article_item.
        int i = position % 10;
        if (isTablet) {
            if (i == 0) {
                view = inflator.inflate(R.layout.article_item_0, parent, false);
            } else if (i == 9) {
                view = inflator.inflate(R.layout.article_item_9, parent, false);
            } else {
                view = inflator.inflate(R.layout.article_item, parent, false);
            }
        } else {
            view = inflator.inflate(R.layout.article_item, parent, false);
        }
        holder.articleImage = (ImageView) view.findViewById(R.id.article_iv);
        holder.articleIsHistoryImage = (ImageView) view.findViewById(R.id.isHistory_iv);
        holder.articleTitle = (TextView) view.findViewById(R.id.article_tv);
        holder.imageProgressBar = (ProgressBar) view.findViewById(R.id.image_pb);
        holder.deleteIV = (ImageView) view.findViewById(R.id.delete_iv);
        holder.position = position;

        // The history marker is set only for non-ad cells. In magazine mode dbArticle stays null,
        // so the marker is hidden.
        if (!isAD.hasAd) {
            ArticleDTO dbArticle = null;
            if (!isMagazine)
                dbArticle = FileUtility.getHistoryArticle(mContext, mArticleList.get(position).articleId);
            // Favorites never show the marker, even for articles already read.
            if (!isFavorite && dbArticle != null)
                holder.articleIsHistoryImage.setVisibility(View.VISIBLE);
            else
                holder.articleIsHistoryImage.setVisibility(View.GONE);
        }
        // Magazine cells return here, before the ad check, so an ad never replaces a magazine
        // cell.
        if (isMagazine) {
            holder.deleteIV.setVisibility(View.VISIBLE);
            holder.deleteIV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    showDeleteDialog(holder.position);
                }
            });
            holder.articleTitle.setText(magazineList.get(position).title);
            holder.articleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Every "thumb" in the URL is replaced, so for example ".../x_thumb.jpg" loads
            // ".../x_background.jpg".
            ImageLoader.getInstance().displayImage(magazineList.get(position).thumbnail.replace("thumb", "background"), holder.articleImage);
            return view;
        }
        // Unlike in the magazine branch, delete_iv is null-checked here before it is hidden.
        if (holder.deleteIV != null) holder.deleteIV.setVisibility(View.GONE);
        // The ad view replaces the inflated cell entirely. If hasAd is true but ad is null, the
        // code falls through and renders the article at this position.
        if (isAD.hasAd && isAD.ad != null) {
            view = AdManager.createNewView(inflator, parent, isAD.ad, (Activity) mContext, false);
            return view;
        }

        List<ArticleContentDTO> list = mArticleList.get(position).contentList;

        // Text items (type 1) set the title, so the last text item before the first image wins.
        // The first image item (type 3) loads the thumbnail and ends the scan. With an empty list,
        // neither the title nor any image is set.
        for (int j = 0; j < list.size(); j++) {

            int ContentType = list.get(j).isType;

            // TEXT
            if (ContentType == 1) {
                // toUpperCase uses the default locale.
                String title = list.get(j).content.toUpperCase();
                holder.articleTitle.setText(title);
            }
            // IMAGE
            if (ContentType == 3) {
                String imageUrl = list.get(j).content + "_thumb.jpg";
                holder.articleImage.setTag(imageUrl);

                // Maps the global content mode to a scale type. Any other value keeps the layout's
                // scale type.
                switch(CoreConstant.ArticleImageContentMode)
                {
                    case Center:
                        holder.articleImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        break;
                    case Fill:
                        holder.articleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        break;
                    case Fit:
                        holder.articleImage.setScaleType(ImageView.ScaleType.FIT_START);
                        break;
                    case Scalefill:
                        holder.articleImage.setScaleType(ImageView.ScaleType.FIT_XY);
                        break;
                }

                // The progress bar is visible only while the load runs and is hidden on success,
                // failure or cancel.
                ImageLoader.getInstance().displayImage(imageUrl, holder.articleImage, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        holder.imageProgressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        holder.imageProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        holder.imageProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        holder.imageProgressBar.setVisibility(View.GONE);
                    }
                });
                // Text items after the first image are never read.
                break;
            } else if (j == list.size() - 1) {
                // Reached only when the last item is not an image and no earlier image ended the
                // loop.
                holder.articleImage.setImageResource(R.drawable.no_image_default);
            }
        }

        return view;
    }
    /**
     * Expects pos to index both magazineList and the grid items, so both are removed together to
     * keep them aligned. Files are deleted and the stored record removed before the in-memory
     * entries.
     */
    private void removeMagazineData(final int pos) {
        MagazineDetailDto mag = magazineList.get(pos);
        File f = new File(CoreConstant.getMagazineFolder(mag.id));
        FileUtility.deleteDirectory(f);
        FileUtility.removeDownloadedMagazine(this.mContext, mag);
        magazineList.remove(pos);
        removeItem(pos);

        // mag was read before removal, so its title is still available for the message.
        Toast.makeText(this.mContext, String.format(mContext.getString(R.string.deletemagazine_done), mag.title), Toast.LENGTH_LONG).show();

    }
    private void showDeleteDialog(final int position) {
        AlertDialog.Builder dlgAlert;
        // API 21 and above use the light device-default dialog theme. Older versions use the
        // builder's default.
        if (Build.VERSION.SDK_INT >= 21)
            dlgAlert = new AlertDialog.Builder(mContext, android.R.style.Theme_DeviceDefault_Light_Dialog);
        else
            dlgAlert = new AlertDialog.Builder(mContext);
        dlgAlert.setTitle(mContext.getString(R.string.deletemagazine_title));
        dlgAlert.setMessage(String.format(mContext.getString(R.string.deletemagazine_confirm), magazineList.get(position).title));

        dlgAlert.setPositiveButton(mContext.getString(R.string.deletemagazine_ok), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // Deletion runs first, then the dialog is dismissed.
                removeMagazineData(position);
                dialog.cancel();
            }
        });

        dlgAlert.setNegativeButton(mContext.getString(R.string.deletemagazine_cancel), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        dlgAlert.show();
    }
}
