/*
 * Shows one or more ads full screen in a swipeable pager, and closes when the close icon is
 * tapped. onCreate reads either a single ad object or an ad list from the launching intent. It
 * builds a view for each ad through AdManagerArticle.createNewView and puts the views into an
 * InterstitialPDFAdapter. A single ad gets a transparent backdrop and no page dots, while a list
 * gets a white backdrop and a dot indicator. The public page helpers further down go through the
 * same adapter and pager, so they only work after onCreate has created both.
 */
package nl.jaldatix.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.example.nmreaderlib.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.dto.AdDTO;
import nl.jaldatix.dto.AdManagerArticle;
import nl.jaldatix.utility.MyViewPager;

public class InterstitialPDFActivity extends AppCompatActivity {
    ImageView iv_close_ad_pdf;
    private CirclePageIndicator mIndicator;
    MyViewPager viewPager_ads;
    InterstitialPDFAdapter pagerAdapter;
    AdDTO adDTO;
    int editionID;
    /**
     * Starts as an empty list, so without an "AdList" extra the multi-ad branch still runs but
     * adds no pages.
     */
    List<AdDTO> multipleAds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interstitial_in_pdf_layout);
        // Get the extras from the Intent
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            // Falls back to 0 when the extra is absent; the value is only logged here.
            editionID = bundle.getInt("EditionID", 0);
            Log.d("mytag", "onCreate: EditionID:: "+editionID);
            if(bundle.containsKey("AdObj")){
                adDTO = (AdDTO) bundle.getSerializable("AdObj");
            }
        }
        if(getIntent().hasExtra("AdList")){
            multipleAds = (List<AdDTO>) getIntent().getSerializableExtra("AdList");
            Log.d("mytag", "onCreate: multipleAds:: "+multipleAds.size());
        }
        iv_close_ad_pdf = (ImageView) findViewById(R.id.iv_close_ad_pdf);
        mIndicator=(CirclePageIndicator) findViewById(R.id.indicator_ads);
        viewPager_ads = (MyViewPager) findViewById(R.id.viewPager_ads);
        ll_interstial_container = (LinearLayout) findViewById(R.id.ll_interstial_container);
        pagerAdapter = new InterstitialPDFAdapter();

        viewPager_ads.setAdapter(pagerAdapter);
        try {
            // A single "AdObj" ad takes priority: when it is present the "AdList" pages are never
            // built, even if both extras were sent.
            if (adDTO != null) {
                ll_interstial_container.setBackgroundColor(getResources().getColor(android.R.color.transparent));

                View adView = AdManagerArticle.createNewView(LayoutInflater.from(InterstitialPDFActivity.this), viewPager_ads, adDTO, InterstitialPDFActivity.this, true, false);
                Log.d("mytag", "onCreate: AdView Height "+adView.getHeight());
                Log.d("mytag", "onCreate: AdView Width "+adView.getWidth());
                // Inserts at index 0 of the empty adapter, so this ad is the only page.
                pagerAdapter.addView(adView, 0);
                pagerAdapter.notifyDataSetChanged();

                mIndicator.setVisibility(View.GONE);
                Log.d("mytag","Interstital Display::"+adView.getLayoutParams());
            }else {
               if(multipleAds != null){
                   ll_interstial_container.setBackgroundColor(getResources().getColor(android.R.color.white));
                   if(multipleAds.size() > 0){
                       Log.d("mytag", "AdDto Null multipleAds");
                       for (int position = 0; position < multipleAds.size(); position++) {
                           AdDTO adDTO2 = multipleAds.get(position);
                           View adView = AdManagerArticle.createNewView(LayoutInflater.from(InterstitialPDFActivity.this), viewPager_ads, adDTO2, InterstitialPDFActivity.this, true, false);
                           // Positions rise from 0 in list order, so each view is appended after
                           // the previous one and the pager shows the ads in the order of the
                           // list.
                           pagerAdapter.addView(adView,position);
                       }
                       pagerAdapter.notifyDataSetChanged();
                   }
                   mIndicator.setVisibility(View.VISIBLE);
               }
            }
            // Runs for both branches, after the adapter has its pages. Any exception while
            // building the views lands in the catch below and is only logged, and the activity
            // stays open with the close listener still attached after it.
            mIndicator.setViewPager(viewPager_ads);
        } catch (Exception e) {
            Log.d("mytag", "Interstital: EXC:"+e);
        }

        iv_close_ad_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    LinearLayout ll_interstial_container;


    /** Add a new {@link View} at the end of the pager and scroll to it.
     *
     * @param scene target view to add
     */
    public void addView(View scene) {
        int newPageNumber = pagerAdapter.addView(scene);
        // The adapter returns the index it appended at, which is the last page, and the pager
        // scrolls there with animation.
        viewPager_ads.setCurrentItem(newPageNumber, true);
    }


    /** Remove a {@link View} from the {@link ViewPager}.
     * @param scene target view to remove
     */
    public void removeView(View scene) {
        // The adapter drops the view by detaching and reattaching itself to the pager, which
        // resets the pager, so the current item must be set again afterwards. Example: with three
        // pages, removing index 2 leaves a count of 2, so the page steps back to 1.
        int currentPage = pagerAdapter.removeView(viewPager_ads, scene);

        // If the removed view was the last one, step back to the new last page
        if (currentPage == pagerAdapter.getCount())
            currentPage--;

        viewPager_ads.setCurrentItem(currentPage);
    }

    /** Return the currently displaying view.
     *
     * @return current view object
     */
    public View getCurrentPage() {
        // Reads the adapter's view at the pager's current index, so it needs at least one page.
        return pagerAdapter.getView(viewPager_ads.getCurrentItem());
    }

    /** Change the page to target view.
     *
     * @param scene target view to display
     */
    public void setCurrentPage(View scene) {
        // Yields POSITION_NONE instead of an index when the view is not in the adapter.
        int pageIndex = pagerAdapter.getItemPosition(scene);
        viewPager_ads.setCurrentItem(pageIndex, true);
    }
}
