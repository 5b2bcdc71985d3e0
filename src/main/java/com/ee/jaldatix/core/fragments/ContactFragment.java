/*
 * Shows the contact page, taken from the settings API, in a WebView. onCreateView shows a spinner
 * and, when online, asks Settings to load the contact data with this fragment as listener; when
 * offline it shows an alert. Either way it pushes a "contactScreen" event to the tag manager.
 * onSettingContactLoaded hides the spinner, sets up the WebView and renders the returned HTML with
 * a viewport tag in front.
 */
package com.ee.jaldatix.core.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.settings.Settings;
import com.ee.jaldatix.core.dto.settings.SettingsContactDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.nmcore.R;

import nl.jaldatix.tagmanager.TagManagerUtil;

public class ContactFragment extends Fragment implements Settings.OnSettingContactLoadedListener {

    private WebView contactWv;
    private ProgressBar contactProgressBar;
    private static final String TEL_PREFIX = "Tel:";
    CoreSetup setup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Core setup is fetched before the view exists because onCreateView needs its main key to
        // build the contact URL.
        setup = Core.getInstance().getCoreSetup();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact, container, false);

        //initisalise the view variables
        initView(view);

        // show the progress bar
        contactProgressBar.setVisibility(View.VISIBLE);
        if (InternetUtility.isInternetAvailable(getActivity())) {
            //Call the API
            Settings.startLoadingContact(CoreApiConstants.getSettingContact(setup.getVariableStoreMainKey(), ""), ContactFragment.this);
        } else {
            // show the internet connection error
            CommonUtility.showAlert(
                    getActivity(),
                    getString(R.string.no_internet_title),
                    getString(R.string.no_internet_message));
        }

        //Update GoogleTagManager for Contact screen
        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "contactScreen",
                "Contact");

        return view;
    }

    /**
     * Initilalise the local variables
     */
    private void initView(View view) {
        // The WebView sits under the id contact_tv.
        contactWv = (WebView) view.findViewById(R.id.contact_tv);
        contactProgressBar = (ProgressBar) view.findViewById(R.id.contact_progress_bar);
    }

    @Override
    public void onSettingContactLoaded(SettingsContactDto setting) {
        // hide the progress bar
        contactProgressBar.setVisibility(View.GONE);

        //disable horizontal scroll bar and enable load java script
        contactWv.setHorizontalScrollBarEnabled(false);
        // JavaScript is on, and overview mode with a wide viewport fits the page to the screen
        // width; zoom is turned off.
        contactWv.getSettings().setJavaScriptEnabled(true);
        contactWv.getSettings().setLoadWithOverviewMode(true);
        contactWv.getSettings().setUseWideViewPort(true);
        contactWv.getSettings().setBuiltInZoomControls(false);
        contactWv.setBackgroundColor(Color.TRANSPARENT);
        contactWv.getSettings().setSupportZoom(false);

        // With a null setting the WebView stays empty, though the spinner is still hidden. The
        // asset base URL lets relative references in the HTML resolve against the app's assets,
        // and the prepended viewport meta sizes the page to the device width.
        if (setting != null) {
            // load data in web view with data from the API response
            contactWv.loadDataWithBaseURL("file:///android_asset/",
                    "<meta name=\"viewport\" content=\"width=device-width, target-densityDpi=medium-dpi\"/>" + setting.contactOutput,
                    "text/html", "utf-8", null);
        }
    }

}
