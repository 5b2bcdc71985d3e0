/*
 * Shows a grid of all pages of the open edition and jumps the reader to the tapped page, with a
 * second tab that hosts MyFavoritePagesFragment. It reads the edition and page index from the
 * intent, and the display mode from MuPDFActivity's static core. Both the grid adapter and the
 * page-to-index mapping depend on that mode. Choosing a page writes the result straight into
 * MuPDFActivity's static document view and then finishes, so MuPDFActivity must already hold a
 * core and a view when this opens.
 */
package nl.jaldatix.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.artifex.mupdfdemo.MuPDFCore;
import com.example.nmreaderlib.R;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.reader.adapters.MyFavoritePagesAdapter;
import nl.jaldatix.reader.magazine.Edition;

public class PDFOverviewPagesActivity extends AppCompatActivity {
    GridView lv_my_favorite_pages;
    public Edition mEdition;
    ImageButton ib_page_back;
    LinearLayout top_bar_reader, ll_reader_container;
    /**
     * Static copy of the reader's display mode, taken in onCreate. It is used by correctPage2Index
     * and passed to the grid adapter.
     */
    public static MuPDFCore.DISPLAY_MODE currentMode;
    private int mPageNum;
    ImageView iv_favorite_pages, iv_reader_overview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favorite_pages);
        lv_my_favorite_pages = (GridView) findViewById(R.id.lv_my_favorite_pages);
        ll_reader_container = (LinearLayout) findViewById(R.id.ll_reader_container);
        ib_page_back = (ImageButton) findViewById(R.id.ib_page_back);
        top_bar_reader = (LinearLayout) findViewById(R.id.top_bar_reader);
        iv_favorite_pages = (ImageView) findViewById(R.id.iv_favorite_pages);
        iv_reader_overview = (ImageView) findViewById(R.id.iv_reader_overview);
        // Six columns on tablets, three on phones.
        if(ReaderConstants.isTablet(this)){
            lv_my_favorite_pages.setNumColumns(6);
        }else {
            lv_my_favorite_pages.setNumColumns(3);
        }
        if(getIntent() != null){
            mEdition = getIntent().getParcelableExtra("Edition");
            mPageNum = getIntent().getIntExtra("PageIndex",0);
            // Needs MuPDFActivity.core to be set; the mode decides how grid positions map to
            // viewer indices below.
            currentMode = MuPDFActivity.core.getDisplayMode();
            if(mEdition !=null){
                Log.d("mytag", "Edition ID: "+mEdition.Title);
                Log.d("mytag", "Edition ID: "+MuPDFActivity.mEdition.getMagazinePageThumb(this,1));
                Log.d("mytag", "PAGES...: "+mEdition.getMagazinePageThumb(this,1));
            }
        }
        getAllPreviewPages();
        ib_page_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        lv_my_favorite_pages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("mytag", "Page clicked..: ");
                // Grid positions count single pages while the viewer may show two per view, so the
                // position is converted before it is applied.
                int pageIdx = correctPage2Index(position);
                MuPDFActivity.mDocView.setDisplayedViewIndex(pageIdx);
                finish();
            }
        });
        iv_favorite_pages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("mytag","Favorite: ");
                ll_reader_container.setVisibility(View.VISIBLE);
                lv_my_favorite_pages.setVisibility(View.GONE);
                top_bar_reader.setVisibility(View.VISIBLE);
                // Created with no arguments, so the fragment takes its reader layout with three
                // columns and no delete button.
                replaceFragments(new MyFavoritePagesFragment());

            }
        });
        iv_reader_overview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("mytag","OVerview: ");
                ll_reader_container.setVisibility(View.GONE);
                lv_my_favorite_pages.setVisibility(View.VISIBLE);

            }
        });

    }
    private int correctPage2Index(int page) {
        // Only positions above 1 in MULTI mode change: an even p becomes p/2 and an odd p becomes
        // ceil(p/2). Example: 4 gives 2, 5 gives 3, and 1 stays 1.
        if (page > 1)
            if (currentMode == MuPDFCore.DISPLAY_MODE.MULTI)// two pages per view
                if (page % 2 == 0)// even page
                    page = page / 2;
                else
                    // odd page
                    page = (int) Math.ceil((double) page / 2);
        return page;
    }
    private void getAllPreviewPages(){
        MyFavoritePagesAdapter adapter = new MyFavoritePagesAdapter(this,currentMode);
        lv_my_favorite_pages.setAdapter(adapter);
    }

    public void replaceFragments(Fragment fragment){
        Log.d("mytag", "replaceFragment: ");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Uses add, not replace, so each tap on the favourites icon stacks another fragment in the
        // container, each on the back stack under "demo".
        transaction.add(R.id.ll_reader_container,fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.addToBackStack("demo");
        transaction.commit();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // onCreate already set an adapter, so on first start the grid adapter is built twice;
        // currentMode is not reread here.
        getAllPreviewPages();
    }
    @Override
    public void onBackPressed() {
        // super handles the fragment back stack first, but finish then closes the activity anyway.
        // So one back press leaves even while a favourites fragment is showing.
        super.onBackPressed();
        Log.d("mytag", "onBackPressed: ");
        finish();
    }
}
