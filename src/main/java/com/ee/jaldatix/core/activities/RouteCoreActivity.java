/*
 * Hosts route content in the child-activity shell. On creation it asks the Core setup's
 * layout-update listener to fill the content layout with a tag from the CONTENT_TAG extra, or
 * CoreConstant.ROUTES when none is given. Side-menu clicks route each non-category item's callback
 * tag through the same listener. Back finishes the activity when one back-stack entry remains.
 */
package com.ee.jaldatix.core.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;

public class RouteCoreActivity extends CoreChildActivity {

    @Override
    public boolean onSetup(CoreSetup coreSetup) {
        return super.onSetup(coreSetup);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("mytag", "onCreate: RoutesCore ");
        Core core = Core.getInstance();
        CoreSetup coreSetup = core.getCoreSetup();

        // Without a CONTENT_TAG extra the routes tag is used, so a plain launch opens the routes
        // content.
        String tag = getIntent().getStringExtra("CONTENT_TAG");
        if (tag == null)
            tag = CoreConstant.ROUTES;
        // The initial content is loaded only when ShowLeftMenu is true; orientation is set either
        // way.
        if (CoreConstant.ShowLeftMenu)
            coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(this, getContentLayout(), tag);
        setRequestedOrientation(coreSetup.getLayoutOrientation(1));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        Core core = Core.getInstance();
        CoreSetup coreSetup = core.getCoreSetup();
        core.getNavController();


        // SIDE_MENU_CATEGORY rows are skipped; other rows load their callback tag into the content
        // layout.
        NavMenuDao item = (NavMenuDao) parent.getAdapter().getItem(position);
        if (!item.getNavigationType().equals(NavMenuDao.NavigationType.SIDE_MENU_CATEGORY)) {

            coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(this, getContentLayout(), item.getNavigationCallbackTag());
        }
    }

    @Override
    public void onBackPressed() {

        // finish() comes before super.onBackPressed(), so leaving the last fragment closes the
        // activity.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        }
        super.onBackPressed();
    }
}
