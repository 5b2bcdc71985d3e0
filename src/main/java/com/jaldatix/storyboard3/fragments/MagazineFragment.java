/*
 * Shows a store's or several stores' magazine editions in a grid, with optional ad views, a
 * rotating banner and an optional strip of covers. Store data comes online through onStoreLoaded
 * or offline from disk in onActivityCreated, and then loadAllData asks for each store's magazines.
 * Results come back through magazinHandler (online) or the cached hashmap (offline) and are passed
 * to setSingleStoreToAdapter or setListToAdapter, which builds the MagazineAdapter once the last
 * store is in. Adapter button callbacks lead to the detail view, sharing, page previews or a
 * content download started in onAlertClicked, whose result returns through
 * onMagazineContentDownloaded. The lists allMagazines, magazineCV_tempList and magazineCV_Bitmaps
 * are shared, cleared on every loadAllData run and rebuilt.
 */
package com.jaldatix.storyboard3.fragments;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdLoadedListener;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.ad.AdPosition;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.dto.route.Route;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.task.AsyncBitmapCallback;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.CustomImageDownload;
import com.ee.jaldatix.core.utility.DownloadReceiver;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.views.coverflow.CoverFlow;
import com.ee.jaldatix.core.views.coverflow.ResourceImageAdapterBitMap;
import com.example.nmstoryboard3.R;
import com.jaldatix.storyboardKIWI.MagazineDetailActivity;
import com.jaldatix.storyboardKIWI.adapters.MagazineAdapter;
import com.jaldatix.storyboardKIWI.listener.OnListItemClick;
import com.jaldatix.storyboardKIWI.views.SwipeGestureDetector;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import nl.jaldatix.tagmanager.TagManagerUtil;

/**
 * Serves as the listener for its own asynchronous loads (stores, filters, preview pages, content
 * downloads, purchases) and for the adapter's item buttons, so those callbacks all land on this
 * instance and act on the fields below.
 */
public class MagazineFragment extends Fragment implements OnListItemClick, Magazine.OnCoverflowLoadedListener, OnMagazineContentDownloadListener, OnAlertClickListener,
		OnPurchaseFinishListener, MagazineFilter.OnMagazineFilterLoadedListener, MagazineDetailDialogFragment.OnMagazineDetailDialogDismiss, Store.OnStoreLoadedListener
{

	public static final int BILLING_RESPONSE = 101;

	/**
	 * One magazine per store, the one with the highest id, filled by setListToAdapter; after
	 * ShowCoverviewTask sorts it, a click position on the cover strip indexes into this list.
	 */
	ArrayList<MagazineDetailDto> magazineCV_tempList = new ArrayList<MagazineDetailDto>();
	private MagazineAdapter magazineAdapter;
	private GridView magazineGv;
	private NetworkChangeReceiver networkChangeReceiver;
	private DownloadReceiver downloadReceiver;
	private GestureDetector detector;
	/**
	 * One magazine list per store, appended in the order results reach setListToAdapter.
	 */
	private List<List<MagazineDetailDto>> allMagazines = new ArrayList<List<MagazineDetailDto>>();
	private List<StoreDto> mStoresList;
	private ViewFlipper mViewFlipper;
	private boolean isSingleStore;
	/**
	 * Magazines URL of the store being handled in the loadAllData loop; offline it is the key into
	 * the cached magazine hashmap.
	 */
	private String magazineUrl = null;
	public static final String STORE_KEY = "store_key";
	public static final String STORE_TITLE = "store_title";
	private ProgressDialog dialog;
	private ImageView bannerIv;
	/**
	 * Used when banners are shown locally; bannerImageUrl is used otherwise.
	 */
	private int[] bannerImagesDrawable = new int[] { R.drawable.magazine_banner1, R.drawable.magazine_banner2 };
	private String[] bannerImageUrl = new String[] { CoreConstant.Magazine_BannerURL + "/01.png", CoreConstant.Magazine_BannerURL + "/02.png",
			CoreConstant.Magazine_BannerURL + "/03.png", CoreConstant.Magazine_BannerURL + "/04.png", CoreConstant.Magazine_BannerURL + "/05.png" };
	/**
	 * Set when the tablet detail dialog is shown, and cleared when that dialog reports a dismiss
	 * with refresh.
	 */
	private MagazineDetailDialogFragment dialogFragment = null;

	/**
	 * Ads for the Magazines screen, filled in initView; positions -1 and -2 are read there,
	 * per-store positions in setListToAdapter.
	 */
	private List<AdDTO> _ads = new ArrayList<AdDTO>();
	private TextView emptyView;
	private LinearLayout ad_bottomLL = null;
	private CoverFlow magazineCV = null;
	/**
	 * Resized cover bitmaps built on the background thread and handed to the cover strip adapter.
	 */
	private ArrayList<Bitmap> magazineCV_Bitmaps = new ArrayList<Bitmap>();

	/**
	 * On a background thread, downloads any thumbnail not yet on disk into a folder per magazine,
	 * decodes it and scales it to width 300; onPostExecute then binds the bitmaps to the cover
	 * strip on the UI thread.
	 */
	private class ShowCoverviewTask extends AsyncTask<String, Void, Void>
	{

		@Override
		protected Void doInBackground(String... params)
		{
			// Sorted by MagazineDetailDto's natural order before decoding, so bitmaps are added in
			// the same order as the list that click positions read.
			Collections.sort(magazineCV_tempList);

			for (MagazineDetailDto item : magazineCV_tempList)
			{
				String foldername = CoreConstant.getAppFolder() + item.id + File.separator;
				try
				{
					String tmfullpath = new URL(item.thumbnail).toString();
					// The file name is the last path segment of the thumbnail URL; for example
					// ".../a/b/cover.jpg" gives "cover.jpg", stored under the magazine's id
					// folder.
					tmfullpath = tmfullpath.substring(tmfullpath.lastIndexOf("/") + 1, tmfullpath.length());
					tmfullpath = foldername + tmfullpath;
					File f = new File(tmfullpath);
					boolean b = f.exists();
					// Downloads only when the file is missing, so covers seen before load from
					// disk.
					if (!b)
					{
						InternetUtility.downloadToFile(new URL(item.thumbnail).toString(), foldername);
					}
					Bitmap b1 = BitmapFactory.decodeFile(tmfullpath);
					// Files that cannot be decoded add no bitmap and are skipped.
					if (b1 == null)
					{
						continue;
					}
					float w = 300;
					// h equals 300 times width divided by height; a 600 wide, 800 high source
					// gives a ratio of 1.333 and h of 225.
					float h = w / ((float) b1.getHeight() / b1.getWidth());
					Bitmap aaa = CommonUtility.getResizedBitmap(b1, (int)w, (int) h);
					magazineCV_Bitmaps.add(aaa);
				}
				catch (MalformedURLException e)
				{
					// A malformed thumbnail URL skips that magazine after printing the stack
					// trace.
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid)
		{
			ResourceImageAdapterBitMap adapterCF = new ResourceImageAdapterBitMap(getActivity(), magazineCV_Bitmaps);

			magazineCV.setAdapter(adapterCF);
			magazineCV.setVisibility(View.VISIBLE);

			magazineCV.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					showMagazineDetail(magazineCV_tempList.get(position));
				}
			});
		}
	}

	/**
	 * Receives each store's result from Magazine.startLoadingStoreMagazines through bundle keys
	 * magazineUrl, magazineList and magazineLastStore; being made with the no-argument
	 * constructor, it runs on the looper of the thread that creates the fragment.
	 */
	@SuppressWarnings("unchecked")
	Handler magazinHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Bundle bundle = msg.getData();
			String url = bundle.getString("magazineUrl");
			List<MagazineDetailDto> list = (List<MagazineDetailDto>) bundle.getSerializable("magazineList");
			boolean magazineLastStore = bundle.getBoolean("magazineLastStore", false);
			// Reads the cached URL-to-list map; a missing map starts empty so this result can
			// still be stored.
			HashMap<String, List<MagazineDetailDto>> magazine = FileUtility.getMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
			if (magazine == null)
			{
				magazine = new HashMap<String, List<MagazineDetailDto>>();
			}
			if (url != null && list != null)
			{
				// Caches the list under its store URL and rewrites the whole map, which is what
				// the offline path of loadAllData later reads.
				magazine.put(url, list);
				FileUtility.addMagazine(Core.getInstance().getCoreSetup().getAppContext(), magazine);
			}
			if (list != null)
			{
				// The single-store flag is used once and then cleared, so any later message goes
				// down the multi-store path; the single-store view has no cover strip.
				if (isSingleStore)
				{
					setSingleStoreToAdapter(list);
					isSingleStore = false;
					donotShowMagazineCoverView();
				}
				else
				{
					setListToAdapter(list, magazineLastStore);
				}
			}
			else
			{
				// No list for this store: shows the empty view and ends the loading dialog.
				emptyView.setVisibility(View.VISIBLE);
				dialog.dismiss();
			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflates the layout, finds the views, makes the receivers and shows the loading dialog
		// before any data arrives.
		final View myMagazineView = inflater.inflate(R.layout.fragment_magazine_landing, container, false);
		networkChangeReceiver = new NetworkChangeReceiver();
		downloadReceiver = new DownloadReceiver();

		magazineCV = (CoverFlow) myMagazineView.findViewById(R.id.magazines_coverflow);
		magazineGv = (GridView) myMagazineView.findViewById(R.id.magazine_gv);
		emptyView = (TextView) myMagazineView.findViewById(R.id.magazine_gv_empty);
		this.ad_bottomLL = (LinearLayout) myMagazineView.findViewById(R.id.magazines_ad_bottom);
		mViewFlipper = (ViewFlipper) myMagazineView.findViewById(R.id.view_flipper);
		dialog = CommonUtility.getProgressDialog(getActivity(), "", getString(R.string.loading), false);
		dialog.show();

		// initView reads ad positions, so it runs only after AdManager reports that ads have
		// loaded.
		AdManager.loadAdsLate(new AdLoadedListener()
		{
			@Override
			public void onLoadCompleted()
			{
				initView(myMagazineView);
			}
		});

		TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "magazinesScreen", "Magazines");
		return myMagazineView;
	}

	/**
	 * Places the bottom ad, and fills the flipper with either the below-list ad or the banner
	 * images; with neither, the flipper is hidden.
	 */
	private void initView(View v)
	{
		this._ads = AdManager.getAdsForScreen(AdDTO.AdScreen.Magazines);

		AdPosition adBelowList= AdManager.isAdOnPosition(_ads, -2);
		AdPosition adBottom= AdManager.isAdOnPosition(_ads, -1);

		Log.d("FFS-MF", "initView ??? " +adBottom.hasAd + " & "  + adBelowList.hasAd);

		// An ad at position -1 goes into the bottom layout.
		if( adBottom.hasAd)
		{
			LayoutInflater inflater = LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext());
			this.ad_bottomLL.addView(AdManager.createNewView(inflater, (ViewGroup) v, adBottom.ad, this.getActivity(), true,true));
			this.ad_bottomLL.setVisibility(View.VISIBLE);
		}

		// An ad at position -2 takes the flipper over from the banners; earlier flipper children
		// are removed first.
		if( adBelowList.hasAd)
		{
			mViewFlipper.removeAllViews();
			mViewFlipper.setVisibility(View.VISIBLE);

			LayoutInflater inflater2 = LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext());
			mViewFlipper.addView( AdManager.createNewView(inflater2, (ViewGroup) v, adBelowList.ad, this.getActivity(), true));
		}
		else if (CoreConstant.Magazine_BannerOn)
		{
			if (CoreConstant.Magazine_ShowBannerLocally)
			{
				// Local banners use a fixed width-to-height ratio of 2.66.
				for (int i = 0; i < bannerImagesDrawable.length; i++)
				{
					bannerIv = new ImageView(getActivity());
					bannerIv.setBackgroundResource(bannerImagesDrawable[i]);
					setFlipperImage(bannerIv, 2.66f);
				}
			}
			else
			{
				// Connectivity is checked once and passed to every banner download.
				boolean isInternetAvailable = InternetUtility.isInternetAvailable(getActivity());
				for (int i = 0; i < bannerImageUrl.length; i++)
				{
					CustomImageDownload download = new CustomImageDownload();
					download.Download(bannerImageUrl[i], isInternetAvailable, new AsyncBitmapCallback()
					{
						@Override
						public void onComplete(Bitmap result)
						{
							if (result != null)
							{
								// Remote banners take their ratio from the bitmap; 800 by 300
								// gives 2.67.
								int pixelWidth = result.getWidth();
								int pixelHeight = result.getHeight();
								ImageView bannerView = new ImageView(getActivity());
								bannerView.setImageBitmap(result);
								setFlipperImage(bannerView, (float) pixelWidth / pixelHeight);
							}
						}
					});
				}
			}
		}
		else
		{
			mViewFlipper.setVisibility(View.GONE);
		}
	}

	/**
	 * Saves the stores to disk for offline runs, then loads their magazines.
	 */
	@Override
	public void onStoreLoaded(List<StoreDto> list)
	{
		mStoresList = list;
		FileUtility.writeStores(Core.getInstance().getCoreSetup().getAppContext(), list);
		loadAllData();
	}

	/**
	 * Reloads every store's magazines using the current mStoresList.
	 */
	public void reloadDataFromPopup()
	{
		loadAllData();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		// Online, stores load asynchronously and continue in onStoreLoaded; offline, the stores
		// saved earlier are read and loaded at once.
		boolean internet = InternetUtility.isInternetAvailable(getActivity());
		if (internet)
		{
			Store.startLoadingStores(CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey()), this);
			Route.startLoadingRoutes(CoreApiConstants.getCategoriesUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), 4, false));
		}
		else
		{
			mStoresList = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
			loadAllData();
		}
		super.onActivityCreated(savedInstanceState);
	}

	private void loadAllData()
	{
		// Clears the shared lists so that repeated calls rebuild the screen rather than append to
		// it.
		allMagazines.clear();
		magazineCV_tempList.clear();
		magazineCV_Bitmaps.clear();
		// When no edition filters are cached, they are fetched in the background and saved by
		// onMagazineFilterLoaded; loading does not wait for them.
		List<MagazineFilterDto> filters = MagazineFilter.getFilters(Core.getInstance().getCoreSetup().getAppContext(), MagazineFilter.CategoryType.EDITION);
		if (mStoresList != null)
		{
			if (filters == null)
			{
				MagazineFilter.startLoadingFilters(MagazineFilter.CategoryType.EDITION, this);
			}
			int storeSize = mStoresList.size();
			// With SingleStore set, only the first store is loaded.
			if (CoreConstant.SingleStore)
			{
				storeSize = 1;
			}
			if(storeSize == 0)
			{
				emptyView.setVisibility(View.VISIBLE);
				dialog.dismiss();
			}
			else
			{
				for (int i = 0; i < storeSize; i++)
				{
					// Exactly one store selects setSingleStoreToAdapter in the handler or in the
					// offline branch below.
					if (storeSize == 1)
					{
						isSingleStore = true;
					}
					magazineUrl = CoreApiConstants.getMagazines(mStoresList.get(i).storeKey);
					boolean magazineLastStore = false;
					// The last index is flagged so setListToAdapter builds the adapter only after
					// every store; with 3 stores, i equal to 2 carries the flag.
					if (i == storeSize - 1)
					{
						magazineLastStore = true;
					}
					if (InternetUtility.isInternetAvailable(getActivity()))
					{
						Log.d("urlOfDehaurt", "" + magazineUrl);
						// Each store's result arrives later through magazinHandler.
						Magazine.startLoadingStoreMagazines(getActivity(), magazinHandler, mStoresList.get(i).storeKey, magazineLastStore);
					}
					else
					{
						HashMap<String, List<MagazineDetailDto>> magazine = FileUtility.getMagazineHashmap(Core.getInstance().getCoreSetup()
								.getAppContext());
						// A store with no cached entry adds nothing.
						if (magazine != null)
						{
							if (magazine.containsKey(magazineUrl))
							{
								List<MagazineDetailDto> list = magazine.get(magazineUrl);
								if (isSingleStore)
								{
									setSingleStoreToAdapter(list);
									isSingleStore = false;
								}
								else
								{
									setListToAdapter(list, magazineLastStore);
								}
							}
						}
						else
						{
							// With no cache at all this alert is shown on every pass of the loop.
							CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
						}
					}
				}
			}
		}
		else
		{
			// When stores are unknown and the device is online, nothing is done here.
			if (!InternetUtility.isInternetAvailable(getActivity()))
			{
				CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
			}
		}
	}

	@Override
	public void onResume()
	{
		// Receivers are registered only on API 26 and up; onPause unregisters under the same
		// condition so calls stay paired.
		if (Build.VERSION.SDK_INT >= 26)
		{
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
			getActivity().registerReceiver(networkChangeReceiver, filter);
			IntentFilter filter2 = new IntentFilter();
			filter2.addAction("com.ee.jaldatix.core.utility.DOWNLOAD_COMPLETE");
			filter2.addAction("com.ee.jaldatix.core.utility.DOWNLOAD_FAILED");
			getActivity().registerReceiver(downloadReceiver, filter2);
		}
		if (magazineAdapter != null)
		{
			// Refreshes the grid so download states changed while paused are shown.
			magazineAdapter.updateView();
		}
		// Takes back the content-download callback unless the detail dialog is on screen.
		if (dialogFragment == null || !dialogFragment.isVisible())
		{
			Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
		}
		super.onResume();
	}

	/**
	 * The width parameter is a width-to-height ratio; the flipper takes the screen width and a
	 * height of screen width divided by ratio, so 1080 / 2.66 gives 406. Each call resets size,
	 * animations and gesture detector, so the last image added sets the height.
	 */
	private void setFlipperImage(ImageView iv, float width)
	{
		WindowManager wm = (WindowManager) Core.getInstance().getCoreSetup().getAppContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int awidth = size.x;
		float height = awidth / width;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(awidth, (int) height);
		mViewFlipper.setLayoutParams(layoutParams);
		mViewFlipper.addView(iv);
		mViewFlipper.setAutoStart(true);
		mViewFlipper.setFlipInterval(CoreConstant.Magazine_Banner_FilpInterval);
		mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.left_in));
		mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.left_out));
		mViewFlipper.startFlipping();
		detector = new GestureDetector(new SwipeGestureDetector(getActivity(), mViewFlipper));
		mViewFlipper.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				detector.onTouchEvent(event);
				// Returning true consumes every touch so the swipe detector sees the whole
				// gesture.
				return true;
			}
		});
	}

	/**
	 * Collects one store's list; only the call flagged as last builds the multi-store adapter,
	 * starts the cover strip and ends the loading dialog.
	 */
	private void setListToAdapter(List<MagazineDetailDto> list, boolean magazineLastStore)
	{
		allMagazines.add(list);
		Log.d("EELCO", "HU:!!!!!");
		if (magazineLastStore)
		{
			if (allMagazines.size() > 0)
			{
				// For each index with an ad at (j, 0), the store moves one slot right and a null
				// marks the ad slot; stores [A, B] with an ad at 0 become [null, A, B].
				List<StoreDto> adapterStores = new ArrayList<StoreDto>(mStoresList);
				for (int j=0; j<adapterStores.size(); j++)
				{
					AdPosition aP = AdManager.isAdOnPosition(_ads, j, 0);
					if( aP.hasAd)
					{
						adapterStores.add(j+1, adapterStores.get(j));
						adapterStores.set(j, null);
					}
				}

				magazineAdapter = new MagazineAdapter(getActivity(), allMagazines, adapterStores, this, true);
				magazineAdapter.setAds(_ads);
				magazineGv.setEmptyView(emptyView);
				magazineGv.setAdapter(magazineAdapter);

				if (CoreConstant.MagazinesPageCoversEnabled)
				{
					// pick the magazine with the highest id from each store for the cover view
					for (List<MagazineDetailDto> al : allMagazines)
					{
						// The highest id starts at 0, so a list whose ids are all 0 or below keeps
						// index 0; ids [5, 9, 7] pick index 1.
						long max_addeddate = 0;
						int magazineIndex = 0;
						int new_magazineIndex = 0;
						for (MagazineDetailDto mg : al)
						{
							if (mg.id > max_addeddate)
							{
								max_addeddate = mg.id;
								new_magazineIndex = magazineIndex;
							}
							magazineIndex++;
						}
						// Empty store lists add no cover.
						if (!al.isEmpty())
						{
							magazineCV_tempList.add(al.get(new_magazineIndex));
						}
					}
					ShowCoverviewTask mtask = new ShowCoverviewTask();
					mtask.execute("");
				}
				else
				{
					donotShowMagazineCoverView();
				}
			}
			dialog.dismiss();
		}
	}

	/**
	 * Hides the cover strip and resets its layout to wrap content with no margins.
	 */
	private void donotShowMagazineCoverView()
	{
		magazineCV.setVisibility(View.GONE);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, 0);
		magazineCV.setLayoutParams(params);
	}

	/**
	 * With no selected filters the input list itself is returned; otherwise only items that have
	 * categories and pass containsCategory for the selected ids remain.
	 */
	private List<MagazineDetailDto> FilterMagazineDetailList(List<MagazineDetailDto> dtoList)
	{
		List<MagazineDetailDto> filteredDetailList = new ArrayList<MagazineDetailDto>();
		List<Integer> categoryIds = MagazineFilter.getSelectedFilters(getActivity());
		if (categoryIds.size() == 0)
		{
			return (dtoList);
		}
		else
		{
			for (MagazineDetailDto detailDto : dtoList)
			{
				if (detailDto.hasCategories())
				{
					if (detailDto.containsCategory(categoryIds))
					{
						filteredDetailList.add(detailDto);
					}
				}
			}
		}
		return filteredDetailList;
	}

	/**
	 * Builds the single-list adapter titled with the first store's title, after applying the
	 * selected filters; mStoresList must hold at least one store.
	 */
	private void setSingleStoreToAdapter(List<MagazineDetailDto> list)
	{
		list = FilterMagazineDetailList(list);
		Log.e("mqagazinefragment","mqagazinefragment");
		magazineAdapter = new MagazineAdapter(getActivity(), list, mStoresList.get(0).storeTitle, this, false);

		magazineGv.setEmptyView(emptyView);
		magazineAdapter.setAds(_ads);
		magazineGv.setAdapter(magazineAdapter);

		dialog.dismiss();
	}

	/**
	 * Opens the magazine's PromoUrl in WebActivity in news mode; offline, only a toast is shown.
	 */
	@Override
	public void onListAbboClicked(int position, MagazineDetailDto magazine)
	{
		boolean isInternetAvailable = InternetUtility.isInternetAvailable(getActivity());
		if (isInternetAvailable)
		{
			Intent intent = new Intent(getActivity(), WebActivity.class);
			intent.putExtra("loadWebUrl", "news");
			intent.putExtra("newsUrl", magazine.PromoUrl);
			startActivity(intent);
		}
		else
		{
			CommonUtility.showToast(getActivity(), getActivity().getString(R.string.no_internet_title));
		}
	}

	@Override
	public void onListDetailClicked(int position, List<MagazineDetailDto> list)
	{
		MagazineDetailDto magazineDetailDto = list.get(position);
		showMagazineDetail(magazineDetailDto);
	}

	/**
	 * On tablets, any earlier dialog tagged detail_dialog is removed in the same transaction that
	 * shows the new one, so one is shown at a time; phones open MagazineDetailActivity with the
	 * magazine as an extra.
	 */
	private void showMagazineDetail(MagazineDetailDto magazineDetailDto)
	{
		if (CommonUtility.isTablet(getActivity()))
		{
			dialogFragment = new MagazineDetailDialogFragment(magazineDetailDto, this);
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			Fragment prev = fragmentManager.findFragmentByTag("detail_dialog");
			if (prev != null)
			{
				transaction.remove(prev);
			}
			dialogFragment.show(transaction, "detail_dialog");
		}
		else
		{
			startActivity(new Intent(getActivity(), MagazineDetailActivity.class).putExtra("magazine_content", magazineDetailDto));
		}
	}

	/**
	 * Records the share in tag manager and shares title, description, thumbnail and id as text;
	 * offline, only a toast is shown.
	 */
	@Override
	public void onListShareClicked(int position, List<MagazineDetailDto> list)
	{
		boolean isInternetAvailable = InternetUtility.isInternetAvailable(getActivity());
		if (isInternetAvailable)
		{
			TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "shareButton", list.get(position).title);
			InternetUtility.share(getActivity(), list.get(position).title, list.get(position).description, list.get(position).thumbnail,
					String.valueOf(list.get(position).id));
		}
		else
		{
			CommonUtility.showToast(getActivity(), getString(R.string.no_internet_message));
		}
	}

	/**
	 * Starts loading the magazine's preview pages; OnCoverflowLoaded receives them.
	 */
	@Override
	public void onListPreviewClicked(CoverFlow gallery, ProgressBar progress, long magazineId)
	{
		gallery.setVisibility(View.VISIBLE);
		Magazine.startLoadingCoverflowPages(this, gallery, progress, magazineId, CoreConstant.getMagazineFolder());
		progress.setVisibility(View.VISIBLE);
	}

	/**
	 * A null list leaves the gallery as it was; otherwise the bitmaps also go into the gallery's
	 * tag.
	 */
	@Override
	public void OnCoverflowLoaded(ArrayList<Bitmap> myBitmapList, CoverFlow gallery, ProgressBar progress)
	{
		progress.setVisibility(View.INVISIBLE);
		if (myBitmapList != null)
		{
			ResourceImageAdapterBitMap adapterCF = new ResourceImageAdapterBitMap(getActivity(), myBitmapList);
			gallery.setTag(myBitmapList);
			gallery.setAdapter(adapterCF);
			gallery.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Chooses the action by comparing the button text, ignoring case, with the localized buy,
	 * download, read and update strings; free disk space is checked first.
	 */
	@Override
	public void onListDownloadClicked(int position, MagazineDetailDto dto, final String titleText)
	{
		if (CoreConstant.hasEnoughSpace(Core.getInstance().getCoreSetup().getAppContext()))
		{
			if (titleText.equalsIgnoreCase(getString(R.string.buy)))
			{
				TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "buyButton", dto.title);
				boolean isInternetAvailable = InternetUtility.isInternetAvailable(getActivity());
				if (isInternetAvailable)
				{
					Log.d("billing","onClick: MagazineFragment");
				}
				else
				{
					CommonUtility.showToast(getActivity(), getString(R.string.no_internet_message));
				}
			}
			else if (titleText.equalsIgnoreCase(getString(R.string.download)))
			{
				TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "downloadButton", dto.title);
				onAlertClicked("start_download", dto, false);
			}
			else if (titleText.equalsIgnoreCase(getString(R.string.read)))
			{
				CommonUtility.openMagazine(getActivity(), dto.id, CoreConstant.getMagazineFolder(), "0");
			}
			else if (titleText.equalsIgnoreCase(getString(R.string.update)))
			{
				// Update downloads again with replace, which deletes the existing folder first.
				onAlertClicked("start_download", dto, true);
			}
		}
		else
		{
			// Not enough space: the alert shows the free space, formatted.
			long availableSpace = CoreConstant.getFreeDiskSpace(Core.getInstance().getCoreSetup().getAppContext());
			CommonUtility.showAlert(getActivity(), getString(R.string.error_diskspace_title),
					getString(R.string.error_diskspace_text, CoreConstant.formatDiskSpace(Core.getInstance().getCoreSetup().getAppContext(), availableSpace)));

		}
	}

	@Override
	public void onMagazineContentDownloadingProgress(int progress)
	{
	}

	/**
	 * A failure toast needs the fragment attached; the grid is refreshed only when the fragment is
	 * visible.
	 */
	@Override
	public void onMagazineContentDownloaded(boolean downloaded, MagazineDetailDto detailDto)
	{
		Log.e("download","fragement== ");
		if (!downloaded && isAdded())
		{
			CommonUtility.showToast(getActivity(), getString(R.string.downloading_failed));
		}
		if (isVisible())
		{
			detailDto.isDownloading = false;
			magazineAdapter.updateView();
			magazineAdapter.updatePrice(detailDto, true);
		}
	}

	@Override
	public void onPause()
	{
		if (Build.VERSION.SDK_INT >= 26)
		{
			getActivity().unregisterReceiver(this.networkChangeReceiver);
			getActivity().unregisterReceiver(downloadReceiver);
		}
		super.onPause();
	}

	/**
	 * For start_download, records the magazine in the persisted download map, id 1234 as
	 * "magazine_1234" mapped to 1234, marks it as downloading and refreshes the grid before the
	 * download starts; magazineAdapter must already exist.
	 */
	@Override
	public void onAlertClicked(String alertTag, Object data, boolean hasReplace)
	{
		if (alertTag.equals("start_download"))
		{
			boolean isInternetAvailable = InternetUtility.isInternetAvailable(getActivity());
			if (isInternetAvailable)
			{
				MagazineDetailDto detailDto = (MagazineDetailDto) data;
				Long id = detailDto.id;

				HashMap<String, Integer> downloads = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
				if (downloads == null)
				{
					downloads = new HashMap<String, Integer>();
				}
				downloads.put("magazine_" + id.toString(), id.intValue());
				FileUtility.addDownloadMagazine(Core.getInstance().getCoreSetup().getAppContext(), downloads);
				detailDto.isDownloading = true;
				magazineAdapter.updateView();
				magazineAdapter.updatePrice(detailDto, false);

				if (hasReplace)
				{
					FileUtility.deleteDirectory(new File(CoreConstant.getMagazineFolder(detailDto.id)));
				}

				// Registers this fragment before starting, so the result comes back to
				// onMagazineContentDownloaded.
				Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
				Magazine.startDownloadingMagazineContent(Core.getInstance().getCoreSetup().getAppContext(), detailDto, CoreConstant.getMagazineFolder());
			}
			else
			{
				CommonUtility.showToast(getActivity(), getString(R.string.no_internet_message));
			}
		}
	}

	@Override
	public void onPurchaseFinished(Object purchaseContext, SubscriptionDto subDto, int result, String messageTitle, String message)
	{
		// Result 0 shows the purchase-success download alert and result 7 the already-owned one,
		// each with this fragment as the alert listener; result 1 shows an error, and other values
		// show nothing.
		switch (result)
		{
			case 0:
				CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), getString(R.string.purchase_success_message),
						purchaseContext, this);
				break;

			case 1:
				CommonUtility.showAlert(getActivity(), getString(R.string.purchase_error_title), getString(R.string.try_again_message));
				break;

			case 7:
				CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), getString(R.string.already_owned),
						purchaseContext, this);
				break;

		}
	}

	/**
	 * Acts only on a refreshing dismiss while visible: drops the dialog reference, refreshes the
	 * grid, refreshes prices after a login from the detail page and takes back the download
	 * callback.
	 */
	@Override
	public void onMagazineDetailDialogDismiss(boolean refresh)
	{
		if (isVisible())
		{
			if (refresh)
			{
				dialogFragment = null;
				if (magazineAdapter != null)
				{
					magazineAdapter.updateView();
					if (MagazineDetailDialogFragment.isLoggedInFromDetailPage)
					{
						MagazineDetailDialogFragment.isLoggedInFromDetailPage = false;
						magazineAdapter.updatePrice(null, true);
					}
				}
				Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
			}
		}
	}

	@Override
	public void onMagazineFilterLoaded(List<MagazineFilterDto> dtoFilterList)
	{
		// Saves the loaded edition filters, which loadAllData and FilterMagazineDetailList read
		// later.
		MagazineFilter.setFilters(Core.getInstance().getCoreSetup().getAppContext(), dtoFilterList, MagazineFilter.CategoryType.EDITION);
	}

	/**
	 * When connectivity is lost, tells the adapter to reset its downloads.
	 */
	private class NetworkChangeReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(final Context context, final Intent intent)
		{
			boolean internet = InternetUtility.isInternetAvailable(getActivity());
			if (!internet)
			{
				if (magazineAdapter != null)
				{
					magazineAdapter.resetDownloads();
				}
			}
		}
	}
}
