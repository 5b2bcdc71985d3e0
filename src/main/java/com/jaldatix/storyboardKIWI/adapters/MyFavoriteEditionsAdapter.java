/*
 * Shows favourite magazine editions in a RecyclerView and lets the user pick several for deletion.
 * Each bind loads the thumbnail and restores the tick or delete state from
 * MyFavoriteEditionsFragment's static deleteFavEditionsIndex. Taps on the delete and tick views
 * change that list and call checkDeselectVisibility so the fragment can update. Tapping a row
 * opens the edition through CommonUtility.openMagazine.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.MyFavoriteEditionsFragment;
import com.jaldatix.storyboardKIWI.viewHolder.MyFavoriteEditionsHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MyFavoriteEditionsAdapter extends RecyclerView.Adapter<MyFavoriteEditionsHolder> {

    Activity context;
    View itemLayout;
    LayoutInflater inflater;
    boolean isTik =false;
    List<MagazineDetailDto> myFavoriteEditionsList;
    public MyFavoriteEditionsAdapter(Activity context, List<MagazineDetailDto> myFavoriteEditionsList) {
        this.context = context;
        this.myFavoriteEditionsList = myFavoriteEditionsList;
    }

    @Override
    public MyFavoriteEditionsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemLayout = inflater.inflate(R.layout.magazine_item_row_layout, parent, false);
        return new MyFavoriteEditionsHolder(itemLayout);
    }

    @Override
    public void onBindViewHolder(final MyFavoriteEditionsHolder holder, final int position) {
        String image=myFavoriteEditionsList.get(position).thumbnail;

        Log.d("mytag","Image: "+image);
        // The image view is checked for null before use, and a null view is only logged.
        if (holder.iv_magazine_image!=null){

            // An empty thumbnail loads the default drawable directly, so a recycled row never
            // keeps the previous edition's picture.
            if (image.isEmpty()){
                Picasso.with(context)
                        .load(com.example.nmreaderlib.R.drawable.no_image_default)
                        .placeholder(com.example.nmreaderlib.R.drawable.no_image_default)
                        .into(holder.iv_magazine_image);
            }else {
                Picasso.with(context).load(image).placeholder(com.example.nmreaderlib.R.drawable.no_image_default).into(holder.iv_magazine_image);
            }

        }else{
            Log.d("mytag","ImageView Null: ");
        }

        // Restores the selection state on bind. For example, if a holder last showed a selected
        // edition, its tick is still visible when it is reused for an unselected one, so it is
        // switched back to the delete view.
        if (MyFavoriteEditionsFragment.deleteFavEditionsIndex.contains(myFavoriteEditionsList.get(position))) {
            holder.rl_delete.setVisibility(View.GONE);
            holder.rl_tick.setVisibility(View.VISIBLE);
        } else if (holder.rl_tick.getVisibility() == View.VISIBLE) {
            holder.rl_delete.setVisibility(View.VISIBLE);
            holder.rl_tick.setVisibility(View.GONE);
        }

        // The tap target for selecting is delete_back, while the views toggled are rl_delete and
        // rl_tick.
        holder.delete_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MyFavoriteEditionsFragment.deleteFavEditionsIndex.contains(myFavoriteEditionsList.get(position))) {
                    holder.rl_delete.setVisibility(View.GONE);
                    holder.rl_tick.setVisibility(View.VISIBLE);
                    MyFavoriteEditionsFragment.deleteFavEditionsIndex.add(myFavoriteEditionsList.get(position));
                    MyFavoriteEditionsFragment.checkDeselectVisibility();
                }
            }
        });
        holder.rl_tick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Removal happens only if the edition is still selected. This keeps the tick and
                // delete views in step with the shared list.
                if (MyFavoriteEditionsFragment.deleteFavEditionsIndex.contains(myFavoriteEditionsList.get(position))){
                    holder.rl_delete.setVisibility(View.VISIBLE);
                    holder.rl_tick.setVisibility(View.GONE);
                    MyFavoriteEditionsFragment.deleteFavEditionsIndex.remove(myFavoriteEditionsList.get(position));
                    MyFavoriteEditionsFragment.checkDeselectVisibility();
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the edition by its id from the magazine folder, with "0" as the last
                    // argument. Any exception is printed and dropped.
                    CommonUtility.openMagazine(context,
                            myFavoriteEditionsList.get(position).id,
                            CoreConstant.getMagazineFolder(), "0");

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return myFavoriteEditionsList.size();
    }
}
