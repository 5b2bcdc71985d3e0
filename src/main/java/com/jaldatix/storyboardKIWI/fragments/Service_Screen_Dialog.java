/*
 * Shows a service menu dialog whose rows open web pages, the intro onboarding screens, a language
 * picker, region or subscription screens, and a push filter dialog, and hides each row whose
 * KIWIConstants flag is off. Before inflating, setLocale applies the stored language to both the
 * fragment's and the activity's resources, so the dialog's strings come out in that language. The
 * push filter row stays hidden until getData's background fetch of categories succeeds. That fetch
 * also fills the shared CoreConstant.categories array and the pushFilterArray list that is later
 * handed to PushFilterFragmentServices. The contact row either opens a stored URL directly or
 * loads contact HTML in the background behind progressDialog, and that path finishes in
 * onSettingContactLoaded.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.activities.RegionActivity;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.dto.settings.Settings;
import com.ee.jaldatix.core.dto.settings.SettingsContactDto;
import com.ee.jaldatix.core.fragments.RegionSelectionFragment;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jaldatix.storyboardKIWI.OnboardingActivity;
import com.jaldatix.storyboardKIWI.PushFilterFragmentServices;
import com.jaldatix.storyboardKIWI.SubscriptionActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nl.jaldatix.ReaderConstants;

import org.json.JSONException;

public class Service_Screen_Dialog extends DialogFragment implements View.OnClickListener, Settings.OnSettingContactLoadedListener {

    private TextView service_support, service_contact_detail,service_frequently_questions,service_repair_purchase,service_change_language,service_show_description,service_push_filter;
    private CustomFontTextView serviceHeader;
    private ImageView service_close_btn;
    private CoreSetup setup;
    /**
     * When this is true and fontsList is non-empty, onCreateView gives every label the font asset
     * at fontsList[0] through textRegular; both values are read from KIWIConstants when the
     * fragment is created.
     */
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    private String[] fontsList = KIWIConstants.FontsListCore;
    private Dialog dialog;
    /**
     * Created in onCreateView and not cancelable by the user, so after a contact request it stays
     * up until onSettingContactLoaded dismisses it.
     */
    private ProgressDialog progressDialog;
    /**
     * Filled by getData's callback and passed to PushFilterFragmentServices when the push filter
     * row is tapped; it is cleared before each refill, so repeated loads do not duplicate
     * categories.
     */
    ArrayList<MagazineFilterDto> pushFilterArray = new ArrayList<>();

    public Service_Screen_Dialog() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setup = Core.getInstance().getCoreSetup();
        super.onCreate(savedInstanceState);
    }


    /**
     * Reads the stored language value and applies it as the locale of both the fragment's and the
     * host activity's Resources, so strings looked up through either one use it. Below API level
     * 17 the configuration is written back without the new locale. It dereferences getActivity(),
     * so the fragment must be attached.
     */
    private void setLocale() {
        String set_language = SharedPreferenceManager.get_language(getActivity());
        Log.e("MDFK", "set_language: " + set_language);
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        // The stored value is used as-is for the Locale's language; languageDialog sets it to the
        // text of the chosen app_language entry.
        Locale locale = new Locale(set_language);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            conf.setLocale(locale);
        res.updateConfiguration(conf, res.getDisplayMetrics());

        Resources res2 = getActivity().getResources();
        Configuration conf2 = res2.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            conf2.setLocale(locale);
        res2.updateConfiguration(conf2, res2.getDisplayMetrics());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        setLocale();
        // setLocale runs just before this, so strings resolved during this inflation already use
        // the stored language.
        View view = inflater.inflate(R.layout.service_dialog_fragment, container, false);


        service_close_btn = (ImageView) view.findViewById(R.id.service_close_btn);
        service_support = (TextView) view.findViewById(R.id.service_support);
        service_frequently_questions = (TextView) view.findViewById(R.id.service_frequently_questions);
        service_contact_detail = (TextView) view.findViewById(R.id.service_contact_detail);
        service_repair_purchase = (TextView) view.findViewById(R.id.service_repair_purchase);
        service_change_language = (TextView) view.findViewById(R.id.service_change_language);
        service_show_description = (TextView) view.findViewById(R.id.service_show_description);
        service_push_filter = (TextView) view.findViewById(R.id.service_push_filter);
        serviceHeader = (CustomFontTextView) view.findViewById(R.id.serviceHeader);
        // The length check keeps textRegular's fontsList[0] lookup in bounds; each call loads the
        // asset again through Typeface.createFromAsset.
        if (fontChangeManual && fontsList.length > 0) {
            textRegular(serviceHeader);
            textRegular(service_support);
            textRegular(service_frequently_questions);
            textRegular(service_contact_detail);
            textRegular(service_repair_purchase);
            textRegular(service_change_language);
            textRegular(service_show_description);
            textRegular(service_push_filter);
        }
        service_close_btn.setOnClickListener(this);
        service_support.setOnClickListener(this);
        service_contact_detail.setOnClickListener(this);
        service_repair_purchase.setOnClickListener(this);
        service_change_language.setOnClickListener(this);
        service_show_description.setOnClickListener(this);
        service_frequently_questions.setOnClickListener(this);
        service_push_filter.setOnClickListener(this);
        // Built on every view creation, but only the contact row shows it.
        progressDialog = new ProgressDialog(getActivity());

        progressDialog.setTitle(getResources().getString(R.string.plese_wait));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // This runs after the custom font block, so the header ends up with plain sans-serif even
        // when fontsList[0] was applied above.
        serviceHeader.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        // A blank or whitespace-only ServiceHeader keeps the layout's own header text; any other
        // value replaces it after trimming.
        if (!KIWIConstants.ServiceHeader.trim().equals("")){
            serviceHeader.setText(KIWIConstants.ServiceHeader.trim());
        }


        // Each flag removes its row with GONE, so a hidden row takes no space and cannot be
        // tapped.
        if (!KIWIConstants.Serviceshow) {
            service_support.setVisibility(View.GONE);
        }
        if (!KIWIConstants.Contact_detailshow) {
            service_contact_detail.setVisibility(View.GONE);
        }

        if (!KIWIConstants.Repair_purshaseshow) {
            service_repair_purchase.setVisibility(View.GONE);
        }

        if (!KIWIConstants.Change_languageshow) {
            service_change_language.setVisibility(View.GONE);
        }
        if (!KIWIConstants.Show_description) {
            service_show_description.setVisibility(View.GONE);
        }
        if (!KIWIConstants.Show_frequent_questions) {
            service_frequently_questions.setVisibility(View.GONE);
        }

        if (!KIWIConstants.service_push_filter) {
            service_push_filter.setVisibility(View.GONE);
        }
        // Hidden until the filter categories have been loaded
        service_push_filter.setVisibility(View.GONE);
        // getData is asynchronous. Its callback makes the push filter row visible only if
        // service_push_filter is also true, so with the flag off the row never shows.
        getData();
        return view;
    }

    /**
     * Deserializes a JSON array of category objects with Gson. Malformed JSON is logged and gives
     * null, which the caller treats as nothing loaded. The method is static, so it touches no
     * fragment state.
     */
    public static List<MagazineFilterDto> parseFilterData(String response) throws JSONException {
        try {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // MagazineFilterDto objects rather than untyped maps.
            Type type = new TypeToken<List<MagazineFilterDto>>(){}.getType();
            List<MagazineFilterDto> filter = gson.fromJson(response, type);
            return filter;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Fetches the store's categories from the kiosk API, with Type=1 in the query, inside a
     * CommonAsyncTask. Without internet it does nothing, and the push filter row stays hidden.
     */
    public void getData(){
        if (InternetUtility.isInternetAvailable(getContext())) {
            String url = CoreConstant.API_BASE_KIOSK + "Categories.ashx?" + "StoreKey=" + CoreConstant.storeKey + "&Type=1";
            CommonAsyncTask task = new CommonAsyncTask(url,
                    new CommonAsyncTask.OnAsyncTaskComplete() {
                        @Override
                        public void onTaskComplete(String response) {
                            // A null response, a null parse result or a parse exception leaves
                            // pushFilterArray, CoreConstant.categories and the row unchanged.
                            if (response != null) {
                                try {
                                    List<MagazineFilterDto> pushFilterArrayList = parseFilterData(response);
                                    if (pushFilterArrayList != null) {

                                        // Replaces the shared global array with one sized to the
                                        // new list. For three categories it becomes a
                                        // three-element array of their Name values, in the same
                                        // order as pushFilterArray.
                                        CoreConstant.categories = new String[pushFilterArrayList.size()];

                                        pushFilterArray.clear();

                                        for (int j = 0; j < pushFilterArrayList.size(); j++) {
                                            pushFilterArray.add(pushFilterArrayList.get(j));
                                            CoreConstant.categories[j] = pushFilterArrayList.get(j).Name;
                                        }
                                        // The flag is checked again here because onCreateView
                                        // hides the row regardless of it.
                                        if (KIWIConstants.service_push_filter) {
                                            service_push_filter.setVisibility(View.VISIBLE);
                                        }
                                        Log.e("Service PushFilter", "onTaskComplete: pushFilterArray.size() : " + pushFilterArray.size() );
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
            task.execute();
        }
    }

    /**
     * Loads the typeface from assets on every call; callers must make sure fontsList is non-empty.
     */
    private void textRegular(TextView tv) {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), fontsList[0]);
        tv.setTypeface(tf);
    }

    /**
     * Opens RegionActivity with the push-up transition. Both branches start the same activity; the
     * null check only decides whether the activity or the context starts it.
     */
    private void setRegion(Fragment fragment) {
        Log.e("region", "region== " );
        RegionSelectionFragment regionFrag = new RegionSelectionFragment();
        regionFrag.currentFragment = fragment;
        if (fragment == null) {
            CommonUtility.pushUpActivity(getContext());
            getActivity().startActivity(new Intent(getContext(), RegionActivity.class));
        } else {
            CommonUtility.pushUpActivity(getContext());
            Intent intent = new Intent(getContext(), RegionActivity.class);
            getContext().startActivity(intent);
        }
    }

    /**
     * Removes the title bar before any content is set, because requestFeature must come before
     * that. It also keeps the soft keyboard hidden and ignores taps outside the dialog.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Sizes the window once the dialog exists: a fixed 1000 pixels wide on tablets and full width
     * on phones, with the height wrapping the content in both cases. It then attaches the
     * DialogAnimation style to the window.
     */
    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        Window window = getDialog().getWindow();
        getDialog().setCanceledOnTouchOutside(false);
        window.getAttributes();
        if (CommonUtility.isTablet(getActivity())) {
            window.setLayout(1000, WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }

        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

    }

    /**
     * Dispatches on the tapped view's id; each row opens another screen, starts a load, or
     * dismisses the dialog.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.service_close_btn) {
            getDialog().dismiss();
        } else if (id == R.id.service_frequently_questions) {
            webview_call("webview", CoreConstant.Support);
        } else if (id == R.id.service_show_description) {
            boolean isTablet = CommonUtility.isTablet(getContext());
            // Tablets pass index 1 and phones pass 0 to getIntroUrl, so each device type requests
            // its own intro images.
            int tabNo = isTablet ? 1 : 0;
            String url = CoreApiConstants.getIntroUrl(CoreConstant.storeKey,tabNo);
            // The onboarding screen starts only after the image list arrives; images may be null
            // and is put into the "images" extra unchanged.
            Article.startLoadingIntroScreenImages(url, new Article.OnIntroScreenLoaded() {
                @Override
                public void OnIntroScreenLoaded(ArrayList<String> images) {
                    int size = images != null ? images.size() : 0;
                    Intent intent = new Intent(getContext(),OnboardingActivity.class);
                    intent.putStringArrayListExtra("images",images);
                    startActivity(intent);
                }
            });
        } else if (id == R.id.service_support) {
            webview_call("webview", CoreConstant.Service_url);
        } else if (id == R.id.service_change_language) {
            Log.e("Service_Screen_Dialog", "service_change_language");
            languageDialog(v.getId());
        } else if (id == R.id.service_contact_detail) {
            if (InternetUtility.isInternetAvailable(getActivity())) {
                // An empty Contact, or one pointing at the contact API endpoint, means the contact
                // page has to be fetched as HTML first. The progress dialog shows until
                // onSettingContactLoaded runs. Any other value is opened directly as a URL.
                if (CoreConstant.Contact.isEmpty()) {
                    String url1 = CoreApiConstants.getSettingContact(CoreConstant.storeKey, "");
                    Settings.startLoadingContact(url1, this);
                    progressDialog.show();
                    Log.e("SSD", "onClick: " + url1);
                } else if (CoreConstant.Contact.contains("https://api.magazine-service.example/Articles.ashx?call=contact")) {
                    String url1 = CoreApiConstants.getSettingContact(CoreConstant.storeKey, "");
                    Settings.startLoadingContact(url1, this);
                    progressDialog.show();
                    Log.e("SSD", "onClick: " + url1);
                } else {
                    webview_call("webview", CoreConstant.Contact);
                }
            }else {
                // Without internet, the contact row shows an alert instead of loading anything.
                CommonUtility.showAlert(getActivity(),getString(com.example.nmcore.R.string.no_internet_title),getString(com.example.nmcore.R.string.no_internet_message));
            }
        } else if (id == R.id.service_repair_purchase) {
            // With region selection enabled the row opens RegionActivity; otherwise it opens
            // SubscriptionActivity.
            if (KIWIConstants.ShowRegionSelectionInServiceScreen) {
                setRegion(Service_Screen_Dialog.this);
            } else {
                callSubscription(false);
            }
        } else if (id == R.id.service_push_filter) {

            Log.e("onClick", "service_push_filter: ");

            // Each tap builds a new push filter dialog from the current pushFilterArray; the row
            // only becomes visible after that list has loaded.
            PushFilterFragmentServices dialog = new PushFilterFragmentServices(pushFilterArray);
            dialog.show(getActivity().getSupportFragmentManager().beginTransaction(), "push_filter_dialog");

        }
    }

    /**
     * Builds a plain Dialog with one row per app_language entry. Each row's image is looked up by
     * drawable name from app_language_image_code at the same index, so the two arrays must be in
     * the same order and the image array must be at least as long.
     */
    private void languageDialog(int q) {
        Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.language_list_layout);

        LinearLayout ll_language_show = (LinearLayout) dialog.findViewById(R.id.ll_language_show);

        String[] mStringArray = getResources().getStringArray(R.array.app_language);
        String[] mImgArray = getResources().getStringArray(R.array.app_language_image_code);
        Resources res = getResources();

        for (int i = 0; i < mStringArray.length; i++) {

            View view = LayoutInflater.from(getActivity()).inflate(R.layout.language_item, null);
            LinearLayout ll_language_text = (LinearLayout) view.findViewById(R.id.ll_language_text);
            TextView text_language = (TextView) view.findViewById(R.id.text_language);
            ImageView image_language = (ImageView) view.findViewById(R.id.image_language);
            View v_line = (View) view.findViewById(R.id.view_language);
            text_language.setText(mStringArray[i]);
            image_language.setImageResource(res.getIdentifier(mImgArray[i], "drawable", getActivity().getPackageName()));
            // The tag holds the language text itself, and the click handler reads it back as the
            // value to store.
            ll_language_text.setTag(mStringArray[i]);
            ll_language_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With nothing stored, any tap saves the choice and restarts. With a value
                    // stored, only a different entry restarts, and tapping the stored one just
                    // closes the picker.
                    String language = String.valueOf(v.getTag());
                    String selected_language = SharedPreferenceManager.get_language(getContext());
                    Log.e("language", "language == " + language);
                    Log.e("language", "selected_language == " + selected_language);
                    // A changed language restarts the app so the new locale is applied everywhere
                    if (selected_language.equals("")) {
                        SharedPreferenceManager.set_language(getContext(), language);
                        final Intent i = getActivity().getPackageManager().getLaunchIntentForPackage(getActivity().getPackageName());
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(i);
                        getActivity().finish();
                        // The process is ended right after the relaunch intent is sent, so the
                        // relaunched activities come up in a new process where setLocale reads the
                        // saved value.
                        Runtime.getRuntime().exit(0);
                    } else if (!selected_language.equals(language)) {
                        SharedPreferenceManager.set_language(getContext(), language);
                        final Intent i = getActivity().getPackageManager().getLaunchIntentForPackage(getActivity().getPackageName());
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(i);
                        getActivity().finish();
                        Runtime.getRuntime().exit(0);
                    } else {
                        dialog.dismiss();
                    }
                }
            });

            // The last row hides its divider with INVISIBLE, which keeps the divider's space, so
            // all rows stay the same height.
            if (mStringArray.length - 1 == i) {
                v_line.setVisibility(View.INVISIBLE);
            }

            ll_language_show.addView(view);
        }

        // Tablets get a picker 400 dp wide, converted to pixels; phones use the full width.
        if (CommonUtility.isTablet(getContext())) {
            dialog.getWindow().setLayout(CommonUtility.dpToPx(getActivity().getResources(), 400), WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    /**
     * Opens SubscriptionActivity and then applies the push-up transition.
     */
    private void callSubscription(boolean fromService) {
        startActivity(new Intent(getActivity(), SubscriptionActivity.class));
        CommonUtility.pushUpActivity(getActivity());
    }

    /**
     * Starts WebActivity with a mode string, a URL, and the status bar and text colours resolved
     * from resources; every caller here passes "webview" as the mode.
     */
    private void webview_call(String loadWebUrl, String contactUrl) {
        Intent i = new Intent(getActivity(), WebActivity.class);
        i.putExtra("loadWebUrl", loadWebUrl);
        i.putExtra("url", contactUrl);
        int colorStatusBar = getResources().getColor(R.color.webview_bg_color);
        i.putExtra("color", colorStatusBar);
        int textColor = getResources().getColor(R.color.webview_text_color);
        i.putExtra("textcolor", textColor);
        startActivity(i);
    }

    /**
     * Runs when the contact request started in onClick finishes, and it dismisses the progress
     * dialog first. A null result or an empty contactOutput then leaves the user on this dialog.
     * Otherwise the HTML goes to WebActivity under the "contact" extra instead of a URL, with a
     * style block appended that sets h2 to 22px on tablets or 14px on phones.
     */
    @Override
    public void onSettingContactLoaded(SettingsContactDto contactDto) {

        progressDialog.dismiss();
        if (contactDto != null) {
            if (!contactDto.contactOutput.equals("")) {
                Intent i = new Intent(getActivity(), WebActivity.class);
                i.putExtra("loadWebUrl", "contact");
                if(CommonUtility.isTablet(getContext())) {
                    i.putExtra("contact", contactDto.contactOutput + "<style>\n" +
                            "    h2{font-size: 22px;}\n" +
                            "    </style>");
                }else {
                    i.putExtra("contact", contactDto.contactOutput + "<style>\n" +
                            "    h2{font-size: 14px;}\n" +
                            "    </style>");
                }
                int colorStatusBar = getResources().getColor(R.color.webview_bg_color);
                i.putExtra("color", colorStatusBar);
                int textColor = getResources().getColor(R.color.webview_text_color);
                i.putExtra("textcolor", textColor);
                startActivity(i);
            }
        }
    }

    /**
     * Logs a screen view each time the dialog resumes, so coming back from a launched screen is
     * counted again.
     */
    @Override
    public void onResume() {
        super.onResume();
        recordScreenView();
    }

    /**
     * Logs only when enableRecordScreen is on; the event uses a fixed screen name and this class's
     * simple name.
     */
    private void recordScreenView() {
        if (KIWIConstants.enableRecordScreen) {
            FirebaseAnalytics mFirebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Service Screen Popup");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

            Log.d("mytag", "onResume: Screen Recorded");
        }
    }
}
