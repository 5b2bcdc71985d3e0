/*
 * Shows one row per MagazineFilterDto with its name and an on/off switch, and reports the whole
 * filter state through a PushFilterCallback whenever a switch changes. The list passed to the
 * constructor is kept by reference. The switch handler writes the new Enabled value into that same
 * list and then rebuilds the full payload for onChecked. Fonts come from KIWIConstants: when
 * manual font change is on and at least one font path exists, row titles get the first font.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.dto.magazine.PushFilterDto;
import com.ee.jaldatix.core.task.PushFilterCallback;
import com.example.KIWI.R;
import com.google.gson.Gson;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import java.util.ArrayList;
import java.util.List;

public class PushFilterAdapter extends RecyclerView.Adapter<PushFilterAdapter.ViewHolder> {
    public ArrayList<MagazineFilterDto> pushFilterArray = new ArrayList<>();
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private PushFilterCallback listener;
    private Context context;

    /**
     * Both values are read once, when the adapter is built. fontsList[0] is used as the regular
     * font and fontsList[1] as the bold one.
     */
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    private String[] fontsList = KIWIConstants.FontsListCore;


    // data is passed into the constructor
    public PushFilterAdapter(Activity context, ArrayList<MagazineFilterDto> pushFilterArray, PushFilterCallback listener) {
        // Logging the size dereferences the list, so a null list throws here in the constructor.
        Log.d("mytag", "PushFilterAdapter: "+pushFilterArray.size());
        this.context = context;
        this.pushFilterArray = pushFilterArray;
        this.listener = listener;
        this.mInflater = LayoutInflater.from(context);
    }

    // inflates the row layout from xml when needed
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.d("mytag", "onCreateViewHolder: ");
        View view = mInflater.inflate(R.layout.editites_full_screen_filter, parent, false);
        return new ViewHolder(view);
    }

    private void textBold(TextView textView) {
        // Loads a new Typeface from assets on each call, and needs fontsList to hold at least two
        // entries.
        Typeface coolsvillebold = Typeface.createFromAsset(context.getAssets(), fontsList[1]);
        textView.setTypeface(coolsvillebold);
    }

    private void textRegular(TextView textView) {
        Typeface coolsville = Typeface.createFromAsset(context.getAssets(), fontsList[0]);
        textView.setTypeface(coolsville);
    }

    // binds the data to the textview in each row
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        MagazineFilterDto item = pushFilterArray.get(position);
        holder.textView.setText(item.Name);
        // The switch listener is already attached in the ViewHolder constructor. If setChecked
        // changes the recycled switch's state, that listener fires during binding, not only on a
        // user tap.
        holder.aSwitch.setChecked(item.Enabled);

        Log.d("mytag", "onBindViewHolder: "+item.Name+" "+item.Id+" "+item.Enabled);

        if (fontChangeManual) {
            // The length check guards the fontsList[0] read inside textRegular.
            if (fontsList.length > 0)
                textRegular(holder.textView);
        }

    }


    /**
     * Rebuilds the payload from every filter, not only the changed one. For example, with three
     * filters where the second was just switched off, onChecked receives three PushFilterDto
     * entries and the second has Enabled false. Each StoreID is copied from the filter's Id.
     */
    private void callupdate(ArrayList<MagazineFilterDto> pushFilterArray) {
        List<PushFilterDto> updatefilter = new ArrayList<>();
        for (int i = 0; i < pushFilterArray.size(); i++) {
            PushFilterDto pushFilterDto = new PushFilterDto();
            pushFilterDto.Enabled = pushFilterArray.get(i).Enabled;
            pushFilterDto.StoreID = pushFilterArray.get(i).Id;
            updatefilter.add(pushFilterDto);
        }
        Log.e("PushFilter", "======>Selected Switches: " + new Gson().toJson(updatefilter));
        // listener is stored by the constructor without a null check, so a null callback throws
        // here on the first switch change.
        listener.onChecked(updatefilter);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        Log.d("mytag", "getItemCount: "+pushFilterArray.size());
        return pushFilterArray.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Switch aSwitch;
        TextView textView;

        ViewHolder(View itemView) {
            super(itemView);
            aSwitch = itemView.findViewById(R.id.switch2);
            textView = itemView.findViewById(R.id.textView7);
            // The listener is attached once per holder rather than per bind. It therefore looks up
            // the row through getAdapterPosition at the moment of the change, not through a
            // captured position.
            aSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                Log.e("Adapter", "onCheckedChanged: " + isChecked + " " + getAdapterPosition());
                // Relies on the holder having a valid adapter position. RecyclerView.NO_POSITION
                // (-1) would make get throw.
                pushFilterArray.get(getAdapterPosition()).Enabled = isChecked;
                callupdate(pushFilterArray);
            });
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // implemented by callers to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
