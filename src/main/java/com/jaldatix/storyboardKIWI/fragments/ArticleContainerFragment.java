/*
 * Shows article categories as swipeable pages with a title bar and a circle indicator, leaving out
 * the categories named in the saved settings list. When the activity is ready it either runs a
 * search or loads stores: from the network when online, or from the file cache when offline.
 * onStoreLoaded then builds the pager adapter from the filtered category array. The current page
 * index is shared by the constructors, the page listener and saved state, where it is stored under
 * "currentPage". The close button leaves search mode by detaching and reattaching the fragment so
 * the normal loading path runs again.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.activities.ArticleCoreActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.route.Route;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.interfaces.OnArticleUpdateListener;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.ee.jaldatix.core.views.jazzypager.JazzyViewPager;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.LocationService;
import com.jaldatix.storyboardKIWI.adapters.ArticleFragmentPagerAdapter;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.jaldatix.ReaderConstants;

/**
 * Implements both callbacks: Store reports loaded stores through onStoreLoaded, and the core setup
 * calls onArticleUpdateListner once onCreate has registered this fragment.
 */
public class ArticleContainerFragment extends Fragment implements Store.OnStoreLoadedListener, OnArticleUpdateListener {
	//Jazzy
	private JazzyViewPager articleViewPager;
	private TextView categoryTitleTv,noContentTv;
	//Indicator
	private CirclePageIndicator mIndicator;
	private ArticleFragmentPagerAdapter articleAdapter;
	public TextView close_iv;

	/**
	 * Index of the shown page. The constructors set it, saved state overrides it, onPageSelected
	 * updates it and search mode forces it to 0.
	 */
	private int selectedPageCount = 0;
	/**
	 * Starts as the shared full category array and is reassigned to filtered results as unchecked
	 * names are removed.
	 */
	private String[] articleMenu = CoreConstant.categories;
	/**
	 * Category names read from the settings preference, each treated as a category to hide.
	 */
	private String[] articleUncheckedMenu;

	private String searchQuery = "";
	boolean isSearch = false;

	Store.OnStoreLoadedListener onStoreLoadedListener;

	public ArticleContainerFragment() {
	}

	/**
	 * Opens in normal mode on the given page.
	 */
	public ArticleContainerFragment(int initialPageCount) {
		selectedPageCount = initialPageCount;
		isSearch = false;
	}

	/**
	 * Opens in search mode. The query is forwarded in onActivityCreated and its text after the
	 * last "=" becomes the title.
	 */
	public ArticleContainerFragment(int initialPageCount, String query) {
		selectedPageCount = initialPageCount;
		isSearch = true;
		searchQuery = query;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before any view exists. onArticleUpdateListner copes with this by doing
		// nothing until onStoreLoaded has created the adapter.
		Core.getInstance().getCoreSetup().setmArticleUpdateListner(this);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_articlebase, container, false);

		// start location service
		Intent updateService = new Intent(getActivity(), LocationService.class);
		// Runs on every view creation, including the detach and reattach done by the close button.
		getActivity().startService(updateService);

		noContentTv = (TextView)view.findViewById(R.id.no_article_content_tv);

		//ViewPager
		articleViewPager = (JazzyViewPager) view.findViewById(R.id.article_vp);
	
	
		// valueOf looks the effect up by constant name and throws IllegalArgumentException if no
		// constant has that name.
		JazzyViewPager.TransitionEffect	effect = JazzyViewPager.TransitionEffect.valueOf("Standard");
		articleViewPager.setTransitionEffect(effect);

		//TitleBar
		categoryTitleTv = (TextView)view.findViewById(R.id.article_category_title_tv);


		//Indicator
		mIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
		// Captured so the anonymous click listener can detach and reattach this fragment.
		final ArticleContainerFragment fragment = this;
		//SearchView
		close_iv = (TextView)view.findViewById(R.id.tv_close);
		close_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close_iv.setVisibility(View.INVISIBLE);
				isSearch = false;
				// Detach followed by attach in one transaction rebuilds the view. With isSearch
				// now false, onActivityCreated takes the store-loading branch.
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.detach(fragment);
				ft.attach(fragment);
				ft.commit();

			}
		});
		// A null list and an empty list are handled differently. Null shows the title for
		// selectedPageCount, while an empty list leaves the views as inflated.
		ArrayList<String> articleMenuPref = SharedPreferenceManager.getSettingsPref(Core.getInstance().getCoreSetup().getAppContext());

		if (articleMenuPref != null) {
			if (articleMenuPref.size() > 0) {
				articleUncheckedMenu = new String[articleMenuPref.size()];
				articleUncheckedMenu = articleMenuPref.toArray(articleUncheckedMenu);
				// Each unchecked name goes through removeElement against the current array, so the
				// removals build on each other.
				for (int i = 0; i < articleUncheckedMenu.length; i++) {
					articleMenu = CommonUtility.removeElement(articleMenu, articleUncheckedMenu[i]);
				}
				if(articleMenu.length>0){
					// The title always shows the first remaining category, whatever
					// selectedPageCount is.
					categoryTitleTv.setText(articleMenu[0]);
					noContentTv.setVisibility(View.GONE);
					categoryTitleTv.setVisibility(View.VISIBLE);

				}else{
					noContentTv.setVisibility(View.VISIBLE);
					categoryTitleTv.setVisibility(View.GONE);
				}
			}
		}else{
			noContentTv.setVisibility(View.GONE);

			// selectedPageCount indexes the full, unfiltered category array here, so it must lie
			// within that array.
			categoryTitleTv.setText(articleMenu[selectedPageCount]);

		}


		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		onStoreLoadedListener = this;

		if (savedInstanceState != null) {
			// A saved page replaces the value passed to the constructor.
			selectedPageCount = savedInstanceState.getInt("currentPage", 0);
		}

		if (isSearch) {
			selectedPageCount = 0;
			onSearchQueryInitiated(searchQuery);
		} else {

			close_iv.setVisibility(View.INVISIBLE);
			
			if (InternetUtility.isInternetAvailable(getActivity())) {
				// Passes this fragment as the callback, so onStoreLoaded builds the pager once the
				// stores arrive. Routes load alongside without a callback here.
				Store.startLoadingStores(CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup()
						.getVariableStoreMainKey()), onStoreLoadedListener);


				Route.startLoadingRoutes(CoreApiConstants.getCategoriesUrl(Core.getInstance().getCoreSetup()
						.getVariableStoreMainKey(), 4, false));
			} else {

				// Offline path: reads stores through FileUtility, the same utility whose
				// writeStores call in onStoreLoaded saves them.
				List<StoreDto> stores = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
				Log.d("DEBUG___XNL", "articlecontainerfragment loading drawermenu!");
				if (stores != null) {
					try {
						if (stores.size() > 0) {
							// The flag is set inside the loop, so the drawer entries are added
							// only on the first offline load and not added again on later ones.
							if(!Core.getInstance().getCoreSetup().isValuesSetForDrawer()){
								// Adding stores to drawer
								for (int i = 0; i < stores.size(); i++) {
									// ~ Cached Navigation Dao
									NavMenuDao navMenuDao = new NavMenuDao(ArticleCoreActivity.class);

									navMenuDao.setNavigationType(NavMenuDao.NavigationType.SIDE_MENU);
									navMenuDao.setStringResId(stores.get(i).storeTitle);

									// ~ Will be used as Tag in the fragment while
									// fragment is getting
									// loaded
									navMenuDao.setNavigationCallbackTag(CoreConstant.TAG_MAGAZINE + stores.get(i).storeId);

									// ~ Different navigation sub types may be
									// passed as any
									// constant value
									navMenuDao.setSubType(i);

									// Appends to the shared navigation options list that the nav
									// controller refreshes in onStoreLoaded.
									Core.getInstance().getNavController().getNavigationOptions().add(navMenuDao);
									Core.getInstance().getCoreSetup().setValuesForDrawer(true);

								}


							}

							// Load stores from cache

							onStoreLoaded(stores);


						}
						// Shown whenever the cached list is non-null, even after the cached stores
						// have been loaded.
						CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title),
								getString(R.string.no_internet_message));
					} catch (Exception e) {
						e.printStackTrace();

					}
				}
			}
		}

		// The superclass call comes after all of the loading above.
		super.onActivityCreated(savedInstanceState);
	}

	public int getContentLayout() {
		return R.id.core_container_fl;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Makes sure the page index is stored even if no bundle is supplied.
		if (outState == null) {
			outState = new Bundle();
		}
		outState.putInt("currentPage", selectedPageCount);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Animates to the page. Calls made before onCreateView has run are ignored.
	 */
	public void setPagerPostionTo(int position) {
		if (articleViewPager != null) {
			articleViewPager.setCurrentItem(position, true);
		}
	}
	/**
	 * Takes text of the form "...#name_index". For "x#News_3" the name is "News" and the index
	 * "3". When categories are hidden, the position is found by the name in the filtered list and
	 * defaults to 0 if the name is absent; otherwise the parsed number is used. A non-numeric
	 * index throws NumberFormatException.
	 */
	public void setPagerPostionTo(String categoryWithIndex) {

		int index = 0;
		String articleIndex = categoryWithIndex.substring(categoryWithIndex.indexOf("_") + 1,
				categoryWithIndex.length());
		String articleCategoryName = categoryWithIndex.substring(categoryWithIndex.indexOf("#") + 1,
				categoryWithIndex.indexOf("_"));


		ArrayList<String> articleMenuPref = SharedPreferenceManager.getSettingsPref(Core.getInstance().getCoreSetup().getAppContext());

		String[] originalArticleMenu = CoreConstant.categories;


		// Filters a copy of the full list, matching hidden names without regard to case.
		ArrayList<String> originalArticleMenuList = new ArrayList<String>(Arrays.asList(originalArticleMenu));
		if (articleMenuPref != null) {
			if (articleMenuPref.size() > 0) {
				for (int i = 0; i < originalArticleMenu.length; i++) {
					for (int j = 0; j < articleMenuPref.size(); j++) {
						if (originalArticleMenu[i].equalsIgnoreCase(articleMenuPref.get(j))) {
							originalArticleMenuList.remove(originalArticleMenu[i]);
						}
					}
				}
				for (int i = 0; i < originalArticleMenuList.size(); i++) {
					if (originalArticleMenuList.get(i).equalsIgnoreCase(articleCategoryName)) {
						index = i;
						break;
					}
				}
			}else{
				index = Integer.valueOf(articleIndex);
			}
		}else{
			index = Integer.valueOf(articleIndex);
		}
		if (articleViewPager != null) {
			articleViewPager.setCurrentItem(index, true);
		}
	}

	@Override
	public void onStoreLoaded(List<StoreDto> stores) {
		// Failures in the navigation refresh are printed and ignored, so the stores are still
		// written and the pager still set up.
		try{
			Core.getInstance().getNavController().refreshAdapter();
	
			if(CoreConstant.NewNavigationController){
				Core.getInstance().getNavController().getExpAdapter().notifyDataSetChanged();
			}else{
				Core.getInstance().getNavController().getAdapter().notifyDataSetChanged();
			}
	
			Core.getInstance().getNavController().setMenuAdapter();
		}catch(Exception e){
			e.printStackTrace();
		}
		FileUtility.writeStores(Core.getInstance().getCoreSetup().getAppContext(), stores);

		try {
			ArrayList<String> articleMenuPref = SharedPreferenceManager.getSettingsPref(Core.getInstance().getCoreSetup().getAppContext());

			// Filters articleMenu as it currently stands without resetting it first, unlike
			// onArticleUpdateListner.
			if (articleMenuPref != null) {
				articleUncheckedMenu = new String[articleMenuPref.size()];
				articleUncheckedMenu = articleMenuPref.toArray(articleUncheckedMenu);
				for (int i = 0; i < articleUncheckedMenu.length; i++) {
					articleMenu = CommonUtility.removeElement(articleMenu, articleUncheckedMenu[i]);
				}
			}

			// The adapter is created only once; later loads reuse it.
			if (articleAdapter == null) {
				articleAdapter = new ArticleFragmentPagerAdapter(getChildFragmentManager(), articleViewPager,
						articleMenu);
			}

			articleViewPager.setOffscreenPageLimit(1);

			articleViewPager.setAdapter(articleAdapter);
			// Restores the saved or constructor page.
			articleViewPager.setCurrentItem(selectedPageCount, true);

			mIndicator.setViewPager(articleViewPager);
			mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					// Keeps the index current so that onSaveInstanceState stores the page the user
					// last viewed.
					selectedPageCount = position;
					categoryTitleTv.setText(articleMenu[selectedPageCount]);
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onArticleUpdateListner(boolean isUpdate) {
		try {

			ArrayList<String> articleMenuPref = SharedPreferenceManager.getSettingsPref(Core.getInstance().getCoreSetup().getAppContext());
			// Does nothing until onStoreLoaded has created the adapter and the views exist.
			if(articleAdapter!=null){
				if (articleMenuPref != null) {
					// Starts again from the full list so that categories no longer unchecked can
					// reappear.
					articleMenu = CoreConstant.categories;
					articleUncheckedMenu = new String[articleMenuPref.size()];
					articleUncheckedMenu = articleMenuPref.toArray(articleUncheckedMenu);
					for (int i = 0; i < articleUncheckedMenu.length; i++) {
						articleMenu = CommonUtility.removeElement(articleMenu, articleUncheckedMenu[i]);
					}
				}
				if (articleMenu.length > 0) {
					categoryTitleTv.setText(articleMenu[0]);
					noContentTv.setVisibility(View.GONE);
					categoryTitleTv.setVisibility(View.VISIBLE);
				} else {
					noContentTv.setVisibility(View.VISIBLE);
					categoryTitleTv.setVisibility(View.GONE);
				}

				// Clears the old adapter before the rebuilt one is attached. The title resets to
				// the first category to match.
				articleViewPager.setAdapter(null);
				if (articleAdapter != null) {
					articleAdapter = new ArticleFragmentPagerAdapter(getChildFragmentManager(), articleViewPager,
							articleMenu);
					articleViewPager.setAdapter(articleAdapter);
					articleAdapter.notifyDataSetChanged();
				}

			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void onSearchQueryInitiated(String query) {
		try{


			if (articleViewPager != null) {
				articleViewPager.setCurrentItem(0, true);

			}
			// Hands the query to the search listener held by the core setup.
			Core.getInstance().getCoreSetup().getSearchQueryListner().onSearchQuery(query);


			close_iv.setVisibility(View.VISIBLE);
			if (query != null) {
				// For "q=cats" the title becomes "cats". With no "=", lastIndexOf gives -1 and the
				// whole query is shown.
				int startindex = query.lastIndexOf("=");
				categoryTitleTv.setText(query.substring(startindex+1));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A screen view is logged on every resume, but only when the flag is enabled.
		if(KIWIConstants.enableRecordScreen) {
			recordScreen();
		}
	}

	private void recordScreen() {
		try {
			FirebaseAnalytics mFirebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());

			Bundle bundle = new Bundle();
			// Sends the fixed screen name together with this class's simple name as the screen
			// class.
			bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Article Screen");
			bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.getClass().getSimpleName());
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
			Log.d("mytag", "onResume: Screen Recorded ArticleContainerFrgamnet KIWI");

		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
