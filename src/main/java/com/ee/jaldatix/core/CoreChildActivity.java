/*
 * Hosts the app's main screen: onCreate reads the shared Core singleton's CoreSetup, may register
 * for push and load nav menus, and picks a layout; initView then wires an optional overlay, the
 * left drawer and a FragmentTabHost whose tabs come from the setup's launcher fragment classes.
 * The setup decides whether the tab host or a single frame container is visible, and
 * setFragmentLayout swaps fragments into that frame with back stack entries. Drawer clicks,
 * options-menu calls and some lifecycle callbacks are forwarded to the Core's NavController.
 * Purchases and subscriptions go through BillingHelper using a static BillingClient that both
 * flows share.
 */
package com.ee.jaldatix.core;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTabHost;
import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.payment.BillingHelper;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.fragments.TabFragment;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.manager.navigation.NavController;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;
import com.ee.jaldatix.core.pushnotification.PushController;
import com.ee.jaldatix.core.task.AsyncBitmapCallback;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.CustomImageDownload;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.MusicService;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.nmcore.R;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

/**
 * Implements both click-listener interfaces so it can be handed to
 * NavController.createNavigationDrawer in onResume; each of those callbacks only hides the drawer.
 */
public class CoreChildActivity extends CoreActivity implements AdapterView.OnItemClickListener, OnExpansionClickListener {

    private MusicService musicSrv;
    private Intent musicIntent;
    private boolean musicBound = false;
    private ImageView musicButton;
    private ProgressDialog musicProgressDialog;
    /**
     * Set from the layout in initView; switchTab, getCurrentTab and onResume all dereference it,
     * so they depend on initView having found android.R.id.tabhost.
     */
    private FragmentTabHost tabHost;

    /**
     * Static, so the choice holds for every instance in the process; when false,
     * onCreateOptionsMenu and onPrepareOptionsMenu return false and no menu is shown.
     */
    public static boolean loadActionbar = true;
    private CoreSetup mCoreSetup;

    /**
     * Stays false unless onSetup is called and returns true, which gates push registration and the
     * nav menu update in onCreate.
     */
    private boolean isFirstSetup;
    /**
     * Static so the selected tab survives the activity being recreated; the tab-change listener
     * and setLastSelectedTab write it and onResume restores it.
     */
    public static int lastSelectedTab = 0;

    private final int RC_REQUEST = 10001;

    /**
     * Default setup applied once when the shared CoreSetup is not yet marked completed: sets
     * layout slot 1 to default_screen, clears the nav-menu loader and marks setup done. It returns
     * false, so isFirstSetup stays false unless a subclass overrides this and returns true.
     */
    public boolean onSetup(CoreSetup setup) {
        try {
            // The guard makes a repeated call a no-op once the shared setup is completed.
            if (!setup.isSetupCompleted()) {
                setup.setLayout(1,
                        R.layout.default_screen, 1);
                setup.setOnLoadNavMenusListner(null);
                setup.setSetupCompleted(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onSetup: EXCC::"+e);
        }
        // Also returned after a caught exception, so a failing setup counts as not a first setup.
        return false;
    }

    private Core mCore;

    public CoreChildActivity() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first because CoreActivity's own setup must precede reading the Core
        // singleton below.
        super.onCreate(savedInstanceState);


        Log.e("CoreChild", "OnCreate");
        mCore = Core.getInstance();
        mCoreSetup = mCore.getCoreSetup();

        // Created before any billing call; launchPurchaseFlow, initBillingClient and
        // launchSubscriptionFlow all use this helper.
        billingHelper = new BillingHelper();

        // CoreSetup is held by the Core singleton, so once it is marked completed, later activity
        // instances skip onSetup.
        if (!mCoreSetup.isSetupCompleted()) {//this should run only once in application lifetime
            isFirstSetup = onSetup(mCoreSetup);
        }
        Log.d("INFO", CoreConstant.getMagazineFolder() + " isFirstSetup ? " + isFirstSetup + " isNotification ? " + Core.getInstance().getCoreSetup().isNotification());

        // Reloads categories when none are loaded or when the first entry is the placeholder
        // stored for a failed offline load.
        if (CoreConstant.categories.length == 0 || CoreConstant.categories[0].equals("No internet available")) {
            MagazineFilter.startLoadingCategories();
        }

        // Push registration and the nav update happen only on the first setup, and registration
        // also requires internet access at that moment.
        if (isFirstSetup) {
            if (Core.getInstance().getCoreSetup().isNotification() && InternetUtility.isInternetAvailable(CoreChildActivity.this)) {
                String appID = Core
                        .getInstance().getCoreSetup()
                        .getPushNotificationAppID();
                PushController cont = new PushController(this);
                cont.setSenderID(Core.getInstance().getCoreSetup().getPushNotificationProjectID());
                // Integer.parseInt throws NumberFormatException if the push app ID is not numeric;
                // nothing here catches it, so onCreate would fail.
                cont.setServerURL(CoreApiConstants.getDeviceRegistrationUrl(this, Integer.parseInt(appID), CommonUtility.getDeviceInfo()));
                cont.setAppID(appID);
                cont.registerWithServer();
            }

            // The menu loader is called only when the left menu is enabled, matching the drawer
            // visibility set in initView.
            if (CoreConstant.ShowLeftMenu)
                updateNav();//ADD/UPDATE MENUS

        }

        Log.e("here", "app_name" + mCoreSetup.getCurrentAppName());

        // Apps whose name contains this fixed text get a coloured status bar and the alternate
        // layout activity_core1; all others use activity_core.
        if (mCoreSetup.getCurrentAppName().contains("Schietsport")) {// TODO: make it better way
            // setStatusBarColor and the system-bar flag exist only from Lollipop, so older devices
            // keep the default bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#b9b9b9"));
            }

            setContentView(R.layout.activity_core1);

        }else{
            setContentView(R.layout.activity_core);

        }

        // initView looks up views by id, so it must run after setContentView.
        initView();
    }

    /**
     * Back first pops the child back stack of the first visible fragment that has one; only when
     * none has entries does the default behaviour run.
     */
    @Override
    public void onBackPressed() {
        Log.d("mytag", "onBackPressed: CoreChildActivity:");
        // Set before any popping, so the flag is true even when back only pops a child fragment.
        CoreConstant.backFinishApp = true;
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList != null && fragmentList.size() > 0) {
            for (Fragment fragment : fragmentList) {
                if (fragment != null && fragment.isVisible()) {
                    FragmentManager childFm = fragment.getChildFragmentManager();
                    if (childFm.getBackStackEntryCount() > 0) {
                        childFm.popBackStack();
                        // Returning here stops after one pop, e.g. a tab fragment with two child
                        // entries needs two back presses before the activity itself is handled.
                        return;
                    }
                }
            }
        }
        super.onBackPressed();
    }

    /**
     * Three separate try blocks, so a failure in overlay or drawer setup does not stop the tabs
     * from being added, and a tab failure does not stop the visibility choice at the end.
     */
    private void initView() {

        FrameLayout mainView = null;
        try {
            mainView = (FrameLayout) findViewById(R.id.core_container_fl);
            tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
            LinearLayout leftNavDrawer = (LinearLayout) findViewById(R.id.left_drawer);

            final ImageView overlayIv = (ImageView) findViewById(R.id.overlay_iv);
            final LinearLayout overlayIvBg = (LinearLayout) findViewById(R.id.overlay_iv_bg);


            /* we will show "overlay layout" the first time that the app is opened*/
            boolean isFirstTime = SharedPreferenceManager.getIsFirstTime(this);

            final boolean isTablet = CommonUtility.isTablet(this);


            // The overlay is shown only while SharedPreferenceManager.getIsFirstTime returns
            // false, on tablets or when small devices are allowed, and only if the overlay feature
            // is on.
            if ((isTablet || CoreConstant.showOverlayForSmallDevice) && CoreConstant.isOverlayScreenEnabled && !isFirstTime) {
                overlayIv.setVisibility(View.VISIBLE);
                overlayIvBg.setVisibility(View.VISIBLE);

                // Connectivity is checked once here; the same value decides between the bundled
                // drawable and the downloaded image and is passed to the downloader.
                final boolean isInternetAvailable = InternetUtility.isInternetAvailable(Core.getInstance().getCoreSetup().getAppContext());

                //if there is no Internet or the overlay should be shown locally
                if (!isInternetAvailable || CoreConstant.Overlay_ShowLocally) {
                    overlayIv.setBackgroundResource(R.drawable.overlay_bg);

                } else { //if there is Internet available, we will load Overlay image from the url
                    // Tablets always use OverlayUrl; phones use OverlayUrlPhone only when it is
                    // non-empty, otherwise they fall back to the tablet URL.
                    String url = CoreConstant.OverlayUrl;

                    //if we are on Phone and there "OverlayUrlPhone" is defined
                    if (!isTablet && !CoreConstant.OverlayUrlPhone.isEmpty())
                        url = CoreConstant.OverlayUrlPhone;

                    // The download completes asynchronously; the image is set in the callback and
                    // a null bitmap leaves the overlay showing without an image.
                    CustomImageDownload cid = new CustomImageDownload();
                    cid.Download(url, isInternetAvailable, new AsyncBitmapCallback() {
                        @Override
                        public void onComplete(Bitmap bmp) {
                            if (bmp != null)
                                overlayIv.setImageBitmap(bmp);
                        }
                    });
                }

                // Stores the flag right after showing the overlay, so the stored value checked
                // above is updated before the download finishes.
                SharedPreferenceManager.setIsFirstTime(Core.getInstance().getCoreSetup().getAppContext());
            }


            // Tapping the overlay hides both the image and its background layer; the listener is
            // attached even when the overlay was never shown.
            overlayIv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    overlayIv.setVisibility(View.GONE);
                    overlayIvBg.setVisibility(View.GONE);

                }
            });

            if (CoreConstant.ShowLeftMenu) {
                leftNavDrawer.setVisibility(View.VISIBLE);
            } else
                leftNavDrawer.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // FragmentTabHost must be set up with the fragment manager and the tab content
            // container before tabs can be added.
            tabHost.setup(this, getSupportFragmentManager(), getTabContentLayout());
            String[] mainTabs = null;
            String[] tabTags = null;
            // Titles and tags come from tablet or phone arrays; each tab i uses mainTabs[i] and
            // tabTags[i], so both arrays need at least as many entries as there are launcher
            // classes.
            if (CommonUtility.isTablet(this)) {
                mainTabs = getResources().getStringArray(R.array.bottom_tab_titles);
                tabTags = getResources().getStringArray(R.array.tab_title_tags);
            } else {
                mainTabs = getResources().getStringArray(R.array.bottom_tab_titles_phone);
                tabTags = getResources().getStringArray(R.array.tab_title_tags_phone);

            }

            // The number of tabs equals the length of the launcher class array; a null or empty
            // array leaves the tab host without tabs.
            if (mCoreSetup.getTabLauncherFragmentClass() != null && mCoreSetup.getTabLauncherFragmentClass().length > 0) {
                for (int i = 0, j = mCoreSetup.getTabLauncherFragmentClass().length; i < j; i++) {
                    try {
                        Class className = null;
                        if (mCoreSetup.getTabLauncherFragmentClass() != null) {
                            className = mCoreSetup.getTabLauncherFragmentClass()[i];
                        } else {
                            className = TabFragment.class;
                        }
                        // The try is per tab, so a short title array throwing
                        // ArrayIndexOutOfBoundsException for index 3 drops that tab while later
                        // indices are still tried.
                        tabHost.addTab(tabHost.newTabSpec(tabTags[i]).setIndicator(mainTabs[i], null), className, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("mytag", "initView: tabHost EXC:: "+e);
                    }
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            Log.d("mytag", "initView: CoreChild: EX: "+e1);
        }
        try {
            // Every tab switch notifies the setup's layout-update listener with the tab content id
            // and the tab tag.
            tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

                @Override
                public void onTabChanged(String name) {
                    try {
                        mCoreSetup.getLayoutUpdateListner().onLayoutUpdateListner(CoreChildActivity.this, getTabContentLayout(), name);
                        // Runs after the listener call, so if the listener is missing or throws,
                        // the new index is not recorded and onResume later restores the previous
                        // tab.
                        lastSelectedTab = tabHost.getCurrentTab();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Exactly one of the two containers is visible: the tab host when navigation tabs are
            // enabled, otherwise the frame that setFragmentLayout fills.
            if (mCoreSetup.isNavigationOptionsTabEnabled()) {
                tabHost.setVisibility(View.VISIBLE);
                mainView.setVisibility(View.GONE);

            } else {
                mainView.setVisibility(View.VISIBLE);
                tabHost.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Delegates to FragmentTabHost; an index with no tab is handled by the tab host itself.
     */
    public void switchTab(int num) {
        tabHost.setCurrentTab(num);
    }


    public int getCurrentTab() {

        return tabHost.getCurrentTab();
    }

    /**
     * Runs CommonAsyncTask for the app ID; when it completes and a user is stored as logged in, it
     * logs in again with the saved credentials.
     */
    public void registerDeviceToStore(String appId) {
        Log.e("resister", "=== " + appId);
        new CommonAsyncTask(appId, new CommonAsyncTask.OnAsyncTaskComplete() {

            @Override
            public void onTaskComplete(String data) {


                if (SharedPreferenceManager.loggedIn(CoreChildActivity.this)) {
                    String[] credentials = SharedPreferenceManager.getCredentails(Core.getInstance().getCoreSetup().getAppContext());
                    CommonUtility.showLog("Logging in with stored credentials...");
                    // credentials[0] and credentials[1] are used as the two login values in the
                    // URL, together with the variable store key and this device's ID; the login
                    // result is not used here.
                    Subscription.login(CoreApiConstants.getLoginURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(CoreChildActivity.this), credentials[0], credentials[1]), new Subscription.OnLoggedInListener() {

                        @Override
                        public void onLoggedIn(LoginDto loginCard) {

                        }
                    });
                }
            }




        }).execute();
    }

    /**
     * Replaces whatever is in core_container_fl and adds a back stack entry, so popFragment or a
     * back press restores the previous fragment.
     */
    public void setFragmentLayout(Fragment fragment) {
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.core_container_fl, fragment);
        // A null entry name means the entry can only be popped in order, not by name.
        t.addToBackStack(null);
        t.commit();
    }

    public void popFragment() {
        getSupportFragmentManager().popBackStack();

    }

    public int getContentLayout() {
        return R.id.core_container_fl;
    }

    /**
     * The tab host's content container; initView uses it for tab setup and passes it to the
     * layout-update listener on every tab change.
     */
    public int getTabContentLayout() {
        return android.R.id.tabcontent;

    }

    /**
     * Passes the NavController's navigation options to the setup's menu loader; nothing happens
     * when the loader or the options are missing.
     */
    public void updateNav() {
        CoreSetup mCoreSetup = mCore.getCoreSetup();
        if (mCoreSetup != null && mCoreSetup.getOnLoadNavMenusListner() != null && mCore != null && mCore.getNavController().getNavigationOptions() != null) {
            mCoreSetup.getOnLoadNavMenusListner().loadMenuItems(this, mCore.getNavController().getNavigationOptions());
        }
    }


    /**
     * Uses reflection to read AppCompatActivity's mImpl delegate and set a mHasActionBar field on
     * it, looked up through a support-library delegate class by name.
     */
    private void requestFeature() {


        Field mHasActionBar;
        try {
            Object mACDelegate;


            Field mAppCompatDelegate = AppCompatActivity.class.getDeclaredField("mImpl");
            mAppCompatDelegate.setAccessible(true);

            mACDelegate = mAppCompatDelegate.get(this);

            mHasActionBar = Class.forName("android.support.v7.app.ActionBarActivityDelegate").getDeclaredField("mHasActionBar");
            mHasActionBar.setAccessible(true);
            // Each reflection failure (missing field or class, access, wrong argument) is printed
            // and ignored, so the activity continues unchanged.
            mHasActionBar.setBoolean(mACDelegate, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }


    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Restores the tab stored in the static lastSelectedTab, then rebuilds the navigation
            // drawer with this activity as its host and click listeners.
            switchTab(lastSelectedTab);
            Log.e("mytag", "onResume");
            if (mCore != null) {
                NavController navController = mCore.getNavController();
                // Passes this activity for all three arguments; its onItemClick and onNavClicked
                // callbacks hide the drawer.
                if (navController != null)
                    navController.createNavigationDrawer(this, this, this);
                else
                    Log.e("mytag", "onResume nav null..");
            } else {
                Log.e("mytag", "onResume mCore null..");
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "onResume: CoreChild EXC:"+e);
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the main menu only when loadActionbar is set; returning false keeps the menu
        // from being shown.
        if (loadActionbar) {
            getMenuInflater().inflate(R.menu.main, menu);
            return super.onCreateOptionsMenu(menu);
        } else {
            return false;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (loadActionbar) {
            // The NavController adjusts the menu before the superclass result is returned.
            mCore.getNavController().onPrepareOptionsMenu(menu);
            return super.onPrepareOptionsMenu(menu);
        } else {
            return false;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // A null result means the NavController did not handle the item, so it falls through to
        // the default handling.
        Boolean returnValue = mCore.getNavController().onOptionsItemSelected(item);
        if (returnValue != null)
            return returnValue;
        else
            return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        NavController navController = mCore.getNavController();
        // Forwards to the NavController only after super.onPostCreate has run.
        super.onPostCreate(savedInstanceState);
        navController.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        NavController navController = mCore.getNavController();
        super.onConfigurationChanged(newConfig);
        // The NavController receives the new configuration after the superclass has applied it.
        navController.onConfigurationChanged(newConfig);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Handles clicks from the drawer list by closing the drawer; the clicked position is not
        // used here.
        NavController navController = mCore.getNavController();
        Log.d("mytag", "onItemClick: NAV:");
        navController.hideDrawer();


    }

    /**
     * Called for expandable nav-menu clicks; like onItemClick it only hides the drawer, and the
     * chosen item is left to other handlers.
     */
    @Override
    public void onNavClicked(HashMap<String, List<NavMenuDao>> navMenusMap, String appName, int groupPosition, int childPosition, NavMenuDao item) {
        Log.d("mytag", "onNavClicked: NAV:");
        mCore.getNavController().hideDrawer();
    }


    /**
     * Kept from the last launchPurchaseFlow call; the billing client itself is built with the
     * listener passed in directly.
     */
    private PurchasesUpdatedListener purchaseListener;


    /**
     * launchPurchaseFlow sets it and launchSubscriptionFlow clears it to null; initBillingClient
     * reads its storeKitIdentifier, so it must be set before that method runs.
     */
    private MagazineDetailDto purchaseMagazineDTO;

    /**
     * Starts the Google In App Purchase flow for the given magazine.
     */
    public void launchPurchaseFlow(MagazineDetailDto magazineDetailDto, PurchasesUpdatedListener purchaseFinishedListener) {

        // The magazine must be stored before initBillingClient, whose connection callback reads
        // its identifier later.
        purchaseListener = purchaseFinishedListener;
        purchaseMagazineDTO = magazineDetailDto;
        initBillingClient(purchaseFinishedListener);

        // The product ID is the magazine's storeKitIdentifier in lower case, e.g. "Issue_12"
        // becomes "issue_12"; a null identifier throws NullPointerException.
        billingHelper.initiatePurchases(CoreChildActivity.this, billingClient, String.valueOf(purchaseMagazineDTO.storeKitIdentifier.toLowerCase()));
        Log.d("billing", "launchPurchaseFlow: CoreChildActivity");

    }

    BillingHelper billingHelper;
    /**
     * Static, so the most recently built client is shared by every instance and reused by
     * launchSubscriptionFlow, together with the listener it was built with.
     */
    public static BillingClient billingClient;

    private void initBillingClient(PurchasesUpdatedListener purchaseFinishedListener) {
        // Builds a new client, replacing any earlier one, and routes purchase updates to the
        // listener passed in.
        billingClient = BillingClient.newBuilder(CoreChildActivity.this).enablePendingPurchases().setListener(purchaseFinishedListener).build();

        // A freshly built client has not started its connection, so this normally falls through to
        // the else branch, which connects first.
        if (billingClient.isReady()) {
            Log.d("billing", "initBillingClient: Ready CoreChildActivity ");
            billingHelper.initiatePurchases(this, billingClient, String.valueOf(purchaseMagazineDTO.storeKitIdentifier.toLowerCase()));


        } else {

            billingClient = BillingClient.newBuilder(CoreChildActivity.this).enablePendingPurchases().setListener(purchaseFinishedListener).build();

            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // The purchase is started only on an OK response; any other code shows a toast
                    // with the billing debug message.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        billingHelper.initiatePurchases(CoreChildActivity.this, billingClient, String.valueOf(purchaseMagazineDTO.storeKitIdentifier.toLowerCase()));


                    } else {
                        Toast.makeText(getApplicationContext(), "Error " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // A disconnect only shows a toast; the client is not reconnected here.
                    Toast.makeText(getApplicationContext(), "Service Disconnected ", Toast.LENGTH_SHORT).show();
                }
            });
        }


    }


    private SubscriptionDto magazineSubscription;
    public static final int MAGAZINE_PURCHASED = 0;

    /**
     * Starts a subscription purchase for the given key, reusing the shared client when one exists
     * and otherwise building and connecting a new one.
     */
    public void launchSubscriptionFlow(SubscriptionDto subscription, final OnPurchaseFinishListener purchaseFinishedListener) {
        purchaseMagazineDTO = null;
        magazineSubscription = subscription;
        if (billingClient == null) { // nothing has built the billing client yet (only a single purchase does): connect one first
            // The listener is cast to PurchasesUpdatedListener, so the object passed in must
            // implement that interface as well, or the cast throws ClassCastException.
            billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener((PurchasesUpdatedListener) purchaseFinishedListener).build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // Starts the subscription whatever response code the setup returned.
                    billingHelper.initiateSubsctiptions(CoreChildActivity.this, billingClient, subscription.inAppKey);
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
            // Returns here because the subscription is started asynchronously in the connection
            // callback above.
            return;
        }
        // An existing client keeps the listener it was built with, which may be a purchase
        // listener from launchPurchaseFlow rather than the one passed to this method.
        billingHelper.initiateSubsctiptions(CoreChildActivity.this, billingClient, subscription.inAppKey);
    }

    public static final int ERROR_CANCELLED = 1;
    public static final int ERROR_ALREADY_OWNED = 7;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Writes the static field, so the value applies to every instance and is what onResume
     * restores.
     */
    public void setLastSelectedTab(int lastSelectedTab) {
        CoreChildActivity.lastSelectedTab = lastSelectedTab;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the music service only when an intent for it is held, then drops the service
        // reference.
        if (musicIntent != null){
            stopService(musicIntent);}
        if (musicSrv != null) {
            musicSrv = null;
        }

    }

}
