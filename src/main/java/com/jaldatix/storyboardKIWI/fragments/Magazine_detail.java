/*
 * Shows one magazine from a cached list, picked by the "index" and "pos" intent extras. The screen
 * has its cover, its description, one action button and a paged horizontal strip of the other
 * magazines in that list. The button's label can be price, download, read, update or downloading.
 * It is worked out from the shared download map, the price and the files in the magazine's folder,
 * and onClick then chooses buy, download, open or update by comparing that label text with string
 * resources. Missing prices are fetched through GetPriceService, whose reply reaches a
 * Messenger-wrapped Handler that relabels the button or a strip tile by view id. Purchases end in
 * a download alert whose confirmation calls startDownload, and the static flags hasSpace and
 * okToContinue carry storage and login checks between clicks and the storage-switch alert.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.OnStorageAlertClickListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.DownloadReceiver;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.GetPriceService;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import nl.jaldatix.tagmanager.TagManagerUtil;

public class Magazine_detail extends CoreKIWIActivity implements View.OnClickListener, OnMagazineContentDownloadListener,
        OnPurchaseFinishListener, OnAlertClickListener, PurchasesUpdatedListener, OnStorageAlertClickListener {
    /**
     * Static, so once a storage check or an accepted storage switch sets it true it stays true for
     * every later instance in the same process, and onClick then skips the disk-space checks
     * entirely.
     */
    static boolean hasSpace;
    /**
     * Gate for starting a purchase or a download: reset to true at each download-button click,
     * then set false while a storage-switch answer is pending, when it is declined, or when login
     * is required but missing.
     */
    static boolean okToContinue = true;

    public static List<MagazineDetailDto> downloadedMagzinesforDeleteAuto = new ArrayList<>();
    private boolean loggedIn = false;
    /**
     * Copied from KIWIConstants when the activity is constructed; when false, onCreate hides the
     * subscribe button.
     */
    boolean btn_subscriber = KIWIConstants.SubscribeMagazineShow;
    private ImageView magazine_detail_iv;
    private ProgressBar progress_detail;
    private MagazineDetailDto magazineDetailObj;
    private TextView magazine_detail_text;
    private TextView magazine_content_text;
    private TextView detail_text;
    private TextView description_text;
    private TextView title_tv;
    private NestedScrollView nested_detail, nested_content;
    private View view;
    private Button btn_look, btn_download;
    private Button btn_subscribe;
    /**
     * Position of the shown magazine inside the list loaded for index; both values are replaced by
     * set_detail whenever a strip tile is tapped.
     */
    private int pos;
    private int index;
    /**
     * Keys have the form "magazine_<id>" and mark downloads in progress; it is reloaded from
     * FileUtility before each check so it reflects what other screens stored.
     */
    private HashMap<String, Integer> currentDownloadList;
    private LinearLayout listview_ll, previous_button_detail;
    private DownloadReceiver downloadReceiver;
    private List<MagazineDetailDto> list;
    private List<StoreDto> stores;
    private ProgressDialog progressDialog;
    /**
     * Set true after a successful download, which makes onBackPressed return result "1" instead of
     * "2".
     */
    private boolean download = false;
    /**
     * Page size of the strip: a list longer than 8 shows 7 magazine tiles plus one "more" tile per
     * page.
     */
    private int more = 8;
    private TextView txtmore;
    /**
     * Count and imageCount become view ids of each tile's label and background. Starting at 10000
     * and 20000 and going up by one per tile keeps the ids distinct, so a later price reply can
     * find its tile again through findViewById.
     */
    private int Count = 10000;
    private int imageCount = 20000;
    private NetworkChangeReceiver networkChangeReceiver;

    /**
     * Holds the storeKitIdentifier of the magazine being bought and is handed to
     * billingHelper.handlePurchases; an identifier is added only while the list is empty, so it
     * keeps the first one for the life of the activity.
     */
    List<String> purchaseItemIDs = new ArrayList<>();
    /**
     * Never null once updatePreviouslyDownloadedMagazines has run; both label methods loop over
     * it, so it is filled in onCreate before the first render.
     */
    private List<MagazineDetailDto> previouslyDownloadedMagazines;

    /**
     * Reads the "pos" and "index" extras by casting the Object to int, so both must be present as
     * ints. On API 26 and up it registers the two receivers, then binds views and listeners and
     * renders the chosen magazine together with its strip.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magazine_detail_fragment);
        Bundle extras = getIntent().getExtras();

        // Reset so every new instance numbers its tile ids from the same base.
        Count = 10000;
        imageCount = 20000;

        pos = (int) extras.get("pos");
        index = (int) extras.get("index");
        // Receivers are registered only from API 26 (O) upward; onDestroy unregisters under the
        // same condition, so the two checks must stay in step or unregisterReceiver would be
        // called for a receiver that was never registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            networkChangeReceiver = new NetworkChangeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            registerReceiver(networkChangeReceiver, filter);
            downloadReceiver = new DownloadReceiver();
            IntentFilter filter1 = new IntentFilter();
            // Completion and failure broadcasts of magazine downloads, handled by
            // DownloadReceiver.
            filter1.addAction("com.ee.jaldatix.core.utility.DOWNLOAD_COMPLETE");
            filter1.addAction("com.ee.jaldatix.core.utility.DOWNLOAD_FAILED");
            registerReceiver(downloadReceiver, filter1);
        }


        // Cached at creation; onClick reads it again at click time, so logging in elsewhere is
        // picked up.
        loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
        magazine_detail_iv = findViewById(R.id.magazine_detail_iv);
        progress_detail = findViewById(R.id.progress_detail);
        magazine_detail_text = findViewById(R.id.magazine_detail_text);
        magazine_content_text = findViewById(R.id.magazine_content_text);
        previous_button_detail = findViewById(R.id.previous_button_detail);
        view = findViewById(R.id.view);
        detail_text = findViewById(R.id.detail_text);
        description_text = findViewById(R.id.description_text);
        nested_content = findViewById(R.id.nested_content);
        nested_detail = findViewById(R.id.nested_detail);

        // Tapping the description header swaps the detail pane for the content pane.
        description_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                nested_detail.setVisibility(View.GONE);
                nested_content.setVisibility(View.VISIBLE);
            }
        });

        detail_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        btn_look = findViewById(R.id.btn_look);
        btn_subscribe = findViewById(R.id.btn_subscribe);
        btn_download = findViewById(R.id.btn_download);
        btn_look.setOnClickListener(this);

        btn_subscribe.setOnClickListener(this);
        btn_download.setOnClickListener(this);
        previous_button_detail.setOnClickListener(this);
        title_tv = findViewById(R.id.title_tv);
        listview_ll = findViewById(R.id.listview_ll_detail);
        // Must run before set_detail, because the label methods iterate
        // previouslyDownloadedMagazines and would fail on a null list.
        updatePreviouslyDownloadedMagazines();
        // true makes set_detail also build the strip on first load.
        set_detail(index, pos, true);
        if (!btn_subscriber) {
            btn_subscribe.setVisibility(View.GONE);
        }

    }

    /**
     * Reloads the magazine list for index and the stores from FileUtility on every call, takes the
     * entry at pos and fills the title, HTML description, cover and button label. igonre true also
     * rebuilds the strip; a tile tap passes false so the strip stays as it is. A null list leaves
     * the screen unchanged, and a pos outside the list makes list.get throw.
     */
    private void set_detail(int index, int pos, boolean igonre) {
        this.pos = pos;
        this.index = index;
        list = FileUtility.getmagazine(this, index);
        stores = FileUtility.getStores(this);
        if (list != null) {
            magazineDetailObj = list.get(pos);
            title_tv.setText(magazineDetailObj.title);
            String thumbnail = magazineDetailObj.thumbnail;
            Log.d("mytag", "Magazine URL: " + magazineDetailObj.PromoUrl);
            // The description is rendered as HTML; when the rendered text is empty, the divider
            // and the detail header are hidden.
            magazine_detail_text.setText(Html.fromHtml(magazineDetailObj.description));
            if (magazine_detail_text.getText().length() == 0) {
                view.setVisibility(View.GONE);
                detail_text.setVisibility(View.GONE);
            } else {
                detail_text.setVisibility(View.VISIBLE);
            }
            // The spinner stays visible until Picasso's callback reports success or error for the
            // cover.
            progress_detail.setVisibility(View.VISIBLE);
            if (!thumbnail.isEmpty()) {
                Picasso.with(getApplicationContext())
                        .load(thumbnail)
                        .placeholder(R.drawable.no_image_default)
                        .into(magazine_detail_iv, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                progress_detail.setVisibility(View.GONE);

                            }

                            @Override
                            public void onError() {
                                progress_detail.setVisibility(View.GONE);
                            }
                        });
            } else {
                Picasso.with(getApplicationContext())
                        .load(R.drawable.no_image_default)
                        .placeholder(R.drawable.no_image_default)

                        .into(magazine_detail_iv, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                progress_detail.setVisibility(View.GONE);

                            }

                            @Override
                            public void onError() {
                                progress_detail.setVisibility(View.GONE);
                            }
                        });
            }
            // The button label is computed only after magazineDetailObj is set, because the price
            // lookup and the click handlers read that field.
            checkDownloadingStatus(magazineDetailObj);

            if (igonre) {
                add_data();
            }
        }
    }

    /**
     * Rebuilds the strip: clears listview_ll, inflates one section with a heading and a "more"
     * text, and tags the text and the inner hlv_ll with index so the handlers can reload the same
     * list. Paging works as a chain: a "more" click removes the trailing more tile and calls
     * performClick on hlv_ll, whose listener appends the next page through add_data_magazine_more.
     */
    private void add_data() {
        Log.e("MagazineDetail", "AddData:" + listview_ll.getChildCount());
        if (listview_ll.getChildCount() > 0) {
            listview_ll.removeAllViews();
        }
        if (list != null) {
            View layoutItem = LayoutInflater.from(this).inflate(R.layout.home_listview_item, null);
            TextView magazine_page_item = layoutItem.findViewById(R.id.listview_item_title);
            txtmore = layoutItem.findViewById(R.id.listview_item_more);
            magazine_page_item.setText(getResources().getString(R.string.all_expenses));
            // The "more" text is set only when the list exceeds one page; otherwise the layout's
            // own text stays.
            if (list.size() > more) {
                txtmore.setText(getResources().getString(R.string.content_meer));
            }
            txtmore.setTag(index);
            final LinearLayout hlv_ll = layoutItem.findViewById(R.id.hlv_ll);
            hlv_ll.setTag(index);
            txtmore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // The tag holds the list index as an Integer, set just above.
                    int index1 = (int) view.getTag();
                    List<MagazineDetailDto> mag = FileUtility.getmagazine(Magazine_detail.this, index1);

                    int childCount = hlv_ll.getChildCount();
                    // Clears the "more" text when fewer than a page of items remain. Example: 20
                    // magazines and 8 children (7 tiles plus the more tile) gives 20 - 8 = 12, not
                    // below 8, so the text stays.
                    if (mag.size() - childCount < more) {
                        txtmore.setText("");
                    }
                    // Removes the trailing more tile before appending, so the child count again
                    // equals the number of magazine tiles; this relies on the last child being
                    // that tile.
                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
                    hlv_ll.performClick();

                }
            });
            hlv_ll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    int index1 = (int) view.getTag();

                    // findViewWithTag also checks the view itself, and hlv_ll carries this tag, so
                    // hlv_ll1 is the same layout that was clicked.
                    LinearLayout hlv_ll1 = view.findViewWithTag(index1);

                    List<MagazineDetailDto> mag = FileUtility.getmagazine(Magazine_detail.this, index1);

                    add_data_magazine_more(mag, hlv_ll1, index1);
                }
            });
            listview_ll.addView(layoutItem);


            add_data_magazine(list, hlv_ll, txtmore);

        }
    }

    /**
     * Appends the next page, starting at the current child count, which must equal the number of
     * magazines already shown. Example with 20 magazines and 7 children: 20 - 7 = 13 > 8, so
     * limitend = 7 + 8 - 1 = 14, items 7 to 13 are added and a more tile follows. Next time, with
     * 14 children: 20 - 14 = 6, so limitend = 20, items 14 to 19 are added and no more tile.
     */
    private void add_data_magazine_more(List<MagazineDetailDto> list, final LinearLayout hlv_ll,
                                        final int index1) {
        int childCount = hlv_ll.getChildCount();

        int limitend = 0;
        int size = list.size();
        if (size - childCount > more) {
            limitend = childCount + more - 1;
        } else {
            limitend = list.size();
        }
        for (int i = childCount; i < limitend; i++) {
            View layoutItem = LayoutInflater.from(this).inflate(R.layout.horizontal_listview_item, null);
            // Incremented before use so every tile, on every page, gets fresh ids.
            Count++;
            imageCount++;
            hlv_ll.addView(layoutItem);
            ImageView hlv_item_iv = layoutItem.findViewById(R.id.list_item_hlv);
            TextView hlv_item_text_type = layoutItem.findViewById(R.id.hlv_item_text_type);
            TextView hlv_item_text_bg = layoutItem.findViewById(R.id.hlv_item_text_bg);
            // The label's id is replaced so a later price reply carrying this id can find it again
            // through findViewById.
            hlv_item_text_type.setId(Count);
            ImageView imageview_bg = layoutItem.findViewById(R.id.imageview_bg);
            imageview_bg.setId(imageCount);
            RelativeLayout relativeLayout_item = layoutItem.findViewById(R.id.relativeLayout_item);
            String thumbnail = list.get(i).thumbnail;
            // hlv_item_text_type.getId() equals Count at this point, the id just assigned.
            checkDownloadingStatus_new(list.get(i), hlv_item_text_type, hlv_item_text_bg, imageview_bg, relativeLayout_item, hlv_item_text_type.getId(), imageCount);
            // Tag "position,index" is split in onClick to either open the magazine or show its
            // detail.
            hlv_item_iv.setTag(i + "," + index1);
            relativeLayout_item.setTag(i + "," + index1);
            // Tile taps go to the activity's onClick, which works from the tag.
            relativeLayout_item.setOnClickListener(this);
            if (!thumbnail.isEmpty()) {

                Picasso.with(this)
                        .load(thumbnail)
                        .placeholder(R.drawable.no_image_default)
                        .into(hlv_item_iv);
            } else {

                Picasso.with(this)
                        .load(R.drawable.no_image_default)
                        .into(hlv_item_iv);
            }
        }


        if (size - childCount > more) {
            View layoutItem = LayoutInflater.from(this).inflate(R.layout.more_layout, null);
            final RelativeLayout relativeLayout_item = layoutItem.findViewById(R.id.relativeLayout_item);

            // The tag holds the list size; the handler below reloads the list through the
            // activity's index field, not through this tag.
            relativeLayout_item.setTag(size);
            relativeLayout_item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    int position_number = (int) view.getTag();


                    List<MagazineDetailDto> mag = FileUtility.getmagazine(Magazine_detail.this, index);

                    int childCount = hlv_ll.getChildCount();
                    // Same page-end check as in add_data: once fewer than a page of items remain,
                    // the section's "more" text is cleared.
                    if (mag.size() - childCount < more) {
                        txtmore.setText("");
                    }
                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
                    hlv_ll.performClick();


                }
            });
            hlv_ll.addView(layoutItem);

        }
    }

    /**
     * Builds the first page from position 0. A list longer than 8 gets items 0 to 6 plus a more
     * tile; a shorter list gets every item and no more tile, for example 5 magazines give 5 tiles.
     */
    private void add_data_magazine(List<MagazineDetailDto> list, final LinearLayout hlv_ll, final TextView txtmore_) {

        int limitend = 0;
        int size = list.size();
        if (size > more) {
            limitend = more - 1;
        } else {
            limitend = list.size();
        }
        for (int i = 0; i < limitend; i++) {
            View layoutItem = LayoutInflater.from(this).inflate(R.layout.horizontal_listview_item, null);
            Count++;
            imageCount++;
            hlv_ll.addView(layoutItem);
            ImageView hlv_item_iv = layoutItem.findViewById(R.id.list_item_hlv);
            TextView hlv_item_text_type = layoutItem.findViewById(R.id.hlv_item_text_type);
            hlv_item_text_type.setId(Count);
            TextView hlv_item_text_bg = layoutItem.findViewById(R.id.hlv_item_text_bg);
            ImageView imageview_bg = layoutItem.findViewById(R.id.imageview_bg);
            imageview_bg.setId(imageCount);
            RelativeLayout relativeLayout_item = layoutItem.findViewById(R.id.relativeLayout_item);
            String thumbnail = list.get(i).thumbnail;
            // Count is passed directly as the label id; it equals the id set on hlv_item_text_type
            // above.
            checkDownloadingStatus_new(list.get(i), hlv_item_text_type, hlv_item_text_bg, imageview_bg, relativeLayout_item, Count, imageCount);
            // Uses the activity's index field as the list part of the "position,index" tag.
            hlv_item_iv.setTag(i + "," + index);
            relativeLayout_item.setTag(i + "," + index);
            relativeLayout_item.setOnClickListener(this);

            if (!thumbnail.isEmpty()) {

                Picasso.with(this)
                        .load(thumbnail)
                        .placeholder(R.drawable.no_image_default)
                        .into(hlv_item_iv);
            } else {

                Picasso.with(this)
                        .load(R.drawable.no_image_default)
                        .into(hlv_item_iv);
            }
        }


        if (list.size() > more) {
            View layoutItem = LayoutInflater.from(this).inflate(R.layout.more_layout, null);
            final RelativeLayout relativeLayout_item = layoutItem.findViewById(R.id.relativeLayout_item);

            // The handler reads this Integer tag back to reload the same list.
            relativeLayout_item.setTag(index);
            relativeLayout_item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    int index1 = (int) view.getTag();
                    List<MagazineDetailDto> mag = FileUtility.getmagazine(Magazine_detail.this, index1);

                    int childCount = hlv_ll.getChildCount();
                    if (mag.size() - childCount < more) {
                        txtmore_.setText("");
                    }
                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
                    hlv_ll.performClick();


                }
            });
            hlv_ll.addView(layoutItem);
        }

    }

    /**
     * Change title depending on the content of the magazine item.
     */
    private void checkDownloadingStatus_new(MagazineDetailDto magazineObj, TextView hlv_item_text_type, TextView hlv_item_text_bg, ImageView imageview_bg, RelativeLayout rel, int id, int imgId) {
        // In-progress magazines show the downloading label. Otherwise a known newPrice (not null
        // and not "-1") labels the tile with the API price. If not, the tile is labelled with the
        // stored price and, when online, a price request is sent whose reply relabels the tile
        // later.
        currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
        if ((currentDownloadList != null) && (currentDownloadList.containsKey("magazine_" + magazineObj.id))) {
            hlv_item_text_type.setText(R.string.downloading);
        } else {
            // Set text with valid price
            if ((magazineObj.newPrice != null) && (!magazineObj.newPrice.equals("-1"))) {
                setValidText_new(magazineObj, true, hlv_item_text_type, hlv_item_text_bg, imageview_bg, rel, id, imgId);
            } else {
                setValidText_new(magazineObj, false, hlv_item_text_type, hlv_item_text_bg, imageview_bg, rel, id, imgId);

                // Get the price via the service (if internet available)
                if (InternetUtility.isInternetAvailable(this)) {
                    getUpdatedPrice_new(magazineObj, hlv_item_text_type, hlv_item_text_bg, imageview_bg, rel, id, imgId);
                }
            }
        }
    }

    /**
     * The Handler is created without a Looper argument, so it binds to the calling thread's
     * Looper, the UI thread here. The service replies through the Messenger with a Bundle carrying
     * "download_object", "id" and "imgid", and those ids let setValidText_new find this tile
     * again.
     */
    private void getUpdatedPrice_new(final MagazineDetailDto magazineObj, final TextView hlv_item_text_type, final TextView hlv_item_text_bg,
                                     final ImageView imageview_bg, final RelativeLayout relativeLayout_item, int id, final int imgId) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(android.os.Message message) {
                Bundle bundle = message.getData();
                MagazineDetailDto objectItem = (MagazineDetailDto) bundle.get("download_object");

                int id = bundle.getInt("id", -1);
                int imgId = bundle.getInt("imgid", -1);

                // The fetched price is copied into the shared dto so later relabels of this
                // magazine see it.
                magazineObj.newPrice = objectItem.newPrice;
                Log.e("update", "update== " + id + "price== " + magazineObj.newPrice);
                // Relabels using the object returned by the service and the ids from the reply
                // bundle.
                setValidText_new(objectItem, true, hlv_item_text_type, hlv_item_text_bg, imageview_bg, relativeLayout_item, id, imgId);
            }

        };

        Intent intent = new Intent(this, GetPriceService.class);
        intent.putExtra("messenger", new Messenger(handler));
        intent.putExtra("magazine_position", -1);
        intent.putExtra("download_object", magazineObj);
        Log.e("id", "id: " + id);
        intent.putExtra("id", id);
        intent.putExtra("imgid", imgId);
        startService(intent);
    }

    /**
     * Set text with valid price
     *
     * @param downloadMagazineObj The magazine object.
     * @param getPriceFromApi     Indicates if the price should be taken from the magazine object (false if not updated price) or the magazine object updated via the api (true if updated price)
     */
    private void setValidText_new(MagazineDetailDto downloadMagazineObj, boolean getPriceFromApi, TextView hlv_item_text_type, TextView hlv_item_text_bg, ImageView imageview_bg, RelativeLayout rel, int txtId, int imgId) {
        // Returns early on a null magazine. A magazine counts as downloaded only when index.xml
        // and <id>.pdf exist in its folder and its id is in the downloaded list. Then version.txt
        // decides between read and update; otherwise the label is buy with a price, or download.
        // The lookups by txtId and imgId come first, and the passed-in views are the fallback.
        if ((getApplicationContext() == null) || (downloadMagazineObj == null)) {
            return;
        }

        // All three files sit in the folder that CoreConstant.getMagazineFolder gives for this id.
        File indexXmlFile = new File(CoreConstant.getMagazineFolder(downloadMagazineObj.id) + "/index.xml");
        File magazinePdfFile = new File(CoreConstant.getMagazineFolder(downloadMagazineObj.id) + "/" + downloadMagazineObj.id + ".pdf");
        File versionFile = new File(CoreConstant.getMagazineFolder(downloadMagazineObj.id) + "/version.txt");

        //Flag to check if magazine has been previously downloaded
        boolean hasBeenDownloaded = false;

        //First part of checking if magazine has been previously downloaded: Check if magazine exists on the sdcard
        if (indexXmlFile.exists() && magazinePdfFile.exists()) {
            //If it exists we need to update files within previouslyDownloadedMagazines, since a new magazine has been downloaded.
            updatePreviouslyDownloadedMagazines();
        }

        //Second part of checking if magazine has been previously downloaded: If a magazine has been downloaded, check if it matches the current magazine
        if (previouslyDownloadedMagazines.size() > 0) {
            // Linear scan matching by id; the loop stops at the first match.
            for (MagazineDetailDto prevMagObj : previouslyDownloadedMagazines) {
                if (Objects.equals(downloadMagazineObj.id, prevMagObj.id)) {
                    hasBeenDownloaded = true;
                    break;
                }
            }
        }

        //Both parts of the test have passed
        if (indexXmlFile.exists() && magazinePdfFile.exists() && hasBeenDownloaded) {
            //Check if index file has newer version
            String sdcardVersion = null;
            // If version.txt is missing or reads as null, no label is set and the tile keeps its
            // previous text.
            if (versionFile.exists()) {
                sdcardVersion = FileUtility.readFromFile(versionFile);
            }

            if (sdcardVersion != null) {
                // The file content is trimmed before parsing; content that is not a number makes
                // parseInt throw.
                int version = Integer.parseInt(sdcardVersion.trim());

                // Example: dto version 3 and file content "3\n" trims to 3, so the tile reads
                // "read" and gets the download color.
                if (downloadMagazineObj.version == version) {
                    TextView txtDynamic = ((TextView) findViewById(txtId));
                    if (txtDynamic != null)
                        txtDynamic.setText(getString(R.string.read));
                    else
                        hlv_item_text_type.setText(getString(R.string.read));

                    ImageView image = ((ImageView) findViewById(imgId));
                    if (image != null) {
                        image.setColorFilter(getResources().getColor(R.color.download_color));
                    } else {
                        imageview_bg.setColorFilter(getResources().getColor(R.color.download_color));
                    }
                } else {
                    // The update branch writes to the passed-in views directly, without an id
                    // lookup.
                    hlv_item_text_type.setText(getString(R.string.update));
                    imageview_bg.setColorFilter(getResources().getColor(R.color.update_color));
                }
            }
        } else {

            String price = null;
            if (getPriceFromApi) {
                // With validateAPIPrices false the stored price is used even when an API price has
                // arrived.
                if (!CoreConstant.validateAPIPrices) {
                    price = downloadMagazineObj.price;
                } else {
                    price = downloadMagazineObj.newPrice;
                }
            } else {
                price = downloadMagazineObj.price;
            }

            // checkFree decides on the chosen price string, so the same magazine can show download
            // or buy depending on which price was picked.
            if (!downloadMagazineObj.checkFree(price)) {
                TextView txtDynamic = ((TextView) findViewById(txtId));
                if (txtDynamic != null) {
                    txtDynamic.setText(getString(R.string.buy) + " " + CommonUtility.getPriceWithCurrency(price));
                } else {
                    hlv_item_text_type.setText(getString(R.string.buy) + " " + CommonUtility.getPriceWithCurrency(price));
                }
            } else {

                TextView txtDynamic = ((TextView) findViewById(txtId));
                if (txtDynamic != null) {
                    txtDynamic.setText(getString(R.string.download));
                } else {
                    hlv_item_text_type.setText(getString(R.string.download));
                }
            }
        }
        // The content description copies the label; onClick compares it with the read string to
        // open the magazine directly instead of showing its detail.
        rel.setContentDescription(hlv_item_text_type.getText().toString());
    }

    /**
     * Make sure we always have an up to date list of previously downloaded magazines in the global previouslyDownloadedMagazines list object.
     */
    private void updatePreviouslyDownloadedMagazines() {
        // A null result is replaced with an empty list, so callers can iterate without a null
        // check.
        List<MagazineDetailDto> magazines = FileUtility.getDownloadedMagazineList(Core.getInstance().getCoreSetup().getAppContext());
        previouslyDownloadedMagazines = (magazines == null ? new ArrayList<MagazineDetailDto>() : magazines);
    }

    /**
     * Change title depending on the content of the magazine item.
     */
    private void checkDownloadingStatus(MagazineDetailDto magazineObj) {
        // Same decision as for strip tiles, but for the main button. While a download is in
        // progress the button is made unclickable and shows downloading; it becomes clickable
        // again in the download callback.
        currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
        if ((currentDownloadList != null) && (currentDownloadList.containsKey("magazine_" + magazineObj.id))) {
            btn_download.setClickable(false);
            btn_download.setText(R.string.downloading);
        } else {
            // Set text with valid price
            if ((magazineObj.newPrice != null) && (!magazineObj.newPrice.equals("-1"))) {
                // The button's own id is passed; setValidText always writes to btn_download.
                setValidText(magazineObj, true, btn_download.getId());
            } else {
                setValidText(magazineObj, false, btn_download.getId());

                // Get the price via the service (if internet available)
                if (InternetUtility.isInternetAvailable(this)) {
                    // Only the main button is relabelled when the reply arrives; the stored-price
                    // label set just above stays until then.
                    getUpdatedPrice(magazineObj);
                }
            }
        }
    }

    /**
     * The reply is handled on the UI thread: it stores the fetched newPrice in the shown dto and
     * recomputes the main button label with the API price.
     */
    private void getUpdatedPrice(final MagazineDetailDto magazineObj) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(android.os.Message message) {
                Bundle bundle = message.getData();
                MagazineDetailDto objectItem = (MagazineDetailDto) bundle.get("download_object");
                magazineObj.newPrice = objectItem.newPrice;
                int id = bundle.getInt("id", -1);
                Log.e("update", "update=" + objectItem.toString());
                setValidText(magazineObj, true, id);
            }

        };

        Intent intent = new Intent(this,
                GetPriceService.class);
        intent.putExtra("messenger", new Messenger(handler));
        intent.putExtra("magazine_position", -1);
        intent.putExtra("download_object", magazineObj);
        // The button id goes out with the request and comes back in the reply bundle as "id".
        intent.putExtra("id", btn_download.getId());
        startService(intent);
    }

    /**
     * Set text with valid price
     *
     * @param downloadMagazineObj The magazine object.
     * @param getPriceFromApi     Indicates if the price should be taken from the magazine object (false if not updated price) or the magazine object updated via the api (true if updated price)
     */
    private void setValidText(MagazineDetailDto downloadMagazineObj, boolean getPriceFromApi, int id) {
        // Same decision as setValidText_new, but the result always goes on btn_download. The text
        // matters beyond display, because onClick chooses its action by comparing this label with
        // string resources.
        if ((getApplicationContext() == null) || (downloadMagazineObj == null)) {
            return;
        }

        File indexXmlFile = new File(CoreConstant.getMagazineFolder(downloadMagazineObj.id) + "/index.xml");
        File magazinePdfFile = new File(CoreConstant.getMagazineFolder(downloadMagazineObj.id) + "/" + downloadMagazineObj.id + ".pdf");
        File versionFile = new File(CoreConstant.getMagazineFolder(downloadMagazineObj.id) + "/version.txt");

        //Flag to check if magazine has been previously downloaded
        boolean hasBeenDownloaded = false;

        //First part of checking if magazine has been previously downloaded: Check if magazine exists on the sdcard
        if (indexXmlFile.exists() && magazinePdfFile.exists()) {
            //If it exists we need to update files within previouslyDownloadedMagazines, since a new magazine has been downloaded.
            updatePreviouslyDownloadedMagazines();
        }

        //Second part of checking if magazine has been previously downloaded: If a magazine has been downloaded, check if it matches the current magazine
        if (previouslyDownloadedMagazines.size() > 0) {
            for (MagazineDetailDto prevMagObj : previouslyDownloadedMagazines) {
                if (Objects.equals(downloadMagazineObj.id, prevMagObj.id)) {
                    hasBeenDownloaded = true;
                    break;
                }
            }
        }

        //Both parts of the test have passed
        if (indexXmlFile.exists() && magazinePdfFile.exists() && hasBeenDownloaded) {
            //Check if index file has newer version
            String sdcardVersion = null;
            if (versionFile.exists()) {
                sdcardVersion = FileUtility.readFromFile(versionFile);
            }


            // Without a readable version file the button keeps its previous label.
            if (sdcardVersion != null) {
                // Both sides are whole numbers, so any difference between the stored and listed
                // versions, higher or lower, gives update.
                int version = Integer.parseInt(sdcardVersion.trim());

                if (downloadMagazineObj.version == version) {
                    btn_download.setText(getString(R.string.read));
                } else {
                    btn_download.setText(getString(R.string.update));
                }
            }
        } else {

            //Check if magazine is free
            String price = null;
            if (getPriceFromApi) {
                if (!CoreConstant.validateAPIPrices) {
                    price = downloadMagazineObj.price;
                } else {
                    price = downloadMagazineObj.newPrice;
                }
            } else {
                price = downloadMagazineObj.price;
            }
            Log.e("price", "detail== " + price);
            if (!downloadMagazineObj.checkFree(price)) {
                // formatPrice output becomes the label; the buy branch in onClick matches any
                // label containing the buy string.
                btn_download.setText(CommonUtility.formatPrice(price, true));
            } else {
                btn_download.setText(getString(R.string.download));
            }
        }
    }

    /**
     * Always returns RESULT_OK, with result "1" when a download finished during this visit and "2"
     * otherwise, then finishes with a left-to-right transition.
     */
    @Override
    public void onBackPressed() {
        if (download) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("result", "1");
            setResult(this.RESULT_OK, returnIntent);
            this.finish();
        } else {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("result", "2");
            setResult(this.RESULT_OK, returnIntent);
            this.finish();
        }
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        super.onBackPressed();
    }

    /**
     * Dispatches first on view id, then separately on the view's tag for strip tiles. For the
     * download button the action is chosen from the current label: buy (contains), or download,
     * read or update (case-insensitive equality). The storage checks run only when the label is
     * download and hasSpace is not yet true.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_look) {
            Log.d("click", "inkijken is clicked..!!!!!!" + magazineDetailObj.id);
            startDownloadDemo();
        } else if (viewId == R.id.btn_download) {
            // Reset on every click, so an earlier refusal or missing login does not carry over.
            okToContinue = true;
            if (btn_download.getText().toString().equalsIgnoreCase(getString(R.string.download))) {
                // Checks internal storage first, then external. With neither, an alert shows the
                // free external space (0 when the value is -1, which the log treats as no SD card)
                // and the click ends. With external only, a storage-switch alert is shown and
                // okToContinue stays false until it is answered.
                if (!hasSpace) {
                    hasSpace = CoreConstant.hasEnoughSpaceInternal(Core.getInstance().getCoreSetup().getAppContext());
                    Log.d("mytag", "onClick: hasEnoughSpaceInternal: " + hasSpace);
                    if (!hasSpace) {
                        boolean hasEnoughSpaceInExternal = CoreConstant.hasEnoughSpaceExternal(Core.getInstance().getCoreSetup().getAppContext());
                        if (!hasEnoughSpaceInExternal) {
                            long freeDiskSpace = CoreConstant.getFreeDiskSpaceFromExternalStorage(Core.getInstance().getCoreSetup().getAppContext());
                            Log.d("mytag", "onClick: freespace: " + freeDiskSpace);
                            if (freeDiskSpace == -1) {
                                Log.d("mytag", "No SDcard available: ");
                                CommonUtility.showAlert(Core.getInstance().getCoreSetup().getAppContext(),
                                        getString(R.string.error_diskspace_title),
                                        getString(R.string.error_diskspace_text,
                                                CoreConstant.formatDiskSpace(Core.getInstance().getCoreSetup().getAppContext(), 0L)));
                            } else {
                                Log.d("mytag", "Not enough space in SDCard..");
                                CommonUtility.showAlert(Core.getInstance().getCoreSetup().getAppContext(),
                                        getString(R.string.error_diskspace_title),
                                        getString(R.string.error_diskspace_text,
                                                CoreConstant.formatDiskSpace(Core.getInstance().getCoreSetup().getAppContext(), freeDiskSpace)));

                            }
                            // Returns before the login check, so neither a download nor the login
                            // dialog follows.
                            return;
                        } else {
                            // onStorageAlertClicked resumes by clicking the button again once the
                            // switch is accepted.
                            okToContinue = false;
                            CommonUtility.showStorageAlert(Core.getInstance().getCoreSetup().getAppContext(),
                                    Core.getInstance().getCoreSetup().getAppContext().getResources()
                                            .getString(R.string.storage_switch_title),
                                    Core.getInstance().getCoreSetup().getAppContext().getResources()
                                            .getString(R.string.storage_switch_message),
                                    Magazine_detail.this);
                        }

                    }
                } else {
                    Log.d("mytag", "onClick: hasSpace else");
                }
            }
            loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
            // Applies to every branch below, not just free magazines. Example: with
            // loginRequiredForFreeMagazines true and no login, the purchase or download is skipped
            // and the login dialog is shown at the end of this branch.
            boolean loginMissing = CoreConstant.loginRequiredForFreeMagazines && !loggedIn;
            if (loginMissing)
                okToContinue = false;
            if (btn_download.getText().toString().contains(Core.getInstance().getCoreSetup().getAppContext().getString(R.string.buy))) {
                Log.e("EELCODBG", "koop random");

                // Disabled before the purchase starts; onPurchaseFinished makes it clickable
                // again.
                btn_download.setClickable(false);
                if (InternetUtility.isInternetAvailable(this)) {

                    if (okToContinue) {
                        Log.e("EELCOBUTTON", "preflow");
                        TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "buyButton", magazineDetailObj.title);
                        // launchPurchaseFlow is inherited from the parent activity, and this
                        // activity is passed as the purchase-finish listener.
                        launchPurchaseFlow((Activity) (Core.getInstance().getCoreSetup().getAppContext()), magazineDetailObj, this);
                        // The identifier is recorded only when the list is empty, for use in
                        // onPurchasesUpdated.
                        if (purchaseItemIDs != null && purchaseItemIDs.size() == 0) {
                            purchaseItemIDs.add(magazineDetailObj.storeKitIdentifier);
                        }
                    }
                } else {
                    CommonUtility.showToast(this, getString(R.string.no_internet_message));
                }
            } else if (btn_download.getText().toString().equalsIgnoreCase(getString(R.string.download))) {

                Log.d("mytag", "onClick:Download clicked.. ");
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "downloadButton", magazineDetailObj.title);
                if (okToContinue) {
                    startDownload(false);
                }
            } else if (btn_download.getText().toString().equalsIgnoreCase(getString(R.string.read))) {
                CommonUtility.openMagazine(this,
                        list.get(pos).id,
                        CoreConstant.getMagazineFolder(), "0");
            } else if (btn_download.getText().toString().equalsIgnoreCase(getString(R.string.update))) {
                // startDownload(true) deletes the magazine folder before downloading again.
                startDownload(true);
            }
            if (loginMissing) {
                showLoginRequiredDialog();
            }

        } else if (viewId == R.id.btn_subscribe) {
            if (KIWIConstants.MagazineDetailOpenSubscribeURL) {
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("loadWebUrl", "subscribe");
                intent.putExtra("subscribe" + "url", CoreConstant.Subscribe_url);
                intent.putExtra("color", getResources().getColor(R.color.webview_bg_color));
                intent.putExtra("textcolor", getResources().getColor(R.color.webview_text_color));
                startActivity(intent);
            } else {
                Subscribe_Dailog settingsDialog = new Subscribe_Dailog();
                settingsDialog.show(getSupportFragmentManager(), "subscribe_dialog");
            }

        } else if (viewId == R.id.previous_button_detail) {
            onBackPressed();
        }
        // Runs after the id dispatch for any clicked view with a non-empty tag; strip tiles carry
        // a "position,index" String tag, and the cast assumes that form. Example: tag "3,0" means
        // item 3 of list 0. A tile whose content description equals the read string opens that
        // magazine; any other tile reloads the detail for it and keeps the strip.
        if (!(v.getTag() == null || v.getTag().equals(""))) {
            String stringTag = (String) v.getTag();
            String[] coords = stringTag.split(",");
            String positionNumber = coords[0];
            String index = coords[1];
            if (String.valueOf(v.getContentDescription()).equals(getString(R.string.read))) {
                CommonUtility.openMagazine(this,
                        FileUtility.getmagazine(this, Integer.parseInt(index)).get(Integer.parseInt(positionNumber)).id,
                        CoreConstant.getMagazineFolder(), "0");
            } else {
                set_detail(Integer.valueOf(index), Integer.valueOf(positionNumber), false);
            }

        }
    }

    /**
     * Both buttons only close the dialog.
     */
    private void showLoginRequiredDialog() {
        Context applicationContext = Core.getInstance().getCoreSetup().getAppContext();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(applicationContext.getString(R.string.login_required_title));
        alertDialogBuilder.setMessage(applicationContext.getString(R.string.login_required_message));
        alertDialogBuilder.setPositiveButton(applicationContext.getString(R.string.login_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialogBuilder.setNegativeButton(applicationContext.getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialogBuilder.show();
    }

    /**
     * Offline, only a toast is shown. Online, the magazine is first marked in the persisted
     * download map so status checks show downloading. The button is then disabled, a progress
     * dialog that touches outside cannot dismiss is shown, the folder is cleared for an update,
     * and this activity is registered as the download listener before the download starts.
     */
    private void startDownload(boolean isUpdate) {
        Log.d("mytag", "startDownload: " + isUpdate);
        if (InternetUtility.isInternetAvailable(this)) {
            currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
            if (currentDownloadList == null)
                currentDownloadList = new HashMap<String, Integer>();

            // Key "magazine_<id>" is the same key the status checks look for; the value is the id
            // as an int.
            currentDownloadList.put("magazine_" + magazineDetailObj.id, Integer.valueOf((int) magazineDetailObj.id));
            FileUtility.addDownloadMagazine(Core.getInstance().getCoreSetup().getAppContext(), currentDownloadList);
            btn_download.setClickable(false);
            btn_download.setText(R.string.downloading);
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.downloading_text_alernate));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            if (isUpdate) {
                // Clearing the folder first means the old index.xml and PDF cannot make the label
                // show read while the new content is still on its way.
                FileUtility.deleteDirectory(new File(CoreConstant.getMagazineFolder(magazineDetailObj.id)));
            }

            // Registered before starting, so the completion callback reaches this activity;
            // onMagazineContentDownloaded dismisses the dialog shown above.
            Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
            Magazine.startDownloadingMagazineContent(this, magazineDetailObj, CoreConstant.getMagazineFolder());
        } else {
            CommonUtility.showToast(this, getString(R.string.no_internet_message));
        }
    }


    /**
     * The preview is downloaded on an AsyncTask background thread, and the result is handled on
     * the UI thread.
     */
    private void startDownloadDemo() {
        new ShowPreviewPDFTask().execute("");
    }

    /**
     * Dismisses the progress dialog created in startDownload. On success it sets the download flag
     * and renders again with the strip rebuilt, so the labels show read. On failure it re-enables
     * the button, recomputes its label with the API price when newPrice is known, and shows a
     * toast.
     */
    @Override
    public void onMagazineContentDownloaded(boolean isDownloaded, MagazineDetailDto magObj) {
        progressDialog.dismiss();
        Log.d("mytag", "onMagazineContentDownloaded: ");
        if (isDownloaded) {
            Log.d("mytag", "onMagazineContentDownloaded: if ");
            btn_download.setClickable(true);
            download = true;
            set_detail(index, pos, true);
        } else {
            Log.d("mytag", "onMagazineContentDownloaded: else ");
            btn_download.setClickable(true);
            setValidText(magazineDetailObj, (magazineDetailObj.newPrice != null) && (!magazineDetailObj.newPrice.equals("-1")), btn_download.getId());
            CommonUtility.showToast(this, getString(R.string.downloading_failed));
        }
    }

    /**
     * errorCode 0 means success and 7 already owned; both show a download alert whose confirmation
     * reaches onAlertClicked and so startDownload. Code 1 shows a retry alert, and any other code
     * only makes the button clickable again.
     */
    @Override
    public void onPurchaseFinished(Object object, SubscriptionDto dto, int errorCode, String purchaseId, String purchaseDate) {
        btn_download.setClickable(true);
        switch (errorCode) {
            case 0:
                CommonUtility.showDownloadAlert(this, getString(R.string.purchase_success_title),
                        getString(R.string.purchase_success_message), object, this);
                break;
            case 1:
                CommonUtility.showAlert(this, getString(R.string.purchase_error_title),
                        getString(R.string.try_again_message));
                break;
            case 7:
                CommonUtility.showDownloadAlert(this, getString(R.string.purchase_success_title),
                        getString(R.string.already_owned), object, this);
                break;
        }
    }

    /**
     * The update flag from the alert is passed straight on, so a confirmed purchase starts a
     * download.
     */
    @Override
    public void onAlertClicked(String status, Object object, boolean isUpdate) {
        startDownload(isUpdate);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onMagazineContentDownloadingProgress(int progress) {
    }

    @Override
    public void onDestroy() {
        // Same API-level condition as the registration in onCreate.
        if (Build.VERSION.SDK_INT >= 26) {
            unregisterReceiver(networkChangeReceiver);
            unregisterReceiver(downloadReceiver);
        }
        super.onDestroy();
    }


    /**
     * Google Play Billing callback. OK with a purchase list hands the purchases and recorded IDs
     * to billingHelper and shows the success download alert. ITEM_ALREADY_OWNED queries owned
     * in-app purchases and shows the already-owned alert. USER_CANCELED shows a toast and a retry
     * alert, and any other code shows a toast with the debug message.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        Log.d("billing", "onPurchasesUpdated: MagazineDetailKIWI ");
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            billingHelper.handlePurchases(this, billingClient, purchases, purchaseItemIDs);
            CommonUtility.showDownloadAlert(this, getString(R.string.purchase_success_title),
                    getString(R.string.purchase_success_message), magazineDetailObj, this);
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // Queries the in-app purchases owned on this account through the billing client.
            Purchase.PurchasesResult queryAlreadyPurchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            List<Purchase> alreadyPurchases = queryAlreadyPurchasesResult.getPurchasesList();
            if(alreadyPurchases!=null)
            {
                billingHelper.handlePurchases(this, billingClient, purchases, purchaseItemIDs);
            }
            CommonUtility.showDownloadAlert(this, getString(R.string.purchase_success_title),
                    getString(R.string.already_owned), magazineDetailObj, this);
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.purchase_canceled), Toast.LENGTH_SHORT).show();
            CommonUtility.showAlert(this, getString(R.string.purchase_error_title),
                    getString(R.string.try_again_message));
        } else {
            // Handle any other error codes.
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.error) + " " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Accepting switches downloads to the SD card and sets the static hasSpace, so later clicks
     * skip the storage checks. The button is then clicked again. Declining keeps okToContinue
     * false.
     */
    @Override
    public void onStorageAlertClicked(boolean isStorageSwitched) {
        Log.d("mytag", "onStorageAlertClicked: switchStorage3:" + isStorageSwitched);
        if (isStorageSwitched) {
            CoreConstant.useSDCard = true;
            hasSpace = true;
            okToContinue = true;
            // The repeated click runs onClick with hasSpace true, so the storage branch is skipped
            // and the download or purchase goes ahead.
            btn_download.performClick();

        } else {
            okToContinue = false;
        }

    }

    /**
     * Downloads the preview PDF of the shown magazine into the magazine folder on a background
     * thread. onPostExecute runs on the UI thread and opens the demo viewer with the current
     * button label, or shows a not-available alert when the download returned null.
     */
    private class ShowPreviewPDFTask extends AsyncTask<String, Void, Void> {
        private File PreviewPDF;


        @Override
        protected Void doInBackground(String... params) {
            PreviewPDF = InternetUtility.downloadToFile(CoreApiConstants.getMagazinePdfPreviewUrl(magazineDetailObj.id),
                    CoreConstant.getMagazineFolder(), true);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (PreviewPDF == null) {
                Context applicationContext = Core.getInstance().getCoreSetup().getAppContext();
                CommonUtility.showAlert(Magazine_detail.this, applicationContext.getString(R.string.not_available_title),
                        applicationContext.getString(R.string.not_available_message));
            } else {
                CommonUtility.openDemoMagazine(Magazine_detail.this, magazineDetailObj.id, magazineDetailObj.title,
                        magazineDetailObj.thumbnail, btn_download.getText().toString());

            }
        }
    }

    /**
     * On any connectivity or Wi-Fi state broadcast that finds no internet, the main button is
     * relabelled from stored data; with no connection, no new price request is sent. It is
     * registered only from API 26 upward.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!InternetUtility.isInternetAvailable(Magazine_detail.this)) {
                CommonUtility.showLog("Mag. Detail BROADCAST");
                checkDownloadingStatus(magazineDetailObj);
            }
        }
    }
}
