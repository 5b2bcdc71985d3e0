/*
 * Shows one route tab: a Google map with markers for the route's locations and a list of locations
 * loaded over HTTP, with a button that switches between the map and the list and a dialog that
 * sorts the list. onCreate restores the saved sort index. onCreateView wires the banner, the sort
 * dialog and the map/list toggle, and asks for the map asynchronously. onMapReady then configures
 * the map, starts the HTTP load and places markers from locally stored route data. A successful
 * load fills the adapter's list and applies the saved sort, and setUserVisibleHint re-applies the
 * sort kept in shared preferences. Tabs coordinate through the static RoutesFragment.position and
 * RoutesFragment.progressDialog, and the tab flagged last cancels that shared dialog.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.route.RouteLocation;
import com.ee.jaldatix.core.dto.route.RouteLocationCategory;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jaldatix.storyboardKIWI.LocationService;
import com.jaldatix.storyboardKIWI.adapters.RouteListviewAdpater;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;

/**
 * The fragment hosts a child SupportMapFragment and is also its OnMapReadyCallback, so map setup,
 * the HTTP load and marker placement all start from onMapReady rather than from onCreateView.
 */
public class RouteItemFragment extends Fragment implements OnMapReadyCallback {
    private TextView listview, filter;
    private ListView route_listview;
    /**
     * The list handed to the adapter; setselection reorders it in place, so the adapter always
     * shows its current order.
     */
    private List<RouteLocationCategory> stores = null;
    /**
     * A second parse of the same response, kept in server order so each sort can start from the
     * original order.
     */
    private List<RouteLocationCategory> stores1 = null;
    private boolean single = true;
    private SupportMapFragment supportMapFragment;
    /**
     * Collects every marker added in onMapReady; the camera is moved only when at least one was
     * added.
     */
    private ArrayList<Marker> markers = new ArrayList<>();
    private LatLngBounds.Builder builder = new LatLngBounds.Builder();
    private RelativeLayout rl_mapview;
    private RouteListviewAdpater adpater;
    /**
     * Static, so all instances share it and the tab whose map became ready last overwrites it.
     */
    public static GoogleMap map;
    private Context context;
    private String title, image;
    private LocationManager locationManager;
    private boolean last;
    private ImageView route_iv;
    /**
     * Android recreates fragments through the no-argument constructor, so an instance built this
     * way keeps title, image, route_menu and last at their defaults and position at 0.
     */
    public RouteItemFragment(){}
    /**
     * title is shown in the heading and also used as the route key for the location URL and the
     * locally stored locations; position 0 can mark the overview tab.
     */
    public RouteItemFragment(String items, int position, String[] route_menu, String image, boolean last)
    {
        this.title=items;
        this.position =position;
        this.route_menu=route_menu;
        this.image = image;
        this.last = last;
    }
    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    private TextView route_title;
    private String[] route_menu;
    private int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Core.getInstance().getCoreSetup();
        // Reads the sort mode chosen earlier (0 to 4, see setselection) so this tab opens in the
        // same order; it is applied once the data arrives in onSuccess.
        selected_pos= SharedPreferenceManager.getselectionsorting(getActivity());
        Log.e("selected_pos","== "+selected_pos);
    }

    /**
     * Field initializers run during construction, before onCreate, so this 0 is replaced by the
     * saved value as soon as onCreate runs.
     */
    private int selected_pos = 0;

    /**
     * Gson needs the TypeToken to keep the generic element type, so each array entry becomes a
     * RouteLocationCategory. Malformed JSON is logged and turned into a null return instead of an
     * exception.
     */
    private static List<RouteLocationCategory> parseStoreData(String data ,Context context,String text) throws JSONException {
        List<RouteLocationCategory> Messages= new ArrayList<RouteLocationCategory>();

        try {
            Gson txtJson = new Gson();
             Messages=txtJson.fromJson(data, new TypeToken<List<RouteLocationCategory>>() {}.getType());
        }
        catch(JsonSyntaxException e)
        {
            Log.e("data","exception"+e);
            e.printStackTrace();
            // A null result leaves stores null, and both setselection and setUserVisibleHint check
            // for that before sorting.
            return null;
        }
        return Messages;
    }


    /**
     * The Maps API calls getInfoWindow first; returning null there keeps the default window frame
     * and fills it with the view from getInfoContents. A marker without a title gets null contents
     * and so falls back to the default content.
     */
    private class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        @Override
        public View getInfoContents(Marker marker) {
            String title = marker.getTitle();
            View parentView = null;
            if (title != null) {
                // The view is inflated without a parent, so the layout params are set explicitly
                // on the next line.
                parentView = getLayoutInflater().inflate(R.layout.custom_marker_infowindow, null);
                parentView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                TextView markertitle = (TextView) parentView.findViewById(R.id.title_infowindow);
                markertitle.setText(title);
            }
            return parentView;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.route_map_item, null);
        FragmentManager fm = getChildFragmentManager();
        // The map fragment is looked up by container id first, so a map fragment restored along
        // with the view is reused and not added a second time.
        supportMapFragment = (SupportMapFragment) fm.findFragmentById(R.id.map);
        if (supportMapFragment == null) {
            supportMapFragment = SupportMapFragment.newInstance();
            fm.beginTransaction().replace(R.id.map, supportMapFragment).commit();
        }
        // onMapReady arrives later on the main thread; everything that needs the map, including
        // the data load, waits for it.
        supportMapFragment.getMapAsync(this);
        listview = (TextView) view.findViewById(R.id.listview);
        filter = (TextView) view.findViewById(R.id.filter);
        rl_mapview = (RelativeLayout) view.findViewById(R.id.rl_mapview);
        route_listview = (ListView) view.findViewById(R.id.route_listview);
        route_title = (TextView) view.findViewById(R.id.route_title);
        route_iv = (ImageView) view.findViewById(R.id.route_iv);

        // The heading is this tab's title placed between two localized strings.
        route_title.setText(getResources().getString(R.string.route_navigate_left) + " " + title + " " + getResources().getString(R.string.route_navigate_right));
        Log.e("here", "title="+title);
        // This field is read later by the FileUtility calls in onMapReady and by MyAdapter.getView
        // for its colour, so it must be set before either of them runs.
        context = getActivity();
        if (! CoreConstant.RouteitemSorting) {
            filter.setVisibility(View.GONE);
        }
        route_iv.setScaleType( ImageView.ScaleType.CENTER_CROP );
        Log.w("imageURLHere", "url: "+image);
        // Visibility is decided only when the image finishes loading; on failure or cancellation
        // the banner keeps the visibility from the layout.
        ImageLoader.getInstance().displayImage(image, route_iv, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // The overview tab always hides the banner; every other tab follows the global
                // isRouteBannerShow flag.
                if(CoreConstant.RouteOverview && position ==0)
                {
                    route_iv.setVisibility(View.GONE);
                }
                else
                {
                    if (!CoreConstant.isRouteBannerShow)
                    {
                        route_iv.setVisibility(View.GONE);
                    }
                    else
                    {
                        route_iv.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

        // The six entries are added in the order of the sort mode indexes 0 to 4, so a tapped row
        // index can go straight to setselection; index 5 is the cancel entry.
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> new_list = new ArrayList<String>();
                new_list.add(getResources().getString(R.string.default_route));
                new_list.add(getResources().getString(R.string.alfabetisch_oplopend));
                new_list.add(getResources().getString(R.string.alfabetisch_aflopend));
                new_list.add(getResources().getString(R.string.huidige_afstand_oplopend));
                new_list.add(getResources().getString(R.string.huidige_afstand_aflopend));
                new_list.add(getResources().getString(R.string.cancel_sort_routes));
                AlertDialog.Builder mylistdai = new AlertDialog.Builder(getActivity());
                View view = getLayoutInflater().inflate(R.layout.sorting_selection, null);
                // MyAdapter marks the row of the saved sort mode in red, so the dialog shows the
                // current choice.
                final MyAdapter myadapter = new MyAdapter(getActivity(), R.layout.listview_item, new_list);
                ListView gridview = (ListView) view.findViewById(R.id.mylistview);

                gridview.setAdapter(myadapter);
                mylistdai.setView(view);
                // The custom title is a vertical layout holding a centred heading and a 2-pixel
                // grey divider below it.
                LinearLayout ll = new LinearLayout(getActivity());
                ll.setOrientation(LinearLayout.VERTICAL);

                TextView tvPleaseSelect = new TextView(getContext());
                tvPleaseSelect.setText(getResources().getString(R.string.how_would_like_to_sort));
                tvPleaseSelect.setBackgroundColor(Color.WHITE);
                tvPleaseSelect.setPadding(10, 20, 10, 20);
                tvPleaseSelect.setGravity(Gravity.CENTER);
                tvPleaseSelect.setTextColor(Color.BLACK);
                tvPleaseSelect.setTextSize(20);
                ll.addView(tvPleaseSelect);
                View mockupView = new View(getActivity());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 2);
                mockupView.setLayoutParams(lp);
                mockupView.setBackgroundColor(Color.parseColor("#FFCCCCCC"));
                ll.addView(mockupView);
                mylistdai.setCustomTitle(ll);
                // Not cancelable, so the dialog closes only when a row is tapped, the cancel row
                // included.
                mylistdai.setCancelable(false);
                final AlertDialog alert = mylistdai.create();
                gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The last entry is the cancel option
                        if (i == myadapter.getCount() - 1) {

                        } else {
                            // Passing true makes setselection persist the choice and refresh the
                            // list.
                            setselection(i, true);
                        }
                        // Runs for both branches, so both a sort and the cancel row close the
                        // dialog.
                        alert.cancel();
                    }
                });
                alert.show();
            }
        });
        listview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The map container's visibility tells which view is showing. The label names the
                // view the next tap switches to, and the filter button is shown only with the
                // list.
                if (rl_mapview.getVisibility() == View.GONE) {
                    listview.setText(R.string.listview);
                    filter.setVisibility(View.GONE);
                    route_listview.setVisibility(View.GONE);
                    rl_mapview.setVisibility(View.VISIBLE);
                    supportMapFragment.getView().setVisibility(View.VISIBLE);
                } else {
                    listview.setText(R.string.mapview);
                    filter.setVisibility(View.VISIBLE);
                    route_listview.setVisibility(View.VISIBLE);
                    supportMapFragment.getView().setVisibility(View.GONE);
                    rl_mapview.setVisibility(View.GONE);
                }
            }
        });

        return view;

    }

    // Sort modes: 0 default, 1 name ascending, 2 name descending, 3 distance ascending, 4 distance descending
    private void setselection(final int i, boolean multi) {
        try
        {
            // Distances are measured from the position last stored in LocationService, taken once
            // so every comparison uses the same reference point.
            double latitude = LocationService.curr_latitude;
            double longitude = LocationService.curr_longitude;
            final Location c_final = new Location("current");
            c_final.setLatitude(latitude);
            c_final.setLongitude(longitude);
            // With no data yet or a failed parse this block is skipped, but the multi branch below
            // still runs.
            if(stores!=null){
                // clear and addAll keep the same list instance the adapter holds; assigning a new
                // list would leave the adapter showing the old one.
                stores.clear();
                stores.addAll(stores1);
                // Mode 0 keeps the server order that was just restored from stores1.
                if (i == 0) {
                    stores.clear();

                    stores.addAll(stores1);

                } else if (i == 1) {

                    Comparator<RouteLocationCategory> compare_Price_Name = new Comparator<RouteLocationCategory>() {
                        @Override
                        public int compare(RouteLocationCategory lhs, RouteLocationCategory rhs) {


                            // Names are trimmed and compared ignoring case, so leading spaces and
                            // capitals do not change the position.
                            String name1 = lhs.name.trim();
                            String name2 = rhs.name.trim();

                            return name1.compareToIgnoreCase(name2);
                        }
                    };


                    Collections.sort(stores, compare_Price_Name);

                } else if (i == 2) {
                    Comparator<RouteLocationCategory> compare_Price_Name = new Comparator<RouteLocationCategory>() {
                        @Override
                        public int compare(RouteLocationCategory lhs, RouteLocationCategory rhs) {


                            String name1 = lhs.name.trim();
                            String name2 = rhs.name.trim();
                            // Swapped operands give descending order.
                            return name2.compareToIgnoreCase(name1);
                        }
                    };
                    Collections.sort(stores, compare_Price_Name);
                } else if (i == 3) {
                    Comparator<RouteLocationCategory> hightolow = new Comparator<RouteLocationCategory>() {
                        @Override
                        public int compare(RouteLocationCategory xlhs, RouteLocationCategory xrhs) {
                            Location locationA = new Location("point A");
                            locationA.setLatitude(xlhs.latitude);
                            locationA.setLongitude(xlhs.longitude);

                            Location locationB = new Location("point B");
                            locationB.setLatitude(xrhs.latitude);
                            locationB.setLongitude(xrhs.longitude);

                            // distanceTo returns metres. Location objects are rebuilt on every
                            // comparison, so the work grows with the number of comparisons the
                            // sort makes.
                            float distance = locationA.distanceTo(c_final);
                            float distance1 = locationB.distanceTo(c_final);
                            return Float.valueOf(distance).compareTo(distance1);

                        }
                    };
                    Collections.sort(stores, hightolow);

                } else if (i == 4) {
                    Comparator<RouteLocationCategory> hightolow = new Comparator<RouteLocationCategory>() {
                        @Override
                        public int compare(RouteLocationCategory xlhs, RouteLocationCategory xrhs) {
                            Location locationA = new Location("point A");
                            locationA.setLatitude(xlhs.latitude);
                            locationA.setLongitude(xlhs.longitude);

                            Location locationB = new Location("point B");
                            locationB.setLatitude(xrhs.latitude);
                            locationB.setLongitude(xrhs.longitude);
                            Float distance = locationA.distanceTo(c_final);
                            Float distance1 = locationB.distanceTo(c_final);


                            // Swapped operands put the farthest location first.
                            return Float.valueOf(distance1).compareTo(distance);
                        }
                    };
                    Collections.sort(stores, hightolow);
                }
            }


            // The loader passes false: at that point the adapter does not exist yet and the
            // preference already holds this index.
            if(multi)
            {
                selected_pos=i;
                SharedPreferenceManager.setselectionsorting(getActivity(),selected_pos);
                adpater.notifyDataSetChanged();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            Log.d("mytag", "setselection: Exc: "+ex);
        }
    }

    /**
     * Fetches the location list with an HTTP GET; location_main_key is passed through to the
     * adapter. On success the lists, the sort and the adapter are set up; on failure nothing is
     * loaded.
     */
    private void startLoadingRoutes(String url, final String location_main_key) {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(Core.getInstance().getCoreSetup().getAppContext().getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        Log.e("routes","routeitemfragment"+url);
        AsyncHttpClient client = new AsyncHttpClient();

        client.get(url, null, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("routes", "onFailure: "+throwable);
                progressDialog.dismiss();
                // Only the tab flagged last cancels the dialog shared by all tabs, whether its
                // request succeeds or fails.
                if (last) {
                    if (RoutesFragment.progressDialog.isShowing()) {
                        RoutesFragment.progressDialog.cancel();
                    }
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                try {
                    Log.e("routes", "change here");
                    // Parsing twice gives two independent lists with separate element objects, so
                    // sorting stores never disturbs the order kept in stores1.
                    stores = parseStoreData(responseString, context, location_main_key);
                    stores1 = parseStoreData(responseString, context, location_main_key);
                    // The saved order is applied before the adapter is built, so the first render
                    // is already sorted.
                    setselection(selected_pos, false);
                    Log.e("routes", "= "+LocationService.curr_latitude);
                        // The adapter receives stores itself, not a copy, which is what lets later
                        // in-place sorts reach the screen.
                        adpater = new RouteListviewAdpater(getActivity(), location_main_key, stores);
                        route_listview.setAdapter(adpater);

                    if (last) {
                        if (RoutesFragment.progressDialog.isShowing()) {
                            RoutesFragment.progressDialog.cancel();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.w("mapHere", "Initialized map");
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored in the static field shared by all instances.
        map = googleMap;

        // Check permissions status
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)!= PackageManager.PERMISSION_GRANTED  ) {
            Log.d("routes", "onMapReady: location permission not granted");
        } else {
            // Set enabled current location module
            map.setMyLocationEnabled(true);
        }

        // Disable map toolbar and compass
        UiSettings settings = map.getUiSettings();
        settings.setMapToolbarEnabled(false);
        map.getUiSettings().setCompassEnabled(false);
        map.setInfoWindowAdapter(new CustomInfoWindowAdapter());
        // RoutesFragment.position indexes this locally stored route list to pick the location key
        // for the request.
        List<RouteLocation> data = FileUtility.getRoutes(Core.getInstance().getCoreSetup().getAppContext());
        // The overview tab requests locations with an empty title; other tabs use their own title.
        if(CoreConstant.RouteOverview && position==0 )
        {
            String url = CoreApiConstants.getlocationurl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), "");
            Log.d("routes", "onMapReady:RouteOverview URL:"+url);
            // When the shared position is out of range no request starts, so the shared dialog is
            // cancelled here instead of by the load callbacks.
            if (RoutesFragment.position < data.size()) {
                startLoadingRoutes(url, data.get(RoutesFragment.position).name);
            }
            else
            {
                Log.d("routes", "onMapReady: Location not available Position: "+RoutesFragment.position);
                if (RoutesFragment.progressDialog.isShowing()) {
                    RoutesFragment.progressDialog.cancel();
                }
            }
        }
        else {
            String url = CoreApiConstants.getlocationurl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), title);
            Log.d("routes", "onMapReady: URL:"+url);
            if (RoutesFragment.position < data.size()) {
                startLoadingRoutes(url, data.get(RoutesFragment.position).name);
            } else
            {
                Log.d("routes", "onMapReady: Location not available");
                if (RoutesFragment.progressDialog.isShowing()) {
                    RoutesFragment.progressDialog.cancel();
                }
            }
        }
        // Locations for this tab come from local storage. For tab 0, the lists of routes at index
        // 1 onward are appended, and only when both lists exist.
        final List<RouteLocationCategory> itemData1 = FileUtility.getRouteslocation(context, title);
        final int size = data.size();
        int i = 0;
        // The first tab shows the locations of all routes
        if(position==0) {
            for (i = 1; i < size; i++) {
                List<RouteLocationCategory> itemData = FileUtility.getRouteslocation(context, data.get(i).name);
                if (itemData1 != null && itemData != null) {
                    itemData1.addAll(itemData);
                }
            }
        }
        Log.e("itemData1", "itemData1 = "+itemData1);

        if (itemData1 != null) {
            for (i = 0; i < itemData1.size(); i++) {
                double latitude = itemData1.get(i).latitude;
                double longitude = itemData1.get(i).longitude;
                String location = itemData1.get(i).name;
                LatLng markerlocation = new LatLng(latitude, longitude);
                Marker marker = map.addMarker(new MarkerOptions().position(markerlocation).title(location));
                // The tag is the item's index in itemData1 and is later handed to
                // RouteDetailFragment as a string to find that item.
                marker.setTag(i);

                markers.add(marker);

                builder.include(markerlocation);
            }
            if (markers.size() > 0) {
                // The camera frames only the current position and the first location, not every
                // marker. Padding is 12% of the screen width, for example 1080 px gives (int)
                // 129.6 = 129 px.
                LatLngBounds.Builder b = new LatLngBounds.Builder();
                b.include(new LatLng(LocationService.curr_latitude, LocationService.curr_longitude));
                b.include(new LatLng(itemData1.get(0).latitude,itemData1.get(0).longitude));
                LatLngBounds bounds = b.build();
                int screenwidth = getResources().getDisplayMetrics().widthPixels;
                int height = getResources().getDisplayMetrics().heightPixels;
                int padding = (int) (screenwidth * 0.12);
                CameraUpdate mCameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, screenwidth, height ,padding);
                map.animateCamera(mCameraUpdate);
                map.moveCamera(mCameraUpdate);
            }
            map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker arg0) {
                    arg0.showInfoWindow();
                    return true;
                }
            });
            map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {

                    // The detail view gets the whole combined list plus the tapped marker's index
                    // tag.
                    RouteDetailFragment fragment= new RouteDetailFragment(itemData1, getActivity(), String.valueOf(marker.getTag()));
                    FragmentTransaction transaction = ((CoreChildActivity) getActivity()).getSupportFragmentManager().beginTransaction();
                    // add keeps this fragment underneath, and the back stack entry lets Back
                    // return to it.
                    transaction.add(R.id.core_container_fl, fragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            });
        }
    }

    /**
     * Holds the row's text view so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView tvSname ;
    }

    /**
     * Supplies the rows of the sort dialog. Row indexes match the sort modes, with the cancel
     * entry last.
     */
    private class MyAdapter extends BaseAdapter {
        List<String> newList;
        Context myContext;
        LayoutInflater inflater;

        public MyAdapter(Context mycontext, final int listviewitem, final List<String> newList) {
            this.myContext = mycontext;
            this.newList = newList;
            inflater = LayoutInflater.from(myContext);
        }


        @Override
        public int getCount() {
            // Six rows for the list built in the filter click handler: five sort modes plus
            // cancel.
            return newList.size();
        }

        @Override
        public Object getItem(final int position) {
            return null;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {


            ViewHolder v1;
            if (convertView == null) {
                v1 = new ViewHolder();
                convertView = inflater.inflate(R.layout.listview_item, null);
                v1.tvSname = (TextView) convertView.findViewById(R.id.tvtext_item);
                convertView.setTag(v1);

            } else {
                v1 = (ViewHolder) convertView.getTag();
            }
            v1.tvSname.setText(newList.get(position));
            // The saved preference is read for every row, so the highlight reflects the mode
            // stored at draw time.
            if(SharedPreferenceManager.getselectionsorting(myContext) == position)
            {
                v1.tvSname.setTextColor(Color.RED);

            }
            else
            {
                // Uses the fragment's context field, which onCreateView sets before the dialog can
                // open.
                v1.tvSname.setTextColor(context.getResources().getColor(R.color.blue));
            }
            // Index 5 is the cancel entry, so it alone is drawn in bold.
            if(position== 5)
            {
                v1.tvSname.setTypeface(null, Typeface.BOLD);
            }
            else
            {
                v1.tvSname.setTypeface(null, Typeface.NORMAL);
            }

            return convertView;
        }
    }
    @Override
    public void onResume()
    {
        super.onResume();
        Log.e("onResume","called");
    }
    /**
     * Re-applies the sort stored in shared preferences whenever the visibility hint changes, so a
     * mode chosen on another tab reaches this one. It does so only after data has loaded and while
     * attached to an activity.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("onResume", "visivle"+selected_pos);
       if(stores!=null &&getActivity()!=null)
        {
            setselection(SharedPreferenceManager.getselectionsorting(getActivity()), true);
        }

    }
}
