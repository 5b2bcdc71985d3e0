/*
 * Shows a full-screen dialog listing download queue entries followed by failed downloads, and lets
 * other code push progress and list refreshes into it. onCreateView builds the adapter, publishes
 * the instance through a static field, then enables updates. queueFileWriteUpdated rebuilds the
 * shared arrayList from QueueHandler, and reloadRecyclerView hands that list to the adapter on the
 * UI thread. Progress percentages go straight to the adapter.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.utility.QueueHandler;
import com.ee.jaldatix.core.utility.QueueSystem;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.adapters.DowmloadManagerAdapter;

import java.util.ArrayList;

public class DownloadManagerFragment extends DialogFragment {
    /**
     * Assigned in onCreateView, so it is null until a dialog has inflated its view, and afterwards
     * refers to the most recently created one.
     */
    public static DownloadManagerFragment downloadManagerFragment;
    RecyclerView recyclerView;
    ImageView imageView5;
    ArrayList<QueueSystem> arrayList = new ArrayList<>();
    DowmloadManagerAdapter dowmloadManagerAdapter;
    /**
     * Counts the rebuilds done by queueFileWriteUpdated; it is only ever incremented.
     */
    int tasker = 0;
    /**
     * Stays false until onCreateView has wired recyclerView and the adapter, so update calls that
     * arrive earlier return instead of touching null views.
     */
    boolean startUpdate = false;

    public void onMagazineContentDownloadingProgress(int progressPercentage){
        // Any failure is swallowed and the update is dropped, for example when the adapter is
        // still null before onCreateView.
        try {
            dowmloadManagerAdapter.setProgress(progressPercentage);
        }catch (Exception e){

        }
    }

    public void queueFileWriteUpdated() {
        if (!startUpdate) return;
        // Cleared and refilled in place because the adapter was constructed with this same list
        // object.
        arrayList.clear();

        ArrayList<QueueSystem> arrayList1 = QueueHandler.shared.getQueueList();
        if (arrayList1 != null) {
            for (QueueSystem queueSystem : arrayList1) {
                // Queue entries come first and are tagged true, and failed downloads follow tagged
                // false; the flag is set on the source object and also passed to the copy that is
                // added.
                queueSystem.isQueueType = true;
                arrayList.add(new QueueSystem(queueSystem, true));
            }
        }

        arrayList1 = QueueHandler.shared.getFailedDownloadsList();
        if (arrayList1 != null) {
            for (QueueSystem queueSystem : arrayList1) {
                queueSystem.isQueueType = false;
                arrayList.add(new QueueSystem(queueSystem, false));
            }
        }
        tasker++;
        slowProgress();
    }

    void slowProgress() {
        reloadRecyclerView();
    }


    void reloadRecyclerView() {
        // View.post runs the adapter update on the UI thread, so this can be called from a
        // background thread.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                dowmloadManagerAdapter.setData(arrayList);
                dowmloadManagerAdapter.notifyDataSetChanged();
            }
        });

    }

    public DownloadManagerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_download_manager, container, false);
        downloadManagerFragment = this;
        recyclerView = view.findViewById(R.id.downloadmanger_recyclerview);
        imageView5 = view.findViewById(R.id.imageView5);
        imageView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        dowmloadManagerAdapter = new DowmloadManagerAdapter(arrayList, getContext());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(dowmloadManagerAdapter);

        // Shows the current list, then opens the update gate and immediately rebuilds it from
        // QueueHandler.
        reloadRecyclerView();
        startUpdate = true;
        queueFileWriteUpdated();

        return view;
    }


}
