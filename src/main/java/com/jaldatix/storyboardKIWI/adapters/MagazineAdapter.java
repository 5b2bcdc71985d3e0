/*
 * Drives a list of magazine rows, either one row per magazine or one per store showing that
 * store's first magazine, with ad rows spliced in as null slots. Construction loads the saved map
 * of in-progress downloads and the list of downloaded magazines, then starts one GetPriceService
 * request per magazine. Each reply comes back through a Messenger to the handler, which writes the
 * new price into its list slot; the reply flagged isLast also refreshes the list and closes the
 * loading dialog. getView binds each row's cover, price, download-button label and coverflow
 * preview panel, and forwards clicks to the OnListItemClick callback. Download state is shared
 * through currentDownloadList, keyed "magazine_<id>" and saved through FileUtility whenever a
 * download starts or downloads are reset.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.ad.AdPosition;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.DownloadService;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.GetPriceService;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.ee.jaldatix.core.views.coverflow.CoverFlow;
import com.example.KIWI.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jaldatix.storyboardKIWI.StoreMagazineActivity;
import com.jaldatix.storyboardKIWI.listener.OnListItemClick;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows come from allMagazineList, whose null slots stand for ad rows and are rendered by AdManager
 * instead of the magazine layout.
 */
public class MagazineAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Holds the list passed to the first constructor itself, not a copy, so setAds and the price
     * handler change the caller's list too.
     */
    private List<MagazineDetailDto> allMagazineList;
    /**
     * Only the second constructor assigns this, and getView and the header click read it only when
     * isStoreFirstMagazine is true.
     */
    private List<StoreDto> storeList;
    /**
     * True selects the store-overview layout, where each row shows a store title and its first
     * magazine, read from storeList at the same position.
     */
    private boolean isStoreFirstMagazine;
    private String magazineTitle;
    private OnListItemClick listItemClick;
    /**
     * Static, so it is shared by every adapter instance; it holds the one row position whose
     * coverflow preview is open, and -1 means none.
     */
    public static int currentCoverFlowPos = -1;
    /**
     * Loading dialog shown by getUpdatedPrice while price requests are outstanding and dismissed
     * by the handler after the last reply.
     */
    private ProgressDialog dialog;
    /**
     * Maps "magazine_<id>" to the id as an int; a key being present is what makes a row show its
     * download bar instead of its option buttons.
     */
    public HashMap<String, Integer> currentDownloadList;
    /**
     * Cover bitmaps keyed by thumbnail string, filled when ImageLoader finishes and read first in
     * getView so recycled rows can show a cover at once.
     */
    Map<String, Bitmap> map = new HashMap<>();
    private List<Integer> selectedCategoryFilters;
    private List<MagazineDetailDto> previouslyDownloadedMagazines;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the adapter, so
     * replies from GetPriceService are handled on that thread and may touch views.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                Bundle arrival = msg.getData();
                // The Bundle carries the same keys getUpdatedPrice put on the request: the
                // magazine object, its list index and the isLast flag.
                MagazineDetailDto downloadMagazine = (MagazineDetailDto) arrival.get("download_object");
                int position = arrival.getInt("magazine_position");
                // Only newPrice is copied back; position is the index the magazine had when the
                // request was sent.
                allMagazineList.get(position).newPrice = downloadMagazine.newPrice;
                if (CoreConstant.HidePaidMagazines)
                {
                    // Marks that a price reply has arrived; with HidePaidMagazines on, getView
                    // keeps a row hidden until this is set.
                    allMagazineList.get(position).visibilityChecked = true;
                    //let's first check the price
                    if ( !allMagazineList.get(position).checkFree(allMagazineList.get(position).newPrice)  )
                    {
                        //yes, we have to hide this paid magazine then
                        allMagazineList.get(position).hideMe = true;
                    }

                }
                // Replies other than the one flagged isLast only update data, so the list is
                // redrawn once instead of once per magazine.
                boolean isLast = arrival.getBoolean("isLast", false);
                if (isLast) {
                    notifyDataSetChanged();
                    if (dialog != null && dialog.isShowing()) {
                        // Waits 2000 ms after the redraw before closing the dialog.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // Checks again because the dialog may have been closed during the
                                // delay.
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }

                            }
                        }, 2000);
                    }
                }
            } catch (Exception e) {
                // Any failure, such as a missing Bundle entry or a position outside the list, is
                // only printed, so that row keeps its old price.
                e.printStackTrace();
            }
        }
    };

    /**
     * Read once in sharedConstructor; the download click uses it when
     * CoreConstant.loginRequiredForFreeMagazines is set.
     */
    private boolean loggedIn = false;
    /**
     * Stays null until setAds; both setAds and getView pass it to AdManager.isAdOnPosition.
     */
    private List<AdDTO> _ads = null;
    private boolean hasInternet=true;

    /**
     * Single-store constructor: the list is shown as given, and the title is kept in
     * magazineTitle.
     */
    public MagazineAdapter(Context mContext, List<MagazineDetailDto> allMagazineList, String title, OnListItemClick listItemClick, boolean isStoreFirstMagazine) {
        Log.e("here","fdfdfdfdfdfdfd");
        hasInternet=InternetUtility.isInternetAvailable(mContext);
        this.mContext = mContext;
        this.selectedCategoryFilters = MagazineFilter.getSelectedFilters(mContext);
        this.allMagazineList = allMagazineList;
        this.listItemClick = listItemClick;
        this.isStoreFirstMagazine = isStoreFirstMagazine;
        this.magazineTitle = title;
        sharedConstructor();
    }

    /**
     * Store-overview constructor: takes the first magazine of each store list and skips null or
     * empty lists, so [[A,B], null, [], [C]] gives [A, C].
     */
    public MagazineAdapter(Context mContext,List<List<MagazineDetailDto>> magazines, List<StoreDto> stores, OnListItemClick listItemClick, boolean isStoreFirstMagazine) {
        Log.e("here", "here1==");
        hasInternet = InternetUtility.isInternetAvailable(mContext);
        this.mContext = mContext;
        this.storeList = stores;
        this.listItemClick = listItemClick;
        this.isStoreFirstMagazine = isStoreFirstMagazine;
        this.selectedCategoryFilters = MagazineFilter.getSelectedFilters(mContext);
        allMagazineList = new ArrayList<MagazineDetailDto>();
        //store the first magazine here
        for (int i = 0; i < magazines.size(); i++) {
            if (magazines.get(i) != null) {
                if (magazines.get(i).size() > 0) {
                    allMagazineList.add(magazines.get(i).get(0));
                }
            }
        }
        sharedConstructor();
    }

    /**
     * Shared tail of both constructors, so allMagazineList must already be set: it loads the
     * download map, starts price requests, which shows the dialog, reads the login state and loads
     * the downloaded list.
     */
    private void sharedConstructor() {
        currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
        // A null result becomes an empty map so the containsKey calls in getView and put in the
        // download click cannot hit null.
        if (currentDownloadList == null) {
            currentDownloadList = new HashMap<>();
        }

        getUpdatedPrice(allMagazineList);
        this.loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
        updatePreviouslyDownloadedMagazines();
    }

    /**
     * Reloads the downloaded-magazine list from storage; a null result becomes an empty list so
     * setValidTexts can read its size and loop over it without a null check.
     */
    private void updatePreviouslyDownloadedMagazines() {
        List<MagazineDetailDto> downloadedMagazines = FileUtility.getDownloadedMagazineList( Core.getInstance().getCoreSetup().getAppContext() );
        if ( downloadedMagazines == null ) downloadedMagazines = new ArrayList<>();
        previouslyDownloadedMagazines = downloadedMagazines;
    }

    /**
     * For each index that has an ad, the magazine there is moved one place right and its slot is
     * set to null. With [A, B] and an ad at 0, add(1, A) gives [A, A, B] and set(0, null) gives
     * [null, A, B]. The loop reads the live size, so shifted entries are checked at their new
     * index. The list is not redrawn here.
     */
    public void setAds(List<AdDTO> ads) {
        _ads = ads;
        for (int i = 0; i < this.allMagazineList.size(); i++) {

            AdPosition pos = AdManager.isAdOnPosition(_ads, i);
            if (pos.hasAd) {
                this.allMagazineList.add(i+1, this.allMagazineList.get(i));
                this.allMagazineList.set(i, null);
            }
        }
    }

    @Override
    public int getCount() {
        // The count includes the null ad slots added by setAds.
        return allMagazineList.size();
    }

    @Override
    public Object getItem(int position) {
        return allMagazineList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change when setAds shifts entries.
        return position;
    }

    /**
     * Rereads the saved download map, so rows started or finished elsewhere switch between
     * download bar and option buttons, then redraws.
     */
    public void updateView() {
        currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
        if (currentDownloadList == null) {
            currentDownloadList = new HashMap<>();
        }
        notifyDataSetChanged();
    }

    /**
     * Copies isDownloading to every non-null entry whose id matches the selected magazine; with
     * updatePrice true it also starts a fresh round of price requests, which shows the loading
     * dialog again.
     */
    public void updatePrice(MagazineDetailDto selectedMagazine, boolean updatePrice) {
        if (selectedMagazine != null) {
            for (int i = 0; i < allMagazineList.size(); i++) {
                if (allMagazineList.get(i) != null) {
                    if (allMagazineList.get(i).id == selectedMagazine.id) {
                        allMagazineList.get(i).isDownloading = selectedMagazine.isDownloading;
                    }
                }
            }
        }
        if (updatePrice) {
            getUpdatedPrice(allMagazineList);
        }
    }

    /**
     * Saves an empty download map and clears every isDownloading flag, so after the redraw every
     * row shows its option buttons again.
     */
    public void resetDownloads() {
        currentDownloadList = new HashMap<>();
        FileUtility.addDownloadMagazine(mContext, currentDownloadList);
        for (int i = 0; i < allMagazineList.size(); i++) {
            if (allMagazineList.get(i) != null) {
                allMagazineList.get(i).isDownloading = false;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewHolder holder;

        AdPosition ad = AdManager.isAdOnPosition(_ads, position, 0);

        if (ad.hasAd) {

            // Ad rows are built fresh each time and never reuse contentView.
            View convertView = AdManager.createNewView(inflator, parent, ad.ad, (Activity)mContext, false);

            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            // A null tag makes a recycled ad view fail the holder test below, so it is never bound
            // as a magazine row.
            convertView.setTag(null);

            return convertView;
        }

        View convertView;
        // A view is reused only if it carries a ViewHolder; otherwise the magazine layout is
        // inflated and its child views are looked up once.
        if (contentView == null || contentView.getTag() == null) {
            convertView = inflator.inflate(R.layout.magazine_content, parent, false);
            holder = new ViewHolder();

            holder.storeNameTv = (TextView) convertView.findViewById(R.id.store_name);
            holder.magazineTitleTv = (TextView) convertView.findViewById(R.id.magazine_title_tv);
            holder.magazineCoverIv = (ImageView) convertView.findViewById(R.id.magazine_cover_iv);
            holder.previewBtn = (TextView) convertView.findViewById(R.id.preview_btn);
            holder.detailsBtn = (TextView) convertView.findViewById(R.id.details_btn);
            holder.shareBtn = (TextView) convertView.findViewById(R.id.share_btn);
            holder.abboBtn = (TextView) convertView.findViewById(R.id.abbo_btn);
            holder.downloadBtn = (TextView) convertView.findViewById(R.id.download_btn);
            holder.group_abbo = (LinearLayout) convertView.findViewById(R.id.abbo_button_group);
            holder.group_preview = (LinearLayout) convertView.findViewById(R.id.preview_button_group);
            holder.group_share = (LinearLayout) convertView.findViewById(R.id.share_button_group);
            holder.magazineContentLl = (RelativeLayout) convertView.findViewById(R.id.magazine_content_ll);
            holder.magazineHeaderLl = (LinearLayout) convertView.findViewById(R.id.magazine_header_ll);
            holder.allEditionsTv = (TextView) convertView.findViewById(R.id.all_editions);
            holder.magazinePriceTv = (TextView) convertView.findViewById(R.id.magazine_price_tv);
            holder.coverflowLl = (LinearLayout) convertView.findViewById(R.id.coverflow_ll);
            holder.coverFlowView = (CoverFlow) convertView.findViewById(R.id.coverflow);
            holder.closeBtn = (ImageButton) convertView.findViewById(R.id.close_btn);
            holder.optionButtonsLl = (LinearLayout) convertView.findViewById(R.id.options_ll);
            holder.downloadBar = (ProgressBar) convertView.findViewById(R.id.download_pb);
            holder.coverProgressBar = (ProgressBar) convertView.findViewById(R.id.cover_loading_pb);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.cover_progress_bar);
            // The holder is stored on the clickable views so their listeners can read it back from
            // v.getTag() at click time.
            holder.closeBtn.setTag(holder);
            holder.previewBtn.setTag(holder);
            holder.downloadBtn.setTag(holder);
            holder.magazineCoverIv.setTag(holder);

            //hide magazine preview button
            if (CoreConstant.HideMagazinePreviewButton) {
                holder.group_preview.setVisibility(View.GONE);
            }
            //hide magazine share button
            if (CoreConstant.HideMagazineShareButton) {
                holder.group_share.setVisibility(View.GONE);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
            convertView = contentView;
        }

        // Re-enabled on every bind because rows are recycled.
        holder.downloadBtn.setEnabled(true);

        // Store-overview rows show the store title, the all-editions link and the magazine title
        // beneath.
        if (isStoreFirstMagazine) {
            holder.storeNameTv.setText(storeList.get(position).storeTitle);
            holder.allEditionsTv.setVisibility(View.VISIBLE);
            holder.magazineTitleTv.setText(allMagazineList.get(position).title);
        } else {
            // Single-store rows put the magazine title in the header, disable the header so it
            // cannot open a store, and show the subscribe group only when PromoUrl is non-null and
            // non-empty.
            holder.storeNameTv.setText(allMagazineList.get(position).title);
            holder.allEditionsTv.setVisibility(View.GONE);
            holder.magazineHeaderLl.setEnabled(false);
            holder.magazineTitleTv.setText("");
            holder.group_abbo.setVisibility(View.GONE);

            //check if subscription url is set..
            if (allMagazineList.get(position).PromoUrl!=null) {
                if (!allMagazineList.get(position).PromoUrl.isEmpty()){
                    holder.group_abbo.setVisibility(View.VISIBLE);
                }
            }
        }

        // Hidden until this row's cover is set, so a recycled view does not show the previous
        // row's cover meanwhile.
        holder.magazineCoverIv.setVisibility(View.INVISIBLE);
        final ViewHolder vh = holder;
        if (map.containsKey(allMagazineList.get(position).thumbnail)) {
            holder.magazineCoverIv.setImageBitmap(map.get(allMagazineList.get(position).thumbnail));
            holder.magazineCoverIv.setVisibility(View.VISIBLE);
        } else {
            // The listener keeps this call's position and holder, and fills the bitmap cache when
            // loading completes.
            ImageLoader.getInstance().displayImage(allMagazineList.get(position).thumbnail, holder.magazineCoverIv, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    vh.coverProgressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    vh.coverProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    map.put(allMagazineList.get(position).thumbnail, loadedImage);
                    vh.magazineCoverIv.setVisibility(View.VISIBLE);
                    vh.coverProgressBar.setVisibility(View.GONE);
                    // A null thumbnail falls back to the default no-image background.
                    if(allMagazineList.get(position).thumbnail == null) {
                        vh.magazineCoverIv.setBackground(mContext.getResources().getDrawable(R.drawable.no_image_default));
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    vh.coverProgressBar.setVisibility(View.GONE);
                }
            });
        }

        // While the magazine is downloading, or is the one DownloadService is working on
        // (curDownloadId), the price shows as 0.0 and the button label is left as it is. Otherwise
        // a newPrice of null or "-1" falls back to the catalogue price, and any other newPrice is
        // used.
        if (!allMagazineList.get(position).isDownloading) {
            if (allMagazineList.get(position).id != DownloadService.curDownloadId) {
                if (allMagazineList.get(position).newPrice != null) {
                    if (allMagazineList.get(position).newPrice.equals("-1")) {
                        setValidTexts(holder.magazinePriceTv, holder.downloadBtn, allMagazineList.get(position), false);
                    } else {
                        setValidTexts(holder.magazinePriceTv, holder.downloadBtn, allMagazineList.get(position), true);
                    }
                } else {
                    setValidTexts(holder.magazinePriceTv, holder.downloadBtn, allMagazineList.get(position), false);
                }
            } else {
                holder.magazinePriceTv.setText(CommonUtility.getPriceWithCurrency("0.0"));
            }
        } else {
            holder.magazinePriceTv.setText(CommonUtility.getPriceWithCurrency("0.0"));
        }

        // Only the row whose position equals currentCoverFlowPos shows the coverflow panel in
        // place of its content; every other row is reset, which matters for recycled views.
        if (currentCoverFlowPos != position) {
            holder.coverflowLl.setVisibility(View.GONE);
            holder.coverFlowView.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.magazineContentLl.setVisibility(View.VISIBLE);
        } else {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.coverflowLl.setVisibility(View.VISIBLE);
            holder.coverFlowView.setVisibility(View.VISIBLE);
            holder.magazineContentLl.setVisibility(View.GONE);
        }

        final Long magazineId = allMagazineList.get(position).id;
        // A row with an entry in the download map shows its progress bar in place of its option
        // buttons.
        if (!currentDownloadList.containsKey("magazine_" + magazineId.toString())) {
            holder.downloadBar.setVisibility(View.GONE);
            holder.optionButtonsLl.setVisibility(View.VISIBLE);
        } else if (currentDownloadList.containsKey("magazine_" + magazineId.toString())) {
            holder.downloadBar.setVisibility(View.VISIBLE);
            holder.optionButtonsLl.setVisibility(View.GONE);
        }

        // Needs a connection; it starts the flip animation, asks the callback to fill this row's
        // coverflow and progress bar, records the position and redraws so any other open preview
        // closes.
        holder.previewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHolder holderViewPreview = (ViewHolder) v.getTag();
                if (InternetUtility.isInternetAvailable(mContext)) {
                    Animator mSetRightOut = AnimatorInflater.loadAnimator(mContext, R.anim.flip_left);
                    mSetRightOut.setTarget(holderViewPreview.coverflowLl);
                    mSetRightOut.start();
                    holderViewPreview.coverFlowView.setVisibility(View.INVISIBLE);
                    listItemClick.onListPreviewClicked(holderViewPreview.coverFlowView, holderViewPreview.progressBar, allMagazineList.get(position).id);
                    currentCoverFlowPos = position;
                    notifyDataSetChanged();
                } else {
                    CommonUtility.showToast(mContext, mContext.getString(R.string.no_internet_title));
                }
            }
        });
        holder.detailsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listItemClick.onListDetailClicked(position, allMagazineList);
            }
        });
        holder.shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listItemClick.onListShareClicked(position, allMagazineList);
            }
        });
        holder.abboBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listItemClick.onListAbboClicked(position, allMagazineList.get(position));
            }
        });

        // The action is chosen from the button text, which setValidTexts set to the read, update
        // or download string or to a formatted price.
        holder.downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("click", "download");
                ViewHolder viewHolder = (ViewHolder) v.getTag();

                boolean okToDownload = true;

                //check if user is logged in
                if ( CoreConstant.loginRequiredForFreeMagazines ) {
                    // When a login is required even for free magazines and the user is not logged
                    // in, downloads are blocked and the dialog below is shown.
                    if ( !loggedIn ) {
                        okToDownload = false;
                    }
                }

                String action = viewHolder.downloadBtn.getText().toString();
                Log.d("DEVDBG", "buttonText " + action);
                // A label containing the buy string opens the detail screen; if login is also
                // missing, the login dialog follows it.
                if (action.contains(mContext.getString(R.string.buy))) {
                    listItemClick.onListDetailClicked(position, allMagazineList);
                }

                if (okToDownload) {
                    if (action.equalsIgnoreCase(mContext.getString(R.string.download)) ||
                            action.equalsIgnoreCase(mContext.getString(R.string.update))) {

                        Log.d("DEV", "DOWNLOAD from download or update!!!");

                        // The entry is saved and the row redrawn to show its download bar before
                        // the callback starts the download.
                        if (InternetUtility.isInternetAvailable(mContext)) {
                            currentDownloadList.put("magazine_" + magazineId.toString(), magazineId.intValue());
                            FileUtility.addDownloadMagazine(mContext, currentDownloadList);
                            notifyDataSetChanged();
                            listItemClick.onListDownloadClicked(position, allMagazineList.get(position), action);
                        } else {
                            CommonUtility.showToast(mContext, mContext.getString(R.string.no_internet_title));
                            // Set true so that having no connection shows only the toast and never
                            // the login dialog as well.
                            okToDownload = true;
                        }
                    }
                }

                // For example, a free magazine labelled Download, with login required and no
                // login, skips the download branch and reaches this dialog; the read action never
                // does.
                if ((!action.equalsIgnoreCase(mContext.getString(R.string.read))) && !okToDownload) {
                    showLoginRequiredDialog();
                }

                // Reading an already downloaded magazine needs neither a login nor a connection
                // check here.
                if (action.equalsIgnoreCase(mContext.getString(R.string.read))) {
                    listItemClick.onListDownloadClicked(position, allMagazineList.get(position), action);
                }
            }
        });
        // Opens StoreMagazineActivity for this row's store and closes any open preview first, so
        // it needs storeList to be set.
        holder.magazineHeaderLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("mytag", "magazineHeaderLl onCLick: ");
                currentCoverFlowPos = -1;
                Intent intent = new Intent(mContext, StoreMagazineActivity.class);
                intent.putExtra("store_title", storeList.get(position).storeTitle);
                intent.putExtra("store_key", storeList.get(position).storeKey);
                mContext.startActivity(intent);
                CommonUtility.pushUpActivity(mContext);
            }
        });

        // Clears the stored position and flips the panel back; the row's content is restored only
        // when the animation ends, without redrawing the list.
        holder.closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentCoverFlowPos = -1;
                final ViewHolder coverFlowViewHolder = (ViewHolder) v.getTag();
                Animator mSetRightOut = AnimatorInflater.loadAnimator(mContext, R.anim.flip_right);
                mSetRightOut.setTarget(coverFlowViewHolder.coverflowLl);
                mSetRightOut.start();
                mSetRightOut.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        coverFlowViewHolder.magazineContentLl.setVisibility(View.VISIBLE);
                        coverFlowViewHolder.coverflowLl.setVisibility(View.INVISIBLE);
                        coverFlowViewHolder.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                });
            }
        });
        holder.magazineCoverIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listItemClick.onListDetailClicked(position, allMagazineList);
            }
        });


        // With paid magazines hidden, a row becomes visible only after its price reply arrived and
        // did not mark it paid.
        if (CoreConstant.HidePaidMagazines)
        {
            //first, hide every rendered thing
            convertView.setVisibility(View.GONE);
            if  ( (allMagazineList.get(position).visibilityChecked) &&  ( !allMagazineList.get(position).hideMe )  ) {
                convertView.setVisibility(View.VISIBLE);
            }

        }

        return convertView;
    }

    /**
     * Sets the price view and the download-button label from the magazine's price and the files in
     * its magazine folder; a null magazine leaves both views unchanged.
     */
    private void setValidTexts(View magazinePriceTv, View downloadBtn, MagazineDetailDto magazineDetail, boolean isNewPrice) {

        if (magazineDetail != null) {
            // isNewPrice picks the price fetched by GetPriceService over the catalogue price.
            String priceStr=isNewPrice?magazineDetail.newPrice:magazineDetail.price;

            // Free magazines hide the price view, and paid ones show it.
            if (magazineDetail.checkFree(priceStr)) {
                ((TextView) magazinePriceTv).setVisibility(View.GONE);
            } else {
                ((TextView) magazinePriceTv).setVisibility(View.VISIBLE);
            }

            File indexFile = new File(CoreConstant.getMagazineFolder(magazineDetail.id) + "/index.xml");
            File folderPdfFile = new File(CoreConstant.getMagazineFolder(magazineDetail.id) + "/" + magazineDetail.id + ".pdf");
            File version = new File(CoreConstant.getMagazineFolder(magazineDetail.id) + "/version.txt");

            //first update the previously downloaded magazine list
            if ( (indexFile.exists()) && (folderPdfFile.exists()) ) {
                updatePreviouslyDownloadedMagazines();
            }

            boolean localOK = false;

            // localOK is true only if the id is in the list of downloaded magazines.
            if ( previouslyDownloadedMagazines.size() > 0 ) {
                for( MagazineDetailDto downloadedMagazine : previouslyDownloadedMagazines ) {
                    if (magazineDetail.id==downloadedMagazine.id) {
                        //found
                        localOK = true;
                        break;
                    }
                }
            }

            //download is ok if index and PDF are available and the magazine is in the downloaded list
            boolean downloadOk = (indexFile.exists()) && (folderPdfFile.exists()) && localOK ;

            // A magazine counts as downloaded only when index.xml and <id>.pdf exist in its folder
            // and its id is in the downloaded list.
            if (downloadOk) {
                String ver = null;
                if (version.exists()) {
                    //if yes, extract version txt file to string.
                    ver = FileUtility.readFromFile(version);
                }
                // The version file is trimmed and parsed as an int and compared with
                // magazineDetail.version: version 3 with "3\n" gives Read and with "2" gives
                // Update. Non-numeric text makes Integer.parseInt throw NumberFormatException, and
                // a missing file gives Download.
                if (ver != null) {
                    //same version means read mode, otherwise update
                    int verVal = Integer.parseInt(ver.trim());
                    if (magazineDetail.version == verVal) {
                        ((TextView) downloadBtn).setText(R.string.read);
                    } else {
                        ((TextView) downloadBtn).setText(R.string.update);
                    }
                } else {
                    ((TextView) downloadBtn).setText(R.string.download);
                }
            } else {
                // Magazines that are not downloaded show their formatted price when paid and
                // Download when free.
                if (!magazineDetail.checkFree(priceStr)) {
                    ((TextView) downloadBtn).setText(CommonUtility.formatPrice(priceStr, true));
                } else {
                    ((TextView) downloadBtn).setText(R.string.download);
                }
            }
        }
    }

    /**
     * One per inflated magazine row; it caches the looked-up child views and is kept as the row's
     * tag.
     */
    class ViewHolder {
        TextView storeNameTv, allEditionsTv, magazinePriceTv;
        TextView magazineTitleTv, previewBtn, detailsBtn, shareBtn, abboBtn, downloadBtn;
        ImageView magazineCoverIv;
        RelativeLayout magazineContentLl;
        LinearLayout magazineHeaderLl, optionButtonsLl;
        CoverFlow coverFlowView;
        ProgressBar downloadBar, coverProgressBar, progressBar;
        LinearLayout coverflowLl;
        ImageButton closeBtn;
        ImageView closeIv;
        LinearLayout group_abbo;
        LinearLayout group_preview;
        LinearLayout group_share;
    }

    /**
     * The parameter shadows the field. Without a connection it returns at once, with no dialog and
     * no price replies. Otherwise it shows the dialog and starts one GetPriceService per non-null
     * entry, passing its index and marking the entry at the last index with isLast true.
     */
    private void getUpdatedPrice(final List<MagazineDetailDto> allMagazineList) {
        if (! InternetUtility.isInternetAvailable(mContext)) {
            Log.d("DEV-PRICE", "NO INTERNET ! ");
        } else try {

            Log.d("DEV-PRICE", "getUpdatedPrice!? ");
            dialog = CommonUtility.getProgressDialog(mContext, "", mContext.getString(R.string.loading), false);
            dialog.show();
            // One Messenger wraps the handler for every request, so all replies arrive at the same
            // handleMessage.
            Messenger messenger = new Messenger(handler);

            for (int i = 0; i < allMagazineList.size(); i++) {
                if (allMagazineList.get(i) != null) {
                    Intent intent = new Intent(mContext, GetPriceService.class);
                    intent.putExtra("download_object", allMagazineList.get(i));
                    intent.putExtra("magazine_position", i);
                    if (i == allMagazineList.size() - 1) {
                        intent.putExtra("isLast", true);
                    } else {
                        intent.putExtra("isLast", false);
                    }
                    intent.putExtra("messenger", messenger);
                    mContext.startService(intent);
                }
            }
            // With nothing to request, no reply will close the dialog, so it is hidden here at
            // once.
            if (allMagazineList.size() == 0) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.hide();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method will display login and cancel dialog to the user
     * if he try to download a magazine without login
     */
    private void showLoginRequiredDialog() {
        // Both buttons only cancel the dialog; it needs mContext to be a context that can show a
        // dialog.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
        alertDialog.setTitle(mContext.getString(R.string.login_required_title));
        alertDialog.setMessage(mContext.getString(R.string.login_required_message_alternate));
        alertDialog.setPositiveButton(mContext.getString(R.string.login_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.setNegativeButton(mContext.getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog d = alertDialog.create();
        d.show();
    }
}
