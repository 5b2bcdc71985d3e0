/*
 * Shows a list of FAQ questions in a RecyclerView, one row per FAQModel, and opens a detail
 * fragment when a row is tapped. The tap handler puts the question and answer into a Bundle. It
 * then shows the detail container and hides the list area, using two views held as static fields
 * on FAQFragmentServices. Finally it adds the fragment through replaceFragments and stores the
 * reload callback in a static field on FAQDetailFragment.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.FAQDetailFragment;
import com.jaldatix.storyboardKIWI.FAQFragmentServices;
import com.jaldatix.storyboardKIWI.model.FAQModel;
import com.jaldatix.storyboardKIWI.viewHolder.FAQHolder;

import java.util.List;

public class FAQAdapter extends RecyclerView.Adapter<FAQHolder> {

    /**
     * Held by reference, so getItemCount and the click handler read whatever the caller's list
     * holds at the time they run.
     */
    List<FAQModel> faqList;
    FragmentActivity context;
    LayoutInflater inflater;
    View layout;
    FAQDetailFragment.ReloadFragment reloadFragment;

    public FAQAdapter(FragmentActivity context, List<FAQModel> faqList, FAQDetailFragment.ReloadFragment reloadFragment) {
        this.context = context;
        this.faqList = faqList;
        this.reloadFragment = reloadFragment;

        // The inflater is fetched once here and reused by every onCreateViewHolder call.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public FAQHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        layout = inflater.inflate(R.layout.faq_row_layout, parent, false);
        FAQHolder faqHolder = new FAQHolder(layout);

        return faqHolder;
    }

    @Override
    public void onBindViewHolder(FAQHolder holder, final int position) {

        holder.tv_faq_ques.setText(faqList.get(position).getQuestion());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FAQDetailFragment faqDetailFragment = new FAQDetailFragment();
                Bundle arg = new Bundle();
                arg.putString("ques", faqList.get(position).getQuestion());
                arg.putString("answer", faqList.get(position).getAnswer());
                faqDetailFragment.setArguments(arg);
                FAQFragmentServices.ll_faq_container.setVisibility(View.VISIBLE);
                FAQFragmentServices.ll_ffaq.setVisibility(View.GONE);
                replaceFragments(faqDetailFragment,R.id.ll_faq_container);
                // The callback goes through a static field, not the Bundle, so the detail fragment
                // sees whichever adapter opened a detail view last.
                FAQDetailFragment.reloadCallback = reloadFragment;

                Log.d("mytag", "onCreateView: BackStack "+context.getSupportFragmentManager().getBackStackEntryCount());
            }
        });
    }

    @Override
    public int getItemCount() {
        return faqList.size();
    }


    /**
     * Despite the name, this adds the fragment on top of the container's current content rather
     * than replacing it. The back-stack entry named FAQDetail lets a back press pop it off again.
     */
    public void replaceFragments(Fragment fragment, int frameid){
        Log.d("mytag", "replaceFragment: ");
        FragmentTransaction ft = context.getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.left_in,R.anim.left_out);
        ft.add(frameid,fragment);
        ft.addToBackStack("FAQDetail");
        ft.commit();
    }

}
