/*
 * Shows stored routes as swipeable map pages, fetching each route's location data before the pager
 * is built. Creating the fragment starts the location service and reads the stored route names
 * into the page titles. Once location access is granted, one HTTP request is sent per stored
 * route, and each reply is parsed and written back to storage under that route's name. The
 * pendingRoutes counter is shared by every reply callback, and only the reply that brings it to
 * zero builds the adapter, pager and page indicator. The selected page is kept in
 * selectedPageCount and mirrored in the static position, and it survives recreation through the
 * saved state.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.Manifest;
import android.app.AlertDialog;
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
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.jaldatix.storyboardKIWI.LocationService;
import com.jaldatix.storyboardKIWI.adapters.RouteMapFragmentAdapter;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.viewpagerindicator.CirclePageIndicator;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.List;

import nl.jaldatix.ReaderConstants;

import org.json.JSONException;

public class RoutesFragment extends Fragment {

    private RouteMapFragmentAdapter adapter;
    /**
     * Mirrors the selected page index in a static field, so it is shared by every instance and is
     * set when the pager is built and on each page change.
     */
    public static int position;
    public static ProgressDialog progressDialog;
    ViewPager viewpager;
    private CirclePageIndicator mIndicator;
    /**
     * Page titles taken from the stored routes in onCreateView, in the same order as the pages
     * requested in loadAfterPermissions; it stays null when no routes are stored.
     */
    private String[] route_menu = null;
    private int selectedPageCount = 0;
    /**
     * Counts HTTP replies still outstanding; it is set to the route count before any request is
     * sent and drops by one per reply, failed ones included.
     */
    private int pendingRoutes = 0;

PermissionsUtility PU;

    private Boolean permissionsRequired = false;
    String permissions[] = {Manifest.permission.ACCESS_FINE_LOCATION};


    public RoutesFragment() {
    }

    /**
     * Sets the page to open first. When the framework recreates the fragment it uses the no-arg
     * constructor, so after that the page comes back only through the saved "currentPage" value.
     */
    public RoutesFragment(int count) {
        this.selectedPageCount = count;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Core.getInstance().getCoreSetup();
        Intent intent = new Intent(getActivity(), LocationService.class);
        getActivity().startService(intent);


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the selected page under "currentPage"; onActivityCreated reads it back,
        // defaulting to 0 when the key is absent.
        if (outState == null) {
            outState = new Bundle();
        }
        outState.putInt("currentPage", selectedPageCount);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_routeview,
                container, false);

        Log.e("RoutesFragment", "onCreateView");

        viewpager = (ViewPager) view.findViewById(R.id.viewpager);

        // Runtime permissions, and Context.checkSelfPermission used in permission_check, exist
        // only from API 23 (M) on, so the permission check is skipped below that.
        permissionsRequired = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;


        mIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        // Stays hidden until every route reply has arrived and the indicator has been sized to the
        // page count.
        mIndicator.setVisibility(View.INVISIBLE);

        List<RouteLocation> localLocation = FileUtility.getRoutes(Core.getInstance().getCoreSetup().getAppContext());
        if (localLocation != null) {
            Log.d("route","localLocation Routes Size: "+localLocation.size());
            route_menu = new String[localLocation.size()];

            for (int i = 0; i < localLocation.size(); i++) {
                route_menu[i] = localLocation.get(i).name;
                Log.d("mytag", "localLocation: Name: " + localLocation.get(i).name);
            }
        } else {
            Log.d("route","localLocation Routes NULL: ");
        }


        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A restored page index replaces the one passed to the constructor.
        if (savedInstanceState != null) {
            selectedPageCount = savedInstanceState.getInt("currentPage", 0);
        }

        PU= new PermissionsUtility(getActivity());

        // If location access is missing, the dialog asks for it, and loading waits for
        // onRequestPermissionsResult; otherwise loading starts at once when PU.checkPermissions()
        // passes.
        if(!PU.checkPermissions_location()){
            show_permission_message();
        }else {
        if (PU.checkPermissions()) {
            loadAfterPermissions();

        }}
        Log.e("activity", "ac=  " + getActivity());
    }

    private void show_permission_message() {
        Log.d("route", "show_permission_message: ");
        String message = getResources().getString(R.string.permission_message_location);


        // The dialog cannot be cancelled, so the only way out is the OK button, which leads to the
        // permission request.
        new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(getActivity().getResources().getString(R.string.ok_text),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                permission_check(dialog);
                            }
                        }
                )
                .create().show();
    }

    private void permission_check(DialogInterface dialog) {

        dialog.dismiss();

        Log.d("route", "permission_check: ");
        // Counts how many entries of the permissions array are already granted and requests again
        // only if any are missing; below API 23 nothing is asked.
        if (permissionsRequired) {
            int accepted = 0;
            for (String permission_val : permissions) {
                if (getActivity().getApplicationContext().checkSelfPermission(permission_val) == PackageManager.PERMISSION_GRANTED) {
                    accepted++;
                }
            }

            Log.d("route", "permission_check:accepted: " + accepted);
            Log.d("route", "permission_check: permissions:" + permissions);
            if (accepted != permissions.length) {
                requestPermission();
            }
        }


    }
    private void requestPermission() {


            // Request code 200 must match the check in onRequestPermissionsResult, or the grant
            // result would be ignored.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 200);

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        Log.d("route", "onRequestPermissionsResult " + requestCode);
        if (requestCode == 200) {
            // Only one permission is requested, so only the first grant result is checked. On a
            // grant, loading starts and the location service is started again now that it can use
            // the location.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                Log.d("route", "permission granted: ");

                loadAfterPermissions();
                Intent intent = new Intent(getActivity(), LocationService.class);
                getActivity().startService(intent);
            } else {
                Log.d("route", "onRequestPermissionsResult: grantResults:"
                        + grantResults.length + " grantResults:"
                        + (grantResults.length > 0 ? String.valueOf(grantResults[0]) : "none"));

                // When access is refused, PU's message is shown and no routes are loaded.
                PU.showMessage();
            }
        }
    }


    public void loadAfterPermissions() {
        Log.d("route","loadAfterPermissions: ");

        List<RouteLocation> localLocation = FileUtility.getRoutes(Core.getInstance().getCoreSetup().getAppContext());
        // With no stored routes there is nothing to request, and the dialog and pager are never
        // shown.
        if (localLocation == null) {
            return;
        }
        // The counter is set before the loop so that fast replies count down from the full total;
        // for example, three routes give 3 → 2 → 1 → 0.
        pendingRoutes = localLocation.size();

        String url = "";
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(Core.getInstance().getCoreSetup().getAppContext().getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        for (int i = 0; i < localLocation.size(); i++) {
            // With the overview enabled, the first page loads the festivals overview
            if (i == 0 && CoreConstant.RouteOverview) {
                url = CoreApiConstants.getlocationurl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), "Festivals");
            } else {
                url = CoreApiConstants.getlocationurl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), localLocation.get(i).name);
            }
            startLoadingRoutes(url, localLocation.get(i).name, i == (localLocation.size() - 1));
        }


    }


    private void startLoadingRoutes(String storeurl, final String filename, final boolean lastRequest) {

        Log.d("route","startLoadingRoutes: ");
        Log.e("url", "store== " + storeurl);
        Log.e("url", "name== " + filename);


        AsyncHttpClient client = new AsyncHttpClient();
        client.get(storeurl, null, new TextHttpResponseHandler() {


            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {


                Log.e("route", "fail== " + throwable);
                // Failures go through onSuccess with a null body so they still lower
                // pendingRoutes; otherwise a failed request would stop the pager from ever being
                // built.
                onSuccess(statusCode, headers, (String) null);

            }

            @Override
            public void onSuccess(int statusCode, Header[] header, String responseString) {
                // Every reply, failed or not, lowers the counter. The block runs for any reply
                // with data, and for the last reply even without data. Example with three routes
                // where the second fails: 3 → 2 parses, 2 → 1 skips, 1 → 0 builds the pager with
                // no data.
                pendingRoutes--;
                if (responseString != null || pendingRoutes == 0) {
                    Log.e("route", "data" + responseString);
                    try {

                        if (responseString != null) {
                            parseStoreData(responseString, getActivity().getApplicationContext(), filename);
                        }


                        if (pendingRoutes == 0) {


                            // The adapter is built once and reused if the routes are loaded again,
                            // for example after a later permission grant.
                            if (adapter == null) {
                                adapter = new RouteMapFragmentAdapter(
                                        getChildFragmentManager(), viewpager, route_menu, true);
                            }
                            // Setting the limit to one less than the page count keeps every page
                            // alive off screen; with 4 pages the limit is 3.
                            viewpager.setOffscreenPageLimit(adapter
                                    .getCount() - 1);
                            viewpager.setAdapter(adapter);

                            RoutesFragment.position = selectedPageCount;
                            viewpager.setCurrentItem(selectedPageCount, true);
                            mIndicator.setViewPager(viewpager);
                            final int pagerWidth = (int) TypedValue
                                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25,
                                            getResources()
                                                    .getDisplayMetrics());
                            // The indicator gets 25dp for each page except one; for example, 4
                            // pages give a width of 75dp.
                            mIndicator.getLayoutParams().width = (adapter.getCount() - 1)
                                    * pagerWidth;
                            mIndicator.setVisibility(View.VISIBLE);

                            mIndicator
                                    .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                                        @Override
                                        public void onPageScrollStateChanged(
                                                int state) {
                                        }

                                        @Override
                                        public void onPageScrolled(int position,
                                                                   float positionOffset, int positionOffsetPixels) {
                                        }

                                        @Override
                                        public void onPageSelected(int selectedPosition) {
                                            // Page changes update both the saved index and the
                                            // shared static position, so onSaveInstanceState keeps
                                            // the last page the user viewed.
                                            selectedPageCount = selectedPosition;
                                            RoutesFragment.position = selectedPosition;
                                            Log.w("position", "" + RoutesFragment.position);
                                        }
                                    });


                        }


                    } catch (Exception exception) {
                        exception.printStackTrace();
                        Log.d("mytag", "onSuccess: EXC: " + exception);

                    }
                }
            }
        });

    }

    private static List<RouteLocationCategory> parseStoreData(final String jsonPayload, Context context, String filename) throws JSONException {
        try {

            Gson gson;
            gson = new Gson();
            // The TypeToken keeps the generic element type, so Gson builds RouteLocationCategory
            // objects rather than plain maps.
            Type collection = new TypeToken<List<RouteLocationCategory>>() {
            }.getType();
            List<RouteLocationCategory> routelocationcategory = gson.fromJson(jsonPayload, collection);

            FileUtility.writeRoutelocation(context, routelocationcategory, filename);

            return routelocationcategory;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        recordScreenView();
    }

    private void recordScreenView() {
        // Logs a screen-view analytics event with a fixed screen name and this class's simple
        // name, only when screen recording is enabled, and runs on every resume.
        if (KIWIConstants.enableRecordScreen) {
            FirebaseAnalytics mFirebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Routes Screen");
            params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.getClass().getSimpleName());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
            Log.d("mytag", "onResume: Screen Recorded");
        }
    }


}
