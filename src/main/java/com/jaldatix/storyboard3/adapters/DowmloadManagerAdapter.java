/*
 * Lists queued magazine downloads in a RecyclerView. Each row shows a title and a state:
 * downloading, waiting or failed. The active download is the entry from
 * QueueHandler.shared.getFromQueue(), read at construction and again in setData, and rows are
 * matched to it by magazine id. The row bound as active is kept in holder so setProgress can
 * update it directly, and recentProgress restores the value when that row is rebound. Waiting rows
 * offer a cancel button, and failed rows offer a retry button that puts the download back in the
 * queue.
 */
package com.jaldatix.storyboard3.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.utility.QueueHandler;
import com.ee.jaldatix.core.utility.QueueSystem;
import com.example.nmstoryboard3.R;

import java.util.ArrayList;

public class DowmloadManagerAdapter extends RecyclerView.Adapter<DowmloadManagerAdapter.ViewHolder> {

    ArrayList<QueueSystem> downloadList;

    Context context;
    /**
     * This is the row currently showing the active download, or null when none is bound.
     */
    ViewHolder holder;

    public DowmloadManagerAdapter(ArrayList<QueueSystem> downloadList, Context context) {
        this.downloadList = downloadList;
        this.downloadProgressId = QueueHandler.shared.getFromQueue();
        this.context = context;
    }

    /**
     * Replaces the data and refreshes the active entry. The RecyclerView is not notified here.
     */
    public void setData(ArrayList<QueueSystem> downloadList) {
        this.downloadList = downloadList;
        this.downloadProgressId = QueueHandler.shared.getFromQueue();

    }

    int recentProgress = 0;

    /**
     * setProgress(42) sets the bar to 42 and the text to "42 %". When holder is null, the
     * exception is caught and only recentProgress is kept.
     */
    public void setProgress(int progress) {
        try {
            recentProgress = progress;
            holder.progressloader.setProgress(progress);
            holder.textremaining.setText(progress + " %");
        } catch (Exception e) {
        }
    }

    /**
     * Null means there is no active download, and every row is then shown as failed.
     */
    QueueSystem downloadProgressId;

    @NonNull
    @Override
    public DowmloadManagerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_manager_cell, parent, false);
        return new ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.textView17.setText(downloadList.get(position).magazineDetailDto.title);
        if (downloadProgressId == null) {
            // Clearing holder stops setProgress from writing into a row that shows a failure.
            this.holder = null;
            holder.progressloader.setProgress(0);
            holder.textView19.setTextColor(Color.RED);
            holder.textView19.setText("Download Failed");
            holder.imageView7.setVisibility(View.GONE);
            holder.imageView8.setVisibility(View.VISIBLE);
            holder.imageView8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retry first removes the entry from the failed list, then re-queues it with
                    // the same URL, magazine and location, and hides the button.
                    QueueHandler.shared.removeFailedDoownloadListBasedOnId(downloadList.get(position).magazineDetailDto.id);
                    QueueHandler.shared.addToQueue(downloadList.get(position).downloadUrl, downloadList.get(position).magazineDetailDto, downloadList.get(position).downloadLocation, context);
                    holder.imageView8.setVisibility(View.GONE);
                }
            });
            holder.textremaining.setText("");

        } else if (downloadProgressId.magazineDetailDto.id == downloadList.get(position).magazineDetailDto.id) {
            holder.textView19.setText("Downloading");
            holder.textView19.setTextColor(Color.GREEN);
            // A rebound active row shows the last progress received rather than zero.
            holder.progressloader.setProgress(recentProgress);
            holder.textremaining.setText(recentProgress + " %");
            holder.imageView7.setVisibility(View.GONE);
            holder.imageView8.setVisibility(View.GONE);
            this.holder = holder;
        } else {
            // A recycled holder that once showed the active row is released, so later progress
            // does not land on an unrelated row.
            if (this.holder == holder) {
                this.holder = null;
            }
            // isQueueType separates waiting entries from failed ones.
            if (downloadList.get(position).isQueueType) {
                holder.progressloader.setProgress(0);
                holder.textView19.setTextColor(Color.GRAY);
                holder.textView19.setText("Waiting");
                holder.imageView7.setVisibility(View.VISIBLE);
                holder.imageView8.setVisibility(View.GONE);
                holder.imageView7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel removes the entry from the queue and hides the button. The status
                        // text stays until the row is rebound.
                        QueueHandler.shared.removeMagazineFoundInQueue(downloadList.get(position).magazineDetailDto.id);
                        holder.imageView7.setVisibility(View.GONE);
                    }
                });
                holder.textremaining.setText("");
            } else {
                holder.progressloader.setProgress(0);
                holder.textView19.setTextColor(Color.RED);
                holder.textView19.setText("Download Failed");
                holder.imageView7.setVisibility(View.GONE);
                holder.imageView8.setVisibility(View.VISIBLE);
                holder.imageView8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        QueueHandler.shared.removeFailedDoownloadListBasedOnId(downloadList.get(position).magazineDetailDto.id);
                        QueueHandler.shared.addToQueue(downloadList.get(position).downloadUrl, downloadList.get(position).magazineDetailDto, downloadList.get(position).downloadLocation, context);
                        holder.imageView8.setVisibility(View.GONE);
                    }
                });
                holder.textremaining.setText("");
            }
        }
    }

    @Override
    public int getItemCount() {
        return downloadList.size();
    }

    /**
     * textView17 shows the title, textView19 the status, and textremaining the percentage.
     * imageView7 is the cancel button and imageView8 the retry button.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView17;
        TextView textView19;
        TextView textremaining;
        ProgressBar progressloader;
        ImageView imageView7;
        ImageView imageView8;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textView17 = itemView.findViewById(R.id.textView17);
            textView19 = itemView.findViewById(R.id.textView19);
            textremaining = itemView.findViewById(R.id.textremaining);
            progressloader = itemView.findViewById(R.id.progressloader);
            imageView7 = itemView.findViewById(R.id.imageView7);
            imageView8 = itemView.findViewById(R.id.imageView8);
        }
    }
}
