/*
 * Shows one route's locations either as markers on a Google map or as a sortable list, with a
 * button that switches between the two views. onCreateView inflates the layout, attaches or reuses
 * a child SupportMapFragment and requests the map; onMapReady sets up the map, starts the HTTP
 * load of the list data through startLoadingRoutes, and places markers from locally stored route
 * data. A successful response fills stores (shown and reordered) and stores1 (kept in parsed
 * order), then setselection applies the sort index saved by SharedPreferenceManager before the
 * list adapter is bound. The sort dialog behind the filter button and setUserVisibleHint both
 * reapply a sort through setselection, which needs the response to have arrived first.
 */
package com.jaldatix.storyboard3.fragments;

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

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.route.RouteLocation;
import com.ee.jaldatix.core.dto.route.RouteLocationCategory;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.nmstoryboard3.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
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
import com.jaldatix.storyboard3.adapters.RouteListviewAdpater;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;

public class RouteItemFragment extends Fragment implements OnMapReadyCallback {
    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";

    private LocationManager locationManager;
    private Context context;
    private TextView listview;
    private TextView filter;
    private RelativeLayout rl_mapview;
    private ListView route_listview;
    /**
     * stores is the list bound to the list adapter and is reordered in place; stores1 keeps the
     * order as parsed so each sort can start from it. Both stay null until the load response
     * arrives.
     */
    private List<RouteLocationCategory> stores = null, stores1 = null;
    private TextView route_title;
    private ImageView route_iv;
    private RouteListviewAdpater adpater;
    private SupportMapFragment supportMapFragment;
    private boolean single = true;

    /**
     * Static, so each onMapReady of any instance overwrites the map held here.
     */
    public static GoogleMap map;
    private String title;
    private String[] route_menu;
    private boolean last;
    /**
     * Collects every marker position added in onMapReady; the camera framing further down builds
     * its own bounds locally and does not read this builder.
     */
    private ArrayList<Marker> markers = new ArrayList<>();
    private LatLngBounds.Builder builder = new LatLngBounds.Builder();
    private String image;
    /**
     * Index of this tab; with CoreConstant.RouteOverview set, 0 is the overview tab, which hides
     * the banner, loads with an empty title and also shows the markers of the other routes.
     */
    private int position;
    /**
     * Sort choice 0 to 4 as listed in the sort dialog; loaded from preferences in onCreate.
     */
    private int selected_pos = 0;

    public RouteItemFragment() {

    }

    /**
     * Values are kept only in fields, not in fragment arguments, so an instance recreated through
     * the empty constructor has title and image null, position 0 and last false.
     */
    public RouteItemFragment(String title, int position, String[] route_menu, String image, boolean last) {
        this.title = title;
        this.position = position;
        this.route_menu = route_menu;
        this.image = image;
        this.last = last;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Core.getInstance().getCoreSetup();
        // Reading the saved choice here lets the first setselection after the load apply the
        // user's last sort.
        selected_pos = SharedPreferenceManager.getselectionsorting(getActivity());
        Log.e("selected_pos", "== " + selected_pos);
    }

    /**
     * Malformed JSON is caught and yields an empty list, and input that Gson maps to null, such as
     * an empty body, also yields an empty list, so callers never get null; context and
     * trimRouteTitle are not read.
     */
    private static List<RouteLocationCategory> parseStoreData(String response, Context context, String trimRouteTitle) throws JSONException {
        List<RouteLocationCategory> routeLocationCategories = null;
        try {
            routeLocationCategories = new Gson().fromJson(response, new TypeToken<List<RouteLocationCategory>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            Log.e("data", "exception" + e);
            e.printStackTrace();
            return new ArrayList<>();
        }
        return routeLocationCategories != null ? routeLocationCategories : new ArrayList<RouteLocationCategory>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.route_map_item, null);
        FragmentManager fm = getChildFragmentManager();
        // Reuses a map fragment already present in the child manager so a recreated view does not
        // get a second one; getMapAsync later calls onMapReady on this fragment.
        supportMapFragment = (SupportMapFragment) fm.findFragmentById(R.id.map);
        if (supportMapFragment == null) {
            supportMapFragment = SupportMapFragment.newInstance();
            fm.beginTransaction().replace(R.id.map, supportMapFragment).commit();

        }
        supportMapFragment.getMapAsync(this);
        listview = view.findViewById(R.id.listview);
        filter = view.findViewById(R.id.filter);
        rl_mapview = view.findViewById(R.id.rl_mapview);
        route_listview = view.findViewById(R.id.route_listview);
        route_title = view.findViewById(R.id.route_title);
        route_iv = view.findViewById(R.id.route_iv);
        // For example a title of "Museum" is shown as "< Museum >".
        route_title.setText("< " + title + " >");
        Log.e("here", "title=" + title);
        context = getActivity();
        if (!CoreConstant.RouteitemSorting) {
            filter.setVisibility(View.GONE);
        }
        route_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Log.w("imageURLHere", "url: " + image);
        // Banner visibility is only decided once the image has loaded, so on failure it keeps the
        // layout's visibility.
        ImageLoader.getInstance().displayImage(image, route_iv, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {


            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                // The overview tab always hides the banner; every other case follows
                // CoreConstant.isRouteBannerShow.
                if (CoreConstant.RouteOverview) {
                    if (position == 0) {
                        route_iv.setVisibility(View.GONE);
                    } else {
                        if (CoreConstant.isRouteBannerShow)
                            route_iv.setVisibility(View.VISIBLE);
                        else
                            route_iv.setVisibility(View.GONE);
                    }
                } else {
                    if (CoreConstant.isRouteBannerShow)
                        route_iv.setVisibility(View.VISIBLE);
                    else
                        route_iv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
        // Builds a new sort dialog on each click; since it is not cancelable, only tapping a row
        // closes it.
        filter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                    // The order of these labels must match the pos branches of setselection (0 to
                    // 4) and the bold index 5 in MyAdapter; the last entry is the cancel row.
                    ArrayList<String> stringList = new ArrayList<>();
                    stringList.add("Standaard");
                    stringList.add("Alfabetisch oplopend");
                    stringList.add("Alfabetisch aflopend");
                    stringList.add("Huidige afstand oplopend");
                    stringList.add("Huidige afstand aflopend");
                    stringList.add("Annuleren");

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    final View dialogView = getLayoutInflater().inflate(R.layout.sorting_selection, null);
                    final MyAdapter myadapter = new MyAdapter(getActivity(), R.layout.listview_item, stringList);
                    final ListView listViewItem = dialogView.findViewById(R.id.mylistview);
                    listViewItem.setAdapter(myadapter);
                    builder.setView(dialogView);

                    LinearLayout layout_save_plieby = new LinearLayout(getActivity());
                    layout_save_plieby.setOrientation(LinearLayout.VERTICAL);
                    TextView alertTitle = new TextView(getContext());
                    alertTitle.setText("Hoe wilt u sorteren?");
                    alertTitle.setBackgroundColor(Color.WHITE);
                    alertTitle.setPadding(10, 20, 10, 20);
                    alertTitle.setGravity(Gravity.CENTER);
                    alertTitle.setTextColor(Color.BLACK);
                    alertTitle.setTextSize(20);
                    layout_save_plieby.addView(alertTitle);

                    //Add seperator
                    View v1 = new View(getActivity());
                    v1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
                    v1.setBackgroundColor(Color.parseColor("#FFCCCCCC"));
                    layout_save_plieby.addView(v1);

                    builder.setCustomTitle(layout_save_plieby);
                    builder.setCancelable(false);
                    final AlertDialog alert = builder.create();


                // A row other than the last sorts with state true, so the choice is saved and the
                // list refreshed; with six rows, getCount()-1 is 5.
                listViewItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> listViewist, View view, int pos, long id) {
                        // The last entry is "Annuleren" (cancel) and only closes the dialog
                           if(pos!=myadapter.getCount()-1) setselection(pos, true);
                        alert.cancel();

                    }


                });
                alert.show();


            }

        });
        // Toggles between map and list; the button text names the view the next tap switches to,
        // and the sort button is shown only in list mode.
        listview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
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

    /**
     * Resets stores to the parsed order, then sorts it in place: 1 and 2 by trimmed name ignoring
     * case, 3 and 4 by distance in metres from LocationService's current coordinates as read at
     * call time; 0 or any other value keeps the parsed order. With state false nothing is saved
     * and the adapter is not notified.
     */
    private void setselection(int pos, boolean state) {
        Location c_final;
        double curr_latitude = LocationService.curr_latitude;
        double curr_longitude = LocationService.curr_longitude;


        c_final = new Location("current");
        c_final.setLatitude(curr_latitude);
        c_final.setLongitude(curr_longitude);
        // stores and stores1 come from two separate parses, so clearing stores leaves stores1
        // intact; both must be set by a load response before this runs.
        stores.clear();
        stores.addAll(stores1);

        if (pos == 0) {
            stores.clear();

            stores.addAll(stores1);


        } else if (pos == 1) {


            Collections.sort(stores, new Comparator<RouteLocationCategory>() {
                @Override
                public int compare(RouteLocationCategory route, RouteLocationCategory t1) {
                    // Trimming first means " beta" and "Alpha" sort as Alpha, beta.
                    return route.name.trim().compareToIgnoreCase(t1.name.trim());
                }
            });
        } else if (pos == 2) {


            Collections.sort(stores, new Comparator<RouteLocationCategory>() {

                @Override
                public int compare(RouteLocationCategory route, RouteLocationCategory t1) {

                    return t1.name.trim().compareToIgnoreCase(route.name.trim());
                }
            });
        } else if (pos == 3) {

            Collections.sort(stores, new Comparator<RouteLocationCategory>() {

                @Override
                public int compare(RouteLocationCategory route, RouteLocationCategory t1) {

                    Location d1 = new Location("point A");
                    d1.setLatitude(route.latitude);
                    d1.setLongitude(route.longitude);

                    Location d2 = new Location("point B");
                    d2.setLatitude(t1.latitude);
                    d2.setLongitude(t1.longitude);
                    // Nearest first; each comparison builds fresh Location objects from the item
                    // coordinates.
                    return Float.valueOf(d1.distanceTo(c_final)).compareTo(d2.distanceTo(c_final));
                }
            });
        } else if (pos == 4) {

            Collections.sort(stores, new Comparator<RouteLocationCategory>() {

                @Override
                public int compare(RouteLocationCategory route, RouteLocationCategory t1) {

                    Location d1 = new Location("point A");
                    d1.setLatitude(route.latitude);
                    d1.setLongitude(route.longitude);


                    Location d2 = new Location("point B");
                    d2.setLatitude(t1.latitude);
                    d2.setLongitude(t1.longitude);

                    Float i1 = d1.distanceTo(c_final);
                    Float i2 = d2.distanceTo(c_final);
                    // Operands reversed, so the farthest location comes first.
                    return (i2.compareTo(i1));
                }
            });
        }
        if (state) {
            selected_pos = pos;
            SharedPreferenceManager.setselectionsorting(getActivity(), selected_pos);
            adpater.notifyDataSetChanged();
        }
    }

    /**
     * Fetches the route's locations asynchronously; trimRouteTitle is handed to the list adapter
     * when the response arrives.
     */
    private void startLoadingRoutes(String urlOfRoutes, String route_title) {
        final String trimRouteTitle = route_title;
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(Core.getInstance().getCoreSetup().getAppContext().getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        Log.e("data123", "routeitemfragment" + urlOfRoutes);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(urlOfRoutes, null, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String res) {

                        try {
                            Log.e("change", "change here");
                            // Parsing twice gives two independent lists, so sorting stores never
                            // reorders stores1.
                            stores = parseStoreData(res, context, trimRouteTitle);
                            stores1 = parseStoreData(res, context, trimRouteTitle);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        // Applies the saved sort before the adapter exists; state false is
                        // required because notifying adpater here would dereference null.
                        setselection(selected_pos, false);


                        Log.e("location lat and long","= "+LocationService.curr_latitude);
                        // A new adapter is bound to stores on every response; later in-place sorts
                        // reach it through notifyDataSetChanged.
                        adpater = new RouteListviewAdpater(getActivity(), trimRouteTitle, stores);
                        route_listview.setAdapter(adpater);
                        // Only the instance created with last set closes RoutesFragment's shared
                        // progress dialog, on success or failure alike.
                        if(last){
                            if(RoutesFragment.progressDialog.isShowing())RoutesFragment.progressDialog.cancel();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                        Log.e("data123", "routeitemfragment failed " + statusCode, t);
                        if(last){
                            if(RoutesFragment.progressDialog.isShowing())RoutesFragment.progressDialog.cancel();
                        }
                    }
                }
        );
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.w("mapHere", "Initialized map");

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // The my-location layer needs either location permission, because enabling it without one
        // throws a SecurityException.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
        }
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setCompassEnabled(false);
        map.setInfoWindowAdapter(new CustomInfoWindowAdapter());

        // routes.get(RoutesFragment.position) assumes that index is within the stored routes; its
        // name becomes the adapter title in every branch.
        List<RouteLocation> routes = FileUtility.getRoutes(Core.getInstance().getCoreSetup().getAppContext());
        if (CoreConstant.RouteOverview) {

            if (position == 0) {
                // The overview tab asks with an empty title instead of this tab's title.
                String urlOfRoutes = CoreApiConstants.getlocationurl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), "");
                startLoadingRoutes(urlOfRoutes, routes.get(RoutesFragment.position).name);
            } else {
                String urlOfRoutes = CoreApiConstants.getlocationurl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), title);
                startLoadingRoutes(urlOfRoutes, routes.get(RoutesFragment.position).name);
            }
        } else {
            String urlOfRoutes = CoreApiConstants.getlocationurl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), title);
            startLoadingRoutes(urlOfRoutes, routes.get(RoutesFragment.position).name);
        }


        // Markers come from locally stored location data, not from the HTTP response, so the map
        // does not follow the list's sort.
        List<RouteLocationCategory> itemData1 = FileUtility.getRouteslocation(context, title);

        // The first tab also shows the locations of all other routes
        if (routes.size() > 0 && position == 0) {
            // Starts at 1, so routes.get(0)'s locations are not appended; appended items extend
            // itemData1, which the marker tags index into.
            for (int i = 1; i < routes.size(); i++) {
                List<RouteLocationCategory> itemData2 = FileUtility.getRouteslocation(context, routes.get(i).name);

                if (itemData1 != null && itemData2 != null) {
                    itemData1.addAll(itemData2);
                }
            }


        }

        Log.e("itemData1","itemData1 = "+itemData1);
        if (itemData1 != null) {

            for (int c = 0; c < itemData1.size(); c++) {
                double lat = itemData1.get(c).latitude;
                double lng = itemData1.get(c).longitude;
                String title = itemData1.get(c).name;
                LatLng latLng = new LatLng(lat, lng);
                Marker marker = map.addMarker(new MarkerOptions().position(latLng).title(title));
                // The tag is the index into itemData1 and is passed as a string to
                // RouteDetailFragment, so itemData1 must not be reordered afterwards.
                marker.setTag(c);
                markers.add(marker);
                builder.include(latLng);
            }
            if (markers.size() > 0) {
                // Frames only the current position and the first location, not every marker; this
                // local builder shadows the field.
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(new LatLng(LocationService.curr_latitude, LocationService.curr_longitude));
                builder.include(new LatLng(itemData1.get(0).latitude, itemData1.get(0).longitude));
                LatLngBounds bounds = builder.build();
                // In newLatLngBounds(bounds, width, height, padding) these are the map width, the
                // map height and the edge padding; on a 1080 px wide screen the padding is
                // (int)(1080 * 0.12) = 129 px.
                int padding = getResources().getDisplayMetrics().widthPixels;
                int padding_top = (int) (getResources().getDisplayMetrics().widthPixels * 0.12);
                int padding_height = getResources().getDisplayMetrics().heightPixels;
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding, padding_height, padding_top);
                map.animateCamera(cu);
                // moveCamera applies the same update at once, so the map does not wait for the
                // animation.
                map.moveCamera(cu);
            }
            // Returning true consumes the click, so the map does not also move the camera to the
            // marker; only the info window opens.
            map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    marker.showInfoWindow();
                    return true;
                }
            });
            // Adds the detail fragment on top with a back-stack entry; a host that is not a
            // CoreChildActivity throws ClassCastException, which is caught and printed.
            map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {

                    try {
                        ((CoreChildActivity) getActivity()).getSupportFragmentManager().beginTransaction().add(R.id.core_container_fl, new RouteDetailFragment(itemData1, getActivity(), String.valueOf(marker.getTag()))).addToBackStack(null).commit();


                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }
            });
        }
    }

    /**
     * getInfoWindow returns null, so the map keeps its default frame and fills it with
     * getInfoContents; a null contents view gives the default contents for untitled markers.
     */
    private class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            View mInfoWindow = null;
            String title = marker.getTitle();
            if (title != null) {
                // Set infowindow
                mInfoWindow = getLayoutInflater().inflate(R.layout.custom_marker_infowindow, null);
                mInfoWindow.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                TextView title_infowindow = mInfoWindow.findViewById(R.id.title_infowindow);
                title_infowindow.setText(title);
            }
            return mInfoWindow;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("onResume","called");
    }   @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        // When the tab's visibility changes after data has loaded, the sort saved in preferences,
        // possibly chosen in another tab, is applied, saved again and shown; before the load or
        // without an activity nothing happens.
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("onResume","visivle"+selected_pos);
        if(stores!=null)
        {
            if(getActivity()!=null){
                setselection(SharedPreferenceManager.getselectionsorting(getActivity()),true);
            }
        }
    }
    /**
     * Rows of the sort dialog; getItem returns null and textViewResourceId is not used, so rows
     * are read only by position.
     */
    private class MyAdapter extends BaseAdapter {
        LayoutInflater inflater;
        List<String> newList;
        Context myContext;

        public MyAdapter(Context context, int textViewResourceId, List<String> objects) {
            myContext = context;
            newList = objects;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return newList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View v = convertView;
            // Inflates a row only when no recycled view is passed in, keeping the text view in a
            // ViewHolder tag for reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                v = inflater.inflate(R.layout.listview_item, null);
                holder.tvSname = v.findViewById(R.id.tvtext_item);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvSname.setText(newList.get(position));

            // Compares the saved sort index with the row index, so the current choice shows red
            // each time the dialog opens.
            if (SharedPreferenceManager.getselectionsorting(myContext) == position) {
                holder.tvSname.setTextColor(Color.RED);

            }else{
                // Reads the color through the fragment's context field, which onCreateView sets
                // before any dialog can open.
                holder.tvSname.setTextColor(context.getResources().getColor(R.color.blue));
            }
            // Row 5 is the cancel row and is drawn bold; every other row gets its typeface reset
            // because views are recycled.
            if (position == 5) {
                holder.tvSname.setTypeface(null, Typeface.BOLD);
            }else{
                holder.tvSname.setTypeface(null, Typeface.NORMAL);
            }

            return v;
        }

        private class ViewHolder {
            TextView tvSname;
        }
    }
}
