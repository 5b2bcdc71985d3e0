/*
 * Hosts one fragment container activity on top of the shared Core singleton. onCreate runs the
 * one-time CoreSetup through onSetup and starts category loading when CoreConstant.categories is
 * empty. Only when onSetup reports a first setup does it register for push notifications and
 * refresh the left menu. Fragments are swapped into core_container_fl with back-stack entries, and
 * the back key first pops a visible fragment's child back stack. Options menu, drawer and
 * configuration events are forwarded to the NavController held by Core, while the static
 * loadActionbar and lastSelectedTab values are shared by every instance.
 */
package com.ee.jaldatix.core;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.payment.BillingHelper;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.manager.navigation.NavController;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;
import com.ee.jaldatix.core.pushnotification.PushController;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.nmcore.R;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

public class CoreChildKIWIActivity extends CoreActivity implements AdapterView.OnItemClickListener, OnExpansionClickListener {

    /**
     * Assigned in onCreate; updateNav, the menu callbacks and onPostCreate all dereference it, so
     * they depend on onCreate having run first.
     */
    private Core mCore;
    private final int RC_REQUEST = 10001;

    private SubscriptionDto magazineSubscription;
    BillingHelper billingHelper;
    /**
     * Static, so the last tab survives across instances of this activity; it is written through
     * setLastSelectedTab.
     */
    public static int lastSelectedTab;
    /**
     * Static switch read by both options-menu callbacks; when false, no menu is inflated or
     * prepared.
     */
    public static boolean loadActionbar = true;

    public static final int MAGAZINE_PURCHASED = 0;
    public static final int ERROR_CANCELLED = 1;
    public static final int ERROR_ALREADY_OWNED = 7;

    private MagazineDetailDto purchaseMagazineDTO;
    private OnPurchaseFinishListener purchaseListener;

    private CoreSetup mCoreSetup;
    /**
     * Stays false unless onSetup runs in onCreate and returns true.
     */
    private boolean isFirstSetup;


    public CoreChildKIWIActivity() {
    }

    /*
     * Helps to hide/show Activity related features
     */
    public boolean onSetup(CoreSetup setup) {
        // On the first call this fills in the default layout, clears the nav menu loader and marks
        // setup completed, so later calls skip the block. Both paths return false, so in this
        // class onCreate never sees a first setup.
        if (!setup.isSetupCompleted()) {
            setup.setLayout(1, R.layout.default_screen, 1);

            // With a null listener, updateNav finds nothing to call and loads no menu items.
            setup.setOnLoadNavMenusListner(null);
            setup.setSetupCompleted(true);
            return false;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CoreSetup comes from the singleton, so once one activity marks it completed, every later
        // activity skips onSetup.
        mCore = Core.getInstance();
        mCoreSetup = mCore.getCoreSetup();
        // Trigger NavSetup if not yet done
        if (!mCoreSetup.isSetupCompleted()) {
            isFirstSetup = onSetup(mCoreSetup);
        }

        Log.d("INFO", CoreConstant.getMagazineFolder() + " isFirstSetup ? " + isFirstSetup + " isNotification ? " + Core.getInstance().getCoreSetup().isNotification());
        /*
         * set categories first before setting the navigation
         */
        if (CoreConstant.categories.length == 0) {
            // Loading starts only while the array is still empty; a non-empty array from an
            // earlier launch skips it.
            MagazineFilter.startLoadingCategories();
        }
        if (isFirstSetup) {
            if (Core.getInstance().getCoreSetup().isNotification()) {
                String pushid = Core.getInstance().getCoreSetup().getPushNotificationAppID();
                PushController noteobj = new PushController(this);
                noteobj.setSenderID(Core.getInstance().getCoreSetup().getPushNotificationProjectID());
                // Integer.parseInt needs the push app ID to be a decimal integer string; a null or
                // non-numeric value throws here, before the content view is set.
                String strurl = CoreApiConstants.getDeviceRegistrationUrl(this, Integer.parseInt(pushid), CommonUtility.getDeviceInfo());
                noteobj.setServerURL(strurl);
                noteobj.setAppID(pushid);
                noteobj.registerWithServer();
            }
                /*
                 * Set up Action Bar Navigation Icons
                 */
            if (CoreConstant.ShowLeftMenu) {
                updateNav(); // To show left menu on action bar
            }
        }

        // This layout supplies core_container_fl, which setFragmentLayout and getContentLayout
        // refer to, so fragments can only be placed after this call.
        setContentView(R.layout.activity_core_story1);

        initView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int [] grantResults) {
        // Only request code 200 is handled, by showing how many results came back; any other code
        // is ignored.
        switch (requestCode) {
            case 200:
                Toast.makeText(this, "permissions! " + grantResults.length, Toast.LENGTH_LONG).show();
                for (int result : grantResults) {

                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Set on every back press, including presses that only pop a child back stack.
        CoreConstant.backFinishApp = true;
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            // The first visible fragment with child entries gets one entry popped and the method
            // returns. For example, a visible fragment with 2 child entries drops to 1 and the
            // activity stays open.
            for (Fragment mFragment : fragments) {
                if (mFragment != null && mFragment.isVisible()) {
                    FragmentManager childFm = mFragment.getChildFragmentManager();
                    if (childFm.getBackStackEntryCount() > 0) {
                        childFm.popBackStack();
                        return;
                    }
                }
            }
        }

        // Reached only when no visible fragment has child back-stack entries.
        super.onBackPressed();
    }

    /**
     * prepare view for tabs at bottom
     */
    private View gettabview(String item) {
        // Inflated with a null parent, so the root's layout params apply only once it is added to
        // a tab. Every tab gets the same app_icon image.
        View converView = LayoutInflater.from(this).inflate(R.layout.tab_layout, null);
        TextView mTextView = converView.findViewById(R.id.textView);
        mTextView.setText(item);

        ImageView mImageView = converView.findViewById(R.id.imageView);
        mImageView.setImageResource(R.drawable.app_icon);
        return converView;
    }

    /**
     * set fragments to activity layouts
     */
    public void setFragmentLayout(Fragment fragment) {
        // replace plus addToBackStack adds one entry per call, so popFragment or the back key
        // restores the previous fragment.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.core_container_fl, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    public void popFragment() {
        // popBackStack is asynchronous and does nothing when the back stack is empty.
        getSupportFragmentManager().popBackStack();
    }

    /**
     * method for set custom layout for screen viewing
     */
    public int getContentLayout() {
        return R.id.core_container_fl;
    }

    /**
     * Container used for tab content
     */
    public int getTabContentLayout() {
        // android.R.id.tabcontent is the platform id that TabHost uses for its content area.
        return android.R.id.tabcontent;
    }

    /*
     * Update left menu on action bar
     * According to menu list
     */
    public void updateNav() {
        // Menu items load only when a listener is registered and the NavController has navigation
        // options; otherwise the call does nothing.
        CoreSetup coreSetup = mCore.getCoreSetup();
        if (coreSetup != null) {
            if (coreSetup.getOnLoadNavMenusListner() != null) {
                if (mCore != null) {
                    if (mCore.getNavController().getNavigationOptions() != null) {
                        coreSetup.getOnLoadNavMenusListner().loadMenuItems(this, mCore.getNavController().getNavigationOptions());
                    }
                }
            }
        }

    }

    private void requestFeature() {
        // Uses reflection to read AppCompatActivity's private mImpl field and set mHasActionBar on
        // that delegate to true. Any lookup or access failure is printed and otherwise ignored.
        try {
            Field actionBarDelegate = AppCompatActivity.class.getDeclaredField("mImpl");
            actionBarDelegate.setAccessible(true);
            Object actionBarDelegateObject = actionBarDelegate.get(this);
            Class<?> delegate = Class.forName("android.support.v7.app.ActionBarActivityDelegate");
            Field mHasActionBar = delegate.getDeclaredField("mHasActionBar");
            mHasActionBar.setAccessible(true);
            mHasActionBar.setBoolean(actionBarDelegateObject, true);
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
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        if (loadActionbar) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.main, menu);
            return super.onCreateOptionsMenu(menu);
        } else {
            return false;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (loadActionbar) {
            mCore.getNavController().onPrepareOptionsMenu(menu);
            return super.onPrepareOptionsMenu(menu);

        } else {
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null result means the NavController did not handle the item, so the default activity
        // handling decides.
        Boolean retBool = mCore.getNavController().onOptionsItemSelected(item);
        return retBool != null ? retBool : super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The NavController is notified after super.onPostCreate, so it sees the activity's
        // post-create state.
        NavController navController = mCore.getNavController();
        super.onPostCreate(savedInstanceState);
        navController.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // As in onPostCreate, the controller is told after the activity has applied the new
        // configuration.
        NavController navController = mCore.getNavController();
        super.onConfigurationChanged(newConfig);
        navController.onConfigurationChanged(newConfig);
    }

    /**
     * Only closes the drawer; the clicked position and item are ignored here.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //if user just clicks the current menu item
        mCore.getNavController().hideDrawer();
    }

    @Override
    public void onNavClicked(HashMap<String, List<NavMenuDao>> category, String groupItem, int position, int selectedChildPosition, NavMenuDao item) {
        mCore.getNavController().hideDrawer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onClickActionBarItem(View view) {
        // The clicked view's tag must be non-null; its string is passed as the content tag for the
        // listener to show in core_container_fl.
        Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(this, R.id.core_container_fl, view.getTag().toString());
    }

    public void setLastSelectedTab(int tab) {
        // Writes the static field, so the value is visible to every instance.
        lastSelectedTab = tab;
    }

    /*
     * Initialise activity components
     */
    private void initView() {

    }


}
