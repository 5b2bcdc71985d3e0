/*
 * Binds a list of MagazineDetailDto entries to rows of the my_magazine_content layout for one of
 * three list kinds, picked by the type string: "favorite", "pinpoint" or "magazine". getView fills
 * the title and subtitle, shows the share and read buttons only when the magazine's PDF and
 * version.txt both exist on disk, loads a background image through the shared ImageLoader, and
 * wires the share, read and remove clicks. The remove icon follows the static
 * MyMagazineFragment.isRemoveEnabled flag, so it changes only when rows are rebound, for example
 * through setRemoveButtonVisible or notifyGrid. Each remove click goes through FileUtility and
 * then calls removeListener.onRemoveClicked() when a listener was given.
 */
package com.jaldatix.storyboard5.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jaldatix.storyboard5.R;
import com.jaldatix.storyboard5.fragments.MyMagazineFragment;
import com.jaldatix.storyboard5.listener.OnRemoveButtonClickListener;

import java.io.File;
import java.util.List;

import nl.jaldatix.reader.CacheBase;

/**
 * Adapter class to fill the favorite, pinpoint and downloaded magazine lists
 */

public class FavoriteMagazineAdapter extends BaseAdapter {
	private Context mContext;

	private List<MagazineDetailDto> favoriteMagazineList;
	/**
	 * The subtitle test compares with case-sensitive equals, while the other tests ignore case.
	 * Any other value gives storeTitle as the subtitle, hides the page label and makes the remove
	 * click do nothing.
	 */
	private String listType="";
	/**
	 * Written during each pinpoint bind as the 1-based page text and used at once for the label
	 * and the image URL. Because it is a field, it only holds the value from the last row bound.
	 */
	private String pageNumber;
	private OnRemoveButtonClickListener removeListener;

	/**
	 * Keeps the given list reference as the backing data; removeListener may be null, which the
	 * remove handler checks before calling it.
	 */
	public FavoriteMagazineAdapter(Context context,List<MagazineDetailDto> downladedList,String favoriteMagazineType,OnRemoveButtonClickListener removeListener) {
		mContext=context;
		this.favoriteMagazineList=downladedList;
		this.listType=favoriteMagazineType;
		this.removeListener=removeListener;
	}

	/**
	 * View holder that keeps the row views for reuse
	 */
	class FavoriteViewHolder {
		ImageView myFavoriteIv;
		TextView myFavoriteTv;
		TextView DescriptionTv;
		TextView publishedDateTv;
		Button myFavoriteShareBtn;
		Button myFavoriteReadBtn;
		ProgressBar myFavoritePb;
		ImageView removeIv;
		TextView pinpointPageTv;
	}

	/**
	 * Swaps the backing list and redraws. The click handlers read the list by position when
	 * clicked, so they use whichever list is current at that moment.
	 */
	public void notifyGrid(List<MagazineDetailDto> downloadedList){
		this.favoriteMagazineList=downloadedList;
		notifyDataSetChanged();
	}

	/**
	 * Only triggers a rebind; each rebound row rereads MyMagazineFragment.isRemoveEnabled to show
	 * or hide its remove icon.
	 */
	public void setRemoveButtonVisible(){
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return favoriteMagazineList.size();
	}

	@Override
	public Object getItem(int position) {
		return favoriteMagazineList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Display one magazine row.
	 */
	public View getView(final int currentPosition, View convertView,
			final ViewGroup parent) {
		FavoriteViewHolder viewHolder;
		String imageUrl="";
		// Child views are looked up only when a row is first inflated; recycled rows get the same
		// holder back from the view tag.
		if(convertView==null){
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			convertView = inflater.inflate(R.layout.my_magazine_content, parent,false);
			viewHolder=new FavoriteViewHolder();
			viewHolder.myFavoriteIv=(ImageView) convertView.findViewById(R.id.my_magazine_thumbnail_iv);
			viewHolder.myFavoriteTv=(TextView) convertView.findViewById(R.id.my_magazine_title_tv);
			viewHolder.pinpointPageTv=(TextView) convertView.findViewById(R.id.my_magazine_page_tv);
			viewHolder.publishedDateTv=(TextView) convertView.findViewById(R.id.my_magazine_published_date_tv);
			viewHolder.myFavoriteShareBtn=(Button) convertView.findViewById(R.id.my_magazine_share_btn);
			viewHolder.myFavoriteReadBtn=(Button) convertView.findViewById(R.id.my_magazine_read_btn);
			viewHolder.myFavoritePb=(ProgressBar) convertView.findViewById(R.id.my_magazine_pb);
			viewHolder.removeIv=(ImageView) convertView.findViewById(R.id.my_magazine_remove_iv);
			convertView.setTag(viewHolder);			
		}else{
			viewHolder=(FavoriteViewHolder) convertView.getTag();
		}
		viewHolder.myFavoriteTv.setText(favoriteMagazineList.get(currentPosition).title);
		if(listType.equals("favorite")) {
			// Drops the first two characters of publisher; a publisher shorter than two characters
			// makes substring throw.
			viewHolder.publishedDateTv.setText(favoriteMagazineList.get(currentPosition).publisher.substring(2));
		}else{
			viewHolder.publishedDateTv.setText(favoriteMagazineList.get(currentPosition).storeTitle);

		}

		viewHolder.myFavoriteIv.setScaleType(ImageView.ScaleType.FIT_CENTER);

		final Long pubId=favoriteMagazineList.get(currentPosition).id;
		// A magazine counts as downloaded only when both files exist, so a PDF without version.txt
		// hides share and read.
		File pdfFile=new File(CoreConstant.getMagazineFolder(pubId)+"/"+pubId+".pdf");
		File versionFile=new File(CoreConstant.getMagazineFolder(pubId)+"/version.txt");

		if(pdfFile.exists() && versionFile.exists()){
			viewHolder.myFavoriteShareBtn.setVisibility(View.VISIBLE);
			viewHolder.myFavoriteReadBtn.setVisibility(View.VISIBLE);
		}else{
			viewHolder.myFavoriteShareBtn.setVisibility(View.INVISIBLE);
			viewHolder.myFavoriteReadBtn.setVisibility(View.INVISIBLE); 
		}
		if(MyMagazineFragment.isRemoveEnabled) {
			viewHolder.removeIv.setVisibility(View.VISIBLE);
		}else{
			viewHolder.removeIv.setVisibility(View.GONE);
		}

		if(listType.equalsIgnoreCase("pinpoint")) {
			viewHolder.pinpointPageTv.setVisibility(View.VISIBLE);
			// The label shows the stored page plus one, e.g. a stored pageNumber of 4 gives "Page
			// 5".
			pageNumber=""+(favoriteMagazineList.get(currentPosition).pageNumber+1);

			viewHolder.pinpointPageTv.setText("Page "+pageNumber);

			// Example: thumbnail "a/thumb/1.jpg" becomes "a/background/1.jpg". The index then
			// points just past the last slash, and every "1" in the file name is replaced by the
			// page text, so page text "3" gives "a/background/3.jpg".
			imageUrl = (String) favoriteMagazineList.get(currentPosition).thumbnail.replace("thumb", "background");
			int index=imageUrl.lastIndexOf("/")+1;
			imageUrl=imageUrl.substring(0,index).concat(imageUrl.substring(index).replace("1",pageNumber));

		}else{
			viewHolder.pinpointPageTv.setVisibility(View.GONE);
			// Outside pinpoint lists the page label is hidden, and the URL is the thumbnail with
			// "thumb" swapped for "background" when it contains it.
			if(favoriteMagazineList.get(currentPosition).thumbnail.contains("thumb")){
				imageUrl = (String) favoriteMagazineList.get(currentPosition).thumbnail.replace("thumb", "background");
			}else{
				imageUrl = (String) favoriteMagazineList.get(currentPosition).thumbnail;
			}
		}

		// Copied to a final variable so the loading callbacks can reach the holder: the spinner
		// shows when loading starts and hides on failure, completion or cancel.
		final FavoriteViewHolder finalViewHolder = viewHolder;
		ImageLoader.getInstance().displayImage(imageUrl,
				viewHolder.myFavoriteIv, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						finalViewHolder.myFavoritePb.setVisibility(View.VISIBLE);

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
										 FailReason failReason) {

						finalViewHolder.myFavoritePb.setVisibility(View.GONE);

					}

					@Override
					public void onLoadingComplete(String imageUri,
												  View view, Bitmap loadedImage) {

						finalViewHolder.myFavoritePb.setVisibility(View.GONE);

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

						finalViewHolder.myFavoritePb.setVisibility(View.GONE);

					}
				});
		if(imageUrl==null){
			viewHolder.myFavoriteIv.setBackground(mContext.getResources().getDrawable(R.drawable.no_image_default));
		}

		// Share sends this computed image URL, not the raw thumbnail field.
		final String thumbnail=imageUrl;

		viewHolder.myFavoriteShareBtn.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				//Share magazine
				if(InternetUtility.isInternetAvailable(mContext)){
					InternetUtility.share(mContext, favoriteMagazineList.get(currentPosition).title, "", thumbnail, favoriteMagazineList.get(currentPosition).title);
				}else{
					CommonUtility.showToast(mContext,mContext.getString(R.string.no_internet_connection));

				}

			}
		});

		viewHolder.myFavoriteReadBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//Open magazines.
				String galleryPath;
				// The read click checks only the PDF, not version.txt. It passes the stored page
				// number without the +1 used in the label, plus the root magazine folder.
				Long pubId=favoriteMagazineList.get(currentPosition).id;
				int pageNumber=favoriteMagazineList.get(currentPosition).pageNumber;
				String magPath=CoreConstant.getMagazineFolder(pubId)+'/'+pubId+".pdf";
				File pdfFile=new File(magPath);

				if(pdfFile.exists()){
					galleryPath=CoreConstant.getMagazineFolder();
					CommonUtility.openMagazine(mContext, pubId, galleryPath,""+pageNumber);
				}
			}
		});

		viewHolder.removeIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(listType.equalsIgnoreCase("pinpoint")) {
					// Pinpoint removal deletes the stored entry for this page and clears the
					// pinpoint flag in CacheBase for the same id and page.
					int page=favoriteMagazineList.get(currentPosition).pageNumber;
					FileUtility.removePinpointMagazine(mContext, 
							favoriteMagazineList.get(currentPosition), page);
					CacheBase.setPinpoint(mContext, favoriteMagazineList.get(currentPosition).id,page, false);
					if(removeListener!=null)
						removeListener.onRemoveClicked();

				}else if(listType.equalsIgnoreCase("magazine")){
					FileUtility.removeDownloadedMagazine(mContext, 
							favoriteMagazineList.get(currentPosition));
					// Removes the download record, then deletes the directory named by
					// getMagazineFolder() followed directly by the magazine id.
					FileUtility.deleteDirectory(new File(CoreConstant.getMagazineFolder()+favoriteMagazineList.get(currentPosition).id));
					if(removeListener!=null)
						removeListener.onRemoveClicked();

				}else if(listType.equalsIgnoreCase("favorite")){
					FileUtility.removeFavoriteMagazine(mContext, 
							favoriteMagazineList.get(currentPosition));
					if(removeListener!=null)
						removeListener.onRemoveClicked();
				}

			}
		});
		return convertView;
	}

}
