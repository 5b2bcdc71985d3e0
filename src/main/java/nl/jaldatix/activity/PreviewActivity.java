/*
 * Shows swipeable images from the "image_url_list" intent extra through ArticleImageAdapter, with
 * a close button. An optional "color" extra switches to a black pager on a coloured backdrop and
 * relabels the button "Close".
 */
package nl.jaldatix.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.example.nmreaderlib.R;

import java.util.ArrayList;

import nl.jaldatix.reader.adapters.ArticleImageAdapter;

public class PreviewActivity extends FragmentActivity {

    private ViewPager articleVp;
    private LinearLayout web_activity_main;
    private Button close_btn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_preview);
        web_activity_main = findViewById(R.id.preview_main);
        close_btn = findViewById(R.id.close_btn);
        initView();
        setAdapter();
    }

    private void initView() {
        articleVp = findViewById(R.id.article_vp);
    }



    private void setAdapter() {
        ArrayList<String> imgLists = getIntent().getStringArrayListExtra("image_url_list");
        // A null or empty list leaves the pager without an adapter.
        if (imgLists != null && imgLists.size() > 0) {
            ArticleImageAdapter articleImageAdapter = new ArticleImageAdapter(this, imgLists,true);
            // Keeps two pages on each side of the current one built.
            articleVp.setOffscreenPageLimit(2);
            articleVp.setAdapter(articleImageAdapter);
        }

        // 0 keeps the layout's own look. A non-zero value is passed straight to setBackgroundColor
        // as a colour.
        int colorResId = getIntent().getExtras().getInt("color", 0);
        if (colorResId != 0){
                close_btn.setText("Close");
                close_btn.setAllCaps(false);
                articleVp.setBackgroundColor(getResources().getColor(R.color.black));
                web_activity_main.setBackgroundColor(colorResId);
        }

    }

    /**
     * Takes a View, the signature that a layout's android:onClick handler requires.
     */
    public void onCloseButtonClicked(View view) {
        finish();
    }
}
