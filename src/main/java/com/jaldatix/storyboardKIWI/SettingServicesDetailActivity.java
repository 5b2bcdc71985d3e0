/*
 * onCreate reads the option key from the intent, getOptionFragment turns it into a screen fragment
 * with its arguments, and that fragment is placed in the settings container. Options that need
 * settings get them in one shared Bundle, which is attached only on the paths that break out of
 * the switch. For logout, the screen depends on whether the user is logged in. getLoginFragment
 * then picks the member code, plain or alternative login screen by two KIWIConstants flags.
 */
package com.jaldatix.storyboardKIWI;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.fragments.ContactFragment;
import com.ee.jaldatix.core.fragments.WebViewFragment;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.fragments.AlternativeLoginDialogFragment;
import com.jaldatix.storyboardKIWI.fragments.Login_Dailog_fragment;
import com.jaldatix.storyboardKIWI.fragments.Login_FullScreenFragement;
import com.jaldatix.storyboardKIWI.fragments.MemberCode_Dailog_fragment;
import com.jaldatix.storyboardKIWI.fragments.Subscribe_Dailog;
import com.jaldatix.storyboardKIWI.fragments.Voucher_Dailog_fragment;

import java.util.ArrayList;

import nl.jaldatix.activity.MyFavoritePagesFragment;

/**
 * The single-pane (phone) detail of ServiceAndSettingActivity: shows the screen of the menu
 * option in extra "option" in R.id.settingsContainer.
 */
public class SettingServicesDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_services_detail);
        // The option must be present, because switching on a null String throws a
        // NullPointerException in getOptionFragment.
        String option = getIntent().getStringExtra("option");
        Log.d("menu", "SettingServicesDetailActivity option: " + option);
        Fragment fragment = getOptionFragment(option);
        // The fragment is added only on a first creation, because after a recreation the fragment
        // manager restores the one it held and a second would be stacked on it. An unknown option
        // leaves the container empty.
        if (savedInstanceState == null && fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.settingsContainer, fragment).commit();
        }
    }

    private Fragment getOptionFragment(String option) {
        Fragment fragment;
        Bundle args = new Bundle();
        switch (option) {
            case "contact_info":
                // An empty contact URL, or one that points at the Articles.ashx contact call, gets
                // the built-in contact form. Any other URL is shown in a web view flagged as the
                // contact page.
                if (CoreConstant.Contact.isEmpty() || CoreConstant.Contact.contains("Articles.ashx?call=contact")) {
                    return new ContactFragment();
                }
                fragment = new WebViewFragment();
                args.putString("loadWebUrl", "webview");
                args.putString("url", CoreConstant.Contact);
                args.putBoolean("isContact", true);
                break;
            case "faq":
                return new FAQFragmentServices();
            case "reading_mode":
                return new ReadingModeFragment();
            case "push_filter":
                return new PushFilterFragmentServices(new ArrayList<>());
            case "restore_purchases":
                return new RestorePurchasesFragment();
            case "terms_service":
                return new TermsOfServiceFragment();
            case "delete_downloads":
                return new DeleteDownloadsFragment();
            case "my_downloads":
                return new MyDownloadsFragments();
            case "my_fav_editions":
                return new MyFavoriteEditionsFragment();
            case "highlighted_editions":
                return new HighlightedTextEditionsFragment();
            case "my_fav_articles":
                return new MyFavoriteArticlesFragment();
            case "my_personal_offers":
                return new MyPersonalOffersFragment();
            case "my_fav_pages":
                fragment = new MyFavoritePagesFragment();
                args.putBoolean("isFromAccount", true);
                break;
            case "my_subscription":
                fragment = new Subscribe_Dailog();
                args.putBoolean("isNewSubscriptionUI", true);
                break;
            case "claim_edition":
                fragment = new Voucher_Dailog_fragment();
                args.putBoolean("FromAccMenu", true);
                break;
            case "logout":
                // Logged out, the logout option shows a login screen instead of the account
                // screen.
                if (!SharedPreferenceManager.loggedIn(this)) {
                    return getLoginFragment();
                }
                // logged in: the account screen, as for account_info
            case "account_info":
                fragment = new Login_FullScreenFragement();
                args.putBoolean("isFromAccountLogoutMenu", true);
                break;
            // An unknown key returns null, which onCreate takes as nothing to show.
            default:
                return null;
        }
        // Only the cases that break reach here, each with args already filled for its fragment.
        // The cases that return early get no arguments.
        fragment.setArguments(args);
        return fragment;
    }

    private Fragment getLoginFragment() {
        // With login hidden, the member code entry is shown. Otherwise the plain email login is
        // shown, unless the alternative login is enabled, which gets isDialog set to false.
        if (!KIWIConstants.loginShow) {
            return new MemberCode_Dailog_fragment();
        }
        if (!KIWIConstants.ShowAlternativeLogin) {
            return new Login_Dailog_fragment();
        }
        Fragment fragment = new AlternativeLoginDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("isDialog", false);
        fragment.setArguments(args);
        return fragment;
    }
}
