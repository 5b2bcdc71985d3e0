package com.jaldatix.storyboardKIWI;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import host.Launch;

/**
 * KIWI's "More" panel, and the service menu of ServiceAndSettingActivity in it as an app of this code base switches
 * it on (the flags stay off in the first commit), and the way a user opens it and its rows.
 */
final class ServiceMenu {

    private ServiceMenu() {
    }

    /** Switches the service menu (and its rows) on or off. */
    static void configure(boolean on) {
        KIWIConstants.ServiceShowBottom = on;
        KIWIConstants.showAllServicesAndSetting = on;
        KIWIConstants.showContactInfoServiceMenu = on;
        KIWIConstants.showFAQServiceMenu = on;
        KIWIConstants.showInfoSlidersMenu = on;
        KIWIConstants.showPushNotificationsSettingMenu = on;
        KIWIConstants.showTermsOfServiceSettingMenu = on;
        KIWIConstants.showRateAppsSettingMenu = on;
    }

    /** Starts KIWI and taps More, then this item of it; returns the hub. */
    static FragmentActivity more(int item) {
        FragmentActivity hub = (FragmentActivity) Launch.launcher();
        hub.findViewById(R.id.ll_meer).performClick();
        hub.findViewById(item).performClick();
        Launch.settle(1000);
        return hub;
    }

    /** Starts KIWI and taps More, then Service. */
    static ServiceAndSettingActivity open() {
        more(R.id.ll_service);
        return (ServiceAndSettingActivity) Launch.follow(Launch.started(ServiceAndSettingActivity.class));
    }

    /** Taps a row of the menu; on a phone its screen opens in a SettingServicesDetailActivity, which is returned. */
    static Activity row(ServiceAndSettingActivity menu, int row) {
        menu.findViewById(row).performClick();
        Launch.settle(1000);
        Activity detail = Launch.follow(Launch.started(SettingServicesDetailActivity.class));
        Launch.settle(3000);
        return detail;
    }
}
