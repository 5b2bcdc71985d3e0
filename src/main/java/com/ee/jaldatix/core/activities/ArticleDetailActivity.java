/*
 * Shows one article's detail by wrapping ArticleDetailFragment. The ArticleDTO from the
 * clicked_article extra is passed to the fragment under the article argument key, and the fragment
 * is added to article_detail_fl. The activity keeps its action bar from being loaded while
 * resumed.
 */
package com.ee.jaldatix.core.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.fragments.ArticleDetailFragment;
import com.example.nmcore.R;

import nl.jaldatix.dto.ArticleDTO;

public class ArticleDetailActivity extends CoreChildActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);
        // The fragment is added only when savedInstanceState is null, that is on a fresh start
        // rather than a recreation.
        if (savedInstanceState == null) {
            ArticleDTO artDTO = (ArticleDTO) getIntent().getSerializableExtra("clicked_article");
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ArticleDetailFragment ArticleDetailFrag = new ArticleDetailFragment();
            Bundle b = new Bundle();
            b.putSerializable("article", artDTO);
            ArticleDetailFrag.setArguments(b);
            ft.add(R.id.article_detail_fl, ArticleDetailFrag);
            ft.commit();
        }
    }

    @Override
    protected void onResume() {
        // loadActionbar is set before the parent's onResume runs, so the parent reads false for
        // this screen; onPause restores true before the parent's onPause.
        loadActionbar = false;
        super.onResume();
    }

    @Override
    protected void onPause() {
        loadActionbar = true;
        super.onPause();
    }

    /**
     * Because super is not called, the fragment manager's state is not written to outState either.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // State is intentionally not saved.
    }
}
