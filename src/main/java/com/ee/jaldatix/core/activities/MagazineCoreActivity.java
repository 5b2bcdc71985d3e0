/*
 * Hosts magazine content, choosing between a tabbed layout and the plain content layout according
 * to the Core setup. On creation it loads either the first tag in tab_title_tags or a tag from the
 * CONTENT_TAG extra. When no extra is given, the magazine fragment tag is used. Side-menu clicks
 * set the static isFromNavigation flag, record the item on the NavController and load its tag into
 * whichever layout is active. Back finishes the activity when one back-stack entry remains.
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
import com.ee.jaldatix.core.manager.navigation.NavController;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;
import com.example.nmcore.R;

public class MagazineCoreActivity extends CoreChildActivity {

    @Override
    public boolean onSetup(CoreSetup coreSetup) {
        return super.onSetup(coreSetup);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Core core = Core.getInstance();
        CoreSetup coreSetup = core.getCoreSetup();

        // The CONTENT_TAG extra, or the magazine fragment tag when the extra is absent, is used
        // only when tabs are off.
        String tag = getIntent().getStringExtra("CONTENT_TAG");
        Log.e("here","tag...."+tag);
        if (tag == null)
            tag = CoreConstant.TAG_MAGAZINE_FRAGMENT;

        try {
            // With tabs enabled, the intent tag is ignored and the first entry of tab_title_tags
            // goes into the tab content layout; an empty array throws index-out-of-bounds, which
            // the inner catch prints and swallows.
            if (coreSetup.isNavigationOptionsTabEnabled()) {
                try {
                    String tabTags[] = getResources().getStringArray(R.array.tab_title_tags);
                    // The first tab is shown initially
                    coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(this, getTabContentLayout(), tabTags[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(this, getContentLayout(), tag);
            }
        }catch (Exception e){
            // A failure in the layout call is printed and onCreate carries on, so the orientation
            // and fixFOLDER steps still run.
            e.printStackTrace();
        }
        setRequestedOrientation(coreSetup.getLayoutOrientation(1));
        CoreConstant.fixFOLDER();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);

        Log.d("DEVDBG", "ActivityResult RES  ()");
        Core core = Core.getInstance();
        CoreSetup coreSetup = core.getCoreSetup();
        NavController controller = core.getNavController();
        NavMenuDao item = (NavMenuDao) parent.getAdapter().getItem(position);

        try {
            if (!item.getNavigationType().equals(NavMenuDao.NavigationType.SIDE_MENU_CATEGORY)) {
                // The static flag is set before the listener runs, so code it triggers can tell
                // the change came from the side menu; nothing here resets it.
                CoreConstant.isFromNavigation = true;
                // The NavController records the selected item before its content is loaded.
                controller.setSelectedItem(item);
                // Menu clicks follow the same tab/plain split as onCreate, but the clicked item's
                // callback tag is used in both branches.
                if (coreSetup.isNavigationOptionsTabEnabled()) {
                    try {
                        coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(this, getTabContentLayout(), item.getNavigationCallbackTag());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(this, getContentLayout(), item.getNavigationCallbackTag());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {

        // Finishing first means the back press that would empty the stack closes the activity
        // instead.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        }
        super.onBackPressed();

    }
}
