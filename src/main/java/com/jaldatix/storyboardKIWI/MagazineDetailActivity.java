/*
 * Shows one magazine's details by hosting a MagazineDetailDialogFragment built from the
 * MagazineDetailDto passed in the "magazine_content" extra. While this screen is in the foreground
 * it clears the shared CoreChildActivity.loadActionbar flag, and it sets the flag back when it
 * pauses.
 */
package com.jaldatix.storyboardKIWI;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.fragments.MagazineDetailDialogFragment;

public class MagazineDetailActivity extends CoreChildActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magazine_detail);
        MagazineDetailDto magazineDetailDto = (MagazineDetailDto) getIntent().getSerializableExtra("magazine_content");
        // Adds the fragment only on first creation; after a configuration change the fragment
        // manager restores the existing one, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            MagazineDetailDialogFragment magazineDialogFragment = new MagazineDetailDialogFragment(magazineDetailDto, null);
            fragmentTransaction.add(R.id.magazine_detail_fl, magazineDialogFragment);
            fragmentTransaction.commit();
        }

    }

    @Override
    protected void onResume() {
        // Set before super.onResume, so the flag is already false when the base class's resume
        // logic runs; onPause restores it to true before the base pause.
        CoreChildActivity.loadActionbar = false;
        super.onResume();
    }

    @Override
    protected void onPause() {
        CoreChildActivity.loadActionbar = true;
        super.onPause();
    }
}
