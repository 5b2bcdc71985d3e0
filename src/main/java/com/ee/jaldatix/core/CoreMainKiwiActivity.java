/*
 * Picks the first screen and routes navigation clicks to content by tag. onCreate reads the
 * CONTENT_TAG intent extra, falling back to the magazine fragment tag, and passes either the first
 * configured tab tag or that content tag to the CoreSetup layout update listener. Clicks in the
 * list and in the expandable menu select the chosen NavMenuDao in the NavController and ask the
 * same listener to show its callback tag. Whether that goes to the tab container or the main
 * container depends on whether tabs are enabled. Back finishes the activity when one back-stack
 * entry remains.
 */
package com.ee.jaldatix.core;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentManager;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.manager.navigation.NavController;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;
import com.example.nmcore.R;

import java.util.HashMap;
import java.util.List;

public class CoreMainKiwiActivity extends CoreChildActivity {

    @Override
    public boolean onSetup(CoreSetup setup) {
        return super.onSetup(setup);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CoreSetup coreSetup = Core.getInstance().getCoreSetup();
        String contentTag = getIntent().getStringExtra("CONTENT_TAG");
        Log.e("here", "tag...." + contentTag);
        // The extra is null when the launching intent does not carry it.
        if (null == contentTag) {
            contentTag = CoreConstant.TAG_MAGAZINE_FRAGMENT;
        }

        // The outer catch covers only a missing resource; in the non-tab branch any other
        // exception from the listener propagates out of onCreate.
        try {
            if (coreSetup.isNavigationOptionsTabEnabled()) {

                try {
                    // Only the first tag of tab_title_tags opens at start; an empty array throws
                    // an index exception, which the inner catch prints and ignores.
                    String[] mTabTagsArray = getResources().getStringArray(R.array.tab_title_tags);
                    coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(this, getTabContentLayout(), mTabTagsArray[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(this, getContentLayout(), contentTag);

            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        setRequestedOrientation(coreSetup.getLayoutOrientation(1));
        CoreConstant.fixFOLDER();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        try {
            Core mCore = Core.getInstance();
            NavController navController = mCore.getNavController();
            // Adapter items are cast to NavMenuDao; an item of another type throws, and the outer
            // catch prints it.
            NavMenuDao mItem = (NavMenuDao) parent.getAdapter().getItem(position);
            // Category headers do not navigate; only other items set isFromNavigation, become the
            // selected item and are shown.
            if (!mItem.getNavigationType().equals(NavMenuDao.NavigationType.SIDE_MENU_CATEGORY)) {
                CoreConstant.isFromNavigation = true;
                navController.setSelectedItem(mItem);
                CoreSetup coreSetup = mCore.getCoreSetup();
                if (coreSetup.isNavigationOptionsTabEnabled()) {
                    try {
                        coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(this, getTabContentLayout(), mItem.getNavigationCallbackTag());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(this, getContentLayout(), mItem.getNavigationCallbackTag());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onNavClicked(HashMap<String, List<NavMenuDao>> category, String groupItem, int position, int selectedChildPosition, NavMenuDao item) {
        Log.d("ExpandableListView", "onNavClicked: ");
        Core mCore = Core.getInstance();
        mCore.getCoreSetup();
        NavController navController = mCore.getNavController();
        Log.e("ExpandableListView","CoreMainKIWI NavMenuDao: "+category.get(groupItem).get(selectedChildPosition));
        // The child comes from selectedChildPosition within groupItem, and the position argument
        // is not used. This lookup sits outside the try block, so a missing group or index throws
        // to the caller.
        NavMenuDao mItem = category.get(groupItem).get(selectedChildPosition);
        Log.e("ExpandableListView","Do nothing=====> "+mItem.getItemType());
        Log.e("ExpandableListView","Do nothing=====> "+mItem.getNavigationCallbackTag());
        // Items whose type is 8 are only logged and cause no navigation.
        if(mItem.getItemType() == 8){
            Log.e("ExpandableListView","Do nothing=====>");
        }else {
        try {
            // Same routing as onItemClick: the selection is stored, then the tag is shown in the
            // tab or main container.
            if (!mItem.getNavigationType().equals(NavMenuDao.NavigationType.SIDE_MENU_CATEGORY)) {
                CoreConstant.isFromNavigation = true;
                navController.setSelectedItem(mItem);
                CoreSetup coreSetup1 = mCore.getCoreSetup();
                if (coreSetup1.isNavigationOptionsTabEnabled()) {
                    try {
                        coreSetup1.getLayoutUpdateListner().onLayoutUpdateListner(this, getTabContentLayout(), mItem.getNavigationCallbackTag());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    coreSetup1.getLayoutUpdateListner().onLayoutUpdateListner(this, getContentLayout(), mItem.getNavigationCallbackTag());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onNavClicked: EXC::" + e);
        }
    }
}


    @Override
    public void onBackPressed() {
        FragmentManager f =  getSupportFragmentManager();
        int count = f.getBackStackEntryCount();
        // With exactly one entry, finish is called and super.onBackPressed still runs afterwards.
        // With 0 or 2 or more entries, only the inherited handling applies.
        if (count == 1) {
            finish();
        }
        super.onBackPressed();
    }

}
