/*
 * Lists store magazines and flips a tapped row from its content panel to a cover-flow panel. Only
 * one row shows its cover flow at a time: the adapter remembers the last flipped row's two panels
 * and restores them when another row's preview is tapped. Loading the covers is left to the
 * OnListItemClick listener, which receives the row's cover-flow view, progress bar and magazine
 * id.
 */
package com.jaldatix.storyboard3.adapters;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.views.coverflow.CoverFlow;
import com.example.nmstoryboard3.R;
import com.jaldatix.storyboardKIWI.listener.OnListItemClick;

import java.util.List;

public class StoreMagazineAdapter extends BaseAdapter {

    List<MagazineDetailDto> allMagazineList;
    OnListItemClick listItemClick;
    Context mContext;
    /**
     * Panels of the row whose cover flow is showing, shared across all rows and set only by
     * preview taps; both are set together, so lastMagazineContentView is non-null whenever
     * lastCoverFlowView is.
     */
    View lastCoverFlowView;
    View lastMagazineContentView;
    View progressBarView;
    boolean isStoreFirstMagazine;
    String magazineTitle;


    public StoreMagazineAdapter(
            Context context,
            List<MagazineDetailDto> magazineList,
            String storeFirstMagazineTitle,
            OnListItemClick itemClick,
            boolean isStoreFirstMagazine)   {

        mContext = context;
        allMagazineList = magazineList;
        this.listItemClick = itemClick;
        this.isStoreFirstMagazine = isStoreFirstMagazine;
        this.magazineTitle = storeFirstMagazineTitle;
    }

    @Override
    public int getCount() {
        return allMagazineList.size();
    }

    @Override
    public Object getItem(int position) {
        return allMagazineList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if(convertView == null){
            LayoutInflater mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so layout params on the XML root are not applied.
            convertView = mInflater.inflate(R.layout.magazine_content, null);

            holder = new ViewHolder();

            holder.storeNameTv = (TextView)convertView.findViewById(R.id.store_name);
            holder.magazineTitleTv = (TextView)convertView.findViewById(R.id.magazine_title_tv);
            holder.magazineCoverIv = (ImageView)convertView.findViewById(R.id.magazine_cover_iv);
            holder.previewBtn = (Button)convertView.findViewById(R.id.preview_btn);
            holder.detailsBtn = (Button)convertView.findViewById(R.id.details_btn);
            holder.shareBtn = (Button)convertView.findViewById(R.id.share_btn);
            holder.magazineContentLl = (RelativeLayout) convertView.findViewById(R.id.magazine_content_ll);
            holder.magazineHeaderLl = (LinearLayout)convertView.findViewById(R.id.magazine_header_ll);
            holder.allEditionsTv = (TextView)convertView.findViewById(R.id.all_editions);
            holder.magazinePriceTv = (TextView)convertView.findViewById(R.id.magazine_price_tv);
            holder.coverflowLl = (LinearLayout)convertView.findViewById(R.id.coverflow_ll);
            holder.coverFlowView = (CoverFlow)convertView.findViewById(R.id.coverflow);
            holder.closeBtn = (ImageButton)convertView.findViewById(R.id.close_btn);
            holder.progressBar = (ProgressBar)convertView.findViewById(R.id.cover_progress_bar);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled view may have been left showing its cover flow, so it is reset to the
            // content panel before the new position is bound.
            holder.magazineContentLl.setVisibility(View.VISIBLE);
            holder.coverflowLl.setVisibility(View.GONE);
        }
        // Final copies let the click listener reach this row's panels after getView returns.
        final RelativeLayout mainViewFinal = holder.magazineContentLl;
        final LinearLayout coverViewFinal = holder.coverflowLl;
        final ProgressBar progressBarwFinal = holder.progressBar;
        final CoverFlow coverFlowFinal = holder.coverFlowView;

        holder.previewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtility.showLog("Position:" + position);
                // Restores the previously flipped row only when it is a different row, and hides
                // this row's progress bar in that case.
                if(lastCoverFlowView != null && lastCoverFlowView != coverViewFinal){
                    lastMagazineContentView.setVisibility(View.VISIBLE);
                    lastCoverFlowView.setVisibility(View.GONE);
                    progressBarwFinal.setVisibility(View.GONE);
                }
                mainViewFinal.setVisibility(View.INVISIBLE);
                coverViewFinal.setVisibility(View.VISIBLE);
                lastCoverFlowView = coverViewFinal;
                lastMagazineContentView = mainViewFinal;

                // Plays the flip_left animator on the cover-flow panel that was just made visible.
                Animator mSetRightOut = AnimatorInflater.loadAnimator(mContext, R.anim.flip_left);
                mSetRightOut.setTarget(coverViewFinal);
                mSetRightOut.start();

                // The position captured when the view was bound selects the magazine id passed to
                // the listener.
                listItemClick.onListPreviewClicked(coverFlowFinal, progressBarwFinal, allMagazineList.get(position).id);


            }
        });

        return convertView;
    }

    class ViewHolder{
        TextView storeNameTv;
        TextView magazineTitleTv;
        ImageView magazineCoverIv;
        ImageView closeIv;
        Button previewBtn;
        Button detailsBtn;
        Button shareBtn;
        RelativeLayout magazineContentLl;
        LinearLayout magazineHeaderLl;
        TextView allEditionsTv;
        TextView magazinePriceTv;
        LinearLayout coverflowLl;
        ProgressBar progressBar;
        CoverFlow coverFlowView;
        ImageButton closeBtn;
    }
}
