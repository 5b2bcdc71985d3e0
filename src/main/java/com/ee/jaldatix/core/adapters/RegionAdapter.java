/*
 * Lists regions in a RecyclerView, marking the selected one, and turns a tap into a region change.
 * The change stores the region name as the app language and restarts the app. The region name
 * travels from the bound Region to the row's tag and is read back from the tag in the click
 * handler, so the handler never touches regionList.
 */
package com.ee.jaldatix.core.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.dto.article.Region;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.nmcore.R;

import java.util.List;

public class RegionAdapter extends RecyclerView.Adapter<RegionAdapter.ViewHolder> {

    private Context mContext;
    private List<Region> regionList;
    private Activity activity;

    public RegionAdapter(Context mContext, List<Region> regionList, Activity activity) {
        this.mContext = mContext;
        this.regionList = regionList;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_regionselection,parent,false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Region region = regionList.get(position);
        holder.region_text.setText(region.getRegionName());
        // Only a selected region gets the check mark and highlight colour; nothing is set for
        // unselected ones.
        if (region.isSelected()) {
            holder.image_checked.setVisibility(View.VISIBLE);
            holder.region_rl.setBackgroundColor(mContext.getResources().getColor(R.color.region_selector_color));
        }
        holder.region_rl.setTag(region.getRegionName());
        holder.region_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clears stored magazine data for each store index before the switch. A failure
                // here is logged and the region change still goes ahead.
                try {
                    List<?> storelist = FileUtility.getStores(mContext);
                    Log.d("region", "onClick:storelist: " + storelist.size());
                    for (int j = 0; j < storelist.size(); j++) {
                        Log.d("region", "onClick:  clearMagazinesData:" + FileUtility.clearMagazinesData((FragmentActivity) activity, j));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag", "RegionAdapter Exc: " + e);
                }
                String language = view.getTag().toString();
                SharedPreferenceManager.set_language(mContext, language);
                // Builds the app's own launch intent and marks it with the "isfromregion" extra
                // set to true.
                Intent i = mContext.getPackageManager()
                        .getLaunchIntentForPackage(mContext.getPackageName());
                i.putExtra("isfromregion", true);
                // First the activity's whole task affinity is finished, then the relaunch intent
                // is handed to the system, and then the process ends with exit code 0, so nothing
                // after this point runs.
                activity.setResult(Activity.RESULT_CANCELED);
                ActivityCompat.finishAffinity(activity);
                mContext.startActivity(i);
                Runtime.getRuntime().exit(0);
            }
        });
    }

    @Override
    public int getItemCount() {
        return regionList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private CustomFontTextView region_text;
        private ImageView image_checked;
        private RelativeLayout region_rl;

        public ViewHolder(View itemView) {
            super(itemView);
            region_text = (CustomFontTextView) itemView.findViewById(R.id.region_text);
            image_checked = (ImageView) itemView.findViewById(R.id.image_checked);
            region_rl = (RelativeLayout)itemView.findViewById(R.id.region_rl);
        }
    }
}
