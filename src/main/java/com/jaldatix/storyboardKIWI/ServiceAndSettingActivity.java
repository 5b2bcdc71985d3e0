/*
 * Shows a settings and account menu: a ServiceAndSettingFragment list in R.id.container and, when
 * the layout also has R.id.detailContainer, the chosen screen beside it. Menu picks arrive as
 * string ids in onOptionSelected, which either swaps the detail pane or, in the one-pane layout,
 * starts SettingServicesDetailActivity with the id. Every screen change goes through
 * replaceFragments. Contact details are either fetched through Settings, with the progress dialog
 * shown until onSettingContactLoaded runs, or opened as a URL in a WebViewFragment. getData fills
 * pushFilterArray, the list handed to the push filter screen, from the categories service.
 */
package com.jaldatix.storyboardKIWI;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.dto.settings.Settings;
import com.ee.jaldatix.core.dto.settings.SettingsContactDto;
import com.ee.jaldatix.core.fragments.WebViewFragment;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.views.CustomFontButtonView;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.fragments.AlternativeLoginDialogFragment;
import com.jaldatix.storyboardKIWI.fragments.Login_Dailog_fragment;
import com.jaldatix.storyboardKIWI.fragments.Login_FullScreenFragement;
import com.jaldatix.storyboardKIWI.fragments.MemberCode_Dailog_fragment;
import com.jaldatix.storyboardKIWI.fragments.Service_Screen_Dialog;
import com.jaldatix.storyboardKIWI.fragments.Subscribe_Dailog;
import com.jaldatix.storyboardKIWI.fragments.Voucher_Dailog_fragment;

import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.activity.MyFavoritePagesFragment;

import org.json.JSONException;

public class ServiceAndSettingActivity extends AppCompatActivity implements ServiceAndSettingFragment.OnOptionClickListener, Settings.OnSettingContactLoadedListener {

    /**
     * Static, so it holds the layout of the most recently created instance and other classes can
     * read it; set in onCreate before any option is handled.
     */
    public static boolean isTwoPane;
    /**
     * Static reference to the support fragment manager of the most recently created instance,
     * assigned at the start of onCreate.
     */
    public static FragmentManager fragmentManager;
    /**
     * Menu id from the launching intent; it stays empty when none was passed, and that empty value
     * is what makes onCreate pick a default detail screen.
     */
    String option = "";
    /**
     * Shown while contact details load and dismissed in onSettingContactLoaded; it is not
     * cancelable, so the user waits for the result.
     */
    ProgressDialog progressDialog;
    CustomFontButtonView btn_close_menu;
    public boolean isAccount;
    public boolean isLoggedIn;
    /**
     * Push filter categories given to PushFilterFragmentServices; starts empty and is refilled in
     * place by getData.
     */
    private ArrayList<MagazineFilterDto> pushFilterArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_and_setting);
        // Stored first so the static field points at this instance's manager before any fragment
        // work.
        fragmentManager = getSupportFragmentManager();

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getResources().getString(R.string.plese_wait));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        if (findViewById(R.id.detailContainer) != null) {
            // Only the two-pane layout has a detail container.
            isTwoPane = true;
        } else {
            isTwoPane = false;
        }

        Log.d("mytag", "isTwopane:: " + isTwoPane);
        // The extras set the mode: isAccount and isLoggedIn default to false, and an option extra
        // is dispatched at once, before the menu fragment is placed. In the one-pane layout that
        // means the detail activity is launched straight away.
        if (getIntent() != null) {
            isAccount = getIntent().getBooleanExtra("isAccount", false);
            isLoggedIn = getIntent().getBooleanExtra("isLoggedIn", false);
            Log.d("mytag", "onCreate: IsAccount:isLoggedIn::" + isAccount+"::"+isLoggedIn);
            if (getIntent().hasExtra("option")) {
                option = getIntent().getStringExtra("option");
                Log.d("mytag", "onCreate:getIntent Option:" + option);
                onOptionSelected(option);
            }
        }

        // Only on first creation; after recreation the fragment manager restores the menu fragment
        // itself, so adding it here again would place a second copy.
        if (savedInstanceState == null) {
            ServiceAndSettingFragment fragment = new ServiceAndSettingFragment();
            Bundle args = new Bundle();
            args.putBoolean("isAccount", isAccount);
            args.putBoolean("isLoggedIn", isLoggedIn);
            fragment.setArguments(args);
            replaceFragments(fragment, R.id.container);
        }

        // Default detail screen, used only in two-pane mode when no option was passed. Unlike the
        // menu fragment above, this block runs on recreation too.
        if (isTwoPane) {
            if (option.equals("")) {
                if (KIWIConstants.disableLoginInAccountMenu){
                    replaceFragments(new MyFavoriteArticlesFragment(), R.id.detailContainer);
                } else if (isAccount) {
                    if (isLoggedIn){
                        try {
                            Login_FullScreenFragement fragement = new Login_FullScreenFragement();
                            Bundle extras = new Bundle();
                            extras.putBoolean("isFromAccountLogoutMenu",true);
                            fragement.setArguments(extras);
                            replaceFragments(fragement, R.id.detailContainer);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }else {
                        login();
                    }
                } else {
                    contactInformation();
                }


                // This chain runs after the choice above and commits its replacement later, so the
                // screen it picks is the one left in the pane. For example, with all four pane
                // flags false, isAccount true and isLoggedIn false, both chains call login() and
                // the sign-in screen is placed twice.
                if (KIWIConstants.myDownloadsisTwoPane) {
                    replaceFragments(new MyDownloadsFragments(), R.id.detailContainer);
                }else if (KIWIConstants.MyFavoritePagesisTwoPane) {
                    replaceFragments(new MyFavoritePagesFragment(), R.id.detailContainer);
                } else if (KIWIConstants.MyFavoriteEditionsisTwoPane) {
                    replaceFragments(new MyFavoriteEditionsFragment(), R.id.detailContainer);
                } else if (KIWIConstants.MyFavoriteArticlesisTwoPane) {
                    replaceFragments(new MyFavoriteArticlesFragment(), R.id.detailContainer);
                }else if (isAccount) {
                    if (isLoggedIn){
                        try {
                            Login_FullScreenFragement fragement = new Login_FullScreenFragement();
                            Bundle extras = new Bundle();
                            extras.putBoolean("isFromAccountLogoutMenu",true);
                            fragement.setArguments(extras);
                            replaceFragments(fragement, R.id.detailContainer);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }else {
                        login();
                    }
                } else {
                    contactInformation();
                }
            }

        }

        Log.d("mytag", "oCreate: BackStack : "+getSupportFragmentManager().getBackStackEntryCount());
    }


    @Override
    public void onOptionSelected(String id) {
        try {
            if (isTwoPane) {
                // Looked up once before the switch; each case tests its type against this.
                Fragment detailFragment = getSupportFragmentManager().findFragmentById(R.id.detailContainer);
                Log.d("menu", "onOptionSelected:  " + id);
                switch (id) {
                    case "contact_info":
                        // Any WebViewFragment in the pane counts as the contact screen already
                        // showing.
                        if (!(detailFragment instanceof WebViewFragment)) {
                            contactInformation();
                        }
                        Log.d("menu", "Contact Info: ");
                        break;
                    case "faq":
                        if (!(detailFragment instanceof FAQFragmentServices)) {
                            replaceFragments(new FAQFragmentServices(), R.id.detailContainer);
                        }

                        break;
                    case "reading_mode":
                        Log.d("menu", "reading_mode");
                        if (!(detailFragment instanceof ReadingModeFragment)) {
                            ReadingModeFragment screen =new ReadingModeFragment();
                            replaceFragments(screen, R.id.detailContainer);
                        }
                        break;
                    case "push_filter":
                        if (!(detailFragment instanceof PushFilterFragmentServices)) {
                            // Hands over the activity's own list, so the screen gets whatever
                            // getData has loaded by then; it is empty until getData completes.
                            replaceFragments(new PushFilterFragmentServices(pushFilterArray), R.id.detailContainer);
                        }

                        break;
                    case "restore_purchases":
                        Log.d("menu", "restore_purchases");
                        if (!(detailFragment instanceof RestorePurchasesFragment)) {
                            replaceFragments(new RestorePurchasesFragment(), R.id.detailContainer);
                        }

                        break;
                    case "logout":
                        Log.d("menu", "logout");
                        try {
                            // Logged-in users get the account screen with isFromAccountLogoutMenu
                            // set; others get the sign-in screen chosen by login().
                            if (isLoggedIn){
                                Login_FullScreenFragement fragement = new Login_FullScreenFragement();
                                Bundle extras = new Bundle();
                                extras.putBoolean("isFromAccountLogoutMenu",true);
                                fragement.setArguments(extras);
                                if (!(detailFragment instanceof Login_FullScreenFragement)) {
                                    replaceFragments(fragement, R.id.detailContainer);
                                }
                            }else {
                                login();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        break;
                    case "terms_service":
                        Log.d("menu", "terms_service");
                        if (!(detailFragment instanceof TermsOfServiceFragment)) {
                            replaceFragments(new TermsOfServiceFragment(), R.id.detailContainer);
                        }
                        break;
                    case "delete_downloads":
                        Log.d("menu", "delete_downloads");
                        if (!(detailFragment instanceof DeleteDownloadsFragment)) {
                            replaceFragments(new DeleteDownloadsFragment(), R.id.detailContainer);
                        }
                        break;

                    case "my_downloads":
                        Log.d("menu", "my_downloads");
                        if (!(detailFragment instanceof MyDownloadsFragments)) {
                            replaceFragments(new MyDownloadsFragments(), R.id.detailContainer);
                        }
                        break;
                    case "my_fav_editions":
                        Log.d("menu", "my_fav_editions");
                        if (!(detailFragment instanceof MyFavoriteEditionsFragment)) {
                            replaceFragments(new MyFavoriteEditionsFragment(), R.id.detailContainer);
                        }
                        break;
                    case "highlighted_editions":
                            Log.d("menu", "highlighted_editions");
                            if (!(detailFragment instanceof HighlightedTextEditionsFragment)) {
                                replaceFragments(new HighlightedTextEditionsFragment(), R.id.detailContainer);
                            }
                            break;
                    case "my_fav_articles":
                        Log.d("menu", "my_fav_articles");
                        if (!(detailFragment instanceof MyFavoriteArticlesFragment)) {
                            replaceFragments(new MyFavoriteArticlesFragment(), R.id.detailContainer);
                        }
                        break;
                    case "my_fav_pages":
                        Log.d("menu", "my_fav_pages");
                        // Built before the type check, so it is simply discarded when favorite
                        // pages are already showing; it is given isFromAccount true.
                        MyFavoritePagesFragment screen = new MyFavoritePagesFragment();
                        Bundle extras = new Bundle();
                        extras.putBoolean("isFromAccount",true);
                        screen.setArguments(extras);

                        if (!(detailFragment instanceof MyFavoritePagesFragment)) {
                            replaceFragments(screen, R.id.detailContainer);
                        }
                        break;
                    case "account_info":
                        try {
                            Log.d("menu", "account_info");
                            Login_FullScreenFragement fragement = new Login_FullScreenFragement();
                            Bundle extras2 = new Bundle();
                            extras2.putBoolean("isFromAccountLogoutMenu",true);
                            fragement.setArguments(extras2);
                            if (!(detailFragment instanceof Login_FullScreenFragement)) {
                                replaceFragments(fragement, R.id.detailContainer);
                            }
                            break;
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // on failure this falls through to the claim edition screen
                    case "claim_edition":
                        Log.d("menu", "claim_edition");
                        // No type check here, so claim_edition always replaces the pane with a
                        // fresh voucher screen, passed FromAccMenu true, even when one is already
                        // showing.
                        Voucher_Dailog_fragment dailog_fragment = new Voucher_Dailog_fragment();
                        Bundle args = new Bundle();
                        args.putBoolean("FromAccMenu", true);
                        dailog_fragment.setArguments(args);
                        replaceFragments(dailog_fragment, R.id.detailContainer);
                        break;
                    case "my_subscription":
                        Log.d("menu", "my_subscription");
                        // Passed isNewSubscriptionUI true; as with favorite pages, the instance is
                        // built before the type check and dropped if a Subscribe_Dailog is already
                        // in the pane.
                        Subscribe_Dailog dailog = new Subscribe_Dailog();
                        Bundle extras3 = new Bundle();
                        extras3.putBoolean("isNewSubscriptionUI", true);
                        dailog.setArguments(extras3);
                        if (!(detailFragment instanceof Subscribe_Dailog)) {
                            replaceFragments(dailog, R.id.detailContainer);
                        }
                        break;
                    case "my_personal_offers":
                        Log.d("menu", "my_personal_offers");
                        if (!(detailFragment instanceof MyPersonalOffersFragment)) {
                            replaceFragments(new MyPersonalOffersFragment(), R.id.detailContainer);
                        }
                        break;

                }
            } else {
                // One-pane layout: the detail screen is a separate activity that receives the id
                // under the option key and is started for a result with request code 7890.
                Intent i = new Intent(this, SettingServicesDetailActivity.class);
                i.putExtra("option", id);
                startActivityForResult(i, 7890);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onOptionSelected: EXC:"+e);
        }

    }

    /**
     * Chooses how to show contact details. Without a connection it only shows an alert. When
     * CoreConstant.Contact is empty or still holds the kiosk contact API address, it requests the
     * contact HTML through Settings with this activity as the listener; any other value is treated
     * as a page URL and opened directly through webview_call.
     */
    private void contactInformation() {
        try {
            if (InternetUtility.isInternetAvailable(this)) {
                if (CoreConstant.Contact.isEmpty()) {
                    String url = CoreApiConstants.getSettingContact(CoreConstant.storeKey, "");
                    Settings.startLoadingContact(url, ServiceAndSettingActivity.this);
                    // Shown after the request starts; onSettingContactLoaded dismisses it.
                    progressDialog.show();
                    Log.e("SSD", "onClick: " + url);
                } else if (CoreConstant.Contact.contains("https://api.kiosk-host.example/Articles.ashx?call=contact")) {
                    String url = CoreApiConstants.getSettingContact(CoreConstant.storeKey, "");
                    Settings.startLoadingContact(url, ServiceAndSettingActivity.this);
                    progressDialog.show();
                    Log.e("SSD", "onClick: " + url);
                } else {
                    webview_call("webview", CoreConstant.Contact, true);
                }
            } else {
                CommonUtility.showAlert(ServiceAndSettingActivity.this,
                        getString(com.example.nmcore.R.string.no_internet_title),
                        getString(com.example.nmcore.R.string.no_internet_message));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a WebViewFragment for the detail pane with the load mode, URL, background and text
     * colors and the isContact flag. A missing color resource throws Resources.NotFoundException,
     * which is logged and leaves the pane unchanged.
     */
    private void webview_call(String loadWebURl, String url, boolean staic_content) {
        try {
            Fragment fragment = new WebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("loadWebUrl", loadWebURl);
            bundle.putInt("color", getResources().getColor(CoreConstant.defaulteWebBgColor));
            bundle.putInt("textcolor", getResources().getColor(R.color.webview_text_color));
            bundle.putString("url", url);
            bundle.putBoolean("isContact", staic_content);
            fragment.setArguments(bundle);
            replaceFragments(fragment, R.id.detailContainer);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSettingContactLoaded(SettingsContactDto contact) {
        progressDialog.dismiss();

        if (null != contact && !contact.contactOutput.equals("")) {
            Fragment fragment = new WebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("loadWebUrl", "contact");
            if (CommonUtility.isTablet(this)) {
                bundle.putString("contact", contact.contactOutput + "<style>\n" +
                        "    h2{font-size: 22px;}\n" +
                        "    </style>");
            } else {
                bundle.putString("contact", contact.contactOutput + "<style>\n" +
                        "    h2{font-size: 14px;}\n" +
                        "    </style>");
            }
            bundle.putInt("color", getResources().getColor(R.color.webview_bg_color));
            bundle.putInt("textcolor", getResources().getColor(R.color.webview_text_color));
            bundle.putBoolean("isContact", true);
            fragment.setArguments(bundle);
            replaceFragments(fragment, R.id.detailContainer);
        }
    }

    /**
     * Fetches the type 1 categories for the current store key from the kiosk API when a connection
     * is available, and does nothing when offline. The result is parsed with
     * Service_Screen_Dialog.parseFilterData and copied in order into both pushFilterArray and
     * CoreConstant.categories, so index i of one matches index i of the other.
     */
    public void getData() {
        if (InternetUtility.isInternetAvailable(this)) {
            String url = CoreConstant.API_BASE_KIOSK + "Categories.ashx?StoreKey=" + CoreConstant.storeKey + "&Type=1";
            CommonAsyncTask task = new CommonAsyncTask(url, new CommonAsyncTask.OnAsyncTaskComplete() {
                @Override
                public void onTaskComplete(String result) {
                    if (result != null) {
                        try {
                            List<MagazineFilterDto> magazineFilterArray = Service_Screen_Dialog.parseFilterData(result);

                            if (magazineFilterArray != null) {
                                // A new array sized to the result replaces the old one; for
                                // example, 3 parsed filters give categories of length 3, holding
                                // their Name values at 0, 1 and 2.
                                CoreConstant.categories = new String[magazineFilterArray.size()];
                                // Cleared and refilled rather than reassigned, so the list object
                                // given to PushFilterFragmentServices is the one that changes. A
                                // null result, a null parse or a JSONException leaves both
                                // collections as they were.
                                pushFilterArray.clear();
                                for (int i=0; i < magazineFilterArray.size(); i++) {
                                    pushFilterArray.add(magazineFilterArray.get(i));
                                    CoreConstant.categories[i] = magazineFilterArray.get(i).Name;
                                }
                                Log.e("Service PushFilter", "onTaskComplete: pushFilterArray.size() : "+pushFilterArray.size());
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
     * Picks the sign-in screen for the detail pane from two flags. With loginShow on, it uses
     * AlternativeLoginDialogFragment, passed isDialog false, when ShowAlternativeLogin is set, and
     * Login_Dailog_fragment otherwise; with loginShow off, it uses MemberCode_Dailog_fragment.
     */
    private void login() {
        try {
            if (KIWIConstants.loginShow) {
                if (KIWIConstants.ShowAlternativeLogin) {
                    AlternativeLoginDialogFragment dialogFragment = new AlternativeLoginDialogFragment();
                    Bundle extras = new Bundle();
                    extras.putBoolean("isDialog",false);
                    dialogFragment.setArguments(extras);
                    replaceFragments(dialogFragment, R.id.detailContainer);
                }else {
                    replaceFragments(new Login_Dailog_fragment(), R.id.detailContainer);
                }
            } else {
                replaceFragments(new MemberCode_Dailog_fragment(), R.id.detailContainer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps the fragment in the given container with a plain replace that is not added to the back
     * stack, so Back does not step through earlier detail screens. The identity check only skips
     * when the very same instance is passed, and every caller here builds a new fragment, so the
     * duplicate checks that matter are the instanceof tests in onOptionSelected. A commit after
     * the state has been saved throws IllegalStateException, which the catch logs.
     */
    public void replaceFragments(Fragment replaceFragment, int fragment_container) {

        try {
            Log.d("mytag", "replaceFragment: " + replaceFragment.getClass());
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(fragment_container);
            Log.d("mytag", "replaceFragments: currentFragment:" + currentFragment + " container" + fragment_container);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (currentFragment != replaceFragment) {
                fragmentTransaction.replace(fragment_container, replaceFragment);
                fragmentTransaction.commit();
            } else {
                Log.d("mytag", "replaceFragments: Fragment Already Exist");
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("mytag", "onConfigurationChanged: ServiceSettingActivity ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("mytag", "onResume: BackStack : "+getSupportFragmentManager().getBackStackEntryCount());
    }
}
