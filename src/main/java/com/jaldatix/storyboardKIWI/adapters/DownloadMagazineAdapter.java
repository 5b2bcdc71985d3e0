/*
 * Lists magazines that are already downloaded, showing each cover and opening the magazine on tap.
 * Bind loads the thumbnail through Picasso with a default drawable as placeholder and fallback,
 * and attaches two click listeners. Delete goes through a confirmation dialog and then
 * removeMagazinData, which removes the magazine's folder, its stored record and its list entry
 * before rebinding every row.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.app.Activity;
import android.app.Service;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.viewHolder.DownloadMagazinHolder;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class DownloadMagazineAdapter extends RecyclerView.Adapter<DownloadMagazinHolder> {
    /**
     * Kept as an Activity because it is used both to build the AlertDialog and to open a magazine.
     */
    Activity context;
    LayoutInflater inflater;
    View layout_2;
    /**
     * The caller's list itself; deletions remove entries from it directly.
     */
    List<MagazineDetailDto> downloadedMagazines;
    public DownloadMagazineAdapter(Activity context, List<MagazineDetailDto> downloadedMagazines){
        this.context = context;
        this.downloadedMagazines = downloadedMagazines;
    }
    @Override
    public DownloadMagazinHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The inflater is fetched again for every new holder, and the row is inflated with
        // attachToRoot false because RecyclerView attaches it.
        inflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        layout_2 = inflater.inflate(R.layout.magazine_item_row_layout, viewGroup, false);
        return new DownloadMagazinHolder(layout_2);
    }

    @Override
    public void onBindViewHolder(DownloadMagazinHolder downloadMagazinHolder, final int  position) {
        // thumbnail must not be null, because isEmpty is called on it; an empty string selects the
        // default drawable.
        String path = downloadedMagazines.get(position).thumbnail;
        Log.d("mytag", "Image: " + path);
        // Skips image loading if the row layout has no such view, and only logs.
        if (downloadMagazinHolder.iv_magazine_image != null) {
            if (path.isEmpty()) {
                // With no path, the default drawable serves as both the image and the placeholder.
                Picasso.with(context).load(com.example.nmreaderlib.R.drawable.no_image_default).placeholder(com.example.nmreaderlib.R.drawable.no_image_default).into(downloadMagazinHolder.iv_magazine_image);
            } else {
                Picasso.with(context).load(path).placeholder(com.example.nmreaderlib.R.drawable.no_image_default).into(downloadMagazinHolder.iv_magazine_image);
            }
        } else {
            Log.d("mytag", "ImageView Null: ");
        }
        downloadMagazinHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, context.getString(R.string.deletemagazine_done), Toast.LENGTH_SHORT).show();
                // The dialog receives the position captured at bind time; nothing is deleted until
                // OK is pressed.
                showConfirmatioDialog(position);

            }
        });
        downloadMagazinHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the tapped magazine by its id from the shared magazine folder.
                CommonUtility.openMagazine(context, downloadedMagazines.get(position).id, CoreConstant.getMagazineFolder(), "0");
            }
        });

    }

    /**
     * Order is files on disk, then the saved record, then the list entry. notifyDataSetChanged
     * rebinds every row so the listeners capture the new positions; deleting row 1 of 3 makes the
     * old row 2 rebind as position 1.
     */
    private void removeMagazinData(int position) {
        MagazineDetailDto magazine = downloadedMagazines.get(position);
        File mFile = new File(CoreConstant.getMagazineFolder(magazine.id));
       FileUtility.deleteDirectory(mFile);
        FileUtility.removeDownloadedMagazine(context, magazine);
        downloadedMagazines.remove(position);
        notifyDataSetChanged();
    }

    private void showConfirmatioDialog(final int position) {
        // OK runs the removal and the negative button only dismisses, leaving files and list
        // untouched.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.delete)
                .setMessage(context.getResources().getString(R.string.delete_confirmation))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        removeMagazinData(position);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public int getItemCount() {

        return downloadedMagazines.size();
    }
}
