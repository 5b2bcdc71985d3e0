/*
 * Grid adapter for an AsymmetricGridView with two modes: a list of articles or a list of
 * downloaded magazines. The constructor used and the ismagazine flag decide which list
 * getActualView reads. Each call inflates a new view. On tablets the layout depends on the
 * position modulo 10. The view then gets an ad from AdManager, or a title, a thumbnail and a
 * reading-history marker. In magazine mode a delete icon opens a confirmation dialog. Confirming
 * deletes the magazine's folder and download record, then removes the entry from both the list and
 * the grid.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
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
import com.example.KIWI.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;

public class AsymmetricAdapter extends AsymmetricGridViewAdapter<AsymmetricGridItem> {

	/**
	 * Stays null until setAds is called and is passed unchanged to AdManager.isAdOnPosition.
	 */
	private List<AdDTO> _ads = null;
	private List<ArticleDTO> mArticleList;
	private List<MagazineDetailDto> magazineList;
	private boolean isTablet;
	private boolean isFavorite;
	private boolean isMagazine;
	private Context mContext;
	public int ads_used = 0;

	/**
	 * Article mode: magazineList stays null and isMagazine is false.
	 */
	public AsymmetricAdapter(Context context, AsymmetricGridView listView, ArrayList<AsymmetricGridItem> items, List<ArticleDTO> articleList, boolean isTablet, boolean isFavorite) {
		super(context, listView, items);
		mContext = context;
		mArticleList = articleList;
		this.isTablet = isTablet;
		this.isFavorite = isFavorite;
		isMagazine = false;
    }

	/**
	 * Magazine mode: mArticleList stays null, so getActualView's article branches depend on
	 * ismagazine being true.
	 */
	public AsymmetricAdapter(Context context, AsymmetricGridView listView, ArrayList<AsymmetricGridItem> items, List<MagazineDetailDto> magazineList, boolean isTablet, boolean isFavorite, boolean ismagazine) {
		super(context, listView, items);
		mContext = context;
		this.magazineList = magazineList;
		this.isTablet = isTablet;
		this.isFavorite = isFavorite;
		this.isMagazine = ismagazine;
	}



	public void setAds(List<AdDTO> ads) {
		_ads = ads;
	}

	public List<ArticleDTO> getArticleList() {
		return mArticleList;
	}

	/**
	 * A new holder is made for each getActualView call and is not stored as a view tag. Its
	 * position is kept for the delete click.
	 */
	static class ViewHolder {
    	ImageView articleImage;
    	TextView articleTitle;
    	ImageView articleIsHistoryImage;
    	View adView;
    	ProgressBar imageProgressBar;
		int position;
		ImageView deleteIV;
	}

	@Override
	public View getActualView(final int position, View convertView, ViewGroup parent) {
    	final ViewHolder holder;
		final LayoutInflater inflater = LayoutInflater.from(mContext);

		// The grid position is mapped to an article-screen position before the ad lookup; the
		// result decides between content and an ad view below.
		AdPosition adPos = AdManager.isAdOnPosition(_ads, AdManager.correctAdToArticleScreenPosition(position), -1);

    		// convertView is never reused; every call inflates a new view.
    		holder = new ViewHolder();

			// On tablets the position within each block of ten picks the layout, e.g. position 20
			// gives 0 and uses article_item_0, position 19 gives 9 and uses article_item_9, and
			// position 14 uses article_item.
			int pos = position % 10;

    		if (isTablet) {
    			if (pos == 0) { // row 1
    				convertView = inflater.inflate(R.layout.article_item_0, parent, false);
    			} else if	(pos == 9) { // row 3 last
    				convertView = inflater.inflate(R.layout.article_item_9, parent, false);
    			} else {
    				convertView = inflater.inflate(R.layout.article_item, parent, false);
    			}
    		} else {
				convertView = inflater.inflate(R.layout.article_item, parent, false);
			}

    		holder.articleImage = (ImageView) convertView.findViewById(R.id.article_iv);
    		holder.articleIsHistoryImage = (ImageView) convertView.findViewById(R.id.isHistory_iv);
    		holder.articleTitle = (TextView) convertView.findViewById(R.id.article_tv);
    		holder.imageProgressBar = (ProgressBar) convertView.findViewById(R.id.image_pb);
			holder.deleteIV= (ImageView) convertView.findViewById(R.id.delete_iv);
			holder.position=position;

			// The history marker shows only for non-favourite articles found in reading history;
			// in magazine mode the lookup is skipped, so the marker stays hidden.
			if (!adPos.hasAd) {
				ArticleDTO ad = null;
				if (!isMagazine) {
					ad = FileUtility.getHistoryArticle(mContext, mArticleList.get(position).articleId);
				}
				if (!isFavorite && ad != null) {
					holder.articleIsHistoryImage.setVisibility(View.VISIBLE);
				} else {
					holder.articleIsHistoryImage.setVisibility(View.GONE);
				}
			}

	// Magazine mode ignores the ad lookup and always shows the magazine entry.
	if(isMagazine){
		holder.deleteIV.setVisibility(View.VISIBLE);
		holder.deleteIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				showDeleteDialog(holder.position);
			}
		});
		holder.articleTitle.setText(magazineList.get(position).title);
		holder.articleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Every "thumb" in the thumbnail URL becomes "background", e.g. "m_thumb.jpg" turns into
		// "m_background.jpg".
		ImageLoader.getInstance().displayImage(magazineList.get(position).thumbnail.replace("thumb", "background"), holder.articleImage);

	}else {
		// findViewById gives null when the inflated layout has no delete_iv, hence the check.
		if (holder.deleteIV != null)
			holder.deleteIV.setVisibility(View.GONE);
		// Content is bound when there is no ad here or the ad object is missing; otherwise the
		// view is replaced by an ad view.
		if (!adPos.hasAd || adPos.ad == null) {

				List<ArticleContentDTO> contents_List = mArticleList.get(position).contentList;
				// The loop stops at the first thumbnail entry, so a title entry is applied only if
				// it comes before the thumbnail, e.g. [title, thumbnail] sets both, but
				// [thumbnail, title] sets only the image.
				for (int i=0; i<contents_List.size(); i++) {
					int isType = contents_List.get(i).isType;
					// 1 = title content
					if (isType == 1) {
						holder.articleTitle.setText(contents_List.get(i).content.toUpperCase());
					}
					// 3 = thumbnail content
					if (isType == 3) {
						// The content value is a base path; the suffix selects the thumbnail file.
						String imageUrl = contents_List.get(i).content+"_thumb.jpg";
						holder.articleImage.setTag(imageUrl);

							// Maps the global content mode to a scale type; any other mode keeps
							// the layout's scale type.
							switch (CoreConstant.ArticleImageContentMode){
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

						// The progress bar is visible from load start until the load fails,
						// completes or is cancelled.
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
						break;
					}
					// Reached only when the last entry is checked without finding a thumbnail. An
					// empty content list skips the loop, so no placeholder is set.
					if (i == contents_List.size()-1) {
						holder.articleImage.setImageResource(R.drawable.no_image_default);
					}
				}

		} else {
			// Create a new View if we have an Ad on the position
			convertView = AdManager.createNewView(inflater, parent, adPos.ad, (Activity) mContext, false);
		}

	}

		return convertView;
	}
	/**
	 * The DTO is read before removal so the toast can still show its title. The list and the grid
	 * items must share indices, because the same pos is removed from both.
	 */
	private void removeMagazineData(int pos) {
		MagazineDetailDto magazineDto = magazineList.get(pos);

		File location=new File(CoreConstant.getMagazineFolder(magazineDto.id));
		FileUtility.deleteDirectory(location);


		FileUtility.removeDownloadedMagazine(mContext,magazineDto);

		magazineList.remove(pos);
		removeItem(pos);

		Toast.makeText(mContext, String.format(mContext.getString(R.string.deletemagazine_done), magazineDto.title), Toast.LENGTH_LONG).show();

	}
	private void showDeleteDialog(final int pos){

		AlertDialog.Builder builder;


		// API 21 and later get the device default light dialog theme; older versions use the
		// builder's default.
		if (Build.VERSION.SDK_INT >= 21) {
			builder = new AlertDialog.Builder(mContext, android.R.style.Theme_DeviceDefault_Light_Dialog);
		}
		else  builder = new AlertDialog.Builder(mContext);

		builder.setTitle(mContext.getString(R.string.deletemagazine_title));

		builder.setMessage(String.format(mContext.getString(R.string.deletemagazine_confirm), magazineList.get(pos).title));

		builder.setPositiveButton(mContext.getString(R.string.deletemagazine_ok), new DialogInterface.OnClickListener()

		{
			public void onClick(DialogInterface dialog, int which) {
				// Deletion runs only from the positive button; cancel just closes the dialog.
				removeMagazineData(pos);
				dialog.cancel();

			}
		});

		builder.setNegativeButton(mContext.getString(R.string.deletemagazine_cancel), new DialogInterface.OnClickListener()

		{
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		builder.show();

	}
}
