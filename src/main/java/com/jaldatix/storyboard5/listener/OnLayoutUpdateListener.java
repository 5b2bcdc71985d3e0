/*
 * Reacts to navigation callbacks by tag. A subscribe tag creates a SubscribeFragment for the
 * container, and a magazine tag reloads the shown MagazineFragment or switches to the first tab. A
 * language tag opens a three-option language dialog. Before any of this, a registration screen
 * flagged as visible is popped off the back stack. The language dialog saves the choice and
 * applies the locale and flag through setResources. Any dismissal, including the close button,
 * restarts StoryBoard5Activity. mActivity is set on each callback and is read later by
 * loadMagContent and the dismiss listener.
 */
package com.jaldatix.storyboard5.listener;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.fragments.NewsFragment;
import com.ee.jaldatix.core.interfaces.LayoutUpdateListner;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.jaldatix.storyboard5.R;
import com.jaldatix.storyboard5.StoryBoard5Activity;
import com.jaldatix.storyboard5.fragments.MagazineFragment;
import com.jaldatix.storyboard5.fragments.RegistrationFragment;
import com.jaldatix.storyboard5.fragments.SubscribeFragment;

import java.util.List;
import java.util.Locale;

public class OnLayoutUpdateListener implements LayoutUpdateListner {
    /**
     * Activity from the most recent callback; the helpers below read it, so they run only after
     * onLayoutUpdateListner has assigned it.
     */
    private FragmentActivity mActivity;

    @Override
    public void onLayoutUpdateListner(FragmentActivity activity, int containerId, String fragmentTag) {
        /**
         * Reacts to the fragment shown in the given container, based on its tag.
         */

        mActivity = activity;
        FragmentManager manager = mActivity.getSupportFragmentManager();
        manager.beginTransaction();

        Fragment fragmentInstatiated = manager.findFragmentById(containerId);

        // Static flag shared with RegistrationFragment; the immediate pop removes the registration
        // screen synchronously, and clearing the flag keeps it from being popped twice.
        if (RegistrationFragment.isRegisterVisible) {            
            manager.popBackStackImmediate();            
            RegistrationFragment.isRegisterVisible = false;
        }

        // Tags are matched with contains and in this order, so a tag such as "magazine7" takes the
        // magazine branch, and a tag holding more than one key takes the first branch that
        // matches.
        if (fragmentTag.contains(CoreConstant.TAG_SUBSCRIBE)) {
            // The instance is not kept; only its constructor runs, with the container id.
            new SubscribeFragment(containerId);
        } else if (fragmentTag.contains(CoreConstant.TAG_MAGAZINE)) {
            if (fragmentInstatiated instanceof MagazineFragment) {
                /*
                 * Reload the magazines of the selected store
                 */
                loadMagContent(fragmentInstatiated);

            } else {
                // Otherwise go to the first tab
                ((CoreChildActivity) mActivity).switchTab(0);

            }
        } else if (fragmentTag.contains(CoreConstant.TAG_LANGUAGE_CHANGE)) {
            showLanguageDialog(mActivity);
        } 

    }

    /**
     * Reloads the given MagazineFragment for the store whose id ends the selected menu item's tag.
     * For example, a tag "magazine7" matches the saved store with storeId 7, ignoring case. The
     * first match wins; a null item, a missing store list or no match leaves the fragment
     * unchanged.
     */
    private void loadMagContent(Fragment fragmentInstatiated) {
        NavMenuDao navDao = Core.getInstance().getNavController().getSeletedItem();

        if (navDao != null) {
            if (navDao.getNavigationCallbackTag().contains(CoreConstant.TAG_MAGAZINE)) {
                List<StoreDto> storeList = FileUtility.getStores(mActivity);
                if (storeList != null) {
                    for (int i = 0; i < storeList.size(); i++) {
                        if (navDao.getNavigationCallbackTag().equalsIgnoreCase("magazine" + storeList.get(i).storeId)) {
                            ((MagazineFragment) fragmentInstatiated).loadMagazines(storeList.get(i).storeKey, storeList.get(i).storeTitle);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the language picker. Each option saves its code (0, 1 or 2), applies it through
     * setResources and dismisses the dialog, and the dismiss listener then restarts the app
     * screen.
     */
    private void showLanguageDialog(final FragmentActivity activity) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.language_change);

        ImageView close = (ImageView) dialog.findViewById(R.id.dialog_close);
        RelativeLayout belgiNlLayout = (RelativeLayout) dialog.findViewById(R.id.belgi_nl);
        RelativeLayout belgiFrLayout = (RelativeLayout) dialog.findViewById(R.id.belgi_fr);
        RelativeLayout luxLayout = (RelativeLayout) dialog.findViewById(R.id.lux);

        final ImageView tick_belgi_nl = (ImageView) dialog.findViewById(R.id.tick_belgi_nl);
        final ImageView tick_belgi_fr = (ImageView) dialog.findViewById(R.id.tick_belgi_fr);
        final ImageView tick_lux = (ImageView) dialog.findViewById(R.id.tick_lux);

        // Only codes 0 to 2 map to a row; any other stored value shows no tick.
        int selectedLang = CommonUtility.getCurrentLanguage(activity);
        if (selectedLang == 0) {
            tick_belgi_nl.setVisibility(View.VISIBLE);
        } else if (selectedLang == 1) {
            tick_belgi_fr.setVisibility(View.VISIBLE);
        } else if (selectedLang == 2) {
            tick_lux.setVisibility(View.VISIBLE);
        }

        // Closing also goes through the dismiss listener, so the activity restarts even when no
        // language was picked.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The ticks are updated before dismissing, and the saved code and locale are set before
        // the restart that the dismissal triggers.
        belgiNlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tick_belgi_nl.setVisibility(View.VISIBLE);
                tick_belgi_fr.setVisibility(View.GONE);
                tick_lux.setVisibility(View.GONE);
                CommonUtility.setCurrentLanguage(activity, 0);
                setResources(activity, 0);
                dialog.dismiss();
            }
        });

        belgiFrLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tick_belgi_fr.setVisibility(View.VISIBLE);
                tick_belgi_nl.setVisibility(View.GONE);
                tick_lux.setVisibility(View.GONE);
                CommonUtility.setCurrentLanguage(activity, 1);
                setResources(activity, 1);
                dialog.dismiss();

            }
        });

        luxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tick_lux.setVisibility(View.VISIBLE);
                tick_belgi_nl.setVisibility(View.GONE);
                tick_belgi_fr.setVisibility(View.GONE);
                CommonUtility.setCurrentLanguage(activity, 2);
                setResources(activity, 2);
                dialog.dismiss();
            }
        });

        // Saves the current tab as the last selected one, so the restarted activity can return to
        // it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                int currentTab = ((CoreChildActivity) activity).getCurrentTab();
                ((CoreChildActivity) activity).setLastSelectedTab(currentTab);
                // Read after any locale change, so the resource value for the new locale is used
                // as the store main key.
                String storeKey = mActivity.getString(R.string.store_key);
                Core.getInstance().getCoreSetup().setVariableStoreMainKey(storeKey);
                // Clears the cached news HTML so it is not reused under the new language.
                NewsFragment.htmlText = "";
                // Starts a new StoryBoard5Activity and then finishes this one, which recreates the
                // screens under the updated configuration.
                Intent intent = new Intent(mActivity.getApplicationContext(), StoryBoard5Activity.class);
                mActivity.startActivity(intent);
                mActivity.finish();
            }
        });

        dialog.show();

    }

    /**
     * Maps a language code to a locale: 0 and any unknown code give ("be", "NL"), 1 gives ("be",
     * "FR") and 2 gives ("lu", "DE"). It then sets the JVM default locale, updates this context's
     * resource configuration and sets the menu flag image. Codes 0 and 1 share one flag, code 2
     * uses another, and any other code leaves the flag unchanged.
     */
    public static void setResources(Context mContext, int langCode) {
        Locale locale = null;
        if (langCode == 0) {
            locale = new Locale("be", "NL");
        } else if (langCode == 1) {
            locale = new Locale("be", "FR");

        } else if (langCode == 2) {
            locale = new Locale("lu", "DE");

        } else {
            locale = new Locale("be", "NL");
        }
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // Applies the new locale to this context's resources, keeping the current display metrics.
        mContext.getResources()
                .updateConfiguration(config, mContext.getResources().getDisplayMetrics());
        if (langCode == 0 || langCode == 1) {
            Core.getInstance().getNavController().getLanguageFlag().setImageResource(R.drawable.bee);
        } else if (langCode == 2) {
            Core.getInstance().getNavController().getLanguageFlag().setImageResource(R.drawable.lux);
        }
    }

}
