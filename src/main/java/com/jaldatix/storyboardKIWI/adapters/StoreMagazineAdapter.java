/*
 * Shows one magazine_content row per MagazineDetailDto and flips a row to its cover-flow view when
 * its preview button is tapped. The adapter keeps the last flipped row's content and cover-flow
 * views in fields. That lets a preview on a different row first restore the earlier one. After the
 * flip animation starts, it hands the row's CoverFlow, ProgressBar and magazine id to the
 * OnListItemClick listener to fill.
 */
package com.jaldatix.storyboardKIWI.adapters;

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
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.listener.OnListItemClick;

import java.util.List;

public class StoreMagazineAdapter extends BaseAdapter {
     Context mContext;
     List<MagazineDetailDto> allMagazineList;
     /**
      * This field and lastMagazineContentView are always assigned together, so when this one is
      * non-null the other is too, which the restore step relies on.
      */
     View lastCoverFlowView;
     View lastMagazineContentView;
     String magazineTitle;
     OnListItemClick listItemClick;
     View progressBarView;
     boolean isStoreFirstMagazine;
    public StoreMagazineAdapter(Context context, List<MagazineDetailDto> magazineList, String magazineTitle, OnListItemClick listItemClickListener, boolean isStoreFirstMagazine) {
        mContext = context;
        allMagazineList = magazineList;
        listItemClick = listItemClickListener;
        this.isStoreFirstMagazine = isStoreFirstMagazine;
        this.magazineTitle = magazineTitle;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.magazine_content, null);
            holder = new ViewHolder();
            holder.storeNameTv = (TextView) convertView.findViewById(R.id.store_name);
            holder.magazineTitleTv = (TextView) convertView.findViewById(R.id.magazine_title_tv);
            holder.magazineCoverIv = (ImageView) convertView.findViewById(R.id.magazine_cover_iv);
            holder.previewBtn = (Button) convertView.findViewById(R.id.preview_btn);
            holder.detailsBtn = (Button) convertView.findViewById(R.id.details_btn);
            holder.shareBtn = (Button) convertView.findViewById(R.id.share_btn);
            holder.magazineContentLl = (RelativeLayout) convertView.findViewById(R.id.magazine_content_ll);
            holder.magazineHeaderLl = (LinearLayout) convertView.findViewById(R.id.magazine_header_ll);
            holder.allEditionsTv = (TextView) convertView.findViewById(R.id.all_editions);
            holder.magazinePriceTv = (TextView) convertView.findViewById(R.id.magazine_price_tv);
            holder.coverflowLl = (LinearLayout) convertView.findViewById(R.id.coverflow_ll);
            holder.coverFlowView = (CoverFlow) convertView.findViewById(R.id.coverflow);
            holder.closeBtn = (ImageButton) convertView.findViewById(R.id.close_btn);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.cover_progress_bar);

            // The holder stored in the tag lets recycled views skip the findViewById lookups
            // below.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // These locals, and the position parameter, are effectively final, which lets the click
        // listener capture them.
        RelativeLayout mainViewFinal = holder.magazineContentLl;
        LinearLayout coverViewFinal = holder.coverflowLl;
        ProgressBar progressBarwFinal = holder.progressBar;
        CoverFlow coverFlowFinal = holder.coverFlowView;

        // A new listener is set on every bind, so a recycled button refers to the position and
        // views of its current row.
        holder.previewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtility.showLog("Position:" + position);

                // restore the previously opened item before flipping this one
                if (lastCoverFlowView != null && lastCoverFlowView != coverViewFinal) {
                    lastMagazineContentView.setVisibility(View.VISIBLE);
                    lastCoverFlowView.setVisibility(View.GONE);
                    progressBarwFinal.setVisibility(View.GONE);
                }

                // INVISIBLE, unlike GONE, keeps the content's layout space reserved while the
                // cover flow is shown.
                mainViewFinal.setVisibility(View.INVISIBLE);
                coverViewFinal.setVisibility(View.VISIBLE);
                lastCoverFlowView = coverViewFinal;
                lastMagazineContentView = mainViewFinal;
                // The flip_left animator is loaded fresh on each tap and aimed at the cover-flow
                // container.
                Animator anim = AnimatorInflater.loadAnimator(mContext, R.anim.flip_left);
                anim.setTarget(coverViewFinal);
                anim.start();
                // listItemClick must be non-null. It receives the id of the tapped magazine
                // together with the views to fill.
                listItemClick.onListPreviewClicked(coverFlowFinal, progressBarwFinal, allMagazineList.get(position).id);
            }
        });

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change if the list order changes.
        return position;
    }

    class ViewHolder {
        TextView storeNameTv;
        TextView magazineTitleTv;
        ImageView closeIv;
        TextView allEditionsTv;
        TextView magazinePriceTv;
        ImageView magazineCoverIv;
        Button previewBtn;
        Button detailsBtn;
        Button shareBtn;
        RelativeLayout magazineContentLl;
        LinearLayout magazineHeaderLl;
        ImageButton closeBtn;
        LinearLayout coverflowLl;
        CoverFlow coverFlowView;
        ProgressBar progressBar;
    }

}
