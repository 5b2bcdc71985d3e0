/*
 * Robolectric tests for KIWI's service and settings menu: the FAQ list, the contact page, the
 * terms documents, the info slides and the service dialog used when the full menu is turned off.
 * ServiceMenu opens the menu and a row, and the tests then read the views or started intents of
 * what that row opened, waiting through Launch wherever the kiosk has to answer first. The @After
 * method clears the privacy address the terms test sets.
 */
package com.jaldatix.storyboardKIWI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.fragments.WebViewFragment;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import host.Launch;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceAndSettingFragmentTest {

    @Rule
    public final TestRule build = ServiceMenu.build();

    /**
     * Privacy_url is static, so the address the terms test sets would otherwise stay for later
     * tests.
     */
    @After
    public void noPrivacyPage() {
        CoreConstant.Privacy_url = "";
    }

    @Test
    public void theFaqListsTheKiosksQuestionsAndATappedQuestionShowsItsAnswer() {
        Activity faq = ServiceMenu.row(ServiceMenu.open(), R.id.ll_faq);

        RecyclerView questions = faq.findViewById(R.id.rv_faq);
        // The kiosk's FAQ has three questions; the count comes from the adapter, not from the
        // laid-out rows.
        assertEquals(3, questions.getAdapter().getItemCount());
        // Tapping the first question shows its answer inside ll_faq_container, whose visible text
        // is then searched.
        questions.getChildAt(0).performClick();
        Launch.settle(1000);
        assertTrue(Launch.visibleText(faq.findViewById(R.id.ll_faq_container)).contains("Tik op de cover en daarna op Download."));
    }

    @Test
    public void contactInformationShowsTheKiosksContactPage() {
        Activity contact = ServiceMenu.row(ServiceMenu.open(), R.id.ll_contact_info);

        // The contact page is a WebView from the nmcore library's resources, filled by
        // loadDataWithBaseURL, so its HTML is read from the shadow's last such call rather than
        // from a loaded URL.
        WebView page = contact.findViewById(com.example.nmcore.R.id.contact_tv);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Kiwi Uitgevers, Parkweg 1"));
    }

    @Test
    public void theTermsOpenTheChosenDocumentInTheSettingsPane() {
        // The document address is built from the kiosk.api system property, so it points at the
        // kiosk the tests are run against.
        CoreConstant.Privacy_url = System.getProperty("kiosk.api") + "Article.aspx?ID=1001";
        FragmentActivity terms = (FragmentActivity) ServiceMenu.row(ServiceMenu.open(), R.id.ll_terms_conditions);

        terms.findViewById(R.id.tv_privacy_policy).performClick();
        Launch.settle(1000);
        // The chosen document opens as a WebViewFragment in settingsContainer of the same
        // activity, and its WebView must load exactly Privacy_url.
        WebViewFragment document = (WebViewFragment) terms.getSupportFragmentManager().findFragmentById(R.id.settingsContainer);
        WebView page = document.getView().findViewById(com.example.nmcore.R.id.web_view);
        assertEquals(CoreConstant.Privacy_url, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void theInfoSlidersShowTheHelpSlidesAlsoAfterNeverShow() {
        // The intro preference is stored as true before the menu opens, and the slides must still
        // open from the menu row.
        SharedPreferenceManager.set_ShowIntro(RuntimeEnvironment.getApplication(), true);
        ServiceAndSettingActivity menu = ServiceMenu.open();

        menu.findViewById(R.id.ll_info_sliders).performClick();
        Intent slides = Launch.awaitStarted(5000, OnboardingActivity.class);
        // The started OnboardingActivity gets its slides as the "images" string list, and the
        // kiosk has three.
        assertEquals(3, slides.getStringArrayListExtra("images").size());

        // the menu closed before the kiosk lists the slides: they no longer open
        menu.findViewById(R.id.ll_info_sliders).performClick();
        // commitNow removes the fragment in container at once, before the kiosk answers the second
        // tap during settle; no further OnboardingActivity may be started after that.
        menu.getSupportFragmentManager().beginTransaction()
                .remove(menu.getSupportFragmentManager().findFragmentById(R.id.container)).commitNow();
        Launch.settle(3000);
        assertNull(Launch.started(OnboardingActivity.class));
    }

    @Test
    public void theServiceDialogShowsTheKiosksContactPage() {
        // With showAllServicesAndSetting off, More's ll_service row opens the service dialog over
        // the hub instead of the full menu.
        KIWIConstants.showAllServicesAndSetting = false; // the other service UI: a dialog over the hub
        CoreKIWIActivity hub = (CoreKIWIActivity) Launch.launcher();
        KiwiHub.more(hub, R.id.ll_service);

        DialogFragment service = (DialogFragment) hub.getSupportFragmentManager().findFragmentByTag("service_dialog");
        service.getDialog().findViewById(R.id.service_contact_detail).performClick();
        Intent contact = Launch.awaitStarted(5000, WebActivity.class);
        // The WebActivity gets "contact" as loadWebUrl and, once opened, fills its web_view with
        // the same contact HTML as the menu's contact page.
        assertEquals("contact", contact.getStringExtra("loadWebUrl"));
        WebView page = Launch.open(contact).findViewById(com.example.nmcore.R.id.web_view);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Kiwi Uitgevers, Parkweg 1"));
    }
}
