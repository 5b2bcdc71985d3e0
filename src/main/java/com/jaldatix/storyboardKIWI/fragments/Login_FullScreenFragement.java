/*
 * Shows a full-screen account dialog with the signed-in user's email, last login time,
 * subscription title, app version code and device make and model. It also offers links to web
 * pages, a change-password screen, logout, and a horizontally scrolling strip of personal-offer
 * magazines. onCreateView shows a progress dialog, binds views in initview, and picks a layout
 * mode from the arguments. It then starts three asynchronous loads: user details in getUserDetail,
 * and the personal list and subscriptions in set_personal_offer. Their callbacks fill the screen
 * and dismiss the progress dialog. Logout clears cookies and stored credentials, pops the screen,
 * notifies up to three callbacks and signs out of the provider recorded as the login type.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.OnSubscribeAlertClickListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.GetPriceService;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.RegisterActivity;
import com.jaldatix.storyboardKIWI.ServiceAndSettingActivity;
import com.jaldatix.storyboardKIWI.SettingServicesDetailActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.SPLib;
import nl.jaldatix.tagmanager.TagManagerUtil;

public class Login_FullScreenFragement extends DialogFragment implements View.OnClickListener, Store.OnPersonalListListener, Store.OnlastAddedListener, Subscription.OnSubscriptionLoadedListener, OnPurchaseFinishListener, OnSubscribeAlertClickListener, Subscription.OnMagazineSubscribeListener {

    /**
     * Return codes compared in onPurchaseFinished: 0 shows the success alert, 1 the try-again
     * alert and 7 the already-owned alert.
     */
    public static final int MAGAZINE_PURCHASED = 0;
    public static final int ERROR_CANCELLED = 1;
    public static final int ERROR_ALREADY_OWNED = 7;
    private View view;
    private TextView txtmore;
    LayoutInflater inflater;
    /**
     * When true, every label listed in onCreateView and every offer tile gets a font loaded from
     * the assets named in fontsList.
     */
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    /**
     * Index 0 is the regular font and index 1 the bold one; textBold is only reached on paths
     * where the list holds at least two entries.
     */
    private String[] fontsList = KIWIConstants.FontsListCore;
    /**
     * Set from the "isFromAccountLogoutMenu" argument; selects the layout with the top account
     * header and the bottom logout button.
     */
    private boolean isFromAccountLogoutMenu = false;
    /**
     * Set from the "isFromAccountPersonalOffer" argument; shows only the offer strip and routes
     * opened magazines into the settings containers in call_magazinedetail.
     */
    private boolean isFromAccountPersonalOffers = false;
    /**
     * Assigned only when the host is neither settings activity, so onDestroyView notifies nobody
     * inside those hosts.
     */
    private Mylogin_dialog mListener;
    LinearLayout ll_acc_info_top;
    private LinearLayout ll_my_personal_offer, ll_my_account_details;
    private TextView tv_privacy, tv_term_of_use;
    private TextView version;
    private TextView device_info;
    private TextView last_logged;
    private TextView x_close;
    private TextView logout;
    private TextView login_change_pass, tv_change_pass;
    private TextView refresh_subs;
    private TextView login_username;
    private TextView tv_user_email, subscription_title;
    private LinearLayout ll_account_info;
    private LinearLayout sub_big_linearLayout;
    private LinearLayout ll_login_subscription, ll_sub_menu;
    private LinearLayout ll_logout_bottom;
    private Button btn_logout;
    private TextView additional_subscription, support, push_filter, subscription_text, suscribir;
    /**
     * Cache read by setValidText to confirm that a magazine with files on disk is also in the
     * stored download list; never null after updatePreviouslyDownloadedMagazines.
     */
    private List<MagazineDetailDto> previouslyDownloadedMagazines;
    LinearLayout ll_login_top;
    TextView tv_user_email_title, lastlogTitle;
    ImageButton btn_back_login;
    /**
     * Page size of the offer strip: a list longer than 8 first shows 7 tiles plus a "more" tile,
     * and each later page adds up to 7 more.
     */
    private int more = 8;
    /**
     * Set by logoutSection and reported to mListener in onDestroyView.
     */
    private boolean logout_success = false;
    private Context context;
    private ProgressDialog progressDialog;
    /**
     * Id counters for generated tile views; each tile increments both before use, so the first
     * tile's label gets id 100001 and its image id 110001.
     */
    private int Count = 100000;
    private int imgCount = 110000;
    private String subscrription_text_string = "";
    /**
     * Recorded by launchSubscriptionFlow together with purchaseListener, which also clears
     * purchaseMagazineDTO.
     */
    private SubscriptionDto magazineSubscription;
    private MagazineDetailDto purchaseMagazineDTO;
    private List<SubscriptionDto> subscriptions_list;
    private OnPurchaseFinishListener purchaseListener;
    private MicrosoftInterfaceListener microListner;
    private GoogleInterfaceListener gListner;
    SPLib spLib;
    private final int RC_REQUEST = 10001;
    /**
     * Supplied by the three-argument constructor; logoutSection calls each non-null one after
     * local logout state is cleared.
     */
    CoreKIWIActivity.MagazineDetailFragmentKIWIOnLogoutDoneCallBack magazineDetailFragmentKIWIOnLogoutDoneCallBack;
    CoreKIWIActivity.MagazineDetailFragmentKIWIOnLogoutDoneCallBack homeFragmentKIWIOnLogoutDoneCallBack;
    CoreKIWIActivity.MagazineDetailFragmentKIWIOnLogoutDoneCallBack editiesFragmentKIWIOnLogoutDoneCallBack;

    /**
     * Keeps the three callbacks that logoutSection fires after a logout; any of them may be null.
     */
    public Login_FullScreenFragement(CoreKIWIActivity.MagazineDetailFragmentKIWIOnLogoutDoneCallBack magazineDetailFragmentKIWIOnLogoutDoneCallBack, CoreKIWIActivity.MagazineDetailFragmentKIWIOnLogoutDoneCallBack homeFragmentKIWIOnLogoutDoneCallBack, CoreKIWIActivity.MagazineDetailFragmentKIWIOnLogoutDoneCallBack editiesFragmentKIWIOnLogoutDoneCallBack) {
        this.magazineDetailFragmentKIWIOnLogoutDoneCallBack = magazineDetailFragmentKIWIOnLogoutDoneCallBack;
        this.homeFragmentKIWIOnLogoutDoneCallBack = homeFragmentKIWIOnLogoutDoneCallBack;
        this.editiesFragmentKIWIOnLogoutDoneCallBack = editiesFragmentKIWIOnLogoutDoneCallBack;
    }

    /**
     * Android re-creates fragments through the public no-argument constructor, so an instance
     * built this way has all three logout callbacks null and logoutSection notifies none of them.
     */
    public Login_FullScreenFragement() {
    }

    /**
     * Applies the language stored in shared preferences to this fragment's Resources, so later
     * string lookups and the inflated layout use it. Both blocks apply the same stored language,
     * the second on a configuration read again after the first update. Any exception is printed
     * and the current locale stays in effect.
     */
    private void setLocale() {
        try {
            String set_language = SharedPreferenceManager.get_language(getActivity());
            Log.e("MDFK", "set_language: " + set_language);
            Resources res = getResources();
            Configuration conf = res.getConfiguration();
            String requiredLanguage = set_language;
            Locale desiredLocale = new Locale(requiredLanguage);
            // Below API 17 the configuration is passed back unchanged, so the stored language has
            // no effect there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                conf.setLocale(desiredLocale);
            }
            res.updateConfiguration(conf, res.getDisplayMetrics());

            Resources res1 = getResources();
            Configuration conf1 = res1.getConfiguration();
            String requiredLanguage1 = set_language;
            Locale desiredLocale1 = new Locale(requiredLanguage1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                conf1.setLocale(desiredLocale1);
            }
            res1.updateConfiguration(conf1, res1.getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult( int requestCode,  int resultCode, final Intent data) {
        // Only request code 1 is looked at, and its data is expected to carry a "result" string
        // extra.
        if (requestCode == 1) {
            String value = data.getStringExtra("result");
            value.equals("1");
        }
    }

    /**
     * The steps run in a fixed order: the locale is set before inflation, and views are bound in
     * initview before anything touches them. The mode flags are read before visibilities are
     * chosen, and the downloaded list is loaded before set_personal_offer starts the requests
     * whose callbacks build tiles.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Runs before inflation so the layout's strings resolve in the stored language.
        setLocale();
        view = inflater.inflate(R.layout.fragment_fullscreenlogin, container, false);
        Log.e("MyAccount ", "active");
        // Dismissed by onSubscriptionLoaded, or at once by set_personal_offer when there is no
        // connection.
        progressDialog = CommonUtility.getProgressDialog(getActivity(), "", getString(R.string.loading), false);
        progressDialog.show();
        context = getActivity();
        // Needs view already inflated, because every lookup goes through view.findViewById.
        initview();

        Bundle bundle = getArguments();
        if (bundle != null) {
            Bundle arguments = getArguments();
            // The keys are checked in order: when both are present only the logout-menu flag is
            // read and the personal-offer flag stays false.
            if (arguments.containsKey("isFromAccountLogoutMenu")) {
                isFromAccountLogoutMenu = arguments.getBoolean("isFromAccountLogoutMenu");
                Log.d("mytag", "isFromAccount: " + isFromAccountLogoutMenu);
            } else if (arguments.containsKey("isFromAccountPersonalOffer")) {
                isFromAccountPersonalOffers = arguments.getBoolean("isFromAccountPersonalOffer");
                Log.d("mytag", "isFromAccountPersonalOffer: " + isFromAccountPersonalOffers);
            }
        }

        // Logout-menu mode: top header and bottom logout bar are shown, the details block is
        // hidden, and the back button appears only on phones.
        if (isFromAccountLogoutMenu) {
            ll_acc_info_top.setVisibility(View.VISIBLE);
            ll_my_account_details.setVisibility(View.GONE);
            ll_account_info.setVisibility(View.VISIBLE);
            ll_logout_bottom.setVisibility(View.VISIBLE);
            if (CommonUtility.isTablet(getActivity())) {
                btn_back_login.setVisibility(View.GONE);
            } else {
                btn_back_login.setVisibility(View.VISIBLE);
            }


        } else {
            // Default mode: details block shown, top header and bottom logout bar hidden.
            ll_acc_info_top.setVisibility(View.GONE);
            ll_my_account_details.setVisibility(View.VISIBLE);
            ll_account_info.setVisibility(View.VISIBLE);
            ll_logout_bottom.setVisibility(View.GONE);

        }

        // Applied after the two branches above, so personal-offer mode overrides them and leaves
        // only the offer container visible.
        if (isFromAccountPersonalOffers) {
            ll_my_account_details.setVisibility(View.VISIBLE);
            ll_sub_menu.setVisibility(View.GONE);
            ll_login_top.setVisibility(View.GONE);
            ll_my_personal_offer.setVisibility(View.VISIBLE);
            tv_privacy.setText(getResources().getString(R.string.privacy_policy));
            sub_big_linearLayout.setVisibility(View.GONE);
            ll_account_info.setVisibility(View.GONE);
            ll_acc_info_top.setVisibility(View.GONE);
            // A static field of KIWIConstants, never reset to false in this class; it makes every
            // later tile use the image-only layout.
            KIWIConstants.homeFragmentOnlyImageCell = true;
        }

        // One flag drives both change-password entries, the one in the menu and the one in the
        // details block.
        if (KIWIConstants.ChangePasswordShow == false) {
            login_change_pass.setVisibility(View.GONE);
        } else {
            login_change_pass.setVisibility(View.VISIBLE);
        }
        if (KIWIConstants.ChangePasswordShow == false) {
            tv_change_pass.setVisibility(View.GONE);
        } else {
            tv_change_pass.setVisibility(View.VISIBLE);
        }

        if (KIWIConstants.SubscribeShowLogin) {
            additional_subscription.setVisibility(View.VISIBLE);
        } else {
            additional_subscription.setVisibility(View.GONE);
        }

        if (KIWIConstants.service_push_filter) {
            push_filter.setVisibility(View.VISIBLE);
        } else {
            push_filter.setVisibility(View.GONE);
        }

        if (KIWIConstants.RefreshSubsShowLogin) {
            refresh_subs.setVisibility(View.VISIBLE);
        } else {
            refresh_subs.setVisibility(View.GONE);
        }
        // Outside the two settings activities the host must implement Mylogin_dialog, or this cast
        // throws ClassCastException.
        if (!(getActivity() instanceof ServiceAndSettingActivity) && !(getActivity() instanceof SettingServicesDetailActivity)) {
            mListener = (Mylogin_dialog) getActivity();
        }

        try {
            // Shows the integer versionCode; if the package lookup fails the version label keeps
            // its layout text.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int versionCode = pInfo.versionCode;
            version.setText(String.valueOf(versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //device info
        String Manufacture = Build.MANUFACTURER;
        String model = Build.MODEL;


        // Joins the two build fields with one space, such as a manufacturer followed by its model
        // name.
        device_info.setText(Manufacture + " " + model);


        // Returns at once; the user fields are filled later by the listener inside getUserDetail.
        getUserDetail();

        btn_back_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });


        // Must run before set_personal_offer so setValidText has a non-null list when tiles are
        // built.
        updatePreviouslyDownloadedMagazines();


        // These widgets all share the onClick below, which tells them apart by view id.
        tv_privacy.setOnClickListener(this);
        tv_term_of_use.setOnClickListener(this);
        x_close.setOnClickListener(this);
        logout.setOnClickListener(this);
        login_change_pass.setOnClickListener(this);
        additional_subscription.setOnClickListener(this);
        refresh_subs.setOnClickListener(this);
        support.setOnClickListener(this);
        push_filter.setOnClickListener(this);
        btn_logout.setOnClickListener(this);
        tv_change_pass.setOnClickListener(this);
        // Starts the personal-list and subscription loads; their results arrive in
        // onPersonaLsitloaded and onSubscriptionLoaded.
        set_personal_offer();


        // These four labels are looked up only so they can receive the custom font below.
        TextView home_title = (TextView) view.findViewById(R.id.home_title);
        TextView lastlog = (TextView) view.findViewById(R.id.lastlog);
        TextView vers = (TextView) view.findViewById(R.id.vers);
        TextView d_info = (TextView) view.findViewById(R.id.d_info);


        // The alternative login flow hides the email and last-login rows together with their
        // titles.
        if (KIWIConstants.ShowAlternativeLogin) {
            tv_user_email_title.setVisibility(View.GONE);
            lastlogTitle.setVisibility(View.GONE);
            tv_user_email.setVisibility(View.GONE);
            last_logged.setVisibility(View.GONE);
        }


        /* Set Custom Typeface*/

        if (fontChangeManual) {
            // With exactly one font every label is regular; with two or more the only change is
            // that subscription_title gets the bold font.
            if (fontsList.length > 0) {
                if (fontsList.length == 1) {
                    textRegular(x_close);
                    textRegular(login_username);
                    textRegular(additional_subscription);
                    textRegular(login_change_pass);
                    textRegular(support);
                    textRegular(push_filter);
                    textRegular(logout);
                    textRegular(home_title);
                    textRegular(lastlog);
                    textRegular(vers);
                    textRegular(d_info);
                    textRegular(subscription_title);
                    textRegular(suscribir);
                    textRegular(subscription_text);
                    textRegular(tv_privacy);
                    textRegular(tv_term_of_use);
                    textRegular(last_logged);
                    textRegular(version);
                    textRegular(device_info);
                    textRegular(tv_change_pass);


                } else {

                    textRegular(x_close);
                    textRegular(login_username);
                    textRegular(additional_subscription);
                    textRegular(login_change_pass);
                    textRegular(support);
                    textRegular(push_filter);
                    textRegular(logout);
                    textRegular(home_title);
                    textRegular(lastlog);
                    textRegular(vers);
                    textRegular(d_info);
                    textRegular(suscribir);
                    textRegular(subscription_text);
                    textRegular(tv_privacy);
                    textRegular(tv_term_of_use);
                    textBold(subscription_title);
                    textRegular(last_logged);
                    textRegular(version);
                    textRegular(device_info);
                    textRegular(tv_change_pass);

                }
            }
        }


        return view;
    }

    /**
     * Loads the typeface from assets on every call; the view passed in must be non-null.
     */
    private void textRegular(TextView view) {
        view.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[0]));
    }

    /**
     * Reads fontsList[1], so callers use it only when the list has at least two fonts.
     */
    private void textBold(TextView view) {
        view.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[1]));
    }

    /**
     * Replaces a null result with an empty list so setValidText can always call size() and
     * iterate.
     */
    private void updatePreviouslyDownloadedMagazines() {
        List<MagazineDetailDto> list = FileUtility.getDownloadedMagazineList(Core.getInstance().getCoreSetup().getAppContext());
        if (list == null) {
            previouslyDownloadedMagazines = new ArrayList<>();
        } else {
            previouslyDownloadedMagazines = list;
        }
    }

    /**
     * With a connection both loads start and the progress dialog waits for onSubscriptionLoaded;
     * without one it is dismissed now and no offer strip is built.
     */
    private void set_personal_offer() {
        if (InternetUtility.isInternetAvailable(getActivity())) {
            Store.startLoadingPersonalThread(CoreApiConstants.getPesonlaListData(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), "personal"), this);
            Subscription.startLoadingSubscriptionsThread(CoreApiConstants.getSubscriptionUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(getActivity())), this);
        } else {
            progressDialog.dismiss();
        }
    }

    /**
     * Chooses a tile's label in three cases. A magazine whose key "magazine_<id>" (for id 42,
     * "magazine_42") is in the download map shows the downloading text. One without a usable
     * newPrice is labelled from its base price, and a price request is then sent when online.
     * Otherwise the label uses newPrice or price as setValidText decides.
     */
    private void checkDownloadingStatus(MagazineDetailDto mdto, TextView type_textview, TextView nextTextview,
                                        ImageView nextImageView, LinearLayout ll_hlsv, RelativeLayout relativeLayout_item, int id, int position) {
        HashMap<String, Integer> hm_download_list = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
        if (hm_download_list != null && hm_download_list.containsKey("magazine_" + mdto.id)) {
            type_textview.setText(R.string.downloading);
        } else {
            // A null newPrice or the value "-1" means no store price has been fetched yet for this
            // magazine.
            if (mdto.newPrice == null || mdto.newPrice.equals("-1")) {
                setValidText(mdto, false, type_textview, nextTextview, nextImageView, ll_hlsv, relativeLayout_item, id, position);

                //call service to get in app price
                if (InternetUtility.isInternetAvailable(getActivity())) {
                    getUpdatedPrice(mdto, type_textview, nextTextview, nextImageView, ll_hlsv, relativeLayout_item, id, position);
                }
            } else {
                setValidText(mdto, true, type_textview, nextTextview, nextImageView, ll_hlsv, relativeLayout_item, id, position);
            }
        }
    }

    /**
     * Sends the magazine to GetPriceService along with a Messenger whose Handler receives the
     * reply. The label and image ids travel as "id" and "imgid" and come back in the reply, so the
     * response can locate the same tile's views and relabel them through setValidText with
     * refreshDto true.
     */
    private void getUpdatedPrice(final MagazineDetailDto magazineObj, final TextView type_textview,
                                 final TextView nextTextview, final ImageView nextImageView,
                                 final LinearLayout ll_hlsv, final RelativeLayout relativeLayout_item, final int id, final int position) {

        // The Handler is bound to the looper of the thread that calls this method, so replies are
        // handled there.
        Handler messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle b = msg.getData();
                MagazineDetailDto returnObj = (MagazineDetailDto) b.get("download_object");
                // Both ids fall back to -1 when the reply omits them.
                int id = b.getInt("id", -1);
                int position = b.getInt("imgid", -1);
                // Copying the price into the original object means a later checkDownloadingStatus
                // for it takes the refreshDto branch and sends no new request.
                magazineObj.newPrice = returnObj.newPrice;
                setValidText(returnObj, true, type_textview, nextTextview, nextImageView, ll_hlsv, relativeLayout_item, id, position);
            }
        };
        Intent messengerIntent = new Intent(getActivity(), GetPriceService.class);
        Messenger messenger = new Messenger(messageHandler);
        messengerIntent.putExtra("messenger", messenger);
        messengerIntent.putExtra("magazine_position", -1);
        messengerIntent.putExtra("download_object", magazineObj);
        messengerIntent.putExtra("id", id);
        messengerIntent.putExtra("imgid", position);
        getActivity().startService(messengerIntent);
    }

    /**
     * Labels a tile read, update, buy-with-price or download. It first looks up the tile's views
     * in the activity by the generated ids and falls back to the passed views when a lookup
     * returns null. The label text is then copied to the tile's content description.
     */
    private void setValidText(MagazineDetailDto mdto, boolean refreshDto, TextView type_textview,
                              TextView nextTextview, ImageView nextImageView, LinearLayout ll_hlsv, RelativeLayout relativeLayout_item, int id, int position) {
        // Also guards asynchronous price replies that arrive after the fragment has left its
        // activity.
        if (getActivity() == null || mdto == null)
            return; // we cannot handle null mdto

        // A magazine counts as stored when its folder holds index.xml and <id>.pdf; version.txt
        // holds the downloaded version number.
        String path = CoreConstant.getMagazineFolder(mdto.id);
        File index = new File(path + "/index.xml");
        File pdf = new File(path + "/" + mdto.id + ".pdf");
        File version = new File(path + "/version.txt");

        // Re-reads the stored download list whenever the files exist, so a download that finished
        // after the cache was loaded is still found.
        if (index.exists() && pdf.exists()) {
            updatePreviouslyDownloadedMagazines();
        }
        boolean isDownloadedMagazine = false;
        if (previouslyDownloadedMagazines.size() > 0) {
            for (MagazineDetailDto tmpDto : previouslyDownloadedMagazines) {
                if (mdto.id == tmpDto.id) {
                    isDownloadedMagazine = true;
                    break;
                }
            }
        }
        // All three must hold: index file, PDF, and an entry with the same id in the stored list.
        if (index.exists() && pdf.exists() && isDownloadedMagazine) {
            String content = null;
            if (version.exists()) {
                content = FileUtility.readFromFile(version);
            }
            // When version.txt is missing or unreadable, content stays null and this branch sets
            // no label at all.
            if (content != null) {
                // The file text is trimmed before parsing, so "3\n" reads as 3; it must equal
                // mdto.version for "read", otherwise the tile says "update".
                int ver_no = Integer.parseInt(content.trim());
                if (mdto.version == ver_no) {
                    ImageView nextImageView1 = (ImageView) getActivity().findViewById(position);
                    TextView nextTextview1 = (TextView) getActivity().findViewById(id);
                    if (fontChangeManual) {
                        if (fontsList.length > 0) {
                            if (fontsList.length == 1) {
                                textRegular(nextTextview1);
                            } else {

                                textRegular(nextTextview1);
                            }
                        }
                    }
                    if (nextTextview1 != null)
                        nextTextview1.setText(getString(R.string.read));
                    else {
                        type_textview.setText(getString(R.string.read));
                    }

                    // Read tiles tint the image with download_color and update tiles with
                    // update_color.
                    if (nextImageView1 != null) {
                        nextImageView1.setColorFilter(getResources().getColor(R.color.download_color));
                    } else {
                        nextImageView.setColorFilter(getResources().getColor(R.color.download_color));
                    }
                } else {
                    ImageView nextImageView1 = (ImageView) getActivity().findViewById(position);
                    TextView nextTextview1 = (TextView) getActivity().findViewById(id);
                    if (fontChangeManual) {
                        if (fontsList.length > 0) {
                            if (fontsList.length == 1) {
                                textRegular(nextTextview1);
                            } else {

                                textRegular(nextTextview1);
                            }
                        }
                    }
                    if (nextTextview1 != null)
                        nextTextview1.setText(getString(R.string.update));
                    else {
                        type_textview.setText(getString(R.string.update));
                    }

                    if (nextImageView1 != null) {
                        nextImageView1.setColorFilter(getResources().getColor(R.color.update_color));
                    } else {
                        nextImageView.setColorFilter(getResources().getColor(R.color.update_color));
                    }
                }
            }

        } else {
            //Dto must contain validate price
            String priceToUse;
            // A refreshed DTO uses newPrice only when API price validation is on; otherwise, and
            // for unrefreshed DTOs, the base price is used.
            if (refreshDto) {
                if (!CoreConstant.validateAPIPrices) {
                    priceToUse = mdto.price;
                } else {
                    priceToUse = mdto.newPrice;
                }
            } else {
                priceToUse = mdto.price;
            }
            // A non-free price gives "<buy label> <price with currency>", while a free one gives
            // the download label.
            if (!mdto.checkFree(priceToUse)) {
                TextView nextTextview1 = (TextView) getActivity().findViewById(id);
                if (fontChangeManual) {
                    if (fontsList.length > 0) {
                        if (fontsList.length == 1) {
                            textRegular(nextTextview1);
                        } else {

                            textRegular(nextTextview1);
                        }
                    }
                }
                if (nextTextview1 != null)
                    nextTextview1.setText(getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(priceToUse));
                else {
                    type_textview.setText(getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(priceToUse));
                }
            } else {
                TextView nextTextView = (TextView) getActivity().findViewById(id);
                if (fontChangeManual) {
                    if (fontsList.length > 0) {
                        if (fontsList.length == 1) {
                            textRegular(nextTextView);
                        } else {

                            textRegular(nextTextView);
                        }
                    }
                }
                if (nextTextView != null)
                    nextTextView.setText(getString(R.string.download));
                else {
                    type_textview.setText(getString(R.string.download));
                }
            }
        }

        // onClick's fallback branch compares this description with the read label to decide
        // whether to open the magazine.
        relativeLayout_item.setContentDescription(type_textview.getText().toString());
        // With the image-only flag on, the whole label block is hidden, though its text and
        // description are still set above.
        if (KIWIConstants.PersonalOfferFragmentImageOnly) {
            relativeLayout_item.setVisibility(View.GONE);
        } else {
            relativeLayout_item.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the signed-in user's details when online and fills the account labels from them. The
     * result is also cached in a map keyed by the logged-in URL, and the user id and email are
     * stored in preferences for later use. Failures inside the callback are logged, and a null
     * result or a detached fragment leaves the labels unchanged.
     */
    private void getUserDetail() {

        Log.d("mytag", "getUserDetail: MYACCOUNT ");
        try {

            if (InternetUtility.isInternetAvailable(getActivity())) {
                final String getLoggedInUrl = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(getActivity()));
                Log.e("logged", "getuser= " + getLoggedInUrl);
                Log.d("mytag", "getUserDetail: getLoggedInUrl:: " + getLoggedInUrl);
                Subscription.startLoadingUserDetailThread(getLoggedInUrl, new Subscription.OnUserDetailListener() {
                    @Override
                    public void onUserLoaded(UserDetailDto userInfo) {
                        try {
                            if (getActivity() != null) {
                                HashMap<String, UserDetailDto> hm_userInfo = FileUtility.getUserDetailHashmap(getActivity());
                                if (hm_userInfo == null) {
                                    hm_userInfo = new HashMap<String, UserDetailDto>();
                                }

                                if (userInfo != null) {
                                    Log.d("mytag", "onUserLoaded:email: " + userInfo.email);

                                    // Stored user id later appended to the additional-subscription
                                    // URL in onClick.
                                    SharedPreferenceManager.storeUserID(getActivity(), userInfo.userId);

                                    hm_userInfo.put(getLoggedInUrl, userInfo);
                                    FileUtility.addUserDetail(getActivity(), hm_userInfo);

                                    login_username.setText(getResources().getString(R.string.logged_user, userInfo.email));
                                    // commit writes synchronously, so the getPref call just below
                                    // already sees the new email.
                                    spLib.sharedpreferences.edit().putString("user_email", userInfo.email).commit();
                                    Log.d("mytag", "onUserLoaded: Credentials:: " + spLib.getPref("user_email"));
                                    Log.d("mytag", "onUserLoaded: userInfo.email:: " + userInfo.email);
                                    tv_user_email.setText(spLib.getPref("user_email"));
                                    last_logged.setText(SharedPreferenceManager.getlast_logged(getActivity()));
                                    if (userInfo.subscription != null) {
                                        String subscription = userInfo.subscription.subscriptionTitle;
                                        // Semicolons become blank lines, so "Basic;Premium" is
                                        // shown as two titles separated by an empty line.
                                        if (subscription.contains(";")) // If string contains semi-colon
                                            subscription = subscription.replace(";", "\n\n"); // Replaces semi-colon with new line
                                        subscription_title.setText(subscription);
                                    } else {
                                        subscription_title.setText(getResources().getString(R.string.no_subscription_found));
                                    }
                                } else {
                                    Log.d("mytag", "onUserLoaded: " + "UserInfo NULL");
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("mytag", "onUserLoaded: EXC:" + e);
                        }
                    }
                });

            } else {
                Log.d("mytag", "getUserDetail: No internet");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds every widget field from the inflated view and creates spLib. It also casts the host to
     * the Microsoft and Google listeners used by logoutSection, again skipping the two settings
     * activities, and sets the initial visibility of the subscription block.
     */
    private void initview() {
        if (!(getActivity() instanceof ServiceAndSettingActivity) && !(getActivity() instanceof SettingServicesDetailActivity)) {
            microListner = (MicrosoftInterfaceListener) getActivity();
            gListner = (GoogleInterfaceListener) getActivity();
        }
        // This inflater builds the offer row and its tiles later in set_personal_data and the add
        // methods.
        inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        last_logged = (TextView) view.findViewById(R.id.last_logged);
        tv_user_email_title = (TextView) view.findViewById(R.id.tv_user_email_title);
        lastlogTitle = (TextView) view.findViewById(R.id.lastlog);
        version = (TextView) view.findViewById(R.id.version);
        device_info = (TextView) view.findViewById(R.id.device_info);
        tv_privacy = (TextView) view.findViewById(R.id.tv_privacy);
        tv_term_of_use = (TextView) view.findViewById(R.id.tv_term_of_use);
        x_close = (TextView) view.findViewById(R.id.x_close);
        login_username = (TextView) view.findViewById(R.id.login_username);
        logout = (TextView) view.findViewById(R.id.logout);
        login_change_pass = (TextView) view.findViewById(R.id.login_change_pass);
        tv_change_pass = (TextView) view.findViewById(R.id.tv_change_pass);
        refresh_subs = (TextView) view.findViewById(R.id.refresh_subs);
        subscription_title = (TextView) view.findViewById(R.id.subscription_title);
        ll_my_personal_offer = (LinearLayout) view.findViewById(R.id.main_personaloffer);
        additional_subscription = (TextView) view.findViewById(R.id.additional_subscription);
        support = (TextView) view.findViewById(R.id.support);
        push_filter = (TextView) view.findViewById(R.id.push_filter);
        subscription_text = (TextView) view.findViewById(R.id.subscription_text);
        ll_login_subscription = (LinearLayout) view.findViewById(R.id.ll_login_subscription);
        suscribir = (TextView) view.findViewById(R.id.suscribir);
        sub_big_linearLayout = (LinearLayout) view.findViewById(R.id.sub_big_linearLayout);
        ll_account_info = (LinearLayout) view.findViewById(R.id.ll_account_info);
        ll_my_account_details = (LinearLayout) view.findViewById(R.id.ll_my_account_details);
        ll_sub_menu = (LinearLayout) view.findViewById(R.id.ll_sub_menu);
        ll_logout_bottom = (LinearLayout) view.findViewById(R.id.ll_logout_bottom);
        tv_user_email = (TextView) view.findViewById(R.id.tv_user_email);
        tv_change_pass = (TextView) view.findViewById(R.id.tv_change_pass);
        btn_logout = (Button) view.findViewById(R.id.btn_logout);
        ll_login_top = (LinearLayout) view.findViewById(R.id.ll_login_top);
        btn_back_login = (ImageButton) view.findViewById(R.id.btn_back_login);
        ll_acc_info_top = (LinearLayout) view.findViewById(R.id.ll_acc_info_top);

        // getUserDetail's callback and logoutSection both use spLib, so it must exist before
        // either runs.
        spLib = new SPLib(getActivity());
        // Lets the subscription text scroll inside its own bounds instead of growing the layout.
        subscription_text.setMovementMethod(new ScrollingMovementMethod());
        // When subscriber info is hidden, the label reads the subscription string, or it is
        // blanked with its container hidden if SubscribeShowText is off. Otherwise the label and
        // both containers are hidden. sub_big_linearLayout ends hidden in both branches.
        if (KIWIConstants.hideSuscriberInfo) {
            suscribir.setText(getResources().getString(R.string.subscription));
            if (!KIWIConstants.SubscribeShowText) {
                suscribir.setText("");
                ll_login_subscription.setVisibility(View.GONE);
            }
            sub_big_linearLayout.setVisibility(View.GONE);
            Log.e("MyAccount", "Hidden");
        } else {

            suscribir.setVisibility(View.GONE);
            sub_big_linearLayout.setVisibility(View.GONE);
            ll_login_subscription.setVisibility(View.GONE);
            Log.e("MyAccount", "Active");

        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; views without a matching id are offer tiles and are handled by
        // their tag in the last branch.
        int id = v.getId();
        if (id == R.id.tv_privacy) {
            webview_call("webview", CoreConstant.Privacy_url);

        } else if (id == R.id.tv_term_of_use) {
            webview_call("webview", CoreConstant.Term_and_condition_url);
        } else if (id == R.id.additional_subscription) {
            Log.e("MyAccount", "additional_subscription: ");
            // With an empty user-id parameter the base URL is opened alone; otherwise the
            // parameter name and the stored user id are appended directly, with no separator
            // added.
            if (CoreConstant.Additional_subscription_userid.equals("")) {
                webview_call("webview", CoreConstant.Additional_subscription + "");
            } else {
                webview_call("webview", CoreConstant.Additional_subscription + CoreConstant.Additional_subscription_userid
                        + SharedPreferenceManager.getUserID(getActivity().getApplicationContext()));
            }
        } else if (id == R.id.support) {
            webview_call("webview", CoreConstant.Support);
        } else if (id == R.id.push_filter) {
            ((CoreKIWIActivity) getActivity()).callFilter();
        } else if (id == R.id.x_close) {
            getActivity().onBackPressed();
        } else if (id == R.id.logout) {
            // With the alternative login flow, logout is delegated to
            // AlternativeLoginDialogFragment shown as a dialog with "isLogout" set, and
            // logoutSection is not called here.
            if (KIWIConstants.ShowAlternativeLogin) {
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                AlternativeLoginDialogFragment newFragment = new AlternativeLoginDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isDialog", true);
                bundle.putBoolean("isLogout",true);
                newFragment.setArguments(bundle);
                newFragment.show(ft, "alternate_login_dialog");
            }else{
                logoutSection();

            }

        } else if (id == R.id.btn_logout) {
            // Same delegation, but the fragment is embedded (isDialog false) in the container of
            // whichever settings activity hosts this screen; in any other host nothing happens.
            if (KIWIConstants.ShowAlternativeLogin) {
                Fragment fragment = new AlternativeLoginDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isDialog", false);
                bundle.putBoolean("isLogout",true);
                fragment.setArguments(bundle);
                if (getActivity() instanceof ServiceAndSettingActivity) {
                    replaceFragments(fragment, R.id.detailContainer);

                } else if (getActivity() instanceof SettingServicesDetailActivity) {
                    replaceFragments(fragment, R.id.settingsContainer);
                }
            }else{
                logoutSection();
            }

        } else if (id == R.id.login_change_pass) {
            Log.e("MyAccount", "login_change_pass: ");
            // Both change-password entries open RegisterActivity in "change_pass" mode and push
            // the same tag-manager button event.
            Intent myIntent = new Intent(context, RegisterActivity.class);
            myIntent.putExtra("loadWebUrl", "change_pass");
            myIntent.putExtra("textcolor", context.getResources().getColor(R.color.webview_text_color));
            startActivity(myIntent);
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "changepassButton", "Change password");
        } else if (id == R.id.tv_change_pass) {
            Log.e("MyAccount", "tv_change_pass: ");
            Intent myIntent = new Intent(context, RegisterActivity.class);
            myIntent.putExtra("loadWebUrl", "change_pass");
            myIntent.putExtra("textcolor", context.getResources().getColor(R.color.webview_text_color));
            startActivity(myIntent);
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "changepassButton", "Change password");
        } else if (id == R.id.refresh_subs) {
            // Refreshing subscriptions is done by a full logout after the user confirms the
            // dialog.
            new AlertDialog.Builder(context)
                    .setCancelable(true)
                    .setMessage(getResources().getString(R.string.refresh_subs_message)).setPositiveButton(getResources().getString(R.string.ok_text),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            logoutSection();

                        }
                    }).create().show();


        } else {

            // Tile tags have the form "<number>,<kind>"; for "personal" tags the number before the
            // comma is passed as the id to call_magazinedetail, with "personel" as the source
            // string.
            if (v.getTag() != null && !v.getTag().equals("")) {

                if (((String) v.getTag()).contains("all")) {
                    call_magazinedetail(Integer.valueOf(((String) v.getTag()).split(",")[0]), 0, true, false, false, "all");
                }  else if (((String) v.getTag()).contains("personal")) {
                    // personal
                    String record_id = ((String) v.getTag()).split(",")[0];
                    String pos = ((String) v.getTag()).split(",")[1];
                    String record_type = String.valueOf(v.getContentDescription());

                    List<StoreDto> stores = FileUtility.getStores(getActivity());
                    call_magazinedetail(Integer.valueOf(record_id), 0, true, false, true, "personel");
                }

            } else {
                // Here the part of the tag before the comma is used as a position in the stored
                // download list, opened only when the tile's content description equals the read
                // label.
                int postion = Integer.parseInt(((String) v.getTag()).split(",")[0]);
                   String record_type = String.valueOf(v.getContentDescription());
                if (record_type.equals(getString(R.string.read))) {
                    List<MagazineDetailDto> magazine_list = FileUtility.getDownloadedMagazineList(getActivity());
                    if (magazine_list != null)
                        CommonUtility.openMagazine(getActivity(), magazine_list.get(postion).id, CoreConstant.getMagazineFolder(), "0");
                }
            }
        }
    }

    /**
     * Logs the user out locally whether or not a server logout is configured; the server call's
     * reply is only logged. Cookies, stored credentials and spLib preferences are cleared, the
     * screen is popped, and the three logout callbacks run. The provider recorded as login type is
     * then signed out, and the type is finally reset to "normal".
     */
    private void logoutSection() {
        Log.d("mytag", "logoutSection: Called COreKIW");

        if (CoreConstant.LogoutSetup) {
            final String logout = CoreApiConstants.getlogoutUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), getActivity());

            Subscription.logoutcalling(logout, new Subscription.OnlogoutListener() {
                @Override
                public void onlogout() {
                    Log.e("Login_FullScreen", "Logout: " + logout);


                }
            });
        }

        logout_success = true;



        // Installing a new CookieManager as the default handler drops all cookies held by the
        // previous one.
        CookieHandler.setDefault(new CookieManager());
        SharedPreferenceManager.clearCredentails(context);
        spLib.clearSharedPrefs();
        // Pops the screen before the callbacks run; the context field stays set, so the code below
        // can still use it.
        getActivity().onBackPressed();
        if (magazineDetailFragmentKIWIOnLogoutDoneCallBack != null) {
            // Each callback is wrapped on its own, so an exception in one does not stop the others
            // or the provider sign-out.
            try {
                magazineDetailFragmentKIWIOnLogoutDoneCallBack.logoutSuccessFull();
            } catch (Exception e) {
            }
        }
        if (homeFragmentKIWIOnLogoutDoneCallBack != null) {
            try {
                homeFragmentKIWIOnLogoutDoneCallBack.logoutSuccessFull();
            } catch (Exception e) {
            }
        }
        if (editiesFragmentKIWIOnLogoutDoneCallBack != null) {
            try {
                editiesFragmentKIWIOnLogoutDoneCallBack.logoutSuccessFull();
            } catch (Exception e) {
            }
        }
        // for login Type check
        String loginType = SharedPreferenceManager.getLoginType(context);
        Log.e("Logout  ", "getLoginType " + loginType);
        // "fb" revokes Facebook permissions, "google" and "micro" call the host's listeners when
        // present, and "epub" and any other value only log.
        switch (loginType) {
            case "fb":
                disconnectFromFacebook();
                break;
            case "google":
                if (gListner != null) {
                    gListner.GoogleLogout();
                }
                break;
            case "epub":
                Log.e("CoreKiwiActivity", "normal");
                break;
            case "micro":
                if (microListner != null) {
                    microListner.MicroLogout();
                }
                break;
            default:
                Log.e("CoreKiwiActivity", "");

                break;
        }
        // Resetting to "normal" makes a later logout take the default branch unless a new provider
        // login sets the type again.
        SharedPreferenceManager.setLoginType(context, "normal");

    }


    /**
     * Adds a new MagazineDetailFragmentKIWI through this fragment's manager without removing what
     * is shown. In personal-offer mode it goes into detailContainer on two-pane layouts or
     * settingsContainer otherwise; in other modes it goes into CoreKIWIActivity's content layout.
     */
    private void call_magazinedetail(Integer id, int position, boolean load_from_interner,
                                     boolean is_download_layout,
                                     boolean starting_intent, String form) {

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (isFromAccountPersonalOffers) {
            if (ServiceAndSettingActivity.isTwoPane) {

                transaction.add(R.id.detailContainer, new MagazineDetailFragmentKIWI(id,
                        position, load_from_interner, is_download_layout, starting_intent, form));
            } else {

                transaction.add(R.id.settingsContainer, new MagazineDetailFragmentKIWI(id,
                        position, load_from_interner, is_download_layout, starting_intent, form));
            }
        } else {

            transaction.add(CoreKIWIActivity.getkiwicontent_layout(), new MagazineDetailFragmentKIWI(id,
                    position, load_from_interner, is_download_layout, starting_intent, form));
        }
        transaction.commit();
    }


    /**
     * Opens WebActivity with the key as "loadWebUrl", the target URL, and the webview background
     * and text colours from resources.
     */
    private void webview_call(String key, String url) {

        Log.d("mytag", "webview_call:URL: " + url);


        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("loadWebUrl", key);
        intent.putExtra("url", url);

        intent.putExtra("color", context.getResources().getColor(R.color.webview_bg_color));
        intent.putExtra("textcolor", context.getResources().getColor(R.color.webview_text_color));
        startActivity(intent);

    }

    /**
     * Runs whenever the view is torn down, which includes the detach in onResume, and tells
     * mListener whether a logout happened.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mListener != null) {
            if (logout_success == true) {
                mListener.OnCloseDialog(true);

            } else {
                mListener.OnCloseDialog(false);
            }
        }
    }

    /**
     * Writes the received personal list to storage and, when stores are cached, also writes the
     * magazine list with stores.size() + 2 as the slot argument (3 stores give 5). The offer row
     * is built only for a non-empty list.
     */
    @Override
    public void onPersonaLsitloaded(List<MagazineDetailDto> magazineList) {
        List<StoreDto> stores = FileUtility.getStores(getActivity());

        FileUtility.write_personal_list(getActivity(), magazineList);
        if (stores != null) {
            FileUtility.writemagazine(getActivity(), magazineList, stores.size() + 2);
        }
        if (magazineList.size() > 0) {

            set_personal_data(magazineList);

        }
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
            }

        }, 2000);
    }

    /**
     * Builds one offer row: a title bar, a "more" text and a horizontal strip of tiles. The row is
     * added to the offer container before tiles are filled, so tile ids can be found in the
     * hierarchy. Paging is wired only when the list is longer than more, which matches the
     * condition under which add_data_magazine_personal adds a "more" tile.
     */
    private void set_personal_data(final List<MagazineDetailDto> magazineList) {


        View v = inflater.inflate(R.layout.home_listview_item, null);


        TextView tvTitle = (TextView) v.findViewById(R.id.listview_item_title);
        RelativeLayout rl_poffers_titlebar = (RelativeLayout) v.findViewById(R.id.rl_poffers_titlebar);
        txtmore = (TextView) v.findViewById(R.id.listview_item_more);
        // Unlike the tiles, the row's title and "more" text are styled only when exactly one font
        // is configured.
        if (fontChangeManual) {
            if (fontsList.length > 0) {
                if (fontsList.length == 1) {
                    textRegular(tvTitle);
                    textRegular(txtmore);
                }
            }
        }
        final HorizontalScrollView scrollview_main = (HorizontalScrollView) v.findViewById(R.id.scrollview_main);
        final LinearLayout hlv_ll = (LinearLayout) v.findViewById(R.id.hlv_ll);


        if (getActivity() != null)
            tvTitle.setText(getResources().getString(R.string.my_personal_offer));
        if (isFromAccountPersonalOffers) {
            // In personal-offer mode the title bar is hidden, since the whole screen is the offer
            // list.
            rl_poffers_titlebar.setVisibility(View.GONE);
        } else {
            rl_poffers_titlebar.setVisibility(View.VISIBLE);
        }
        if (magazineList.size() > more) {
            if (getActivity() != null)
                txtmore.setText(getResources().getString(R.string.content_meer));
            //more button
            hlv_ll.setTag(1);
            // The "more" text reads the last-added list rather than the personal list to decide
            // whether to clear itself. It then removes the trailing "more" tile and clicks the
            // strip to load the next page.
            txtmore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    List<MagazineDetailDto> list_last_added = FileUtility.getmagazine_lastadded(getActivity());
                    int last = hlv_ll.getChildCount();
                    int remaining = (list_last_added.size()) - last;
                    if (remaining < more) {
                        txtmore.setText("");
                    }

                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);

                    hlv_ll.performClick();

                    Handler handler = new Handler();
                    // The scroll waits one second so the new tiles are laid out before scrolling
                    // to the end.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            scrollview_main.fullScroll(66);

                        }
                    }, 1000);


                }
            });
            hlv_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // findViewWithTag checks the view itself first, so with tag 1 on hlv_ll this
                    // resolves to the strip, and the next page is appended to it.
                    LinearLayout hlv_ll_more = (LinearLayout) v.findViewWithTag((Integer) v.getTag());
                    List<MagazineDetailDto> list_personal_added = FileUtility.getpersonal_listing(getActivity());

                    add_data_magazine_more_personal(list_personal_added, hlv_ll_more);
                }
            });
        }


        ll_my_personal_offer.addView(v);
        add_data_magazine_personal(magazineList, hlv_ll, txtmore);


    }

    /**
     * Appends the next page after the "more" tile has been removed, so the child count equals the
     * tiles already shown. Example with 20 items: the first page shows 7 tiles; the first click
     * gives previous 7, remaining 13 > 8, last 14, adding items 7 to 13 plus a new "more" tile.
     * The next click gives previous 14, remaining 6, and adds 14 to 19 with no tile.
     */
    private void add_data_magazine_more_personal(final List<MagazineDetailDto> list, final LinearLayout hlv_ll) {
        int previous = hlv_ll.getChildCount();
        int remaining = (list.size()) - previous;
        int last = 0;
        if (remaining > more) {
            last = previous + more - 1;
        } else {
            last = list.size();
        }
        for (int count = previous; count < last; count++) {
            View mainView;
            // The image-only layout is used once personal-offer mode has set the static flag in
            // onCreateView.
            if (!KIWIConstants.homeFragmentOnlyImageCell) {
                mainView = inflater.inflate(R.layout.horizontal_listview_item, null);
            } else {
                mainView = inflater.inflate(R.layout.horizontal_listview_item_only_image, null);
            }

            Count++;
            imgCount++;
            // The tile is attached before its ids are set and its status is checked, so
            // setValidText can find its views by id.
            hlv_ll.addView(mainView);
            RelativeLayout rl_SubBG = (RelativeLayout) mainView.findViewById(R.id.rl_kiwi_magazine);
            ImageView mainThumbnail = (ImageView) mainView.findViewById(R.id.list_item_hlv);

            // Removing the background also zeroes the thumbnail margins so the image fills the
            // tile.
            if (KIWIConstants.RemoveBackgroundMagazines) {
                rl_SubBG.setBackgroundResource(0);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainThumbnail.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                mainThumbnail.setLayoutParams(layoutParams);
            }
            final TextView type_textview = (TextView) mainView.findViewById(R.id.hlv_item_text_type);
            type_textview.setId(Count);
            final TextView nextTextview = (TextView) mainView.findViewById(R.id.hlv_item_text_bg);
            if (fontChangeManual) {
                if (fontsList.length > 0) {
                    // One font makes both texts regular; with more fonts the type label is regular
                    // and the second text bold.
                    if (fontsList.length == 1) {
                        textRegular(nextTextview);
                        textRegular(type_textview);
                    } else {

                        textRegular(type_textview);
                        textBold(nextTextview);
                    }
                }
            }
            ImageView nextImageView = (ImageView) mainView.findViewById(R.id.imageview_bg);
            nextImageView.setId(imgCount);
            final RelativeLayout relativeLayout_item = (RelativeLayout) mainView.findViewById(R.id.relativeLayout_item);
            String main_thumbnail = list.get(count).thumbnail;

            checkDownloadingStatus(list.get(count), type_textview, nextTextview, nextImageView, hlv_ll, relativeLayout_item, type_textview.getId(), imgCount);

            // The tag records the index in the full list, which onClick reads back before the
            // comma.
            relativeLayout_item.setTag(Integer.toString(count) + "," + "personal");
            relativeLayout_item.setOnClickListener(this);

            // Empty thumbnails load the default image directly; others show it as a placeholder
            // while Picasso loads the URL.
            if (!main_thumbnail.isEmpty()) {
                Picasso mPicasso = Picasso.with(getActivity());
                mPicasso.load(main_thumbnail).placeholder(R.drawable.no_image_default).into(mainThumbnail);

            } else {
                Picasso mPicasso = Picasso.with(getActivity());
                mPicasso.load(R.drawable.no_image_default).into(mainThumbnail);
            }


        }
        // A new "more" tile is added only when more than a page remains, and clicking it repeats
        // the remove-and-click step to load the next page.
        if (remaining > more) {//more button
            View v_more = inflater.inflate(R.layout.more_layout, null);
            RelativeLayout relativeLayout_item = (RelativeLayout) v_more.findViewById(R.id.relativeLayout_item);
            relativeLayout_item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    List<MagazineDetailDto> list_persobal_added = FileUtility.getpersonal_listing(getActivity());


                    int last = hlv_ll.getChildCount();
                    int remaining = (list_persobal_added.size()) - last;

                    // The shared txtmore field is cleared when fewer than a page's worth of items
                    // remain beyond the current children.
                    if (remaining < more) {

                        txtmore.setText("");
                    }

                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);

                    hlv_ll.performClick();

                }
            });
            hlv_ll.addView(v_more);
        }


    }

    /**
     * Fills the first page of the strip. A list longer than more gets more - 1 tiles plus a "more"
     * tile; otherwise every item is shown. Example: 5 or 8 items show all with no tile, while 9
     * items show 7 tiles and a "more" tile.
     */
    private void add_data_magazine_personal(final List<MagazineDetailDto> list, final LinearLayout hlv_ll, final TextView txtmore) {
        int last = 0;
        if (list.size() > more) {
            last = more - 1;
        } else {
            last = list.size();
        }
        for (int count = 0; count < last; count++) {
            View mainView;
            if (!KIWIConstants.homeFragmentOnlyImageCell) {
                mainView = inflater.inflate(R.layout.horizontal_listview_item, null);
            } else {
                mainView = inflater.inflate(R.layout.horizontal_listview_item_only_image, null);
            }
            Count++;
            imgCount++;
            hlv_ll.addView(mainView);
            RelativeLayout rl_SubBG = (RelativeLayout) mainView.findViewById(R.id.rl_kiwi_magazine);
            ImageView mainThumbnail = (ImageView) mainView.findViewById(R.id.list_item_hlv);

            if (KIWIConstants.RemoveBackgroundMagazines) {
                rl_SubBG.setBackgroundResource(0);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainThumbnail.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                mainThumbnail.setLayoutParams(layoutParams);
            }
            final TextView type_textview = (TextView) mainView.findViewById(R.id.hlv_item_text_type);
            type_textview.setId(Count);
            final TextView nextTextview = (TextView) mainView.findViewById(R.id.hlv_item_text_bg);
            if (fontChangeManual) {
                if (fontsList.length > 0) {
                    if (fontsList.length == 1) {
                        textRegular(nextTextview);
                        textRegular(type_textview);
                    } else {

                        textRegular(type_textview);
                        textBold(nextTextview);
                    }
                }
            }
            ImageView nextImageView = (ImageView) mainView.findViewById(R.id.imageview_bg);
            nextImageView.setId(imgCount);
            final RelativeLayout relativeLayout_item = (RelativeLayout) mainView.findViewById(R.id.relativeLayout_item);
            String main_thumbnail = list.get(count).thumbnail;

            // Passes the label's generated id and the current image id so setValidText and any
            // price reply can locate this tile's views.
            checkDownloadingStatus(list.get(count), type_textview, nextTextview, nextImageView, hlv_ll, relativeLayout_item, type_textview.getId(), imgCount);
            relativeLayout_item.setTag(count + "," + "personal");
            relativeLayout_item.setOnClickListener(this);

            if (!main_thumbnail.isEmpty()) {
                Picasso mPicasso = Picasso.with(getActivity());
                mPicasso.load(main_thumbnail).placeholder(R.drawable.no_image_default).into(mainThumbnail);

            } else {
                Picasso mPicasso = Picasso.with(getActivity());
                mPicasso.load(R.drawable.no_image_default).into(mainThumbnail);
            }
        }
        // Same condition under which set_personal_data registered the strip's click listener, so
        // performClick in this tile always reaches a handler.
        if (list.size() > more) {//more button
            View v_more = inflater.inflate(R.layout.more_layout, null);
            RelativeLayout relativeLayout_item = (RelativeLayout) v_more.findViewById(R.id.relativeLayout_item);
            relativeLayout_item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    List<MagazineDetailDto> list_persobal_added = FileUtility.getpersonal_listing(getActivity());


                    int last = hlv_ll.getChildCount();
                    // Counts the children before the tile is removed; with 9 items that gives 8
                    // children, so remaining is 1 and the "more" text is cleared.
                    int remaining = (list_persobal_added.size()) - last;

                    if (remaining < more) {
                        txtmore.setText("");

                    }

                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);

                    hlv_ll.performClick();


                }
            });
            hlv_ll.addView(v_more);
        }
    }


    /**
     * Without a current Facebook token it returns at once. Otherwise it sends a DELETE for the
     * user's permissions and logs out of the Facebook LoginManager when the request completes,
     * whatever the response.
     */
    public void disconnectFromFacebook() {

        Log.e("FB ", "disconnectFromFacebook: ");
        if (AccessToken.getCurrentAccessToken() == null) {
            return; // already logged out
        }

        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest
                .Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {
                LoginManager.getInstance().logOut();
            }
        }).executeAsync();
    }

    /**
     * Stores a non-null list and empties the subscription container. The progress dialog is
     * dismissed even when the list is null, which also happens when reloadSubsription passes a
     * list that was never loaded.
     */
    @Override
    public void onSubscriptionLoaded(List<SubscriptionDto> subsList) {
        if (subsList != null) {
            subscriptions_list = subsList;
            try {
                ll_login_subscription.removeAllViews();
            } catch (Exception e) {
            }
        }
        progressDialog.dismiss();
    }

    /**
     * Re-runs the subscription callback with the cached list and makes no network request.
     */
    void reloadSubsription() {
        onSubscriptionLoaded(subscriptions_list);
    }

    /**
     * Records the subscription and the listener to notify, and clears any pending magazine
     * purchase; it starts no purchase itself.
     */
    public void launchSubscriptionFlow(SubscriptionDto subsDto, OnPurchaseFinishListener purchasedListener, final boolean isCalledFromMagazineDetailScreen) {
        purchaseMagazineDTO = null;
        magazineSubscription = subsDto;
        purchaseListener = purchasedListener;

    }


    @Override
    public void onPurchaseFinished(final Object purchases, SubscriptionDto subscriptionDto, int returnCode, String signature, String skuPurchase) {
        // Each known code shows an alert with this fragment as the click listener, so its button
        // leads to onSubscribeAlertClicked; other codes show nothing.
        switch (returnCode) {
            case ERROR_CANCELLED:
                CommonUtility.showAlert(getActivity(), getActivity().getString(R.string.purchase_error_title), getActivity().getString(R.string.try_again_message), this, subscriptionDto, signature, skuPurchase);

                break;
            case MAGAZINE_PURCHASED:
                CommonUtility.showAlert(getActivity(), getActivity().getString(R.string.purchase_success_title), getActivity().getString(R.string.purchase_success_message), this, subscriptionDto, signature, skuPurchase);
                break;
            case ERROR_ALREADY_OWNED:
                CommonUtility.showAlert(getActivity(), getActivity().getString(R.string.purchase_error_title), getActivity().getString(R.string.already_owned), this, subscriptionDto, signature, skuPurchase);
                break;
            default:
                break;
        }

    }

    @Override
    public void onSubscribeAlertClicked(SubscriptionDto subscriptionDto, String sku, String purchaseToken) {

        // Both the sku and the purchase token are required; if either is null the click does
        // nothing.
        if (sku != null && purchaseToken != null) {
            if (InternetUtility.isInternetAvailable(getActivity())) {
                Long magId = Long.valueOf(0);
                // The magazine id is the first option's id when options exist (options starting
                // with id 12 give 12); otherwise the subscription id itself is used.
                if (subscriptionDto.options != null && subscriptionDto.options.size() > 0) {
                    magId = Long.valueOf(subscriptionDto.options.get(0).id);
                } else {
                    magId = Long.valueOf(subscriptionDto.subscriptionId);
                }
                Subscription.subscribeMagazine(CoreApiConstants.getMagazineSubscribeUrl(getActivity(),
                        Core.getInstance().getCoreSetup().getVariableStoreMainKey(), subscriptionDto.subscriptionId,
                        magId, sku, purchaseToken), this);
            } else {
                CommonUtility.showAlert(getActivity(), getActivity().getString(R.string.no_internet_title), getActivity().getString(R.string.no_internet_message));
            }
        }

    }

    @Override
    public void onMagazineSubscribed(LoginDto loginDto) {
        // Reloads from the cached list first, then shows a toast only for a non-null reply whose
        // status is true.
        reloadSubsription();
        if (loginDto != null) {
            if (loginDto.status) {
                CommonUtility.showToast(getActivity(), "Magazine is subscribed");
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Detaching and re-attaching destroys and re-creates the view, so onCreateView runs again
        // on every resume, showing a new progress dialog and repeating all loads.
        getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        recordScreenView();
    }

    @Override
    public void onLastDataLoaded(List<MagazineDetailDto> listdto, String layoutType) {
    }

    /**
     * When screen recording is enabled, logs a Firebase screen_view event with the name "Login
     * Screen" and this class's simple name.
     */
    private void recordScreenView() {
        if (KIWIConstants.enableRecordScreen) {
            FirebaseAnalytics mFirebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Login Screen");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.getClass().getSimpleName());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            Log.d("mytag", "onResume: Screen Recorded");
        }
    }

    private void deleteRequestSuccess() {
    }

    /**
     * Adds the fragment to the given container with slide animations, unless that exact instance
     * is already the container's current fragment. Callers passing a freshly created fragment
     * therefore always get an add.
     */
    public void replaceFragments(Fragment fragment, int layout_id) {
        Log.d("mytag", "replaceFragment: Detail:" + (fragment.getClass()));
        Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentById(layout_id);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.left_in, R.anim.left_out);

        if (currentFragment != fragment) {
            fragmentTransaction.add(layout_id, fragment);

            fragmentTransaction.commit();
        } else {
            Log.d("mytag", "replaceFragments: Fragment Already Exist");
        }
    }

}
