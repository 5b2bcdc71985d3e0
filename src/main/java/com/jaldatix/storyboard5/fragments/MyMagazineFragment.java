/*
 * Shows three paged sections of magazines, one each for the lists from FileUtility's
 * getDownloadedMagazineList, getFavoriteMagazinesList and getPinpointMagazinesList, each with its
 * own ViewPager, CirclePageIndicator and empty-state text. On every resume, and whenever
 * onRemoveClicked reports a removal, setMyMagazineContent reloads each list and splits it into
 * pages of two with getFavoriteMagazines. It then gives only the page count to a new
 * MyMagazineAdapter. The remove button flips the static isRemoveEnabled flag, and setListContent
 * then passes section indexes 0, 1 and 2 to each adapter that already exists. Views are bound in
 * onCreateView, so they are in place before onResume or a click uses them.
 */
package com.jaldatix.storyboard5.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.FileUtility;
import com.jaldatix.storyboard5.R;
import com.jaldatix.storyboard5.adapters.MyMagazineAdapter;
import com.jaldatix.storyboard5.listener.OnRemoveButtonClickListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyMagazineFragment extends Fragment implements
		View.OnClickListener, OnRemoveButtonClickListener {

	private ViewPager myMagazineVp;
	private ViewPager myFavoriteVp;
	private ViewPager myPinpointsVp;

	private CirclePageIndicator magazineIndicator;
	private CirclePageIndicator favoriteIndicator;
	private CirclePageIndicator pinpointIndicator;

	/**
	 * Holds the page map from the latest getFavoriteMagazines call; each section overwrites it in
	 * turn, so after a refresh it holds the last non-empty section's pages.
	 */
	private HashMap<Integer, ArrayList<MagazineDetailDto>> magazineMap;
	/**
	 * Reused as scratch space by all three sections in turn, so it holds whichever list was loaded
	 * last, not only favorites.
	 */
	private List<MagazineDetailDto> favoriteMagazineList;

	private MyMagazineAdapter myMagazineAdapter;
	private MyMagazineAdapter myFavoriteAdapter;
	private MyMagazineAdapter myPinpointAdapter;

	private TextView noMagazinesTv;
	private TextView noFavoritesTv;
	private TextView noPinpointsTv;

	private RelativeLayout magazinesRl;
	private RelativeLayout favoritesRl;
	private RelativeLayout pinpointsRl;

	private Button removeButton;
	private TextView myPinpointPageCountTv;

	/**
	 * Static, so it is shared beyond this instance; initView resets it to false each time the view
	 * is created, and onClick toggles it.
	 */
	public static boolean isRemoveEnabled;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_my_magazine1, container,
				false);

		initView(view);

		setListener();

		return view;

	}

	private void initView(View rootView) {

		myMagazineVp = (ViewPager) rootView.findViewById(R.id.my_magazine_vp);
		myFavoriteVp = (ViewPager) rootView.findViewById(R.id.my_favorite_vp);
		myPinpointsVp = (ViewPager) rootView.findViewById(R.id.my_pinpoints_vp);

		magazineIndicator = (CirclePageIndicator) rootView
				.findViewById(R.id.magazine_indicator);
		favoriteIndicator = (CirclePageIndicator) rootView
				.findViewById(R.id.favorite_indicator);
		pinpointIndicator = (CirclePageIndicator) rootView
				.findViewById(R.id.pinpoint_indicator);

		noMagazinesTv = (TextView) rootView.findViewById(R.id.no_magazines_tv);
		noFavoritesTv = (TextView) rootView.findViewById(R.id.no_favorites_tv);
		noPinpointsTv = (TextView) rootView.findViewById(R.id.no_pinpoints_tv);

		magazinesRl = (RelativeLayout) rootView
				.findViewById(R.id.my_magazines_rl);
		favoritesRl = (RelativeLayout) rootView
				.findViewById(R.id.my_favorites_rl);
		pinpointsRl = (RelativeLayout) rootView
				.findViewById(R.id.my_pinpoints_rl);

		removeButton = (Button) rootView.findViewById(R.id.remove_btn);
		
		myPinpointPageCountTv = (TextView)rootView.findViewById(R.id.my_pinpoints_page_tv);

		((CoreChildActivity) getActivity()).findViewById(
				R.id.action_drawer_show).setVisibility(View.GONE);

		isRemoveEnabled = false;

	}

	private void setListener() {

		removeButton.setOnClickListener(this);

	}

	@Override
	public void onResume() {

		// Rebuilds all three sections before super.onResume, so lists changed elsewhere show up
		// each time the fragment comes back.
		setMyMagazineContent();

		super.onResume();
	}

	private void setMyMagazineContent() {

		favoriteMagazineList = FileUtility.getDownloadedMagazineList(getActivity());
		// Null and empty both take the else branch, which keeps the layout's space (INVISIBLE, not
		// GONE) while the empty text shows.
		if (null != favoriteMagazineList && favoriteMagazineList.size() > 0) {

			magazineMap = getFavoriteMagazines(2, favoriteMagazineList);

			magazinesRl.setVisibility(View.VISIBLE);
			noMagazinesTv.setVisibility(View.GONE);

			// The adapter gets only the page count, not the pages; with pages of two, 5 magazines
			// give 3 pages and 4 give 2.
			int size = magazineMap.entrySet().size();

			myMagazineAdapter = new MyMagazineAdapter(
					getChildFragmentManager(), size, "magazine", this);
			myMagazineVp.setAdapter(myMagazineAdapter);

			// A single page gets no indicator, since there is nowhere to swipe.
			if (size > 1) {
				magazineIndicator.setViewPager(myMagazineVp);
				magazineIndicator.setVisibility(View.VISIBLE);
			} else {
				magazineIndicator.setVisibility(View.GONE);
			}

		} else {

			noMagazinesTv.setVisibility(View.VISIBLE);
			magazinesRl.setVisibility(View.INVISIBLE);
		}
		
		// Clears the previous section's list before the field is reassigned to the next section's
		// list.
		if (null != favoriteMagazineList) {
			favoriteMagazineList.clear();
		}

		favoriteMagazineList = FileUtility.getFavoriteMagazinesList(getActivity());
		if (null != favoriteMagazineList && favoriteMagazineList.size() > 0) {

			magazineMap = getFavoriteMagazines(2, favoriteMagazineList);
			favoritesRl.setVisibility(View.VISIBLE);
			noFavoritesTv.setVisibility(View.GONE);

			int size = magazineMap.entrySet().size();
			myFavoriteAdapter = new MyMagazineAdapter(getChildFragmentManager(),
					size, "favorite", this);
			myFavoriteVp.setAdapter(myFavoriteAdapter);

			if (size > 1) {
				favoriteIndicator.setViewPager(myFavoriteVp);
				favoriteIndicator.setVisibility(View.VISIBLE);
			} else {
				favoriteIndicator.setVisibility(View.GONE);
			}

		} else {

			noFavoritesTv.setVisibility(View.VISIBLE);
			favoritesRl.setVisibility(View.INVISIBLE);
		}
		
		if (null != favoriteMagazineList) {
			favoriteMagazineList.clear();
		}
		favoriteMagazineList = FileUtility.getPinpointMagazinesList(getActivity());
		if (null != favoriteMagazineList && favoriteMagazineList.size() > 0) {

			magazineMap = getFavoriteMagazines(2, favoriteMagazineList);
			pinpointsRl.setVisibility(View.VISIBLE);
			noPinpointsTv.setVisibility(View.GONE);

			int size = magazineMap.entrySet().size();
			myPinpointAdapter = new MyMagazineAdapter(getChildFragmentManager(),
					size, "pinpoint", this);
			myPinpointsVp.setAdapter(myPinpointAdapter);

			if (size > 1) {
				pinpointIndicator.setViewPager(myPinpointsVp);
				pinpointIndicator.setVisibility(View.VISIBLE);
			} else {
				pinpointIndicator.setVisibility(View.GONE);
			}
			// The label is set here because the listener below reports only later page changes.
			myPinpointPageCountTv.setText("Page 1");
			myPinpointsVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

				@Override
				public void onPageScrollStateChanged(int arg0) {
					
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					
				}

				@Override
				public void onPageSelected(int pageNumber) {
					
					// pageNumber is zero-based, so the first page reads Page 1 and the third reads
					// Page 3.
					myPinpointPageCountTv.setText("Page "+(pageNumber+1));
					
				}
				
			});

		} else {

			noPinpointsTv.setVisibility(View.VISIBLE);
			pinpointsRl.setVisibility(View.INVISIBLE);
			
			if(null != myPinpointPageCountTv){
				myPinpointPageCountTv.setText("");
			}
		}

	}

	/**
	 * Splits items into pages of pageLimit keyed 1, 2, 3 in order; full pages are stored when i
	 * reaches a multiple of pageLimit, and the last partial page is stored by the iValue
	 * countdown. An empty list gives an empty map, and pageLimit must be positive or the modulo
	 * throws ArithmeticException.
	 */
	public static HashMap<Integer, ArrayList<MagazineDetailDto>> getFavoriteMagazines(
			int pageLimit, List<MagazineDetailDto> items) {

		HashMap<Integer, ArrayList<MagazineDetailDto>> magazineMap = new HashMap<Integer, ArrayList<MagazineDetailDto>>();

		ArrayList<MagazineDetailDto> magazineList = new ArrayList<MagazineDetailDto>();
		int key = 1;

		int iValue = items.size();

		// iValue starts as the last partial page's size minus one, or -1 when items divide evenly,
		// in which case the else branch stores nothing. With pageLimit 3 and 5 items, iValue is 1;
		// at i=4 it equals 5-4 and drops to 0, and at i=5 it equals 0, so page 2 holds items 4 and
		// 5.
		iValue = (((iValue % pageLimit)) - 1);

		for (int i = 1; i <= items.size(); i++) {

			magazineList.add(items.get(i - 1));
			if ((i % pageLimit) == 0) {

				magazineMap.put(key, magazineList);
				magazineList = new ArrayList<MagazineDetailDto>();
				key++;
			} else {

				if (iValue == (items.size() - i)) {

					// Matches only on the last item, so the partial page goes under the current
					// key and key needs no increment.
					if (iValue == 0) {

						magazineMap.put(key, magazineList);
						magazineList = new ArrayList<MagazineDetailDto>();
					}
					if (iValue >= 1) {

						iValue--;
					}
				}
			}

		}

		return magazineMap;

	}

	@Override
	public void onClick(View view) {

		int id = view.getId();

		switch (id) {

		case R.id.remove_btn:

			// The caption holds the state: Remove turns removal mode on and relabels the button
			// Clear, and Clear turns it off. A caption matching neither leaves the flag unchanged
			// but still refreshes the adapters.
			if (removeButton.getText().toString()
					.equals(getActivity().getString(R.string.remove))) {

				isRemoveEnabled = true;
				removeButton.setText(getString(R.string.clear));
			} else if (removeButton.getText().toString()
					.equals(getActivity().getString(R.string.clear))) {

				isRemoveEnabled = false;
				removeButton.setText(getString(R.string.remove));
			}

			setListContent();

			break;
		}

	}

	/**
	 * Sends the removal mode to each existing adapter with index 0, 1 or 2 for the downloaded,
	 * favorite and pinpoint sections; a section whose adapter was never built is skipped. An empty
	 * list here only shows the empty text and leaves the layouts as they are.
	 */
	private void setListContent() {

		if (null != favoriteMagazineList) {
			favoriteMagazineList.clear();
		}

		favoriteMagazineList = FileUtility.getDownloadedMagazineList(getActivity());
		if (null != favoriteMagazineList && favoriteMagazineList.size() > 0) {

			if (null != myMagazineAdapter) {

				myMagazineAdapter.notifyRemoveButton(0);
			}
		} else {

			noMagazinesTv.setVisibility(View.VISIBLE);
		}

		if (null != favoriteMagazineList) {
			favoriteMagazineList.clear();
		}

		favoriteMagazineList = FileUtility.getFavoriteMagazinesList(getActivity());
		if (null != favoriteMagazineList && favoriteMagazineList.size() > 0) {

			if (null != myFavoriteAdapter) {

				myFavoriteAdapter.notifyRemoveButton(1);
			}
		} else {

			noFavoritesTv.setVisibility(View.VISIBLE);
		}

		if (null != favoriteMagazineList) {
			favoriteMagazineList.clear();
		}

		favoriteMagazineList = FileUtility.getPinpointMagazinesList(getActivity());
		if (null != favoriteMagazineList && favoriteMagazineList.size() > 0) {

			if (null != myPinpointAdapter) {

				myPinpointAdapter.notifyRemoveButton(2);
			}
		} else {

			noPinpointsTv.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Called through OnRemoveButtonClickListener after a removal, so every section is reloaded and
	 * split into pages again.
	 */
	@Override
	public void onRemoveClicked() {

		setMyMagazineContent();
	}

}
