/*
 * Builds the settings screen. For each entry in CoreConstant.categories it adds one switch to a
 * section list and one to a notification list, and it also shows a version label. Both preference
 * lists store the categories that are switched off, so a switch starts checked unless its category
 * is in the stored list. Each toggle updates the matching in-memory list and writes it back
 * through SharedPreferenceManager; the switch's id holds the category index, and its tag prefix
 * tells which list to change. CoreConstant flags can hide the sections.
 */
package com.ee.jaldatix.core.fragments;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.nmcore.R;

import java.util.ArrayList;

import nl.jaldatix.tagmanager.TagManagerUtil;

public class SettingFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * The container passed to onCreateView, used only as the layout parent when inflating each
     * switch row.
     */
    private ViewGroup parentView;
    /**
     * Each holds only the most recent switch made by its loop; onCheckedChanged finds the category
     * from the switch it is passed instead.
     */
    private Switch settingSwitch,notificationSwitch;
    private PackageInfo info;
    private LinearLayout sectionMainLl;
    private LinearLayout notificationMainLl;
    private CheckBox sectionCb;
    private TextView versionTv;
    private ArrayList<String> sectionPrefList;
    private ArrayList<String> notificationList;


    public SettingFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        parentView = container;
        // A stored list may be null, so it is replaced with an empty list below; onCheckedChanged
        // needs both lists to be non-null.
        sectionPrefList = SharedPreferenceManager.getSettingsPref(Core.getInstance().getCoreSetup().getAppContext());
        notificationList = SharedPreferenceManager.getNotificationPref(Core.getInstance().getCoreSetup().getAppContext());

        if (sectionPrefList == null)
            sectionPrefList = new ArrayList<>();

        if (notificationList == null)
            notificationList = new ArrayList<>();



        initView(rootView);
        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "settingsScreen", "Settings");
        return rootView;
    }

    private void initView(View rootView) {

        sectionMainLl = (LinearLayout) rootView.findViewById(R.id.section_main_ll);
        notificationMainLl = (LinearLayout) rootView.findViewById(R.id.notification_main_ll);

        if(CoreConstant.disableSettingsNotificationsSection) {
            notificationMainLl.setVisibility(View.GONE);
            rootView.findViewById(R.id.notication_tv).setVisibility(View.GONE);
        }

        versionTv = (TextView) rootView.findViewById(R.id.version_tv);

        versionTv.setText(getString(R.string.version_value));
        versionTv.setOnClickListener(new View.OnClickListener() {
            // The counter lives in the listener instance, so only the tenth click shows the app
            // folder path; later clicks show nothing.
            int clickcount = 0;
            @Override
            public void onClick(View v) {
                clickcount++;
                if(clickcount == 10){
                    CommonUtility.showToast(Core.getInstance().getCoreSetup().getAppContext(),""+CoreConstant.getAppFolder());
                }
            }
        });

        // DisableArticles hides both category sections and their headings, so no switches are
        // created at all.
        if(CoreConstant.DisableArticles) {
            sectionMainLl.setVisibility(View.GONE);
            notificationMainLl.setVisibility(View.GONE);
            TextView sectionTv = (TextView) rootView.findViewById(R.id.section_tv);
            TextView notificationTv = (TextView) rootView.findViewById(R.id.notication_tv);

            sectionTv.setVisibility(View.GONE);
            notificationTv.setVisibility(View.GONE);
        }
        else {

            for (int i = 0; i <= CoreConstant.categories.length-1; i++) {

                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View innerView = inflater.inflate(R.layout.setting_content, parentView, false);

                TextView name = (TextView) innerView.findViewById(R.id.settings_tv);

                name.setText(CoreConstant.categories[i] + "    ");
                settingSwitch = (Switch) innerView.findViewById(R.id.settings_switch);

                // The index becomes the view id so onCheckedChanged can map the switch back to
                // CoreConstant.categories; section and notification switches share the same ids 0
                // to n-1.
                settingSwitch.setId(i);
                // With state saving off, Android does not restore switch states keyed by those
                // shared ids, which would mix section and notification values; the stored
                // preferences set the state instead.
                settingSwitch.setSaveEnabled(false);
                settingSwitch.setTag("section_"+CoreConstant.categories[i]);


                // Checked means enabled: a category is on unless it appears in the stored off
                // list.
                if(sectionPrefList != null && sectionPrefList.contains(CoreConstant.categories[i])){
                    settingSwitch.setChecked(false);
                }else {
                    settingSwitch.setChecked(true);
                }

                // The listener is attached after setChecked, so building the screen writes no
                // preferences.
                settingSwitch.setOnCheckedChangeListener(this);

                sectionMainLl.addView(innerView);

            }

            // Same construction as the loop above, but for notifications, using the
            // "notification_" tag prefix and the notification list.
            for (int i = 0; i <= CoreConstant.categories.length-1; i++) {

                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View innerView = inflater.inflate(R.layout.setting_content, parentView, false);

                TextView name = (TextView) innerView.findViewById(R.id.settings_tv);
                name.setText(CoreConstant.categories[i] + "    ");
                notificationSwitch = (Switch) innerView.findViewById(R.id.settings_switch);
                notificationSwitch.setId(i);
                notificationSwitch.setSaveEnabled(false);
                notificationSwitch.setTag("notification_"+CoreConstant.categories[i]);


                if(notificationList != null && notificationList.contains(CoreConstant.categories[i])){
                    notificationSwitch.setChecked(false);
                }else {
                    notificationSwitch.setChecked(true);
                }

                notificationSwitch.setOnCheckedChangeListener(this);

                notificationMainLl.addView(innerView);

            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // The tag prefix picks the list. For example, unchecking the switch tagged "section_X"
        // with id 2 adds categories[2] to the section list and saves it, and checking it again
        // removes it and saves.
        String tag = buttonView.getTag().toString();
        if (tag.contains("section_")) {

            if (isChecked) {
                sectionPrefList.remove(CoreConstant.categories[buttonView.getId()]);
                SharedPreferenceManager.setSettingsPref(Core.getInstance().getCoreSetup().getAppContext(), sectionPrefList);
            }else{
                sectionPrefList.add(CoreConstant.categories[buttonView.getId()]);
                SharedPreferenceManager.setSettingsPref(Core.getInstance().getCoreSetup().getAppContext(), sectionPrefList);
            }

        }else if(tag.contains("notification_")){

            if (isChecked) {
                notificationList.remove(CoreConstant.categories[buttonView.getId()]);
                SharedPreferenceManager.setNotificationPref(Core.getInstance().getCoreSetup().getAppContext(), notificationList);
            }else{
                notificationList.add(CoreConstant.categories[buttonView.getId()]);
                SharedPreferenceManager.setNotificationPref(Core.getInstance().getCoreSetup().getAppContext(), notificationList);
            }
        }
    }
}
