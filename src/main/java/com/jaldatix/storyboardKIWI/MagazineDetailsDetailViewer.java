/*
 * Shows a magazine's detail text, taken from the "magazine_detail" extra, in a single text view,
 * with an image button that closes the screen.
 */
package com.jaldatix.storyboardKIWI;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.KIWI.R;

public class MagazineDetailsDetailViewer extends AppCompatActivity {
    ImageButton imageButton;
    TextView magazine_detail_text2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magazine_details_detail_viewer);
        imageButton = findViewById(R.id.imageButton);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() ends only this activity, returning to whatever screen started it.
                finish();
            }
        });
        magazine_detail_text2 = findViewById(R.id.magazine_detail_text2);
        // When the extra is absent this is null, and setText then shows empty text.
        String details = getIntent().getStringExtra("magazine_detail");
        magazine_detail_text2.setText(details);
    }
}
