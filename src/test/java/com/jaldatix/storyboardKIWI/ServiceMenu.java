package com.jaldatix.storyboardKIWI;

import android.app.Activity;

import com.example.KIWI.R;

import host.Launch;

import java.util.stream.Stream;

import org.junit.rules.TestRule;

/**
 * KIWI's service menu (ServiceAndSettingActivity) in its "More" panel, as a build of this code base switches it on
 * (the flags stay off in the first commit), and the way a user opens it and its rows.
 */
final class ServiceMenu {

    /**
     * Only static helpers; never instantiated.
     */
    private ServiceMenu() {
    }

    /** The build with the service menu and its rows, and these flags on too. */
    static TestRule build(String... more) {
        // The service-menu flags come first and the caller's flags are appended as given.
        return KiwiHub.build(Stream.concat(Stream.of("ServiceShowBottom", "showAllServicesAndSetting", "showContactInfoServiceMenu",
                "showFAQServiceMenu", "showInfoSlidersMenu", "showPushNotificationsSettingMenu", "showTermsOfServiceSettingMenu",
                "showRateAppsSettingMenu"), Stream.of(more)).toArray(String[]::new));
    }

    /** Starts KIWI and taps More, then Service. */
    static ServiceAndSettingActivity open() {
        KiwiHub.more((CoreKIWIActivity) Launch.launcher(), R.id.ll_service);
        // The tap starts the menu as an activity, which is found among the started intents and
        // then built.
        return (ServiceAndSettingActivity) Launch.open(Launch.started(ServiceAndSettingActivity.class));
    }

    /** Taps a row of the menu; on a phone its screen opens in a SettingServicesDetailActivity, which is returned. */
    static Activity row(ServiceAndSettingActivity menu, int row) {
        menu.findViewById(row).performClick();
        // 1 s lets the row start its detail activity, and 3 s more lets that screen load its kiosk
        // content.
        Launch.settle(1000);
        Activity detail = Launch.open(Launch.started(SettingServicesDetailActivity.class));
        Launch.settle(3000);
        return detail;
    }
}
