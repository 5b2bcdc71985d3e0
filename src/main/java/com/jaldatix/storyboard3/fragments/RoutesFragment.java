/*
 * Shows the stored routes as map pages in a ViewPager with a dot indicator, once location
 * permission is in place. Route names come from FileUtility.getRoutes. For each route,
 * loadAfterPermissions builds a location-store URL, and startLoadingRoutes fetches it with
 * AsyncHttpClient. parseStoreData turns the JSON into RouteLocationCategory lists and writes them
 * back through FileUtility. The pager is built only when the shared pendingRoutes counter reaches
 * zero. The selected page is kept in selectedPageCount and the static position, and is saved under
 * "currentPage" across recreation.
 */
package com.jaldatix.storyboard3.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.route.RouteLocation;
import com.ee.jaldatix.core.dto.route.RouteLocationCategory;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.PermissionsUtility;
import com.example.nmstoryboard3.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.jaldatix.storyboardKIWI.LocationService;
import com.jaldatix.storyboard3.adapters.RouteMapFragmentAdapter;
import com.viewpagerindicator.CirclePageIndicator;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONException;

/*
 * Route Fragment
 */
public class RoutesFragment extends Fragment{
	/**
	 * Gets its adapter only after every route request has answered.
	 */
	ViewPager viewpager;

	/**
	 * Route names in file order, handed to the adapter as page titles; stays null when no routes
	 * are stored.
	 */
	private String[] route_menu = null;
	private CirclePageIndicator mIndicator;
    private RouteMapFragmentAdapter adapter;
 	/**
 	 * Static, so it is shared by all instances and mirrors the page last selected in any of them.
 	 */
 	public static int position;
	/**
	 * Page to open after loading: set by the constructor, replaced by the saved "currentPage"
	 * value, then updated on every page change.
	 */
	private int selectedPageCount=0;
	/**
	 * Number of route responses still awaited; each response, success or failure, counts down
	 * once.
	 */
	private int pendingRoutes=0;
	/**
	 * True on API 23 and up, where permission_check must check runtime grants.
	 */
	private Boolean permissionsRequired=false;
	PermissionsUtility PU;
	/**
	 * Static loading dialog, created anew on every call to loadAfterPermissions.
	 */
	public static ProgressDialog progressDialog;
	String[] permissions =  new String[]{
			Manifest.permission.ACCESS_FINE_LOCATION,
	};

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) 
	{
		Log.e("permission allowed", "allowe  ");
		switch(requestCode)
		{
		// 200 is the request code passed by requestPermission.
		case 200:
			// An empty grantResults array, as from an interrupted request, falls to the message
			// branch.
			if(grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				loadAfterPermissions();
				Intent locationserv=new Intent(getActivity(),LocationService.class);
				getActivity().startService(locationserv);
			}
			else
			{
				PU.showMessage();
			}
		}
	}

	public RoutesFragment()
	{

	}
	/**
	 * The given ID becomes the first page shown, so 2 opens the third route.
	 */
	public RoutesFragment(int curentID)
	{
		selectedPageCount = curentID;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Core.getInstance().getCoreSetup();
		Intent locationserv=new Intent(getActivity(),LocationService.class);
		getActivity().startService(locationserv);


	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		if(outState == null){
			outState = new Bundle();
		}
		// Written before super so the key is stored with the rest of the state.
		outState.putInt("currentPage", selectedPageCount);
		super.onSaveInstanceState(outState);

	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		 View view = inflater.inflate(R.layout.fragment_routeview, container, false);
		 viewpager = (ViewPager) view.findViewById(R.id.viewpager);
		 if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			 permissionsRequired=true;
		 }
		 mIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
		 // Kept hidden until the pages exist, because its width is set from the page count.
		 mIndicator.setVisibility(View.INVISIBLE);
 		 List<RouteLocation> route_list = FileUtility.getRoutes(Core.getInstance().getCoreSetup().getAppContext());
 		 if(route_list!=null)
		 {
 			 route_menu = new String[route_list.size()]  ;
			 for(int i=0;i<route_list.size();i++)
				 route_menu[i]= route_list.get(i).name;

		 }
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);

		// A saved page overrides the one given to the constructor.
		if (savedInstanceState != null) {
			selectedPageCount = savedInstanceState.getInt("currentPage",0);
		}
			PU = new PermissionsUtility(getActivity());

			// Without location permission, an explaining dialog appears first, and its OK button
			// starts the request; loading runs only if both checks pass.
			if (PU.checkPermissions_location())
			{
				if (PU.checkPermissions())
				{
					loadAfterPermissions();
				}
			}
			else
			{
				show_permission_message();
			}

		Log.e("activity","ac=  "+getActivity());

	}

	/**
	 * Not cancelable, so OK is the only way out, and it always leads to permission_check.
	 */
	private void show_permission_message()
	{
		String message=getResources().getString(R.string.permission_message_location);
		android.app.AlertDialog alertDialog=new	android.app.AlertDialog.Builder(getActivity())
				.setCancelable(false)
				.setMessage(message)
				.setPositiveButton(getResources().getString(R.string.ok_text), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						permission_check();
					}
				}).create();
		alertDialog.show();
	}

	private boolean permission_check()
	{
		// Below API 23, permissions are granted at install, so this returns true without checking.
		if (permissionsRequired)
		{
			int PermissionCount = 0;
			for (String permission : permissions)
			{
				// checkSelfPermission returns PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1).
				// The sum is therefore 0 only when every permission is granted; one denial gives
				// -1.
				PermissionCount += getActivity().getApplicationContext().checkSelfPermission(permission);
			}
			if (PermissionCount == PackageManager.PERMISSION_GRANTED * permissions.length)
			{
				return true;
			}
			else
			{
				// The request is asynchronous: false means only that it was issued, and the answer
				// arrives in onRequestPermissionsResult.
				requestPermission();
				return false;
			}
		}
		return true;
	}

	private void requestPermission()
	{
		String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
		requestPermissions(permissions,200);
	}

	public void loadAfterPermissions()
	{
		List<RouteLocation> route = FileUtility.getRoutes(Core.getInstance().getCoreSetup().getAppContext());
		// With no stored routes, no dialog is shown and the pager is never built.
		if (route == null)
			return;
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setTitle(Core.getInstance().getCoreSetup().getAppContext().getResources().getString(R.string.loading));
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		// Set to the full count before any request starts, so no callback can bring it to zero
		// early.
		pendingRoutes = route.size();
		for(int i=0;i<route.size();i++)
		{
			String StoreUrl;
			// With RouteOverview set, the first page fetches the "Festivals" store, but its data
			// is still saved under the first route's name.
			if(i==0 && CoreConstant.RouteOverview)
			{
				StoreUrl = CoreApiConstants.getlocationurl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),"Festivals");
			}
			else
			{
				StoreUrl = CoreApiConstants.getlocationurl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),route.get(i).name);
			}

			// True only for the last route; passed on as val.
			boolean loadPages=false;
			if(i == route.size()-1) {
				loadPages =true;
			}
			startLoadingRoutes(StoreUrl,route.get(i).name,loadPages);
		}
	}

	private void startLoadingRoutes(String url, final String name, final boolean val) {
		Log.e("url", "store== " + url);
		Log.e("url", "name== " + name);

		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, null, new TextHttpResponseHandler() {


			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  String responseString) {
				Log.e("data123", "data" + responseString);
				// A response arriving after the fragment is detached is dropped without touching
				// pendingRoutes.
				if (getActivity() == null) {
					return;
				}

				try {

					// A null body, as passed from onFailure, skips parsing but still counts down
					// below.
					if (responseString != null)
						parseStoreData(responseString , getActivity().getApplicationContext(),name);
				} catch (JSONException e) {
					e.printStackTrace();

				}

				// Whichever response arrives last builds the pager, in any order; with 3 routes
				// the counter goes 3, 2, 1, 0.
				if(--pendingRoutes == 0)
				{
					if(adapter == null)

						adapter = new RouteMapFragmentAdapter(getChildFragmentManager(), viewpager, route_menu, true);
					// A limit of count-1 keeps every page alive, so no map page is destroyed when
					// the user swipes away.
					viewpager.setOffscreenPageLimit(adapter.getCount()-1);
					viewpager.setAdapter(adapter);
					position=selectedPageCount;
					viewpager.setCurrentItem(selectedPageCount,true);
					mIndicator.setViewPager(viewpager);

					// Each dot gets 25dp. With 4 pages at density 2.0 that is 50 px, and the width
					// becomes 50 × 3 = 150 px.
					int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
					ViewGroup.LayoutParams layoutParams = mIndicator.getLayoutParams();
					layoutParams.width = pixels * (adapter.getCount()-1);
					mIndicator.setVisibility(View.VISIBLE);
					// The listener is set on the indicator, which takes the pager's page changes
					// after setViewPager.
					mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageSelected(int selectedPosition) {
							// Keeps the instance and static copies equal, so saved state matches
							// what other code reads from position.
							selectedPageCount=selectedPosition;
							position = selectedPosition;

							Log.w("position", ""+position);


						}

						@Override
						public void onPageScrolled(int pagePosition, float positionOffset,
												   int positionOffsetPixels) {

						}

						@Override
						public void onPageScrollStateChanged(int state) {

						}
					});
				}


			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable)
			{
				Log.e("fail","fail== "+throwable);
				// Failures go through onSuccess with a null body, so the counter still falls and
				// the pager is still built.
				onSuccess(statusCode, headers, (String) null);
			}
		});
	}
	/**
	 * Parses the body with Gson and stores the list under the route name. Malformed JSON is
	 * printed and yields null, in which case nothing is written.
	 */
	private static List<RouteLocationCategory> parseStoreData(String jsonString, Context content,String name) throws JSONException {
		List<RouteLocationCategory> list = null;
		try {
			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the generic element type that Gson needs to
			// build RouteLocationCategory objects.
			list = gson.fromJson(jsonString, new TypeToken<List<RouteLocationCategory>>() {
			}.getType());
			FileUtility.writeRoutelocation(content, list, name);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return list;
	}
}
