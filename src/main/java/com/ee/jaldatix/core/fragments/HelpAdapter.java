/*
 * Supplies the rows of a list of FAQ entries, each row showing one entry's question and answer.
 * The list passed in is held by reference and read on every call, so the count, the items and the
 * row text all come from it. The inflater comes from the context given at construction.
 */
package com.ee.jaldatix.core.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ee.jaldatix.core.dto.settings.SettingsFaqDto;
import com.example.nmcore.R;

import java.util.List;

/**
 * Help Fragment list
 */

public class HelpAdapter extends BaseAdapter {
    List<SettingsFaqDto> faqList;
    Context mContext;

    public HelpAdapter(FragmentActivity activity, List<SettingsFaqDto> faqs) {
        mContext = activity;
        faqList = faqs;
    }

    @Override
    public int getCount() {
        return faqList.size();
    }

    @Override
    public Object getItem(int position) {
        return faqList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to an entry only while the list
        // order doesn't change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // The row layout is inflated only when the list offers no recycled view. A new row stores
        // its two text views in a holder set as the view's tag, so a recycled row reuses them
        // without another lookup.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.help_content, parent, false);
            holder.questionTv = (TextView) convertView.findViewById(R.id.question_tv);
            holder.answerTv = (TextView) convertView.findViewById(R.id.answer_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.questionTv.setText(faqList.get(position).settingQuestion);
        holder.answerTv.setText(faqList.get(position).settingAnswer);

        return convertView;
    }

    static class ViewHolder {
        TextView questionTv;
        TextView answerTv;
    }
}
