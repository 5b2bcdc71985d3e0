/*
 * Full-screen image viewer. It pages through the URLs from the image_url_list extra with an
 * ArticleImageAdapter in a ViewPager and closes through a close button. When
 * CoreConstant.isBaseSecondry is set, the color and textcolor extras restyle the button and
 * backgrounds.
 */
package com.ee.jaldatix.core.activities;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.adapters.ArticleImageAdapter;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.example.nmcore.R;

import java.util.List;

public class PreviewActivity extends FragmentActivity {

    private ViewPager articleVp;
    private Button close_btn;
    private LinearLayout web_activity_main;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_preview);

        web_activity_main = (LinearLayout) findViewById(R.id.preview_main);

        close_btn = findViewById(R.id.close_btn);
        // The button keeps all-caps text only when CoreConstant.close_all_caps is true.
        if (!CoreConstant.close_all_caps)
            close_btn.setAllCaps(false);
        // initView has to run before setAdapter, which uses articleVp.
        initView();
        setAdapter();

    }

    private void initView(){
        articleVp =  (ViewPager)findViewById(R.id.article_vp);
    }

    private void setAdapter(){
        List<String> imgList = getIntent().getStringArrayListExtra("image_url_list");

        // A missing or empty list leaves the pager without an adapter, but the styling below still
        // applies.
        if(imgList!=null && imgList.size()>0){
            ArticleImageAdapter adapter = new ArticleImageAdapter(getSupportFragmentManager(),imgList,true);
            // A limit of 2 keeps two pages on each side of the current one alive.
            articleVp.setOffscreenPageLimit(2);
            articleVp.setAdapter(adapter);
        }
        if (CoreConstant.isBaseSecondry) {

            Bundle bundle = getIntent().getExtras();


            // Both extras default to 0, and 0 is treated as absent, so a fully transparent color
            // value of 0 can never be applied.
            int value = bundle.getInt("color", 0);
            int textvalue = bundle.getInt("textcolor", 0);
            if (textvalue != 0)
                close_btn.setTextColor(textvalue);
            // A non-zero background color also switches the button to the close string without
            // all-caps and turns the pager black.
            if (value != 0) {
                close_btn.setText(getResources().getString(R.string.close));
                close_btn.setAllCaps(false);
                articleVp.setBackgroundColor(getResources().getColor(R.color.black));
                web_activity_main.setBackgroundColor(value);
            }
        }
    }

    /**
     * Public with a single View parameter, the form Android requires for a method named in a
     * layout's onClick attribute.
     */
    public void onCloseButtonClicked(View v){
        PreviewActivity.this.finish();
    }
}
