/*
 * Shows a swipeable onboarding slider whose pages are built from the "images" string list in the
 * launching intent, with a circle indicator bound to the pager. Before the layout is inflated, the
 * language saved in shared preferences is applied to the app resources. The close button only
 * finishes the screen, while the "never show" text first stores the show-intro preference as true.
 * Each resume can log a screen view to Firebase Analytics, and a helper marks an interstitial as
 * shown and opens the PDF interstitial screen.
 */
package com.jaldatix.storyboardKIWI;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.adapters.OnboardingViewPageAdapter;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.SPLib;
import nl.jaldatix.activity.InterstitialPDFActivity;
import nl.jaldatix.dto.AdDTO;

public class OnboardingActivity extends AppCompatActivity {
    OnboardingViewPageAdapter adapter;
    private CirclePageIndicator mIndicator;
    private boolean fontChangeCore = CoreConstant.FontChangeCore;
    private String[] fontsListCore = CoreConstant.FontsListCore;
    ImageButton imageButton;
    TextView tv_never_show;
    SPLib spLib;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView so the inflated layout resolves its strings in the chosen
        // language.
        setLocale();
        setContentView(R.layout.activity_onboarding);
        ViewPager viewPager = findViewById(R.id.viewPager);
        // Returns null when the intent has no "images" extra, and that value is handed to the
        // adapter unchanged.
        ArrayList<String> onboardingScreenImages = getIntent().getStringArrayListExtra("images");
        Bundle bundle = getIntent().getExtras();
        adapter = new OnboardingViewPageAdapter(getSupportFragmentManager(), onboardingScreenImages);
        viewPager.setAdapter(adapter);
        imageButton = findViewById(R.id.imageButton);
        tv_never_show = findViewById(R.id.textView3);
        spLib = new SPLib(this);

        // Both branches apply the regular font at index 0; the length check keeps textRegular from
        // reading an empty array.
        if (fontChangeCore) {
            if (fontsListCore.length > 0) {
                if (fontsListCore.length == 1) {
                    textRegular(tv_never_show);
                } else {
                    textRegular(tv_never_show);
                }
            }
        }

        mIndicator = findViewById(R.id.indicator);
        // Binding here lets the indicator draw one dot per adapter page and follow swipes.
        mIndicator.setViewPager(viewPager);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_never_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the close button, this stores true under the show-intro preference before
                // closing.
                SharedPreferenceManager.set_ShowIntro(OnboardingActivity.this, true);
                finish();
            }
        });

        // Listener is attached to the indicator, which owns the pager's page-change callbacks once
        // bound; every callback is empty.
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    private void textBold(TextView textView) {
        Typeface typeface = null;
        // Reads index 1, so the font list needs at least two entries when this is called.
        typeface = Typeface.createFromAsset(getAssets(), fontsListCore[1]);
        textView.setTypeface(typeface);
    }

    private void textRegular(TextView textView) {
        Typeface typeface = null;
        // The path is resolved relative to the app's assets folder.
        typeface = Typeface.createFromAsset(getAssets(), fontsListCore[0]);
        textView.setTypeface(typeface);
    }

    private void setLocale() {
        String setLan = SharedPreferenceManager.get_language(getApplicationContext());
        Log.e("MDFK", "set_language: " + setLan);
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        // Built from the stored language code; below API 17 the configuration is pushed back
        // without the new locale.
        Locale newLocale = new Locale(setLan);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf.setLocale(newLocale);
        }
        res.updateConfiguration(conf, res.getDisplayMetrics());

        // Repeats the same update on a freshly fetched Resources, so both calls apply the same
        // locale.
        Resources res1 = getResources();
        Configuration conf1 = res1.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf1.setLocale(newLocale);
        }
        res1.updateConfiguration(conf1, res1.getDisplayMetrics());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen logs another screen view.
        recordScreenView();
    }


    private void showAdAfterFirstScreen(boolean skipStartAd, AdDTO currentAD, List<AdDTO> allAdDTOS) {
        Log.d("mytag", "showAdsPDF: ");
        // The flag is written before the interstitial starts, so it is set even if the launch does
        // not complete.
        spLib.sharedpreferences.edit().putBoolean("interstitial_shown", true).apply();

        Intent interstitialPDFActivity = new Intent(this, InterstitialPDFActivity.class);
        Bundle bundle = new Bundle();
        // When skipStartAd is true the bundle stays empty and the interstitial receives no AdObj
        // extra.
        if (!skipStartAd) {
            bundle.putSerializable("AdObj", currentAD);
        }
        interstitialPDFActivity.putExtras(bundle);
        startActivity(interstitialPDFActivity);
    }

    private void recordScreenView() {
        // Nothing is logged unless this flag is enabled.
        if (KIWIConstants.enableRecordScreen){
            FirebaseAnalytics firebaseAnalytics = ReaderConstants.getFirebaseAnalytics(OnboardingActivity.this);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Info Slider Screen");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            Log.d("mytag", "onResume: Screen Recorded");
        }
    }
}
