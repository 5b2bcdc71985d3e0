/*
 * Builds a vertical list of rows, each with a title and a nested horizontal list of magazine
 * cells. The row count comes from the map, and row N takes the cell list stored under the string
 * key of N and its title from the store at index N. setKiwiRowAdapter swaps both sources and
 * redraws every row. Each bind creates a fresh KiwiRowCellAdapter that shares this adapter's
 * context and click listener.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import java.util.List;
import java.util.Map;

public class KiwiRowAdapter extends RecyclerView.Adapter<KiwiRowAdapter.KiwiRowAdapterViewHolder>  {

    /**
     * Keys are row positions written as decimal strings ("0", "1", ...). A missing key hides the
     * row title and hands a null list to the cell adapter, which then reports zero cells.
     */
    Map<String,List<MagazineDetailDto>> dictionary;
    List<StoreDto> stores;
    Context context;
    KiwiRowCellAdapter.CellClickListner listner;

    /**
     * Both font settings are read once per adapter instance from the core constants.
     */
    private boolean fontChangeManual = CoreConstant.FontChangeCore;
    private String[] fontsList = CoreConstant.FontsListCore;

    public KiwiRowAdapter(List<StoreDto> stores , Context context, Map<String,List<MagazineDetailDto>> map, KiwiRowCellAdapter.CellClickListner listner) {
        this.stores = stores;
        this.context = context;
        this.dictionary = map;
        this.listner = listner;
    }

    /**
     * Binding indexes the store list by row position, so stores needs at least as many entries as
     * the map has keys.
     */
    public void setKiwiRowAdapter(List<StoreDto> stores , Map<String,List<MagazineDetailDto>> map){
        this.stores = stores;
        this.dictionary = map;
        this.notifyDataSetChanged();
    }


    @Override
    public KiwiRowAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_listview_item_recyclerview, parent, false);
        KiwiRowAdapterViewHolder gvh = new KiwiRowAdapterViewHolder(view);

        return gvh;
    }

    @Override
    public void onBindViewHolder(KiwiRowAdapterViewHolder holder, int position) {
        Log.d("edities", "onBindViewHolder: ");

            holder.txttitle.setText(stores.get(position).storeTitle);
            Log.e("KiwiRowAdapter", "onBindViewHolder: "+stores.get(position).storeTitle );


        // When the flag is on and the resource string is not blank after trimming, that text
        // replaces the store title on every row this adapter binds.
        if(KIWIConstants.showOnlyFirstHorizontalListInEdititesScreen
                && !context.getResources().getString(R.string.custome_editites_first_row_string).trim().equals("")){

            holder.txttitle.setText(context.getResources().getString(R.string.custome_editites_first_row_string));
        }
            if(dictionary.get(""+position)==null){
                holder.txttitle.setVisibility(View.GONE);
            }else{
                holder.txttitle.setVisibility(View.VISIBLE);
            }


            // Passing position as the cell adapter's row index makes each cell's tags read
            // "cellPosition,rowPosition".
            KiwiRowCellAdapter line2Adapter = new KiwiRowCellAdapter(context, dictionary.get(""+position),position,listner);


            holder.recyclerview.setHasFixedSize(true);
            // Each bind installs a new horizontal layout manager and adapter, so a recycled row
            // never keeps the previous row's cells.
            holder.recyclerview.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            holder.recyclerview.setAdapter(line2Adapter);

    }

    @Override
    public int getItemCount() {
        Log.d("Errorinloading", "MultiLoader");
        // The row count follows the map's size, not the store list's size.
        return dictionary.size();
    }



    public class KiwiRowAdapterViewHolder extends RecyclerView.ViewHolder {

        TextView txttitle,txtmore;
        RecyclerView recyclerview;
        LinearLayout hlv_ll;

        public KiwiRowAdapterViewHolder(View view) {
            super(view);

            txttitle = (TextView) view.findViewById(R.id.listview_item_title);
            txtmore = (TextView) view.findViewById(R.id.listview_item_more);
            recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
            hlv_ll = (LinearLayout) view.findViewById(R.id.hlv_ll);

            // The custom typeface is applied only when the flag is on and at least one font path
            // is listed.
            if (fontChangeManual) {
                if (fontsList.length > 0) {
                    textRegular(txttitle);
                    textRegular(txtmore);
                }
            }
        }
    }

    /**
     * A new Typeface is loaded from assets on every call, always from fontsList[0], so callers
     * must check that the list is not empty.
     */
    private void textRegular(TextView tv) {
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), fontsList[0]);
        tv.setTypeface(typeFace);
    }
}
