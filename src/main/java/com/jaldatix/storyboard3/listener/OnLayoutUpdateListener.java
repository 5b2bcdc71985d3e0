/*
 * Turns a navigation tag string into a screen change. onLayoutUpdateListner tests the tag in a
 * fixed order of substring and equality checks, and each match either swaps a fragment into the
 * given container, shows a dialog fragment, or starts another activity; article and magazine tags
 * also send Google Analytics hits. A magazine search tag starts LongOperation, which fetches a
 * JSON list through connection on a background thread and shows the rows in a popup backed by
 * NewAdapter. A row's details click starts LongOperation1, which fetches one magazine, parses it
 * with Gson, and opens a dialog on tablets or an activity on phones. The activity field is set on
 * each layout update and is read later by setRegion and onPurchaseFinished, so
 * onLayoutUpdateListner must run before either of them.
 */
package com.jaldatix.storyboard3.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.activities.ArticleCoreActivity;
import com.ee.jaldatix.core.activities.MagazineCoreActivity;
import com.ee.jaldatix.core.activities.MyMagazineCoreActivity;
import com.ee.jaldatix.core.activities.RegionActivity;
import com.ee.jaldatix.core.activities.RouteCoreActivity;
import com.ee.jaldatix.core.activities.SubscriptionCoreActivity;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.fragments.ArticleContainerDetailFragment;
import com.ee.jaldatix.core.fragments.ArticleContainerFragmentNew;
import com.ee.jaldatix.core.fragments.RegionSelectionFragment;
import com.ee.jaldatix.core.interfaces.LayoutUpdateListner;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.MusicUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.nmstoryboard3.R;
import com.goebl.david.Response;
import com.goebl.david.Webb;
import com.goebl.david.WebbException;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jaldatix.storyboardKIWI.CategoryFilterActivity;
import com.jaldatix.storyboardKIWI.MagazineDetailActivity;
import com.jaldatix.storyboardKIWI.SettingActivity;
import com.jaldatix.storyboard3.StoreMagazineActivity;
import com.jaldatix.storyboard3.StoryBoard3Activity;
import com.jaldatix.storyboard3.StoryBoard3Application;
import com.jaldatix.storyboardKIWI.adapters.MagazineAdapter;
import com.jaldatix.storyboard3.fragments.ArticleContainerFragment;
import com.jaldatix.storyboard3.fragments.ArticleDetailFragment;
import com.jaldatix.storyboard3.fragments.ArticleGridFragment;
import com.jaldatix.storyboardKIWI.fragments.CategoryfilterSegmentFragment;
import com.jaldatix.storyboard3.fragments.MagazineDetailDialogFragment;
import com.jaldatix.storyboard3.fragments.MagazineFragment;
import com.jaldatix.storyboardKIWI.fragments.MyMagazinesFragment;
import com.jaldatix.storyboard3.fragments.RoutesFragment;
import com.jaldatix.storyboard3.fragments.SettingSegmentFragment;
import com.jaldatix.storyboard3.fragments.SubscribeFragment;
import com.jaldatix.storyboardKIWI.listener.SearchResponse;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses deprecation warnings for the platform APIs used below, such as AsyncTask,
 * ProgressDialog, Resources.getColor(int) and Display.getMetrics. The class serves as the
 * layout-update, purchase-finished and alert-click callback at the same time.
 */
@SuppressWarnings("deprecation")
public class OnLayoutUpdateListener implements LayoutUpdateListner, OnPurchaseFinishListener, OnAlertClickListener {
    /**
     * Holds the activity from the most recent onLayoutUpdateListner call and stays null until the
     * first call. setRegion and onPurchaseFinished read it, so they depend on an earlier layout
     * update.
     */
    FragmentActivity activity;

    @Override
    public void onLayoutUpdateListner(FragmentActivity activity, int container, String tag) {
        // Saved so that setRegion and the purchase callbacks, which receive no activity of their
        // own, can reach the current screen.
        this.activity = activity;
        // One transaction is begun up front and shared by most branches. Only branches that call
        // commit or DialogFragment.show apply it; branches that start an activity leave it unused.
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Whatever fragment currently sits in the container, or null when the container is empty.
        // Many branches use it to choose between creating a fresh fragment and reusing the one
        // already shown.
        Fragment currentFragment = fm.findFragmentById(container);

        Log.d("EELCO-OLUL", "onlayoutupdatelistener viewtag:" + tag);

        // This check stands apart from the if/else chain below. A matching tag commits a
        // MagazineFragment here and is then still tested against the later cases.
        if (tag.contains("base_secondry_magazine")) {
            ft.replace(container, new MagazineFragment());
            ft.addToBackStack(null);
            ft.commit();
        }

        Log.e("main_tag", "tag: " + tag);
        // Runs on every call before the tag dispatch. When region selection is enabled and no
        // language is stored yet, it saves the first entry of the app module's app_language array
        // as the default and opens the region screen, in addition to whatever the tag itself
        // triggers.
        String language = SharedPreferenceManager.get_language(activity);
        if (CoreConstant.isShowRegion) {
            if (language.equals("")) {
                Log.e("region", "region");
                SharedPreferenceManager.set_language(activity, activity.getResources().getStringArray(R.array.app_language)[0]);
                setRegion(currentFragment);
            }
        }
        // Any tag that contains "article" lands here before the other cases are tried, so article
        // tags take priority over later substring matches.
        if (tag.contains("article")) {
            // GOOGLE ANALYTICS
            Tracker t = ((StoryBoard3Application) activity.getApplication()).getTracker();
            t.setScreenName("Article");
            t.send(new HitBuilders.AppViewBuilder().build());
            t.send(new HitBuilders.TimingBuilder().setValue(10000).build());
            // This flag picks between the core module's ArticleContainerFragmentNew and
            // ArticleContainerDetailFragment and the app's own ArticleContainerFragment. The two
            // paths read the tag in different ways.
            if (CoreConstant.isDyanamicArticlesList) {
                if (tag.contains("#")) {
                    // fragementTag is everything after the first '_' and number1 is the single
                    // character right after the first '#'. For "article_#12", fragementTag is
                    // "#12" and number1 is "1". For "article#_2", number1 is "_". The tag needs at
                    // least one character after the first '#', or the substring call throws.
                    String fragementTag = tag
                            .substring(tag.indexOf("_") + 1);
                    String number1 = tag.substring(
                            tag.indexOf("#") + 1,
                            tag.indexOf("#") + 2);
                    if (tag.contains("searchfeed")) {
                        // For search-feed tags the text after the first '_' is treated as the feed
                        // id and passed with true to the detail fragment.
                        String feedId = tag.substring(tag
                                .indexOf("_") + 1);
                        try {
                            ArticleContainerDetailFragment articleContainerDetailFragment = new ArticleContainerDetailFragment(feedId, true);
                            // Uses its own transaction instead of ft and adds the fragment on top
                            // of the container under the tag "article_contaner_detail" without a
                            // back-stack entry. Back therefore does not pop it through the
                            // fragment back stack.
                            fm.beginTransaction()
                                    .add(container, articleContainerDetailFragment, "article_contaner_detail")
                                    .commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A '_' right after '#' asks for the article list. The new container is
                        // placed only when it is not already showing, so repeated tags do not
                        // stack copies on the back stack.
                        if (number1.equals("_")) {
                            try {
                                if (!(currentFragment instanceof ArticleContainerFragmentNew)) {
                                    Log.e("current", "fragment");
                                    ft.replace(container, new ArticleContainerFragmentNew());
                                    // The back-stack entry is named "demo", the same name the
                                    // static-list branch uses for its first container.
                                    ft.addToBackStack("demo");
                                    ft.commit();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("mytag", "onLayoutUpdateListner: EXCC: " + e);
                            }
                        } else {
                            try {
                                // Any other character after '#' opens the detail fragment for
                                // fragementTag, which still includes the '#' (for example "#12").
                                // It is added on top like the search-feed case.
                                ArticleContainerDetailFragment articleContainerDetailFragment = new ArticleContainerDetailFragment(fragementTag);
                                fm.beginTransaction()
                                        .add(container, articleContainerDetailFragment, "article_contaner_detail").commit();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("mytag", "onLayoutUpdateListner: EXC: " + e);
                            }
                        }
                    }
                } else {
                    try {
                        Log.e("main_tag", "ArticleContainerFragmentNew: ");
                        // A dynamic-list article tag without '#' always replaces the container
                        // with a fresh ArticleContainerFragmentNew, even when one is already
                        // showing.
                        ft.replace(container, new ArticleContainerFragmentNew());
                        ft.addToBackStack("");
                        ft.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // With the static list, only these two activities host the article container. Any
                // other activity forwards the tag to ArticleCoreActivity in the branch further
                // down.
                if (activity instanceof ArticleCoreActivity || activity instanceof StoryBoard3Activity) {
                    if (currentFragment == null) {
                        // The page index defaults to "0". With a '_' it is the text after the
                        // first '_', so "article_3" opens page 3. A suffix that is not a number
                        // throws NumberFormatException, which this method does not catch.
                        String fragementTag = "0";
                        if (tag.contains("_")) {
                            fragementTag = tag.substring(tag.indexOf("_") + 1, tag.length());
                        }
                        ft.replace(container, new ArticleContainerFragment(Integer.parseInt(fragementTag)));
                        ft.addToBackStack("demo");
                        ft.commit();
                    } else {
                        // Reuses the container that is already showing instead of replacing it.
                        // Search tags hand the text after the first '=' to the container; other
                        // tags move its pager to the parsed index.
                        if (currentFragment instanceof ArticleContainerFragment) {
                            if (tag.contains("Search")) {
                                // For "Search=term" the query is "term". When there is no '=',
                                // indexOf returns -1 and the whole tag becomes the query.
                                String query = tag.substring(tag.indexOf("=") + 1, tag.length());
                                ((ArticleContainerFragment) currentFragment).onSearchQueryInitiated(query);
                            } else {
                                String fragementTag = tag.substring(tag
                                        .indexOf("_") + 1, tag.length());
                                ((ArticleContainerFragment) currentFragment).setPagerPostionTo(Integer
                                        .parseInt(fragementTag));
                            }
                        } else if (!(currentFragment instanceof ArticleContainerFragment)) {
                            // The container holds some other fragment. Search tags reach only an
                            // ArticleGridFragment, through its listener, and are ignored for any
                            // other fragment type.
                            if (tag.contains("Search")) {
                                if (currentFragment instanceof ArticleGridFragment) {
                                    String query = tag.substring(
                                            tag.indexOf("=") + 1, tag.length());
                                    ((ArticleGridFragment) currentFragment).onSearchQueryListner.onSearchQuery(query);
                                }
                            } else if (tag.contains("_")) {
                                // The tag names a page, so the current fragment is replaced by a
                                // container opened at that page and the change is put on the back
                                // stack.
                                String fragementTag = tag.substring(
                                        tag.indexOf("_") + 1, tag.length());
                                ft.replace(container, new ArticleContainerFragment(
                                        Integer.parseInt(fragementTag)));
                                ft.addToBackStack(null);
                                ft.commit();
                            } else {
                                // Without '_' the new container opens at page 0.
                                ft.replace(container, new ArticleContainerFragment(
                                        Integer.parseInt("0")));
                                ft.addToBackStack(null);
                                ft.commit();
                            }
                        } else {
                            if (!(currentFragment instanceof ArticleDetailFragment)
                                    && !(currentFragment instanceof ArticleGridFragment)) {
                                ft.replace(container, new ArticleContainerFragment(0));
                                ft.addToBackStack(null);
                                ft.commit();
                            }
                        }
                    }
                } else {
                    // Hands the full tag to ArticleCoreActivity as the CONTENT_TAG extra instead
                    // of changing fragments in this activity.
                    CommonUtility.startActivityNoTransition(
                            activity,
                            new Intent(activity, ArticleCoreActivity.class)
                                    .putExtra("CONTENT_TAG", tag), true);
                }
            }
        } else if (tag.equalsIgnoreCase(CoreConstant.TAG_MAGAZINE_FRAGMENT)
                || tag.contains("new_url")) {
            // GOOGLE ANALYTICS
            Tracker t = ((StoryBoard3Application) activity.getApplication()).getTracker();
            // Reached when the tag equals TAG_MAGAZINE_FRAGMENT, ignoring case, or contains
            // "new_url". Because this test comes before the TAG_MAGAZINE substring test, such tags
            // never reach the store branch.
            t.setScreenName("Magazine");
            t.send(new HitBuilders.AppViewBuilder().build());
            t.send(new HitBuilders.TimingBuilder().setValue(10000).build());
            // Only MagazineCoreActivity hosts the magazine list. Other activities forward the tag
            // to it as CONTENT_TAG.
            if (activity instanceof MagazineCoreActivity) {
                if (currentFragment == null) {
                    ft.replace(container, new MagazineFragment());
                    ft.addToBackStack("demo");
                    ft.commit();
                } else {
                    if (tag.contains("Search")) {
                        // The text after the first '=' is used as the full request URL of the
                        // search, not as a search term. With no '=', indexOf returns -1 and the
                        // whole tag is used.
                        String opt = tag.substring(tag.indexOf("=") + 1);
                        if (opt != null) {
                            // Fetches and parses on a background thread while a progress dialog
                            // blocks the screen. The results appear in the popup from popupwindow.
                            new LongOperation(activity, opt).execute();
                        }

                    } else if (currentFragment instanceof MagazineFragment) {
                    } else {
                        // A MagazineFragment already in place is left as it is; any other fragment
                        // is replaced and the change goes on the back stack.
                        ft.replace(container, new MagazineFragment());
                        ft.addToBackStack(null);
                        ft.commit();
                    }
                }
            } else {
                CommonUtility.startActivityNoTransition(
                        activity,
                        new Intent(activity, MagazineCoreActivity.class)
                                .putExtra("CONTENT_TAG", tag), true);
            }
        } else if (tag.contains(CoreConstant.TAG_MAGAZINE)) {
            // GOOGLE ANALYTICS
            Tracker t = ((StoryBoard3Application) activity.getApplication()).getTracker();
            t.setScreenName("Magazine");
            t.send(new HitBuilders.AppViewBuilder().build());
            t.send(new HitBuilders.TimingBuilder().setValue(10000).build());
            // The store list comes from FileUtility. A null list makes this branch do nothing
            // beyond the analytics hits.
            List<StoreDto> stores = FileUtility.getStores(activity);
            if (stores != null) {
                // With exactly one store the magazine list is shown in place, in the same way as
                // the magazine-fragment branch.
                if (stores.size() == 1) {
                    if (currentFragment == null) {
                        ft.replace(container, new MagazineFragment());
                        ft.addToBackStack(null);
                        ft.commit();
                    } else {
                        if (currentFragment instanceof MagazineFragment) {
                        } else {
                            ft.replace(container, new MagazineFragment());
                            ft.addToBackStack(null);
                            ft.commit();
                        }
                    }
                } else {
                    // With several stores the tag must equal TAG_MAGAZINE followed by a store id,
                    // ignoring case; store id 12 matches TAG_MAGAZINE + "12". Each matching store
                    // starts StoreMagazineActivity, and the loop does not stop after a match, so
                    // duplicate ids would start it more than once.
                    for (int i = 0; i < stores.size(); i++) {
                        if (tag.equalsIgnoreCase(CoreConstant.TAG_MAGAZINE + stores.get(i).storeId)) {
                            // Resets the static cover-flow position shared through MagazineAdapter
                            // to -1 before the store screen opens.
                            MagazineAdapter.currentCoverFlowPos = -1;
                            Intent intent = new Intent(activity,
                                    StoreMagazineActivity.class);
                            intent.putExtra("store_title", stores.get(i).storeTitle);
                            intent.putExtra("store_key", stores.get(i).storeKey);
                            activity.startActivity(intent);
                            CommonUtility.pushUpActivity(activity);
                        }
                    }
                }
            }
        } else if (tag.equalsIgnoreCase(CoreConstant.TAG_SETTINGS)) {
            // Tablets show the settings as a dialog fragment tagged "settings_dialog"; phones
            // start SettingActivity. DialogFragment.show adds the fragment and commits ft.
            SettingSegmentFragment settingsFragement = new SettingSegmentFragment();
            SettingSegmentFragment prevSettings = (SettingSegmentFragment) fm
                    .findFragmentByTag("settings_dialog");
            // With an empty container no earlier dialog is looked for, so the dialog is shown
            // directly.
            if (currentFragment == null) {
                if (CommonUtility.isTablet(activity)) {
                    settingsFragement.show(ft, "settings_dialog");
                } else {
                    CommonUtility.pushUpActivity(activity);
                    activity.startActivity(new Intent(activity,
                            SettingActivity.class));
                }
            } else {
                if (CommonUtility.isTablet(activity)) {
                    // Removes an earlier settings dialog in the same transaction that shows the
                    // new one, so only one stays attached.
                    if (prevSettings != null)
                        ft.remove(prevSettings);
                    settingsFragement.show(ft, "settings_dialog");
                } else {
                    CommonUtility.pushUpActivity(activity);
                    activity.startActivity(new Intent(activity,
                            SettingActivity.class));
                }
            }
        } else if (tag.equalsIgnoreCase(CoreConstant.TAG_MYFAVOURITES)) {
            // Inside MyMagazineCoreActivity the favourites list replaces the container; elsewhere
            // that activity is started without a tag extra.
            if (activity instanceof MyMagazineCoreActivity) {
                ft.replace(container, new MyMagazinesFragment());
                ft.addToBackStack(null);
                ft.commit();
            } else {
                CommonUtility.startActivityNoTransition(
                        activity,
                        new Intent(activity, MyMagazineCoreActivity.class),
                        true);
            }
        } else if (tag.equalsIgnoreCase(CoreConstant.TAG_SUBSCRIBER)) {
            // Same pattern as favourites: inside SubscriptionCoreActivity the subscribe fragment
            // replaces the container, elsewhere that activity is started.
            if (activity instanceof SubscriptionCoreActivity) {
                ft.replace(container, new SubscribeFragment());
                ft.addToBackStack(null);
                ft.commit();
            } else {
                CommonUtility.startActivityNoTransition(activity, new Intent(
                        activity, SubscriptionCoreActivity.class), true);
            }
        } else if (tag.equalsIgnoreCase(CoreConstant.TAG_LOGIN)) {
            // Login always replaces the container with SubscribeFragment, whatever activity is
            // hosting it.
            ft.replace(container, new SubscribeFragment());
            ft.addToBackStack(null);
            ft.commit();
        } else if (tag.equalsIgnoreCase(CoreConstant.TAG_MEDIA_TV)) {
            // Music is stopped before the web screen opens. The push-up call is made only on
            // phones.
            MusicUtility.getInstance().StopMusic();
            if (!CommonUtility.isTablet(activity)) {
                CommonUtility.pushUpActivity(activity);
            }

            Intent intent = new Intent(activity, WebActivity.class);
            // The "news" value for loadWebUrl, together with the newsUrl extra, tells WebActivity
            // which URL to load, here CoreConstant.TVUrl.
            intent.putExtra("loadWebUrl", "news");
            intent.putExtra("newsUrl", CoreConstant.TVUrl);
            activity.startActivity(intent);

        } else if (tag.equalsIgnoreCase(CoreConstant.TAG_MEDIA_RADIO)) {
            // Radio only starts music and changes no screen.
            MusicUtility.getInstance().startMusic();
        } else if (tag.contains(CoreConstant.TAG_EXTERNAL_LINK)) {
            try {
                // String.replace removes every occurrence of the marker, and the rest of the tag
                // is used as the URL. Exceptions on this path are caught and logged.
                String uri = tag.replace(CoreConstant.TAG_EXTERNAL_LINK, "");

                MusicUtility.getInstance().StopMusic();
                if (!CommonUtility.isTablet(activity)) {
                    CommonUtility.pushUpActivity(activity);
                }

                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("loadWebUrl", "news");
                intent.putExtra("newsUrl", uri);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (tag.equalsIgnoreCase(CoreConstant.TAG_CATEGORYFILTERS)) {
            // Same pattern as settings under the tag "categoryfilter_dialog", except that the
            // dialog is also given the current fragment.
            CategoryfilterSegmentFragment catFilterFragement = new CategoryfilterSegmentFragment();
            CategoryfilterSegmentFragment prevCategoryFilters = (CategoryfilterSegmentFragment) fm
                    .findFragmentByTag("categoryfilter_dialog");
            catFilterFragement.currentFragment = currentFragment;
            if (currentFragment == null) {
                if (CommonUtility.isTablet(activity)) {
                    catFilterFragement.show(ft, "categoryfilter_dialog");
                } else {
                    CommonUtility.pushUpActivity(activity);
                    activity.startActivity(new Intent(activity,
                            CategoryFilterActivity.class));
                }
            } else {
                if (CommonUtility.isTablet(activity)) {
                    if (prevCategoryFilters != null)
                        ft.remove(prevCategoryFilters);
                    catFilterFragement.show(ft, "categoryfilter_dialog");
                } else {
                    // On phones with content in the container, the filter screen starts for a
                    // result with request code 1 and gets the container id as an extra, so the
                    // result comes back to the hosting activity's onActivityResult.
                    CommonUtility.pushUpActivity(activity);
                    Intent intent = new Intent(activity,
                            CategoryFilterActivity.class);
                    intent.putExtra("containerID", container);
                    activity.startActivityForResult(intent, 1);
                }
            }
        } else if (tag.contains(CoreConstant.TAG_REGION)) {
            // Region tags open the region screen through setRegion, which uses the activity field
            // set at the top of this method.
            setRegion(currentFragment);
        } else if (tag.contains(CoreConstant.ROUTES)) {
            Log.e("here", "here........." + tag);
            if (activity instanceof RouteCoreActivity) {
                // Inside RouteCoreActivity the routes fragment opens at the index after the first
                // '_', or at 0 without one; a suffix that is not a number throws
                // NumberFormatException. Other activities forward the tag.
                if (tag.contains("_")) {
                    String fragementTag = tag
                            .substring(tag.indexOf("_") + 1);
                    ft.replace(container, new RoutesFragment(Integer.parseInt(fragementTag)));
                    ft.addToBackStack(null);
                    ft.commit();
                } else {
                    ft.replace(container, new RoutesFragment(
                            Integer.parseInt("0")));
                    ft.addToBackStack(null);
                    ft.commit();
                }
            } else {
                CommonUtility.startActivityNoTransition(
                        activity,
                        new Intent(activity, RouteCoreActivity.class)
                                .putExtra("CONTENT_TAG", tag), true);
            }
        } else if (tag.contains(CoreConstant.LANGUAGE)) {
            // Reads the stored language again, since the default-language step at the top may have
            // just written one.
            language = SharedPreferenceManager.get_language(activity);

            // The index after the first '_' picks an entry from the core module's app_language
            // array, while the default at the top reads the app module's array of the same name. A
            // suffix of "_1" selects the second entry; an index outside the array throws.
            int pos = Integer.valueOf(tag.substring(tag.indexOf("_") + 1));
            final String languages[] = activity.getResources()
                    .getStringArray(com.example.nmcore.R.array.app_language);

            String data = languages[pos].toString();

            // Restart the app so the chosen language is applied
            if (language.equals("")) {
                SharedPreferenceManager.set_language(activity, data);

                // Starts the launcher activity as a new task with CLEAR_TOP, finishes this
                // activity and then ends the process with exit(0), so the relaunch begins in a
                // fresh process.
                Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                activity.finish();
                Runtime.getRuntime().exit(0);

            } else if (!language.equals(data)) {
                SharedPreferenceManager.set_language(activity, data);

                Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                activity.finish();
                Runtime.getRuntime().exit(0);
            }
        } else if (tag.contains(CoreConstant.ABOUT_APP)) {
            // The index after the first '_' selects a URL from about_all_link, which WebActivity
            // receives in "url" with mode "about". A bad index throws, since this branch has no
            // catch.
            int pos = Integer.valueOf(tag.substring(tag.indexOf("_") + 1));
            final String[] urls = CoreConstant.about_all_link;

            Intent intent = new Intent(activity, WebActivity.class);
            intent.putExtra("loadWebUrl", "about");
            intent.putExtra("url", urls[pos]);
            activity.startActivity(intent);
        } else if (tag.contains(CoreConstant.WEBVIEW_LOGIN)) {
            try {
                // Like the about branch but in "webview" mode, with background colour, text colour
                // and close label taken from resources. A parse or index failure is caught and
                // logged here.
                int pos = Integer.valueOf(tag.substring(tag.indexOf("_") + 1));
                final String[] urls = CoreConstant.webview_login_sub_title_link;

                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("loadWebUrl", "webview");
                intent.putExtra("url", urls[pos]);
                intent.putExtra("color", activity.getResources().getColor(R.color.webview_bg_color));
                intent.putExtra("textcolor", activity.getResources().getColor(R.color.webview_text_color));
                intent.putExtra("closetext", activity.getResources().getString(R.string.webview_login_close));
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts RegionActivity after pushUpActivity, and both branches do the same thing. It relies
     * on the activity field, so it only works after onLayoutUpdateListner has stored an activity.
     */
    private void setRegion(Fragment currentFragment) {
        Log.e("region", "region== ");
        RegionSelectionFragment catFilterFragement = new RegionSelectionFragment();
        catFilterFragement.currentFragment = currentFragment;
        if (currentFragment == null) {
            CommonUtility.pushUpActivity(activity);
            activity.startActivity(new Intent(activity,
                    RegionActivity.class));
        } else {
            CommonUtility.pushUpActivity(activity);
            Intent intent = new Intent(activity, RegionActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Runs a magazine search: it shows a blocking progress dialog, fetches a JSON array from the
     * given URL off the UI thread, turns each element into a SearchResponse, and on success shows
     * the rows in the search popup.
     */
    private class LongOperation extends AsyncTask<String, Void, String> {
        SearchResponse sr;
        /**
         * itemid keeps its initial value "a" and is not changed in this class.
         */
        String itemid = "a";
        /**
         * Rows gathered on the background thread. onPostExecute reads them on the UI thread once
         * doInBackground has returned.
         */
        ArrayList<SearchResponse> list = new ArrayList<SearchResponse>();
        Activity context;
        /**
         * Set to true once at least one row has been parsed. onPostExecute checks it to decide
         * whether to show the results popup.
         */
        boolean flag = false;
        ProgressDialog mProgressDialog;
        String url;

        /**
         * The url is the full request URL. The progress dialog cannot be cancelled, so the user
         * waits until one of the paths below dismisses it.
         */
        LongOperation(Activity context, String url) {
            this.context = context;
            this.url = url;
            mProgressDialog = new ProgressDialog(this.context);
            mProgressDialog.setMessage(context
                    .getString(R.string.search_loading));
            mProgressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... arg0) {

            JSONArray jobject;
            try {
                URLEncoder.encode(url, "UTF-8");
                Log.d("EELCO_SRX", url);
                // connection returns the string "exception" on an HTTP failure, and that string is
                // checked before any JSON parsing.
                String jsonArray = connection(url);
                if (!(jsonArray.equals("exception"))) {
                    // Each element must carry EditionID, PageNumber, StoreName and Title. A
                    // missing key throws JSONException and stops the loop, leaving the rows parsed
                    // so far, with flag already true if at least one row succeeded.
                    jobject = new JSONArray(jsonArray);

                    if (!(jobject.length() == 0)) {

                        for (int i = 0; i < jobject.length(); i++) {
                            sr = new SearchResponse();
                            sr.setID(jobject.getJSONObject(i)
                                    .getString("EditionID"));
                            sr.setNumberOfPages(jobject.getJSONObject(i)
                                    .getString("PageNumber"));
                            sr.setPublisher(jobject.getJSONObject(i)
                                    .getString("StoreName"));
                            sr.setTitle(jobject.getJSONObject(i)
                                    .getString("Title"));
                            list.add(sr);
                            flag = true;
                        }
                    } else {
                        // An empty array counts as no result. The dialog is dismissed and a "not
                        // found" alert shown on the UI thread, because doInBackground does not run
                        // on it.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                flag = false;
                                mProgressDialog.dismiss();
                                CommonUtility.showAlert(
                                        context,
                                        context.getString(R.string.searching),
                                        context.getString(R.string.search_not_found));
                            }
                        });
                    }

                } else {
                    // A failed request ends the same way as an empty result.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            flag = false;
                            mProgressDialog.dismiss();
                            CommonUtility.showAlert(
                                    context,
                                    context.getString(R.string.searching),
                                    context.getString(R.string.search_not_found));
                        }
                    });
                }
            } catch (JSONException e) {
                // On a parse error the dialog is dismissed and the trace logged. If rows were
                // already parsed, onPostExecute still shows them.
                mProgressDialog.dismiss();
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                mProgressDialog.dismiss();
                e.printStackTrace();
            }
            // The return value is a fixed marker; onPostExecute reads only flag and list.
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // When flag is false nothing happens here, because every failure path has already
            // dismissed the dialog.
            if (flag) {
                popupwindow(context, list);
                mProgressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the dialog is visible while the
            // request runs.
            mProgressDialog.show();
        }
    }

    /**
     * Loads one magazine's details by id. It implements the dialog-dismiss callback so it can pass
     * itself to MagazineDetailDialogFragment.
     */
    private class LongOperation1 extends AsyncTask<String, Void, String> implements
            MagazineDetailDialogFragment.OnMagazineDetailDialogDismiss {
        SearchResponse sr;
        Activity context;
        boolean flag = false;
        int position;
        MagazineDetailDialogFragment frag;
        ProgressDialog mProgressDialog;
        MagazineDetailDto magazineDetailDto;
        String url1;
        String itemid;

        /**
         * The request URL is built here from the store main key, this device's id and the item id.
         * The position is kept but not used in the request.
         */
        LongOperation1(Activity context, String itemid, int position) {
            this.context = context;
            mProgressDialog = new ProgressDialog(this.context);
            mProgressDialog.setMessage(context
                    .getString(R.string.search_loading));
            this.itemid = itemid;
            this.position = position;
            mProgressDialog.setCancelable(false);
            url1 = CoreApiConstants.getMagazineSearchUrl1(
                    Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                    CoreApiConstants.getDeviceId(this.context), itemid);
        }

        @Override
        protected String doInBackground(String... arg0) {

            // The same response is parsed twice. Gson builds the MagazineDetailDto that the detail
            // screen receives, and org.json fills sr, which decides flag.
            String resposeString = connection(url1);
            try {
                // parseMagazineSearchByIdData returns null for malformed JSON, so
                // magazineDetailDto can be null even when the second parse succeeds.
                magazineDetailDto = parseMagazineSearchByIdData(resposeString);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            try {

                // Every listed key must be present or JSONException is thrown. The "exception"
                // text from a failed request also fails here, which only dismisses the dialog and
                // shows no alert.
                JSONObject jObject = new JSONObject(resposeString);
                // An empty object counts as not found, so the dialog is dismissed and an alert is
                // shown from the UI thread.
                if (jObject.length() != 0) {
                    sr = new SearchResponse();
                    sr.setID(jObject.getString("ID"));
                    sr.setStatus(jObject.getString("Status"));
                    sr.setPublisher(jObject.getString("Publisher"));
                    sr.setStoreKitIdentifier(jObject.getString("StoreKitIdentifier"));
                    sr.setNumberOfPages(jObject.getString("NumberOfPages"));
                    sr.setTitle(jObject.getString("Title"));
                    sr.setDescription(jObject.getString("Description"));
                    sr.setVersion(jObject.getString("Version"));
                    sr.setPrice(jObject.getString("Price"));
                    sr.setThumbnail(jObject.getString("Thumbnail"));
                    flag = true;
                } else {
                    flag = false;
                    context.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                            CommonUtility.showAlert(
                                    context,
                                    context.getString(R.string.searching),
                                    context.getString(R.string.search_not_found));

                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.dismiss();
                    }
                });
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // On success, tablets get a dialog fragment and phones get MagazineDetailActivity with
            // the DTO as the "magazine_content" extra, which is carried through the Intent.
            if (flag) {
                mProgressDialog.dismiss();
                if (CommonUtility.isTablet(context)) {
                    frag = new MagazineDetailDialogFragment(magazineDetailDto, this);
                    // The cast requires the activity passed in to be a FragmentActivity.
                    FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    // Removes any earlier "detail_dialog" in the same transaction that shows the
                    // new one, so repeated taps leave one dialog.
                    MagazineDetailDialogFragment prevFrag = (MagazineDetailDialogFragment) fm.findFragmentByTag("detail_dialog");
                    if (prevFrag != null) {
                        ft.remove(prevFrag);
                    }
                    frag.show(ft, "detail_dialog");
                } else {
                    context.startActivity(new Intent(context,
                            MagazineDetailActivity.class).putExtra("magazine_content", magazineDetailDto));
                }
            }
        }

        @Override
        protected void onPreExecute() {
            mProgressDialog.show();
        }

        /**
         * Receives the dismissal status from the detail dialog and takes no action on it.
         */
        @Override
        public void onMagazineDetailDialogDismiss(boolean status) {
        }

        /**
         * Uses a TypeToken for the target type. A JsonSyntaxException is logged and turned into
         * null, so callers must handle a null DTO.
         */
        public MagazineDetailDto parseMagazineSearchByIdData(String responsestring)
                throws JSONException {
            Gson gson = new Gson();
            try {
                MagazineDetailDto object = gson.fromJson(
                        responsestring,
                        new TypeToken<MagazineDetailDto>() {
                        }.getType());
                return object;
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * A dialog built on R.layout.main with no title bar and a transparent window, whose OK view
     * dismisses it.
     */
    public class CustomizeDialog extends Dialog {

        public CustomizeDialog(Context context) {
            // Instance field initializers, including the null ones declared below, run right after
            // this super call and before the rest of the constructor, so the later assignments are
            // kept.
            super(context);
            mContext = context;
            // without title
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.main);

            v = this.getWindow().getDecorView();
            // The decor view is made transparent so only the inflated layout's own background is
            // drawn.
            v.setBackgroundResource(android.R.color.transparent);

            mTitle = (TextView) findViewById(R.id.dialogTitle);
            mMessage = (TextView) findViewById(R.id.dialogMessage);
            okButton = (TextView) findViewById(R.id.OkButton);
            okButton.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CustomizeDialog.this.dismiss();
                }
            });
        }

        Context mContext;
        TextView mTitle = null;
        TextView okButton;
        TextView mMessage = null;
        View v = null;

        /**
         * Sets the framework dialog title and also writes it into the layout's own title view,
         * since the title bar is hidden.
         */
        public void setTitle(CharSequence title) {
            super.setTitle(title);
            mTitle.setText(title);
        }

        /**
         * Resolves the string resource through the stored context before writing it to the custom
         * title view.
         */
        public void setTitle(int titleID) {
            super.setTitle(titleID);
            mTitle.setText(mContext.getResources().getString(titleID));
        }

        /**
         * The scrolling movement method lets a long message scroll by touch inside its TextView.
         */
        public void setMessage(CharSequence message) {
            mMessage.setText(message);
            mMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        }

        public void setMessage(int messageID) {
            mMessage.setText(mContext.getResources().getString(messageID));
            mMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
    }

    /**
     * Shows search results in a popup as wide as the screen and 80 pixels shorter than it,
     * anchored to the bottom; a 1920-pixel-tall display gives a 1840-pixel popup. Any exception is
     * logged and nothing is shown.
     */
    public void popupwindow(Activity ct, ArrayList<SearchResponse> list) {
        try {
            Activity activity = ct;
            View popupView = ((LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.popup, null);
            pWindow = new PopupWindow();

            pWindow.setContentView(popupView);
            // A background drawable is set so that touching outside can dismiss the popup, which
            // outside touch handling needs on older platform versions.
            pWindow.setBackgroundDrawable(new ColorDrawable());
            pWindow.setOutsideTouchable(true);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay()
                    .getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;
            int width = displaymetrics.widthPixels;
            pWindow.setWidth(width);
            pWindow.setHeight(height - 80);
            pWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);

            ListView lv = (ListView) popupView.findViewById(R.id.list_info);
            ImageView btn_close = (ImageView) popupView
                    .findViewById(R.id.btn_close);
            // The adapter's detail and download actions use the activity, so it is passed along
            // with the row list.
            NewAdapter ca = new NewAdapter(activity, list);

            lv.setAdapter(ca);
            btn_close.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Dismisses the popup held in the field, which is the one most recently opened
                    // by this method.
                    pWindow.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The search popup most recently shown by popupwindow, replaced on each call. The close button
     * reads it here.
     */
    PopupWindow pWindow;

    /**
     * Shows one search result full-screen and centred: it loads the thumbnail with Picasso and
     * fills the title and status. Close dismisses this call's own popup and the buy label shows a
     * toast. Exceptions are logged and nothing is shown.
     */
    public void popupwindow1(final Activity ct, SearchResponse response) {

        try {
            Activity activity = ct;
            View popupView = ((LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.list_item, null);
            // A local final popup lets each close listener dismiss its own window, not the shared
            // field.
            final PopupWindow pWindow = new PopupWindow();
            pWindow.setContentView(popupView);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay()
                    .getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;
            int width = displaymetrics.widthPixels;
            pWindow.setWidth(width);
            pWindow.setHeight(height);
            pWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

            TextView member_name = (TextView) popupView
                    .findViewById(R.id.member_name);
            ImageView profile_pic = (ImageView) popupView
                    .findViewById(R.id.profile_pic);
            TextView status = (TextView) popupView.findViewById(R.id.status);
            ImageView btn_close = (ImageView) popupView
                    .findViewById(R.id.close_button);
            TextView contactType = (TextView) popupView
                    .findViewById(R.id.contact_type);

            Picasso.with(ct).load(response.getThumbnail()).into(profile_pic);
            member_name.setText(response.getTitle());
            status.setText(response.getStatus());
            contactType.setText(R.string.buy);

            btn_close.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    pWindow.dismiss();
                }
            });

            contactType.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(ct, "Not Able To Download", Toast.LENGTH_SHORT)
                            .show();
                }
            });
            Button btn_error = (Button) popupView.findViewById(R.id.btn_close);

            btn_error.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    pWindow.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs a blocking GET with Webb. ensureSuccess turns a non-success HTTP status into a
     * WebbException, and request failures surface the same way; both are caught and reported as
     * the string "exception", which callers test for. Must not run on the UI thread.
     */
    public String connection(String url) {
        Log.d("EELCO-URL", url);
        String stringValue;

        Webb webb = Webb.create();
        Response<String> stringResponse;
        try {
            stringResponse = webb.get(url)
                    .ensureSuccess()
                    .asString();
        } catch (WebbException e) {
            e.printStackTrace();
            return "exception";
        }

        stringValue = stringResponse.getBody();
        return stringValue;
    }

    /**
     * Binds search rows into R.layout.magazine_list_item. Each row offers a details action, which
     * starts LongOperation1, and a download action guarded by the login setting.
     */
    public class NewAdapter extends BaseAdapter {
        /**
         * Reloaded from storage on each download tap and replaced with an empty map when storage
         * returns null.
         */
        public HashMap<String, Integer> currentDownloadList;
        Activity context;
        ArrayList<SearchResponse> rowItems;
        private boolean loggedIn = false;

        NewAdapter(Activity context, ArrayList<SearchResponse> rowItems) {
            this.context = context;
            this.rowItems = rowItems;
        }

        @Override
        public int getCount() {
            return rowItems.size();
        }

        @Override
        public Object getItem(int position) {
            return rowItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the index of the first equal element, so equal rows share the id of the
            // first one.
            return rowItems.indexOf(getItem(position));
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // Uses the view-holder pattern. A recycled row view keeps its holder in the tag, so
            // the lookups run only when a new view is inflated.
            ViewHolder holder = null;
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.magazine_list_item,
                        null);
                holder = new ViewHolder();
                holder.tv_titlename = (TextView) convertView
                        .findViewById(R.id.tv_titlename);
                holder.tv_magazinename = (TextView) convertView
                        .findViewById(R.id.tv_magazinename);
                holder.tv_magazinepagenumber = (TextView) convertView
                        .findViewById(R.id.tv_magazinepagenumber);
                holder.tv_download = (TextView) convertView
                        .findViewById(R.id.tv_download);
                holder.tv_details = (TextView) convertView
                        .findViewById(R.id.tv_details);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_titlename.setText(rowItems.get(position).getTitle());
            holder.tv_magazinename.setText(rowItems.get(position).getPublisher());
            String page = "";
            // The page count is stored as text and parsed here; text that is not a number throws
            // NumberFormatException. A count of 24 is formatted through search_pagenumber, and
            // zero or less leaves the label empty.
            int count = Integer.parseInt(rowItems.get(position).getNumberOfPages());
            if (count > 0) {
                page = context.getResources().getString(
                        R.string.search_pagenumber,
                        Integer.valueOf(count));
            }
            holder.tv_magazinepagenumber.setText(page);
            // Listeners are set again on every bind so a recycled view acts on its current
            // position and not the one it first showed.
            holder.tv_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new LongOperation1(context, rowItems.get(position).getID(),
                            position).execute();
                }
            });

            holder.tv_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // loginRequirment ends up true when login is not required for free magazines
                    // or the user is logged in. It is false only when login is required and the
                    // user is logged out, and in that case the login dialog is shown.
                    loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
                    boolean loginRequirment = CoreConstant.loginRequiredForFreeMagazines;
                    if (loginRequirment && !loggedIn)
                        loginRequirment = false;
                    else
                        loginRequirment = true;

                    currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());

                    if (currentDownloadList == null) {
                        currentDownloadList = new HashMap<>();
                    }

                    if (loginRequirment) {
                        if (InternetUtility.isInternetAvailable(context)) {
                            // The key is "magazine_" followed by the id, with the id parsed as its
                            // value; id "57" stores "magazine_57" with 57. An id that is not a
                            // number throws.
                            currentDownloadList.put("magazine_" + rowItems.get(position).getID(), Integer.parseInt(rowItems.get(position).getID()));
                            Toast.makeText(NewAdapter.this.context, "Unable to download", Toast.LENGTH_SHORT).show();
                        } else {
                            // Without a connection only a no-internet toast is shown.
                            CommonUtility.showToast(context,
                                    context.getString(R.string.no_internet_title));
                        }
                    } else {
                        showLoginRequiredDialog();
                    }

                }
            });
            return convertView;
        }

        private class ViewHolder {
            TextView tv_titlename, tv_magazinename, tv_magazinepagenumber,
                    tv_download, tv_details;
        }

        /**
         * Both buttons only cancel the dialog.
         */
        private void showLoginRequiredDialog() {
            int theme = 3;
            AlertDialog.Builder builder = new AlertDialog.Builder(context, theme);
            builder.setTitle(context.getString(R.string.login_required_title));
            builder.setMessage(context
                    .getString(R.string.login_required_message_alternate));
            builder.setPositiveButton(context.getString(R.string.login_button),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    });
            builder.setNegativeButton(context.getString(R.string.cancel_text),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    });
            builder.create().show();
        }

        /**
         * Checks the magazine folder for index.xml and the id-named PDF. When both exist and
         * version.txt is missing or unreadable, the label becomes "download". A version that is
         * not a number makes parseInt throw.
         */
        public void setTextname(TextView tv, String id) {
            String magazineFolderPath = CoreConstant.getMagazineFolder(id);
            File fileXml = new File(magazineFolderPath + "/index.xml");
            File filePdf = new File(magazineFolderPath + "/" + id + ".pdf");
            File fileVersion = new File(magazineFolderPath + "/version.txt");
            String currentVersion = null;

            if (fileXml.exists() && filePdf.exists()) {
                if (fileVersion.exists()) {
                    currentVersion = FileUtility.readFromFile(fileVersion);
                }
                if (currentVersion != null) {
                    Integer.parseInt(currentVersion
                            .trim());

                } else
                    tv.setText(R.string.download);
            }
        }

    }

    /**
     * Binds search rows into R.layout.list_item with a Picasso-loaded thumbnail, title, status and
     * a buy label that shows a toast when clicked.
     */
    public class CustomAdapter extends BaseAdapter {
        Context context;
        ArrayList<SearchResponse> rowItems;

        CustomAdapter(Context context, ArrayList<SearchResponse> rowItems) {
            this.context = context;
            this.rowItems = rowItems;
        }

        @Override
        public int getCount() {
            return rowItems.size();
        }

        @Override
        public Object getItem(int position) {
            return rowItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // As in NewAdapter, equal rows share the index of the first one.
            return rowItems.indexOf(getItem(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Uses the same view-holder reuse as NewAdapter, so the lookups run only when a new
            // row view is inflated.
            ViewHolder holder = null;
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item, null);
                holder = new ViewHolder();
                holder.member_name = (TextView) convertView
                        .findViewById(R.id.member_name);
                holder.profile_pic = (ImageView) convertView
                        .findViewById(R.id.profile_pic);
                holder.status = (TextView) convertView
                        .findViewById(R.id.status);
                holder.contactType = (TextView) convertView
                        .findViewById(R.id.contact_type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SearchResponse rowItem = (SearchResponse) getItem(position);
            Picasso.with(context).load(rowItem.getThumbnail())
                    .into(holder.profile_pic);
            holder.member_name.setText(rowItem.getTitle());
            holder.status.setText(rowItem.getStatus());
            holder.contactType.setText(R.string.buy);
            // The click listener is attached again on every bind, so a recycled view keeps a
            // working buy label.
            holder.contactType
                    .setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(context, "Not Able To Download",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
            return convertView;
        }

        private class ViewHolder {
            TextView member_name, status, contactType;
            ImageView profile_pic;
        }

    }

    /**
     * Maps the purchase result code to an alert on the stored activity. Code 1 shows a retry
     * alert. Codes 0 and 7 show download alerts that differ only in their message and pass this
     * object as the alert listener. Any other code shows nothing.
     */
    @Override
    public void onPurchaseFinished(Object magazineObject, SubscriptionDto subscriptionDto, int purchaseResult, String key, String validateUrl) {
        switch (purchaseResult) {
            case 1:
                CommonUtility.showAlert(activity, activity.getString(R.string.purchase_error_title), activity.getString(R.string.try_again_message));
                break;
            case 0:
                CommonUtility.showDownloadAlert(activity, activity.getString(R.string.purchase_success_title), activity.getString(R.string.purchase_success_message),
                        magazineObject, this);
                break;
            case 7:
                CommonUtility.showDownloadAlert(activity, activity.getString(R.string.purchase_success_title), activity.getString(R.string.already_owned),
                        magazineObject, this);
                break;
        }
    }

    /**
     * Receives clicks from the download alerts opened in onPurchaseFinished and takes no action on
     * them.
     */
    @Override
    public void onAlertClicked(String id, Object object, boolean status) {
    }
}
