/*
 * Shows highlighted magazine editions as a list of covers and opens a detail fragment when one is
 * tapped. Each bind loads the thumbnail with Picasso, or a default image when the thumbnail is
 * empty. A tap hides the list through static views on HighlightedTextEditionsFragment and passes
 * the edition in a Bundle. It then hands the reload callback to HighlightedEditionsDetailFragment
 * through a static field and replaces the fragment in the detail container.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.HighlightedEditionsDetailFragment;
import com.jaldatix.storyboardKIWI.HighlightedTextEditionsFragment;
import com.jaldatix.storyboardKIWI.utility.CommonUtilityKIWI;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HighlightedEditionsAdapter extends RecyclerView.Adapter<HighlightEditionHolder> {

    List<MagazineDetailDto> highlightedEditionsList;
    View rowLayout;
    LayoutInflater inflater;
    Activity context;
    HighlightedEditionsDetailFragment.ReloadHighighlightEditionsFragment reloadFragment;
    Fragment currentFragment;

    public HighlightedEditionsAdapter(Activity context, List<MagazineDetailDto> highlightedEditionsList, HighlightedEditionsDetailFragment.ReloadHighighlightEditionsFragment reloadFragment) {
        this.context = context;
        this.highlightedEditionsList = highlightedEditionsList;
        this.reloadFragment = reloadFragment;
        // Looked up once, when the adapter is built, so it reflects the container's fragment at
        // that moment and not at click time; context must be a FragmentActivity or this cast
        // throws.
        currentFragment = ((FragmentActivity) context).getSupportFragmentManager().findFragmentById(R.id.ll_highlight_detail_container);
    }

    @Override
    public HighlightEditionHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The inflater and inflated row are kept in fields, but each is only used within this
        // call.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowLayout = inflater.inflate(R.layout.highlight_edition_row_layout, viewGroup, false);
        return new HighlightEditionHolder(rowLayout);
    }

    @Override
    public void onBindViewHolder(HighlightEditionHolder holder, int i) {

        String image = highlightedEditionsList.get(i).thumbnail;
        Log.d("mytag", "Image: " + image);
        if (holder.iv_magazine_image != null) {
            // thumbnail must be non-null; an empty string loads the default drawable directly
            // instead of trying a URL.
            if (image.isEmpty()) {
                Picasso.with(context).load(com.example.nmreaderlib.R.drawable.no_image_default)
                        .placeholder(com.example.nmreaderlib.R.drawable.no_image_default)
                        .into(holder.iv_magazine_image);
            } else {
                Picasso.with(context).load(image)
                        .placeholder(com.example.nmreaderlib.R.drawable.no_image_default)
                        .into(holder.iv_magazine_image);
            }
        } else {
            Log.d("mytag", "ImageView Null: ");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    Log.d("mytag", "Edition Clicked: ");

                    // These are static fields of HighlightedTextEditionsFragment; if one is null,
                    // the exception is caught below and the tap only logs.
                    HighlightedTextEditionsFragment.rv_highlighted_text_editions.setVisibility(View.GONE);
                    HighlightedEditionsDetailFragment editionsDetailFragment = new HighlightedEditionsDetailFragment();
                    Bundle bundle = new Bundle();
                    // id, thumbnail and title go in as strings (String.valueOf turns a null into
                    // the text "null"), and the whole DTO goes in as a Serializable under magObj.
                    bundle.putString("magID", String.valueOf(highlightedEditionsList.get(i).id));
                    bundle.putString("magImage", String.valueOf(highlightedEditionsList.get(i).thumbnail));
                    bundle.putString("magTitle", String.valueOf(highlightedEditionsList.get(i).title));
                    bundle.putSerializable("magObj", highlightedEditionsList.get(i));
                    editionsDetailFragment.setArguments(bundle);
                    Log.d("mytag", "onClick: magImage::" + highlightedEditionsList.get(i).thumbnail);
                    HighlightedTextEditionsFragment.ll_highlight_detail_container.setVisibility(View.VISIBLE);
                    HighlightedTextEditionsFragment.ll_highlightt_editions.setVisibility(View.GONE);
                    // The callback travels through a static field rather than the Bundle and is
                    // set before the replace call.
                    HighlightedEditionsDetailFragment.reloadCallback = reloadFragment;
                    // Both branches replace the container with a new detail fragment; the check
                    // only changes what is logged.
                    if (!(currentFragment instanceof HighlightedEditionsDetailFragment)) {
                        CommonUtilityKIWI.replaceFragments((FragmentActivity) context, editionsDetailFragment, R.id.ll_highlight_detail_container);
                    } else {
                        Log.d("mytag", "onClick: Fragment Already Added..!");
                        CommonUtilityKIWI.replaceFragments((FragmentActivity) context, editionsDetailFragment, R.id.ll_highlight_detail_container);

                    }

                } catch (Exception e) {
                    // Any failure in the click path is printed and logged, leaving the views as
                    // the earlier steps left them.
                    e.printStackTrace();
                    Log.d("mytag", "onClick: Highlight Edition click EXC:" + e);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return highlightedEditionsList.size();
    }
}
