/*
 * Lets the user choose which categories send push notifications, either as a dialog or as an
 * embedded screen. Loading runs in two steps: getMagazineData fetches the category list, fills
 * pushFilterArray and CoreConstant.categories, builds the adapter, then calls getData, which
 * fetches this device's saved filter states and merges them into the same list. When a switch
 * changes, the adapter calls onChecked, which posts each filter's state back to the push filter
 * URL on a background thread. A select-all switch flips every row, and a spannable line opens the
 * system notification settings.
 */
package com.jaldatix.storyboardKIWI;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.dto.magazine.PushFilterDto;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.task.PushFilterCallback;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.adapters.PushFilterAdapter;
import nl.jaldatix.network.APIClient;
import com.jaldatix.storyboardKIWI.service.APIService;
import com.jaldatix.storyboardKIWI.utility.MyDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.ReaderConstants;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PushFilterFragmentServices extends DialogFragment implements PushFilterCallback {
    View layout;
    TextView tv_push_setting;
    RecyclerView rv_push_filters;
    PushFilterAdapter adapterFilter;
    /**
     * Rows shown by the adapter; this same list object is handed to PushFilterAdapter, so changes
     * here appear after notifyDataSetChanged.
     */
    public ArrayList<MagazineFilterDto> pushFilterArray = new ArrayList<>();
    /**
     * Last filter states from the server, matched by StoreID, used only to merge into
     * pushFilterArray.
     */
    public ArrayList<PushFilterDto> apiArray = new ArrayList<>();
    Switch switch_select_all;
    ImageButton btn_back_filters;

    public PushFilterFragmentServices() {
    }

    /**
     * Adds the given items to the list; once categories load, getMagazineData clears and refills
     * it. A fragment rebuilt by the system through the empty constructor starts with an empty
     * list.
     */
    public PushFilterFragmentServices(ArrayList<MagazineFilterDto> originalPushFilterData) {
        pushFilterArray.addAll(originalPushFilterData);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.push_filter_fragment_services, container, false);
        rv_push_filters = layout.findViewById(R.id.rv_push_filters);
        switch_select_all = layout.findViewById(R.id.switch_select_all);
        btn_back_filters = layout.findViewById(R.id.btn_back_filters);
        tv_push_setting = layout.findViewById(R.id.tv_push_setting);
        rv_push_filters.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_push_filters.addItemDecoration(new MyDividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL, 36));
        rv_push_filters.setItemAnimator(new DefaultItemAnimator());
        if (CommonUtility.isTablet(getActivity())) {
            btn_back_filters.setVisibility(View.GONE);
        }
        else {
            btn_back_filters.setVisibility(View.VISIBLE);
        }

        // Starts the chained load; the adapter does not exist until the categories response
        // arrives, and getData only runs after that.
        getMagazineData();

        settingDetails();
        switch_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This loop only changes the in-memory rows. The catch covers a flip of the switch
                // before the adapter has been created, when adapterFilter is still null.
                for (int i = 0; i < pushFilterArray.size(); i++) {
                    pushFilterArray.get(i).Enabled = isChecked;
                }
                try {
                    adapterFilter.notifyDataSetChanged();
                }catch (Exception ex){}
            }
        });

        btn_back_filters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When shown as a dialog this closes only the dialog; when embedded, the activity
                // handles back.
                if (getShowsDialog()) {
                    dismiss();
                } else {
                    getActivity().onBackPressed();
                }
            }
        });
        return layout;
    }

    /**
     * Turns the settings text into a link whose clickable range runs from index 35 up to, not
     * including, index 44, so the string resource in every language must be at least 44 characters
     * long or setSpan throws. LinkMovementMethod is needed for the span to receive taps.
     */
    private void settingDetails() {
        String settingString = getResources().getString(R.string.fragment_pushfilter_setting);
        SpannableString spannableString = new SpannableString(settingString);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent();
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("android.provider.extra.APP_PACKAGE", getActivity().getPackageName());
                startActivity(intent);
            }
        };
        // The clickable part opens the system notification settings of this app
        spannableString.setSpan(clickableSpan, 35, 44, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_push_setting.setText(spannableString);
        tv_push_setting.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Asks the Retrofit service for the device's push filters as one Integer and only logs it;
     * neither the list nor the UI is updated, and nothing happens without a connection.
     */
    public void getPushFilters() {
        if (InternetUtility.isInternetAvailable(getContext())) {
            String deviceID = CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext());
            String appID = CoreConstant.pushAppID;
            Log.d("mytag", "getPushFilters: device: " + deviceID + "::" + appID);
            APIService apiService = APIClient.getRetrofit().create(APIService.class);
            Call<Integer> call = apiService.getPushFilters(deviceID, appID);
            call.enqueue(new Callback<Integer>() {
                @Override
                public void onResponse(Call<Integer> call, Response<Integer> response) {
                    if (response.isSuccessful()) {
                        Log.d("mytag", "onResponse: result:" + response.body().intValue());

                    }
                }

                @Override
                public void onFailure(Call<Integer> call, Throwable t) {
                    Log.d("mytag", "onFailure: EXC:" + t);
                }
            });

        }
    }

    /**
     * Fetches saved filter states for this device and app, then rebuilds pushFilterArray: each row
     * keeps its Id, Name and Enabled, and Enabled is overwritten by any server entry whose StoreID
     * equals the row's Id, the last match winning. Example: row Id 7 Enabled true with server
     * entry StoreID 7 Enabled false ends disabled; a row with no matching entry stays true. A null
     * or "[]" result leaves the list untouched. Must run after the adapter exists, since the
     * success path calls adapterFilter.notifyDataSetChanged().
     */
    public void getData() {
        if (InternetUtility.isInternetAvailable(getContext())) {
            String deviceID = CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext());
            String appID = CoreConstant.pushAppID;
            String filterApiUrl = CoreApiConstants.getPushFilterUrl(deviceID, appID);
            Log.e("mytag", "filterApiUrl : " + filterApiUrl);
            CommonAsyncTask filterAsync = new CommonAsyncTask(filterApiUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
                @Override
                public void onTaskComplete(String result) {
                    if (result != null && !result.equals("[]")) {
                        try {
                            Log.e("mytag", "Push Filters result : " + result);

                            List<PushFilterDto> filterData = parseFilterData(result);
                            if (filterData != null) {
                                apiArray.clear();
                                apiArray.addAll(filterData);

                                // New objects are built instead of editing rows in place, then
                                // swapped into the same list instance the adapter holds.
                                List<MagazineFilterDto> list11 = new ArrayList<>();
                                for (int j = 0; j < pushFilterArray.size(); j++) {
                                    MagazineFilterDto dto1 = new MagazineFilterDto();
                                    dto1.Id = pushFilterArray.get(j).Id;
                                    dto1.Name = pushFilterArray.get(j).Name;
                                    dto1.Enabled = pushFilterArray.get(j).Enabled;
                                    for (PushFilterDto filter : apiArray) {
                                        if (filter.StoreID == dto1.Id) {
                                            dto1.Enabled = filter.Enabled;
                                        }
                                    }
                                    Log.d("mytag", "onTaskComplete: pushFilterArray.size() : " + apiArray.size());
                                    list11.add(dto1);
                                }

                                pushFilterArray.clear();
                                pushFilterArray.addAll(list11);

                                if (pushFilterArray.size() > 0) {
                                    Log.d("mytag", "onTaskComplete: pushFilterArray.size() : " + pushFilterArray.size());
                                    adapterFilter.notifyDataSetChanged();
                                } else {
                                    Log.d("mytag", "onTaskComplete: SIZE 0");
                                }

                            } else {
                                // A null parse result unchecks the select-all switch; if it was
                                // on, that fires its listener, which disables every row in memory.
                                switch_select_all.setChecked(false);
                                Log.d("mytag", "Filters NULL: ");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("mytag", "getData EXC: " + e);
                        }
                    } else {
                        Log.e("mytag", "onTaskComplete: pushFilterArray.size() : " + apiArray.size());
                    }
                }
            });
            filterAsync.execute();
        }
    }

    /**
     * Deserializes a JSON array into PushFilterDto items with Gson; malformed JSON yields null
     * instead of an exception, which the caller treats as no data.
     */
    private static List<PushFilterDto> parseFilterData(String result)
            throws JSONException {

        try {
            Gson gson = new Gson();
            List<PushFilterDto> filters = gson.fromJson(result,
                    new TypeToken<List<PushFilterDto>>() {
                    }.getType());
            return filters;
        } catch (JsonSyntaxException j) {
            j.printStackTrace();
            return null;
        }

    }

    @Override
    public void onChecked(List<PushFilterDto> pushFilterArray) {
        Log.d("mytag", "onChecked: " + pushFilterArray.size());
        final String filterApiUrl = CoreApiConstants.getPushFilterUrl(CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()), CoreConstant.pushAppID);
        final List<String> posts = new ArrayList<>();
        for (int i = 0; i < pushFilterArray.size(); i++) {
            PushFilterDtoPost dto = new PushFilterDtoPost();
            if (pushFilterArray.get(i).Enabled == true) {
                dto.Enabled = 1;
            } else {
                dto.Enabled = 0;
            }
            dto.StoreID = pushFilterArray.get(i).StoreID;
            posts.add(new Gson().toJson(dto));
        }
        // one after the other, as the switches changed, and before the screen reads them again
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                for (String post : posts) {
                    Log.d("mytag", "onChecked: " + post + " : " + InternetUtility.postMethod(filterApiUrl, post));
                }
            }
        });
    }

    /**
     * Wire shape for one filter update; SerializedName pins the JSON keys to Enabled and StoreID,
     * and Enabled is an int rather than a boolean.
     */
    class PushFilterDtoPost {
        @SerializedName("Enabled")
        public int Enabled;
        @SerializedName("StoreID")
        public int StoreID;
    }

    /**
     * Fetches this store's category list (Type=1) from the kiosk API when online. On a parsed
     * result it replaces pushFilterArray and resizes the shared CoreConstant.categories array to
     * hold every category name in the same order, then creates the adapter and starts getData. A
     * null result or malformed JSON leaves the screen without an adapter.
     */
    public void getMagazineData() {
        if (InternetUtility.isInternetAvailable(getActivity())) {
            String catUrl = CoreConstant.API_BASE_KIOSK + "Categories.ashx?StoreKey=" + CoreConstant.storeKey + "&Type=1";
            Log.d("mytag", "getData:catUrl " + catUrl);
            CommonAsyncTask categoriesAsyncTask = new CommonAsyncTask(catUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
                @Override
                public void onTaskComplete(String result) {
                    if (result != null) {
                        try {

                            List<MagazineFilterDto> magazineCategories = parseFilterMagazineData(result);

                            if (magazineCategories != null) {
                                // Replaces the shared static array, so any other reader of
                                // CoreConstant.categories sees this list's names from now on.
                                CoreConstant.categories = new String[magazineCategories.size()];
                                pushFilterArray.clear();
                                for (int k = 0; k < magazineCategories.size(); k++) {
                                    pushFilterArray.add(magazineCategories.get(k));
                                    CoreConstant.categories[k] = magazineCategories.get(k).Name;
                                }


                                Log.e("mytag", " pushFilterArray.size() : " + pushFilterArray.size());
                                Log.d("mytag", "onCreateView:pushFilterArray: " + pushFilterArray.size());
                                adapterFilter = new PushFilterAdapter(getActivity(), pushFilterArray, PushFilterFragmentServices.this);
                                rv_push_filters.setAdapter(adapterFilter);
                                getData();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
            categoriesAsyncTask.execute();
        }
    }

    /**
     * Same Gson parsing as parseFilterData but for category rows; returns null on malformed JSON.
     */
    public static List<MagazineFilterDto> parseFilterMagazineData(String json)
            throws JSONException {

        try {
            Gson gson = new Gson();
            List<MagazineFilterDto> list11 = gson.fromJson(json,
                    new TypeToken<List<MagazineFilterDto>>() {
                    }.getType());
            return list11;
        } catch (JsonSyntaxException j) {
            j.printStackTrace();
            return null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        recordScreenView();
    }

    /**
     * Sends one SCREEN_VIEW event with this screen's fixed name and class name, only when
     * KIWIConstants.enableRecordScreen is true.
     */
    private void recordScreenView() {
        if (KIWIConstants.enableRecordScreen){
            FirebaseAnalytics firebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Push Notifiction Setting Screen");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            Log.d("mytag", "onResume: Screen Recorded");
        }
    }


}
