/*
 * Holds the question text view of one FAQ row, looked up once at construction so a RecyclerView
 * adapter can reuse it when binding.
 */
package com.jaldatix.storyboardKIWI.viewHolder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.KIWI.R;

public class FAQHolder extends RecyclerView.ViewHolder {

    public TextView tv_faq_ques;
    public View itemView;

    public FAQHolder(View itemView){
        super(itemView);
        tv_faq_ques = itemView.findViewById(R.id.tv_faq_ques);
        this.itemView = itemView;
    }
}
