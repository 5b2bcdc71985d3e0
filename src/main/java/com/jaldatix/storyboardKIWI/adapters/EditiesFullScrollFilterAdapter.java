/*
 * Lists filter options, each with a switch, and keeps their on or off state in filtersGInt,
 * parallel to filtersG, using 1 for on and 0 for off. Bind copies the flag into the switch, and
 * toggling writes the flag back at the same index. The caller reads the public filtersGInt
 * afterwards to get the chosen filters, and labels optionally get a font taken from the app's
 * assets.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import java.util.ArrayList;

public class EditiesFullScrollFilterAdapter extends RecyclerView.Adapter<EditiesFullScrollFilterAdapter.ViewHolder> {
    /**
     * Must be at least as long as filtersG, because bind reads it by the same index.
     */
    public ArrayList<Integer> filtersGInt;
    private ItemClickListener mClickListener;
    public ArrayList<MagazineFilterDto> filtersG = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context context;
    public EditiesFullScrollFilterAdapter(Context context, ArrayList<MagazineFilterDto> filtersG, ArrayList<Integer> filtersGInt) {
        this.context = context;
        this.filtersG = filtersG;
        this.filtersGInt = filtersGInt;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.editites_full_screen_filter, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Both values are copied from KIWIConstants when the adapter is constructed; later changes to
     * those constants are not seen.
     */
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    private String[] fontsList = KIWIConstants.FontsListCore;
    private void textBold(TextView textView) {
        // Index 1 is used for bold and index 0 for regular, so bold needs at least two font paths.
        Typeface type = Typeface.createFromAsset(context.getAssets(), fontsList[1]);
        textView.setTypeface(type);

    }

    private void textRegular(TextView textView) {
        Typeface type = Typeface.createFromAsset(context.getAssets(), fontsList[0]);
        textView.setTypeface(type);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.textView.setText(filtersG.get(position).Name);
        // a recycled holder still carries the listener of its previous position
        holder.aSwitch.setOnCheckedChangeListener(null);
        // Any value other than 1 counts as off, so 2 shows the switch unchecked; a null entry
        // throws on unboxing.
        if (filtersGInt.get(position) == 1) {
            holder.aSwitch.setChecked(true);
        } else {
            holder.aSwitch.setChecked(false);
        }
        // Attached only after setChecked, so setting the initial state does not write back into
        // filtersGInt.
        holder.aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (holder.aSwitch.isChecked()) {
                    // Writes at the position captured at bind time.
                    filtersGInt.set(position, 1);
                } else {
                    filtersGInt.set(position, 0);
                }
            }
        });
        // Regular needs only one font path, so a non-empty list is enough.
        if (fontChangeManual && fontsList.length > 0) {
            textRegular(holder.textView);
        }
    }

    @Override
    public int getItemCount() {
        return filtersG.size();
    }

    /**
     * Holds the switch and label of one filter row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Switch aSwitch;
        TextView textView;

        ViewHolder(View itemView) {
            super(itemView);
            aSwitch = itemView.findViewById(R.id.switch2);
            textView = itemView.findViewById(R.id.textView7);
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

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
