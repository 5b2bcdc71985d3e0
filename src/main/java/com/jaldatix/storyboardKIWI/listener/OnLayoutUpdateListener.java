/*
 * Turns navigation tag strings into fragment transactions, dialogs or activity launches for the
 * FragmentActivity passed to onLayoutUpdateListner, and also drives a magazine search flow and
 * purchase callbacks. Tags without '#' are tested by substring or case-insensitive equality in a
 * fixed order, so a tag that fits several branches is handled by the first; tags containing '#'
 * take a separate path that opens article or magazine detail views. A search tag starts
 * LongOperation, which fetches JSON through connection on a background thread, fills
 * SearchResponse rows and lists them in popupwindow through NewAdapter; a row's details button
 * runs LongOperation1 to fetch one magazine and show its detail screen. The activity field is
 * assigned only inside onLayoutUpdateListner, so setRegion and onPurchaseFinished rely on that
 * call having happened first.
 */
package com.jaldatix.storyboardKIWI.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.ee.jaldatix.core.interfaces.OnLoginClickListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.MusicUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.goebl.david.Webb;
import com.goebl.david.WebbException;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jaldatix.storyboardKIWI.CategoryFilterActivity;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.MagazineDetailActivity;
import com.jaldatix.storyboardKIWI.SettingActivity;
import com.jaldatix.storyboardKIWI.StoreMagazineActivity;
import com.jaldatix.storyboardKIWI.StoryboardKIWIActivity;
import com.jaldatix.storyboardKIWI.StoryboardKIWIApplication;
import com.jaldatix.storyboardKIWI.adapters.MagazineAdapter;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.fragments.ArticleContainerFragment;
import com.jaldatix.storyboardKIWI.fragments.ArticleDetailFragment;
import com.jaldatix.storyboard3.fragments.ArticleGridFragment;
import com.jaldatix.storyboardKIWI.fragments.CategoryfilterSegmentFragment;
import com.jaldatix.storyboardKIWI.fragments.Login_Dailog_fragment;
import com.jaldatix.storyboardKIWI.fragments.Login_FullScreenFragement;
import com.jaldatix.storyboardKIWI.fragments.MagazineDetailDialogFragment;
import com.jaldatix.storyboardKIWI.fragments.MagazineDetailFragmentKIWI;
import com.jaldatix.storyboardKIWI.fragments.MagazineFragment;
import com.jaldatix.storyboardKIWI.fragments.MemberCode_Dailog_fragment;
import com.jaldatix.storyboardKIWI.fragments.MyMagazinesFragment;
import com.jaldatix.storyboardKIWI.fragments.RoutesFragment;
import com.jaldatix.storyboardKIWI.fragments.SettingSegmentFragment;
import com.jaldatix.storyboardKIWI.fragments.SubscribeFragment;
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

/***
 * The Class OnLayoutUpdateListener handles navigation view tags and updates fragment views or starts activities accordingly.
 */
public class OnLayoutUpdateListener implements LayoutUpdateListner,OnPurchaseFinishListener, OnAlertClickListener {

    /**
     * Static, so one listener is shared by every instance of this class and the most recent
     * setOnLoggedInListener call from any instance replaces it.
     */
    public static OnLoginClickListener loginClickListener;

    /**
     * Overwrites the shared static listener rather than a per-instance one.
     */
    public void setOnLoggedInListener(OnLoginClickListener listener){
        loginClickListener=listener;
    }

	/** The current activity */
	FragmentActivity activity;
    /**
     * Kept as a field so the close button's click listener created in popupwindow can dismiss it;
     * each popupwindow call replaces the reference with the new window.
     */
    PopupWindow pWindow;

    /**
     * Performs a blocking HTTP GET with the Webb client and returns the response body;
     * ensureSuccess makes a non-success status throw WebbException, which is caught here. Callers
     * run it from AsyncTask.doInBackground so the network wait stays off the main thread.
     */
    public String connection(String url){
        Log.d("EELCO-URL",url);
        Webb webb = Webb.create();
        String body;
        try {
            body = webb.get(url)
                    .ensureSuccess()
                    .asString()
                    .getBody();
        } catch (WebbException e) {
            e.printStackTrace();
            // Failure is reported as this sentinel string instead of null; LongOperation compares
            // the body against "exception" to decide whether to parse it.
            return "exception";
        }
        return body;
    }



	/**
	 * This method is invoked whenever a user wants to update or add a new fragment to fragment container while performing a transaction
	 * @param fragmentActivity current activity context
	 * @param view_id ResourceID of view which should be replaced or added by new fragment instance
	 * @param viewtag Type of fragment name which is to be added or replaced
     */
	@Override
	public void onLayoutUpdateListner(FragmentActivity fragmentActivity, int view_id, String viewtag) {
		// Holds either the numeric suffix of an article tag or the "_Bundle" marker in the '#'
		// path; in the '#' path a non-empty value selects the embedded detail fragment instead of
		// the dialog.
		String bundle_data = "";
		// Stored before any other work because setRegion and onPurchaseFinished read this field
		// later rather than taking the activity as a parameter.
		activity = fragmentActivity;
		try {
            Log.d("mytag","onLayoutUpdateListner: ViewTag::"+viewtag);

            // These null checks only log; with a null activity the getSupportFragmentManager call
            // below throws a NullPointerException that the outer catch logs, so the method ends
            // without doing anything.
            if(activity==null)
            {
                Log.d("mytag","onLayoutUpdateListner: activity is NULL");
            }
            else {
                Log.d("mytag","onLayoutUpdateListner: activity is !!NULL");

                if(activity.getSupportFragmentManager()==null)
                {
                    Log.d("mytag","onLayoutUpdateListner: getSupportFragmentManager is NULL");
                }
                else {
                    Log.d("mytag","onLayoutUpdateListner: getSupportFragmentManager is !!NULL");
                }
            }

			// declare and initialize the fragment manager and fragment transaction
			FragmentManager fragmentManager = activity.getSupportFragmentManager();
			// Most branches build on this single transaction; the '#' magazine-detail and
			// article-dialog branches begin their own transactions instead.
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			Log.d("oMEGA","onLayoutUpdateListner "+viewtag);
			// get the current fragment corresponding to view id
			final Fragment currenFragment = fragmentManager.findFragmentById(view_id);
			if(activity instanceof CoreKIWIActivity){
                Log.d("EELCO-OLUL","onlayoutupdatelistener viewtag: yes"+viewtag);
            }
            Log.d("EELCO-OLUL","onlayoutupdatelistener viewtag:"+viewtag);
			// After committing MagazineFragment this branch does not return, so the same tag is
			// still checked against the region step and the branches below.
			if(viewtag.contains("base_secondry_magazine"))
			{
				transaction.replace(view_id, new MagazineFragment());
				transaction.addToBackStack(null);
				transaction.commit();
			}

			// Check if region is set in case of showing region
			final String region = SharedPreferenceManager.get_language(activity);
			
			// When regions are enabled and none is stored, the first entry of the app_language
			// array is saved as a default and RegionActivity is opened; this runs before tag
			// dispatch, so it happens whatever tag triggered the call.
			if(CoreConstant.isShowRegion && region.equals("")){
				Log.e("region", "region");
				SharedPreferenceManager.set_language(activity,activity.getResources().getStringArray(R.array.app_language)[0]);
				setRegion(currenFragment);
			}
			
			
			// "home" is matched exactly after trimming whitespace and always returns, so no later
			// branch sees it.
			if(viewtag.trim().equals("home")){
                try{
                    Log.d("mytag","onLayoutUpdateListner: home::"+viewtag);
                    // With article navigation off, the home tag does nothing beyond logging.
                    if(KIWIConstants.navigationTypeIsArcticle) {
                        Log.d("mytag","onLayoutUpdateListner: navigationTypeIsArcticle::"+viewtag);

                        // Looks in the CoreKIWIActivity content layout rather than the view_id
                        // container, because the article screen is installed there through
                        // setFragment_layout.
                        Fragment fragment = fragmentManager
                                .findFragmentById(CoreKIWIActivity.getkiwicontent_layout());
                        Log.d("mytag","onLayoutUpdateListner: getColor_match::"+((CoreKIWIActivity)fragmentActivity).getColor_match(((CoreKIWIActivity)fragmentActivity).text_article));

                        Log.d("mytag","onLayoutUpdateListner: navigationTypeIsArcticle::"+(!(fragment instanceof ArticleContainerFragmentNew)&&((CoreKIWIActivity)fragmentActivity).getColor_match(((CoreKIWIActivity)fragmentActivity).text_article)));

                       // The article container is installed only when it is not already showing
                       // and getColor_match reports a match for text_article; the casts assume a
                       // CoreKIWIActivity, and a ClassCastException from another activity is
                       // caught by the surrounding catch.
                       if(!(fragment instanceof ArticleContainerFragmentNew)&&((CoreKIWIActivity)fragmentActivity).getColor_match(((CoreKIWIActivity)fragmentActivity).text_article)){
                            Log.d("mytag","onLayoutUpdateListner: navigationTypeIsArcticle TRUE:");
                            ((CoreKIWIActivity)fragmentActivity).setclick(((CoreKIWIActivity)fragmentActivity).img_article);
                            ((CoreKIWIActivity)fragmentActivity).setFragment_layout(new ArticleContainerFragmentNew(CoreKIWIActivity.getkiwicontent_layout(),true));
                       }
                        else {
                           Log.d("mytag","onLayoutUpdateListner: navigationTypeIsArcticle False:");
                       }
                    }
                }
                catch (Exception e){
                    e.printStackTrace();

                }
                return;
			}else if(!viewtag.contains("#")){

				if(viewtag.contains("article")){

					// Each article navigation records an "Article" screen view and a timing hit of
					// value 10000 on the application's analytics tracker.
					final Tracker t = ((StoryboardKIWIApplication) activity.getApplication()).getTracker();
					t.setScreenName("Article");
					t.send(new HitBuilders.AppViewBuilder().build());
					t.send(new HitBuilders.TimingBuilder().setValue(10000).build());
					
					// Only ArticleCoreActivity and StoryboardKIWIActivity host the article
					// fragments, so from any other activity the tag is handed to a new
					// ArticleCoreActivity in the CONTENT_TAG extra and this call stops.
					if(!(activity instanceof ArticleCoreActivity || activity instanceof StoryboardKIWIActivity)){
						Intent intent = new Intent(activity, ArticleCoreActivity.class);
						intent.putExtra("CONTENT_TAG", viewtag);
						CommonUtility.startActivityNoTransition(activity, intent, true);
						return;
					}
					// For an empty container the start page is the text after the first
					// underscore, defaulting to "0"; for example "article_3" gives
					// ArticleContainerFragment(3), while a non-numeric suffix throws
					// NumberFormatException, which is caught so nothing is committed.
					if(currenFragment == null)
					{
						String postion = "0";
						if(viewtag.contains("_"))
						{
							postion = viewtag.substring(viewtag.indexOf("_")+1, viewtag.length());
						}
						try
						{
							transaction.replace(view_id, new ArticleContainerFragment(Integer.parseInt(postion)));
							transaction.addToBackStack(null);
							transaction.commit();
						}
						catch (Exception e)
						{	
							e.printStackTrace();
						}
						
					}
					else if(currenFragment instanceof ArticleContainerFragment)
					{
						// Search tags carry their query after the first '='; for example
						// "articleSearch=abc" passes "abc", and with no '=' indexOf returns -1 so
						// the whole tag is passed.
						if(viewtag.contains("Search"))
						{
							final String url = viewtag.substring(viewtag.indexOf("=")+1, viewtag.length());
							((ArticleContainerFragment)currenFragment).onSearchQueryInitiated(url);
						}
						else
						{
							// Moves the already visible pager instead of replacing the fragment;
							// "article_2" jumps to page 2, while a tag without an underscore
							// yields the whole tag, whose parseInt failure is caught by the outer
							// catch.
							bundle_data = viewtag.substring(viewtag.indexOf("_")+1, viewtag.length());
							((ArticleContainerFragment)currenFragment).setPagerPostionTo(Integer.parseInt(bundle_data));
						}
					}
					else if (!(currenFragment instanceof ArticleContainerFragment)) {
						if(viewtag.contains("Search"))
						{
							if(currenFragment instanceof ArticleGridFragment)
							{
								final String url = viewtag.substring(viewtag.indexOf("=")+1, viewtag.length());
								((ArticleGridFragment)currenFragment).onSearchQueryListner.onSearchQuery(url);
							}
						}
						else
						{
							if(viewtag.contains("_"))
							{
								bundle_data = viewtag.substring(viewtag.indexOf("_")+1, viewtag.length());
								transaction.replace(view_id, new ArticleContainerFragment(Integer.parseInt(bundle_data)));
								transaction.addToBackStack(null);
								transaction.commit();
							}
							else
							{
								transaction.replace(view_id, new ArticleContainerFragment(Integer.parseInt("0")));
								transaction.addToBackStack(null);
								transaction.commit();
							}
						}
						
					}
					else if(currenFragment instanceof ArticleContainerFragment)
					{
						if (currenFragment instanceof ArticleDetailFragment || currenFragment instanceof ArticleGridFragment )
						{
						}
						else
						{
							transaction.replace(view_id, new ArticleContainerFragment(0));
							transaction.addToBackStack(null);
							transaction.commit();
						}
					}
					else
						return;
				}else if (viewtag.contains("location")){
                    Log.d("mytag","onLayoutUpdateListner: TAG_LOCATION1 ");
                    try{
                        Log.d("mytag","onLayoutUpdateListner: TAG_LOCATION ");
                        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(CoreKIWIActivity.getkiwicontent_layout());

                                String tag = viewtag.substring(viewtag.lastIndexOf("_")+1);
                            Log.d("mytag","onLayoutUpdateListner:tag:: "+tag);
                            Log.d("mytag","onLayoutUpdateListner: Location !current ");
                                transaction.add(CoreKIWIActivity.getkiwicontent_layout(),new RoutesFragment(Integer.parseInt(tag)));
                                transaction.addToBackStack(null);
                                transaction.commit();
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            Log.d("mytag","onLayoutUpdateListner:EXC: "+e);
                            }
                }
				else if(viewtag.equalsIgnoreCase(CoreConstant.TAG_MAGAZINE_FRAGMENT) || viewtag.contains("new_url"))
				{
					final Tracker t = ((StoryboardKIWIApplication) activity.getApplication()).getTracker();
					t.setScreenName("Magazine");
					t.send(new HitBuilders.AppViewBuilder().build());
					t.send(new HitBuilders.TimingBuilder().setValue(10000).build());

					// Inside MagazineCoreActivity the fragment is placed directly; from any other
					// activity the tag is forwarded to a new MagazineCoreActivity through the
					// CONTENT_TAG extra.
					if(activity instanceof MagazineCoreActivity ){
						if(currenFragment == null){
							transaction.replace(view_id, new MagazineFragment());
							transaction.addToBackStack(null);
							transaction.commit();
						}else{
							if(viewtag.contains("Search"))
							{
								// The text after the first '=' is used as the full search URL for
								// LongOperation, which shows a progress dialog and then the result
								// popup.
								final String url = viewtag.substring(viewtag.indexOf("=")+1, viewtag.length());
								if(url!=null){
									new LongOperation(activity, url).execute();
								}
							}
							else if(!(currenFragment instanceof MagazineFragment)) {
								transaction.replace(view_id, new MagazineFragment());
								transaction.addToBackStack(null);
								transaction.commit();
							}
						}
					}
					else{
						Intent intent = new Intent(activity, MagazineCoreActivity.class);
						intent.putExtra("CONTENT_TAG", viewtag);
						CommonUtility.startActivityNoTransition(activity, intent, true);
					}
				}
				else if(viewtag.contains(CoreConstant.TAG_MAGAZINE) && !(activity instanceof CoreKIWIActivity))
					{
					final Tracker t = ((StoryboardKIWIApplication) activity.getApplication()).getTracker();
					t.setScreenName("Magazine");
					t.send(new HitBuilders.AppViewBuilder().build());
					t.send(new HitBuilders.TimingBuilder().setValue(10000).build());

					// With a null store list nothing happens; with an empty list the loop below
					// runs zero times, so nothing happens either.
					final List<StoreDto> list =  FileUtility.getStores(activity);

					if(list !=null){
						// A single store shows its magazines in place, replacing the container
						// unless MagazineFragment is already there.
						if(list.size() == 1){
							if(currenFragment == null){
								transaction.replace(view_id, new MagazineFragment());
								transaction.addToBackStack(null);
								transaction.commit();
							}
							else if(!(currenFragment instanceof MagazineFragment)) {
								transaction.replace(view_id, new MagazineFragment());
								transaction.addToBackStack(null);
								transaction.commit();
							}

						}else{

							for (int i = 0; i < list.size(); i++) {
								// With several stores the tag must equal TAG_MAGAZINE followed by
								// a store id, ignoring case; for example TAG_MAGAZINE + "12" opens
								// the store whose storeId is 12, passing its title and key as
								// extras.
								if(viewtag.equalsIgnoreCase(CoreConstant.TAG_MAGAZINE + list.get(i).storeId)){
									// The static cover-flow position shared with MagazineAdapter
									// is reset to -1 before each store screen opens.
									MagazineAdapter.currentCoverFlowPos=-1;
									Intent intent = new Intent(activity, StoreMagazineActivity.class);
									intent.putExtra("store_title", list.get(i).storeTitle);
									intent.putExtra("store_key", list.get(i).storeKey);
									activity.startActivity(intent);
									CommonUtility.pushUpActivity(activity);
								}
							}
						}


					}
				}
				else if(viewtag.equalsIgnoreCase(CoreConstant.TAG_SETTINGS))
				{
					SettingSegmentFragment settingSegmentFragment = new SettingSegmentFragment();
					// Looked up by the same "settings_dialog" tag used when showing, so an open
					// settings dialog can be removed in the same transaction before the new one is
					// shown.
					SettingSegmentFragment  oldfragment = (SettingSegmentFragment) fragmentManager.findFragmentByTag("settings_dialog");
					if(currenFragment == null)
					{
						if(CommonUtility.isTablet(activity))
						{
							settingSegmentFragment.show(transaction, "settings_dialog");
						}
						else
						{
							CommonUtility.pushUpActivity(activity);
							activity.startActivity(new Intent(activity, SettingActivity.class));
						}
					}
					else
					{
						if(CommonUtility.isTablet(activity))
						{
							if(oldfragment != null)
								transaction.remove(oldfragment);
							 settingSegmentFragment.show(transaction, "settings_dialog");
						}
						else
						{
							CommonUtility.pushUpActivity(activity);
							activity.startActivity(new Intent(activity, SettingActivity.class));
						}
							
					}
				}
				else if(viewtag.equalsIgnoreCase(CoreConstant.TAG_MYFAVOURITES))
				{
					// Outside MyMagazineCoreActivity the favourites screen is reached by launching
					// that activity; inside it, MyMagazinesFragment replaces the container.
					if(!(activity instanceof MyMagazineCoreActivity)){
						Intent intent = new Intent(activity, MyMagazineCoreActivity.class);
						CommonUtility.startActivityNoTransition(activity, intent, true);

					}
					else{
						transaction.replace(view_id, new MyMagazinesFragment());
						transaction.addToBackStack(null);
						transaction.commit();
					}

				}
				else if(viewtag.equalsIgnoreCase(CoreConstant.TAG_SUBSCRIBER))
				{
					Log.d("mytag","onLayoutUpdateListner: TAG_SUBSCRIBER:");
					// Replaces the container unconditionally, even when a SubscribeFragment is
					// already showing, adding another back-stack entry each time.
					transaction.replace(view_id, new SubscribeFragment());
					transaction.addToBackStack(null);
					transaction.commit();
				}
				else if(viewtag.equalsIgnoreCase(CoreConstant.TAG_MYACCOUNT))
				{
					// The account tag shows the full-screen login fragment in the container,
					// unlike the login tag below, which shows a dialog.
					transaction.replace(view_id, new Login_FullScreenFragement());
					transaction.addToBackStack(null);
					transaction.commit();
				}
				else if(viewtag.equalsIgnoreCase(CoreConstant.TAG_LOGIN))
				{
					if(currenFragment == null)
					{
						// The login dialog is given isRefresh=true in its arguments and shown
						// under the "login_dialog" tag; the show call commits the shared
						// transaction.
						Login_Dailog_fragment dailog_fragment = new Login_Dailog_fragment();
						Bundle bundle = new Bundle();
						bundle.putBoolean("isRefresh", true);
						dailog_fragment.setArguments(bundle);
						dailog_fragment.show(transaction, "login_dialog");
					
					}
					else
					{
						Login_Dailog_fragment dailog_fragment = new Login_Dailog_fragment();
						Bundle bundle = new Bundle();
						bundle.putBoolean("isRefresh", true);
						dailog_fragment.setArguments(bundle);
						dailog_fragment.show(transaction, "login_dialog");
					}
				}
				else if(viewtag.equalsIgnoreCase(CoreConstant.TAG_MEMBERLOGIN))
				{
					// Shows the member-code dialog under the "login_member_dialog" tag, committing
					// the shared transaction.
					new MemberCode_Dailog_fragment().show(transaction, "login_member_dialog");
				}
				else if(viewtag.equalsIgnoreCase(CoreConstant.TAG_MEDIA_TV))
				{
					// Music is stopped before the web screen opens; pushUpActivity runs only on
					// phones, before startActivity, and the "news" mode is told to load
					// CoreConstant.TVUrl.
					MusicUtility.getInstance().StopMusic();
					if(!CommonUtility.isTablet(activity))
						CommonUtility.pushUpActivity(activity);

					Intent news = new Intent(activity, WebActivity.class);
					news.putExtra("loadWebUrl", "news");
					news.putExtra("newsUrl", CoreConstant.TVUrl);
					activity.startActivity(news);
				}
				else if(viewtag.contains(CoreConstant.TAG_MEDIA_RADIO))
				{
					// Any tag containing the radio marker starts music playback without changing
					// the screen.
					MusicUtility.getInstance().startMusic();
					Log.e("Omega", "Radio Started");
				}
				else if(viewtag.contains(CoreConstant.TAG_EXTERNAL_LINK))
				{
                    Log.d("mytag","onLayoutUpdateListner: TAG_EXTERNAL_LINK::"+viewtag);
                    try
					{
						// Removing the marker leaves only the address, so a tag made of
						// TAG_EXTERNAL_LINK followed by an address opens that address in
						// WebActivity; replace removes every occurrence of the marker, not only
						// the first.
						String fbLink = viewtag.replace(CoreConstant.TAG_EXTERNAL_LINK, "");
						MusicUtility.getInstance().StopMusic();
						if(!CommonUtility.isTablet(activity))
							CommonUtility.pushUpActivity(activity);
						Intent iLeague = new Intent(activity, WebActivity.class);
						iLeague.putExtra("loadWebUrl", "news");
						iLeague.putExtra("newsUrl", fbLink);
						activity.startActivity(iLeague);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else if(viewtag.equalsIgnoreCase(CoreConstant.TAG_CATEGORYFILTERS))
				{
					// The filter dialog is told which fragment is current so its result can be
					// applied to it; tablets show the dialog, phones open CategoryFilterActivity.
					CategoryfilterSegmentFragment filterSegmentFragment = new CategoryfilterSegmentFragment();
					// Found by the "categoryfilter_dialog" tag so an already open filter dialog is
					// removed before the new one is shown.
					final CategoryfilterSegmentFragment oldfrag = (CategoryfilterSegmentFragment) fragmentManager.findFragmentByTag("categoryfilter_dialog");
					filterSegmentFragment.currentFragment = currenFragment;
					
					if(currenFragment == null)
					{
						if(CommonUtility.isTablet(activity))
							filterSegmentFragment.show(transaction, "categoryfilter_dialog");
						else
						{
							CommonUtility.pushUpActivity(activity);
							activity.startActivity(new Intent(activity, CategoryFilterActivity.class));
						}
					}
					else
					{
						if(CommonUtility.isTablet(activity))
						{
						    if(oldfrag != null)
								transaction.remove(oldfrag);		
							filterSegmentFragment.show(transaction, "categoryfilter_dialog");
						}
						else
						{
							// With a fragment present, phones start the filter activity for a
							// result with request code 1 and pass view_id as containerID, so the
							// result can be matched to this container.
							CommonUtility.pushUpActivity(activity);
							Intent categoryfilterIntent = new Intent(activity, CategoryFilterActivity.class);
							categoryfilterIntent.putExtra("containerID", view_id);
							activity.startActivityForResult(categoryfilterIntent, 1);
						}
							
					}
				}
				else if (viewtag.contains(CoreConstant.ROUTES)) {

					try {
						Log.e("here", "here........." + viewtag);
						// Unless a RoutesFragment is already showing, the index after the first
						// underscore selects the route and the content layout is replaced; when
						// one is showing, the tag goes to a new RouteCoreActivity instead, and
						// both cases return.
						if (!(currenFragment instanceof RoutesFragment)) {
							String tag = viewtag.substring(viewtag.indexOf("_") + 1);
							transaction.replace(CoreKIWIActivity.getkiwicontent_layout(), new RoutesFragment(Integer.parseInt(tag)));
							transaction.addToBackStack(null);
							transaction.commit();
							Log.e("RouteCoreActivity", "Found " + viewtag);
							return;
						}
						Log.e("RouteCoreActivity", "not found " + viewtag);
						Intent intent = new Intent(activity, RouteCoreActivity.class);
						intent.putExtra("CONTENT_TAG", viewtag);
						CommonUtility.startActivityNoTransition(activity, intent, true);
						return;


					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if(viewtag.contains(CoreConstant.TAG_REGION))
				{
					// The region tag always reopens region selection, even when a region is
					// already stored.
					setRegion(currenFragment);
				}

			} else {
                // Tags containing '#' address a specific article or magazine; the character right
                // after '#' and the text around underscores select what to open.
                Log.d("mytag","onLayoutUpdateListner: #::"+viewtag);

                // The "_Bundle" marker is removed from the tag (first occurrence only) and
                // remembered in bundle_data, so the id parsing below sees a clean tag; for example
                // "article#12_3_Bundle" becomes "article#12_3".
                if(viewtag.contains("_Bundle"))
				{
					bundle_data = "_Bundle";
					viewtag = viewtag.replaceFirst(bundle_data, "");
					
				}
				// decodedId is the text after the first underscore, or the whole tag without one;
				// decodedId1 is the single character after '#', and a tag ending in '#' throws
				// StringIndexOutOfBoundsException, which the outer catch logs.
				String decodedId = viewtag.substring(viewtag.indexOf("_")+1);
				String decodedId1 = viewtag.substring(viewtag.indexOf("#")+1,viewtag.indexOf("#")+2);
				if(viewtag.contains("searchfeed"))
                {
                    Log.d("mytag","onLayoutUpdateListner: searchfeed::"+viewtag);

                    // Any open shared detail view is closed first through backClick; exceptions,
                    // including a null shared instance, are ignored so the new detail still opens.
                    String id = viewtag.substring(viewtag.indexOf("_")+1);
                    try {
                        ArticleContainerDetailFragment.shared.backClick();
                    } catch (Exception e) {
                    }
                    try {
                        // The search-feed detail is added on top of the view_id container with a
                        // back-stack entry, so back returns to the previous content.
                        ArticleContainerDetailFragment abc = new  ArticleContainerDetailFragment(id, true);
                        abc.isKiwi = true;
                        transaction.add(view_id,abc);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("mytag","onLayoutUpdateListner: EXCC::"+e);

                    }

                }
                else
                {
					try{
						// An underscore directly after '#' means the article list rather than a
						// single article; for example "article#_0" opens
						// ArticleContainerFragmentNew unless one is already showing.
						if(decodedId1.equals("_"))
						{
                            Log.e("SB3","fragmentfragment");

                            if(!(currenFragment instanceof ArticleContainerFragmentNew)
							) {
            Log.e("current","fragment");
									try {
										// In CoreKIWIActivity the article tab is marked selected
										// and the fragment installed through setFragment_layout;
										// other activities replace the view_id container.
										if (activity instanceof CoreKIWIActivity) {
											((CoreKIWIActivity) fragmentActivity).setclick(((CoreKIWIActivity) fragmentActivity).img_article);
											((CoreKIWIActivity) fragmentActivity).setFragment_layout(new ArticleContainerFragmentNew(CoreKIWIActivity
													.getkiwicontent_layout(), true));
										} else {
											transaction.replace(view_id, new ArticleContainerFragmentNew());
											transaction.addToBackStack(null);
											transaction.commit();
										}
									} catch (Exception e){
										e.printStackTrace();
										Log.d("mytag","onLayoutUpdateListner: Excc:"+e);

									}
                            } else
                                Log.d("mytag","onLayoutUpdateListner: ArticleContainerFragmentNew Already available");
                        }
						else
						{
							Log.e("OnLayout: ","checkprime");
                            // CoreKIWIActivity opens either a magazine detail or an article
                            // detail; articleTag drops the "article#" prefix for the article case.
                            if(activity instanceof CoreKIWIActivity){
                                String articleTag = viewtag.replace("article#", "");
                                Log.e("OnLayout: ", "checkprime if" + activity);
                                // With magazine navigation, only the last character of the tag is
                                // parsed, so a tag ending in "12" selects 2; a non-digit last
                                // character throws and is caught by the enclosing catch.
                                if (!KIWIConstants.navigationTypeIsArcticle) {
                                    Log.d("EELCO-OLUL", "onlayoutupdatelistener viewtag: yes" + viewtag);
                                    String tag = viewtag.substring(viewtag.length() - 1);
                                    int tagint = Integer.parseInt(tag);
                                    // A separate transaction is used, kept off the back stack; an
                                    // existing MagazineDetailFragmentKIWI is removed before the
                                    // new one is added so only one stays in the content layout.
                                    final FragmentTransaction fragmentsManager = activity.getSupportFragmentManager().beginTransaction();
                                    Fragment fragmentn = activity.getSupportFragmentManager().findFragmentById(CoreKIWIActivity.getkiwicontent_layout());
                                    if (fragmentn instanceof MagazineDetailFragmentKIWI) {
                                        fragmentsManager.remove(fragmentn);
                                        fragmentsManager.add(CoreKIWIActivity.getkiwicontent_layout(), new MagazineDetailFragmentKIWI(0, tagint, true));
                                        fragmentsManager.commit();
                                    } else {
                                        fragmentsManager.disallowAddToBackStack();
                                        fragmentsManager.add(CoreKIWIActivity.getkiwicontent_layout(), new MagazineDetailFragmentKIWI(0, tagint, true));
                                        fragmentsManager.commit();
                                    }

                                    return;
                                }
							    // A tag that carried "_Bundle" embeds the detail fragment into
							    // view_id with a back-stack entry, keyed by decodedId, and returns
							    // before the dialog path below runs.
							    if(!bundle_data.equals(""))
							    {
								    try
								    {

									    Log.e("OnLayout: ","checkprime else bundle");
                                        ArticleContainerDetailFragment abc = new  ArticleContainerDetailFragment(decodedId, true,"");
                                        abc.isKiwi=true;
                                        transaction.add(view_id,abc);
                                        transaction.addToBackStack(null);
                                        transaction.commit();
								    }
								    catch (Exception e)
								    {
									    e.printStackTrace();
                                        Log.d("mytag","onLayoutUpdateListner:ArtCD EXC:"+e);

                                    }
								    return;
							    }
                                else {
                                    Log.e("OnLayout: ","checkprime bundle");

                                }
							    try
							    {
								    // Closes any article detail already open before showing the
								    // next one.
								    if(ArticleContainerDetailFragment.shared!=null)
									    ArticleContainerDetailFragment.shared.backClick();

							    }
							    catch (Exception e)
							    {
								    e.printStackTrace();
                                    Log.d("mytag","onLayoutUpdateListner:shared EXc: "+e);

							    }
							    try
							    {
								    // The article id is the part before the first underscore of
								    // articleTag; for example "article#12_3" becomes "12_3" and
								    // then "12".
								    String array[] = articleTag.split("_");
                                    Log.d("mytag","onLayoutUpdateListner: ArticleContainerDetailFragment:"+activity);
                                    Log.d("mytag","onLayoutUpdateListner: ArticleContainerDetailFragment:"+fragmentManager);
								    ArticleContainerDetailFragment abc = new  ArticleContainerDetailFragment(array[0], "true");
                                    abc.isKiwi=true;
                                    try {
                                        // Shown as a dialog under the "article_contaner_detail"
                                        // tag on a fresh transaction, independent of the shared
                                        // one.
                                        abc.show(fragmentManager.beginTransaction(),"article_contaner_detail");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.d("mytag","onLayoutUpdateListner: EXXX:"+e);

                                    }
							    }
							    catch (Exception e)
							    {
								    e.printStackTrace();
                                    Log.d("mytag","onLayoutUpdateListner: ArticleContainerDetailFragment Exc1:"+e);

                                }
                            }
                            else
                            {
                                try
                                {
                                    Log.e("OnLayout: ","checkprime else");
                                    // Outside CoreKIWIActivity the article detail is always shown
                                    // as a dialog keyed by decodedId.
                                    new ArticleContainerDetailFragment(decodedId, true).show(fragmentManager.beginTransaction(), "article_contaner_detail");
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
						}
				}
				catch (Exception e) {
					e.printStackTrace();
                    Log.d("mytag","onLayoutUpdateListner:EXC: "+e);

                }


				}
			}
		} catch (Exception e) {
			e.printStackTrace();
            Log.d("mytag","onLayoutUpdateListner: EXC: "+e);

        }
	}

	/**
	 * Opens RegionActivity with the push-up transition applied first; it reads the activity field,
	 * so onLayoutUpdateListner must have set it before this runs.
	 */
	private void setRegion(Fragment fragment) {
		Log.e("region", "region== ");
		RegionSelectionFragment regionSelect = new RegionSelectionFragment();
		regionSelect.currentFragment = fragment;

		if(fragment == null)
		{
			CommonUtility.pushUpActivity(activity);
			activity.startActivity(new Intent(activity, RegionActivity.class));
		}
		else
		{
			CommonUtility.pushUpActivity(activity);
			final  Intent intent=new Intent(activity, RegionActivity.class);
			activity.startActivity(intent);
		}

	}

	/**
	 * Shows the search results in a full-width popup anchored to the bottom of the screen, backed
	 * by NewAdapter over the given list, with a close icon that dismisses it; failures while
	 * building it are logged and no popup appears.
	 */
	public void popupwindow(final Activity context , final ArrayList<SearchResponse> al)
    {
        try
            {

                LayoutInflater layoutInflater
                        = (LayoutInflater)context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popupView = layoutInflater.inflate(R.layout.popup, null);
                pWindow = new PopupWindow();
                pWindow.setContentView(popupView);
                // A background drawable is set together with setOutsideTouchable so touches
                // outside the window can dismiss it.
                pWindow.setBackgroundDrawable(new ColorDrawable());
                pWindow.setOutsideTouchable(true);
                DisplayMetrics metrics = new DisplayMetrics();
                context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int height = metrics.heightPixels;
                int width = metrics.widthPixels;
                pWindow.setWidth(width);
                // The height is the screen height in raw pixels minus 80 pixels, not
                // density-independent units; a 1920-pixel-tall display gives a 1840-pixel popup.
                pWindow.setHeight(height-80);
                pWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
                ListView listview = (ListView) popupView.findViewById(R.id.list_info);
                NewAdapter adapter = new NewAdapter(context,al);
                listview.setAdapter(adapter);
                ImageView btn = (ImageView) popupView.findViewById(R.id.btn_close);
                btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        pWindow.dismiss();
                    }
                });
            }
        catch (Exception e) {
            e.printStackTrace();

        }
    }

/**
 * Adapter for the search-result popup: each SearchResponse becomes a row with title, publisher and
 * page count, a details button that fetches the full magazine record and a download button that
 * checks login and connectivity.
 */
public class NewAdapter extends BaseAdapter{
        Activity context;
        ArrayList<SearchResponse> rowItems;
    /**
     * Reloaded from stored downloads on every download click and replaced by an empty map when
     * nothing is stored.
     */
    public HashMap<String, Integer> currentDownloadList;
    /**
     * Refreshed on every download click, so a login made while the popup is open is seen on the
     * next tap.
     */
    private boolean loggedIn = false;

        NewAdapter(Activity context,ArrayList<SearchResponse> items) {
            this.context = context;
            this.rowItems=items;

        }

        private class ViewHolder {
            TextView tv_titlename,tv_magazinename,tv_magazinepagenumber,tv_download, tv_details;

        }

        @Override
        public int getCount() {

            return rowItems.size();
        }

        @Override
        public Object getItem(int position) {
            return rowItems.get(position);
        }

        /**
         * Uses indexOf, which returns the first equal element, so the id equals the position
         * unless an equal item appears earlier in the list.
         */
        @Override
        public long getItemId(int position) {
            return rowItems.indexOf(getItem(position));
        }



        /**
         * Reuses recycled rows through the ViewHolder stored in the view tag; click listeners are
         * re-attached on every bind so they capture the current position instead of the row's
         * first one.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.magazine_list_item, null);
                holder = new ViewHolder();

                holder.tv_titlename = (TextView) convertView.findViewById(R.id.tv_titlename);
                holder.tv_magazinename = (TextView) convertView.findViewById(R.id.tv_magazinename);
                holder.tv_magazinepagenumber = (TextView) convertView.findViewById(R.id.tv_magazinepagenumber);
                holder.tv_download = (TextView) convertView.findViewById(R.id.tv_download);
                holder.tv_details=(TextView)convertView.findViewById(R.id.tv_details);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_titlename.setText(rowItems.get(position).getTitle());
            holder.tv_magazinename.setText(rowItems.get(position).getPublisher());
            String pageno=rowItems.get(position).getNumberOfPages();
            // The page count must be numeric: "24" shows the formatted search_pagenumber text for
            // 24, zero or a negative number shows nothing, and a non-numeric value throws
            // NumberFormatException out of getView.
            int pages=Integer.parseInt(pageno);
            if(pages>0) {
                pageno = context.getResources().getString(R.string.search_pagenumber, pages);
            }
            else {
                pageno="";
            }
            holder.tv_magazinepagenumber.setText(pageno);
            holder.tv_details.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each tap starts a new LongOperation1 for the row's edition id, which shows a
                    // progress dialog until the detail arrives.
                    new LongOperation1(context,(rowItems.get(position).getID()),position).execute();
                }
            });
            holder.tv_download.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
                    // Login is demanded only when the configuration requires it for free magazines
                    // and the user is not logged in.
                    boolean isLoginRequired = CoreConstant.loginRequiredForFreeMagazines && !loggedIn;
                    currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
                    if(currentDownloadList == null){
                        currentDownloadList = new HashMap<String, Integer>();
                    }
                    if (isLoginRequired)
                    {
                        showLoginRequiredDialog();
                    }else {
                        if(InternetUtility.isInternetAvailable(context)){
                            // The row is recorded in the local map under "magazine_" plus its id,
                            // valued by the parsed id; for example id "57" gives key "magazine_57"
                            // with value 57; the id must be numeric or parseInt throws.
                            currentDownloadList.put("magazine_" + rowItems.get(position).getID().toString(),Integer.parseInt(rowItems.get(position).getID()));
                            Toast.makeText(context,context.getString(R.string.unable_to_download),Toast.LENGTH_SHORT).show();
                        }else{
                            CommonUtility.showToast(context,context.getString(R.string.no_internet_title));
                        }
                    }
                }
            });

            return convertView;
        }

    /**
     * Both buttons only cancel the dialog; the login button opens no login screen from here.
     */
    private void showLoginRequiredDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context,AlertDialog.THEME_HOLO_LIGHT);
        alertDialogBuilder.setTitle(context.getString(R.string.login_required_title));
        alertDialogBuilder.setMessage(context.getString(R.string.login_required_message_alternate));
        alertDialogBuilder.setPositiveButton(context.getString(R.string.login_button),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.cancel();
                    }
                });
        alertDialogBuilder.setNegativeButton(context.getString(R.string.cancel_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert11 = alertDialogBuilder.create();
        alert11.show();
    }

    /**
     * Checks the magazine's folder for index.xml and <partid>.pdf; only when both exist is
     * version.txt read, and without a version the label is set to the download text; for example
     * partid "57" looks for 57.pdf in that folder.
     */
    public void setTextname(TextView tv_download, String partid) {
            boolean contentFileExist = false;
            boolean pdffileExist = false;
            File contentFile = new File(CoreConstant.getMagazineFolder(partid)+"/index.xml");
            File itemDownload = new File(CoreConstant.getMagazineFolder(partid)+"/"+partid+".pdf");
            File versionFile= new File(CoreConstant.getMagazineFolder(partid)+"/"+"version.txt");

            String version=null;
            if(contentFile.exists())
            {
                contentFileExist = true;
            }
            if(itemDownload.exists())
            {
                pdffileExist = true;
            }
            // only a fully downloaded magazine (content and pdf) is checked
            if(contentFileExist && pdffileExist)
            {
                if(versionFile.exists())
                {
                    version=FileUtility.readFromFile(versionFile);
                }
                if(version!=null)
                {
                    int available=Integer.parseInt(version.trim());
                }
                else
                {
                    tv_download.setText(R.string.download);
                }
            }
        }
    }

/**
 * Runs a magazine search: the constructor prepares a non-cancelable progress dialog, onPreExecute
 * shows it, doInBackground fetches and parses the result array, and onPostExecute opens the result
 * popup only when at least one row was parsed.
 */
private class LongOperation extends AsyncTask<String, Void, String> {

        Activity context;
        ProgressDialog mProgressDialog;
        String url,itemid = "a";
        SearchResponse sr;

        ArrayList<SearchResponse> list = new ArrayList<SearchResponse>();
        boolean flag = false;
        LongOperation(Activity context, String url) {
            this.context = context;
            this.url = url;
            mProgressDialog = new ProgressDialog(this.context);
            mProgressDialog.setMessage(context.getString(R.string.search_loading));
            mProgressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(final String... params) {
            try {
                URLEncoder.encode(url,"UTF-8");

                Log.d("EELCO_SRX",url);
             String data = connection(url);
             // The "exception" sentinel from connection means the request failed, so the not-found
             // alert is shown instead of parsing.
             if(!(data.equals("exception"))){
                 // Each element must hold EditionID, PageNumber, StoreName and Title; a missing
                 // key throws JSONException, handled below.
                 JSONArray jb = new JSONArray(data);
                 if(jb.length() != 0)
                 {
                     for (int i = 0; i < jb.length(); i++) {
                         sr = new SearchResponse();
                         sr.setID(jb.getJSONObject(i).getString("EditionID"));
                         sr.setNumberOfPages(jb.getJSONObject(i).getString("PageNumber"));
                         sr.setPublisher(jb.getJSONObject(i).getString("StoreName"));
                         sr.setTitle(jb.getJSONObject(i).getString("Title"));
                         list.add(sr);
                         // Set per parsed row, so any parsed row makes onPostExecute show the
                         // popup.
                         flag = true;
                     }
                 }
                 else
                 {
                     // UI work is posted to the main thread because doInBackground runs on a
                     // worker thread; flag stays false so onPostExecute does nothing further.
                     context.runOnUiThread(new Runnable() {

                         @Override
                         public void run() {
                             flag = false;
                             mProgressDialog.dismiss();
                             CommonUtility.showAlert(context, context.getString(R.string.searching), context.getString(R.string.search_not_found));
                         }
                     });
                 }

             }else{
                 context.runOnUiThread(new Runnable() {

                     @Override
                     public void run() {
                         flag = false;
                         mProgressDialog.dismiss();
                         CommonUtility.showAlert(context, context.getString(R.string.searching), context.getString(R.string.search_not_found));
                     }
                 });
             }
            }catch (JSONException e) {
                // A row missing a key ends parsing; rows already parsed keep flag true, so those
                // rows still reach the popup.
                mProgressDialog.dismiss();
                e.printStackTrace();
            } catch (UnsupportedEncodingException e1) {
                mProgressDialog.dismiss();
                e1.printStackTrace();
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(final String result) {
            // Runs on the main thread after doInBackground; the popup is shown before the progress
            // dialog is dismissed.
            if(flag){
                popupwindow(context, list);
                mProgressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            mProgressDialog.show();
        }
    }

    /**
     * Fetches one magazine by id and opens its detail: the dialog fragment on tablets,
     * MagazineDetailActivity on phones; it passes itself as the dialog's dismiss callback, which
     * has no effect here.
     */
    private class LongOperation1 extends AsyncTask<String, Void, String> implements MagazineDetailDialogFragment.OnMagazineDetailDialogDismiss{
        Activity context;
        String itemid,url1;
        MagazineDetailDialogFragment Dialogfragment;
        SearchResponse sr;

        ProgressDialog mProgressDialog;
        int position;
        boolean flag=false;
        MagazineDetailDto magzinedetaildto;
        LongOperation1(Activity context, String itemid,int position ) {
            this.context = context;
            mProgressDialog = new ProgressDialog(this.context);
            mProgressDialog.setMessage(context.getString(R.string.search_loading));
            this.itemid=itemid;
            this.position=position;
            mProgressDialog.setCancelable(false);
            // The request URL is built once from the store main key, the device id and the item
            // id, before the task starts.
            this.url1 = CoreApiConstants.getMagazineSearchUrl1(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),CoreApiConstants.getDeviceId(this.context), itemid);
        }
        @Override
        protected String doInBackground(final String... params) {
            // The same response is parsed twice: Gson builds the MagazineDetailDto passed to the
            // detail screen, and the JSONObject pass fills a SearchResponse whose success sets
            // flag.
            String data= connection(url1);
            try {
                magzinedetaildto = parseMagazineSearchByIdData(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try{
                // A failed fetch returns the "exception" sentinel, which is not a JSON object, so
                // this throws JSONException, the dialog is dismissed and flag stays false.
                JSONObject jsonObject = new JSONObject(data);
                // A JSON object with no keys counts as not found and shows the alert on the main
                // thread; a missing key among those read below throws and leaves flag false.
                if(jsonObject.length() != 0)
                {

                    sr=new SearchResponse();
                    sr.setID(jsonObject.getString("ID"));
                    sr.setStatus(jsonObject.getString("Status"));
                    sr.setPublisher(jsonObject.getString("Publisher"));
                    sr.setStoreKitIdentifier(jsonObject.getString("StoreKitIdentifier"));
                    sr.setNumberOfPages(jsonObject.getString("NumberOfPages"));
                    sr.setTitle(jsonObject.getString("Title"));
                    sr.setDescription(jsonObject.getString("Description"));
                    sr.setVersion(jsonObject.getString("Version"));
                    sr.setPrice(jsonObject.getString("Price"));
                    sr.setThumbnail(jsonObject.getString("Thumbnail"));
                    flag = true;


                }
                else
                {
                    flag = false;
                    context.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                            CommonUtility.showAlert(context, context.getString(R.string.searching), context.getString(R.string.search_not_found));
                        }
                    });
                }
            }
            catch (JSONException e) {
                mProgressDialog.dismiss();
                e.printStackTrace();
            }
            return "Executed";
        }
        @Override
        protected void onPostExecute(final String result) {
            // Only after a successful parse; the detail screens receive magzinedetaildto, which is
            // null if the Gson parse failed.
            if(flag){
                mProgressDialog.dismiss();
                if(CommonUtility.isTablet(context)) {
                    Dialogfragment=new MagazineDetailDialogFragment(magzinedetaildto, this);
                    FragmentManager fm = ((FragmentActivity)context).getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    // Any dialog still open under "detail_dialog" is removed in the same
                    // transaction so only one detail dialog is shown.
                    MagazineDetailDialogFragment oldfragment = (MagazineDetailDialogFragment) fm.findFragmentByTag("detail_dialog");
                    if(oldfragment != null)
                        ft.remove(oldfragment);
                    Dialogfragment.show(ft, "detail_dialog");
                }else{
                    // Phones get a full activity with the detail object in the "magazine_content"
                    // extra instead of a dialog.
                    context.startActivity(new Intent(context, MagazineDetailActivity.class).putExtra("magazine_content", magzinedetaildto));
                }
            }
        }
        @Override
        protected void onPreExecute() {
            mProgressDialog.show();
        }

        @Override
        public void onMagazineDetailDialogDismiss(boolean isDataAvailable) {

        }
        /**
         * Maps the whole response onto MagazineDetailDto with Gson; a JsonSyntaxException is
         * logged and null is returned instead of propagating.
         */
        public MagazineDetailDto parseMagazineSearchByIdData(String data) throws JSONException {
            MagazineDetailDto magazineSearchDataDto = null;
            try {
                Gson gson =  new Gson();
                magazineSearchDataDto = gson.fromJson(data, new TypeToken<MagazineDetailDto>() {}.getType());

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            return magazineSearchDataDto;
        }

    }
    /**
     * Adapter that shows each SearchResponse as a list_item row with its thumbnail, title, status
     * and a buy label whose click shows the not_able_to_download toast.
     */
    public class CustomAdapter extends BaseAdapter {
        Context context;
        ArrayList<SearchResponse> rowItems;

        CustomAdapter(Context context,ArrayList<SearchResponse> items) {
            this.context = context;
            this.rowItems=items;

        }

        private class ViewHolder {
            TextView member_name;
            TextView status,contactType;
            ImageView profile_pic;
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
            return rowItems.indexOf(getItem(position));
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item, null);
                holder = new ViewHolder();

                holder.member_name = (TextView) convertView.findViewById(R.id.member_name);
                holder.profile_pic = (ImageView) convertView.findViewById(R.id.profile_pic);
                holder.status=(TextView) convertView.findViewById(R.id.status);
                holder.contactType=(TextView) convertView.findViewById(R.id.contact_type);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SearchResponse rowItem =rowItems.get(position);
            // Picasso loads the thumbnail asynchronously into the row's image; with a recycled
            // row, binding again starts a new request for the same view.
            Picasso.with(context).load(rowItem.getThumbnail()).into(holder.profile_pic);
            holder.member_name.setText(rowItem.getTitle());
            holder.status.setText(rowItem.getStatus());
            holder.contactType.setText(R.string.buy);
            holder.contactType.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Toast.makeText(context,context.getString(R.string.not_able_to_download),Toast.LENGTH_SHORT).show();
                }
            });
            return convertView;
        }

    }
    /**
     * Shows a single result full-screen and centred using the list_item layout; both the close
     * image and the close button dismiss the popup, and the buy label shows the
     * not_able_to_download toast.
     */
    public void popupwindow1(final Activity context , final SearchResponse sr)
    {
        try
        {
            // Final local so the click listeners below can dismiss this particular window.
            final PopupWindow popUp;
            LayoutInflater layoutInflater
                    = (LayoutInflater)context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.list_item, null);
            popUp = new PopupWindow();
            popUp.setContentView(popupView);
            DisplayMetrics metrics = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int height = metrics.heightPixels;
            int width = metrics.widthPixels;
            popUp.setWidth(width);
            popUp.setHeight(height);
            popUp.showAtLocation(popupView, Gravity.CENTER, 0, 0);
            TextView tv1 = (TextView) popupView.findViewById(R.id.member_name);
            ImageView iv = (ImageView) popupView.findViewById(R.id.profile_pic);
            TextView tv2 = (TextView) popupView.findViewById(R.id.status);
            ImageView ivbtn = (ImageView) popupView.findViewById(R.id.close_button);
            TextView bt = (TextView) popupView.findViewById(R.id.contact_type);
            Picasso.with(context).load(sr.getThumbnail()).into(iv);
            tv1.setText(sr.getTitle());
            tv2.setText(sr.getStatus());
            bt.setText(R.string.buy);
            ivbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popUp.dismiss();
                }
            });
            bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, context.getString(R.string.not_able_to_download), Toast.LENGTH_SHORT).show();
                }
            });
            Button btn = (Button) popupView.findViewById(R.id.btn_close);
            btn.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v) {

                    popUp.dismiss();
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPurchaseFinished(Object content, SubscriptionDto subscriptionDto, int result, String message, String errorCode) {
        // Result 0 and 7 show a download alert with the success title and either the success or
        // already-owned message, passing this object as the alert listener; 1 shows an error
        // alert, and any other value is ignored.
        switch (result){
            case 0:
                // Uses the activity field, so a purchase result arriving before any
                // onLayoutUpdateListner call would have no activity to show the alert on.
                CommonUtility.showDownloadAlert(activity,activity.getString(R.string.purchase_success_title),activity.getString(R.string.purchase_success_message),content,this);
                break;
            case 1: Log.e("onLayoutUpdateListner", "onPurchaseFinished: ");
                CommonUtility.showAlert(activity,activity.getString(R.string.purchase_error_title),activity.getString(R.string.try_again_message));
                break;
            case 7:
                CommonUtility.showDownloadAlert(activity,activity.getString(R.string.purchase_success_title),activity.getString(R.string.already_owned),content,this);
                break;
        }
    }

    /**
     * Receives clicks from the download alerts raised in onPurchaseFinished; the body is empty, so
     * those clicks take no further action here.
     */
    @Override
    public void onAlertClicked(String tag, Object content, boolean isDownload) {

    }

    /**
     * Title-less dialog on the main layout with a transparent window background, its own title and
     * message views, and an OK view that dismisses it.
     */
    public class CustomizeDialog extends Dialog {
        Context mContext;
        TextView mTitle = null;
        TextView mMessage = null;
        View v =null;
        TextView okButton;
        public CustomizeDialog(Context context) {
            super(context);
            this.mContext=context;
            // requestWindowFeature must run before setContentView, since Android rejects window
            // features once content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.main);
            v = getWindow().getDecorView();
            v.setBackgroundResource(android.R.color.transparent);
            mTitle = (TextView) findViewById(R.id.dialogTitle);
            mMessage = (TextView) findViewById(R.id.dialogMessage);
            okButton = (TextView) findViewById(R.id.OkButton);

            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dismiss();

                }

            });

        }

        @Override
        public void setTitle(CharSequence title) {
            // The framework title is hidden by FEATURE_NO_TITLE, so the text is also copied into
            // the layout's own title view.
            super.setTitle(title);
            mTitle.setText(title);
        }


        @Override
        public void setTitle(int resid) {
            super.setTitle(resid);
            // The resource id is resolved through the stored context to the same text the
            // framework title would show.
            mTitle.setText(mContext.getResources().getString(resid));
        }

        public void setMessage(CharSequence message) {
            mMessage.setText(message);
            // A scrolling movement method lets a message longer than the view scroll instead of
            // being cut off.
            mMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        }

        public void setMessage(int resid) {
            mMessage.setText(mContext.getResources().getString(resid));
            // Same as the text overload but resolves the resource id through the stored context
            // first.
            mMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        }

    }

}
