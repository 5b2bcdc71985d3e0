/*
 * Fills a search popup list with one row per search result, showing the magazine title and,
 * beneath it, "<store> | Page <n>". Rows are recycled through a tag-held view holder, and each
 * position reads straight from the list passed in.
 */
package com.jaldatix.storyboard5.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ee.jaldatix.core.dto.magazine.MagazineSearchDto;
import com.jaldatix.storyboard5.R;

import java.util.List;

public class SearchPopupAdapter extends BaseAdapter {

    private Context mContext;
    private List<MagazineSearchDto> searchList;

    /**
     * The list is kept as given; whatever it holds when the list view asks for rows is what gets
     * shown.
     */
    public SearchPopupAdapter(Context mContext, List<MagazineSearchDto> searchList) {
        this.mContext = mContext;
        this.searchList = searchList;
    }

    @Override
    public int getCount() {
        return this.searchList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.searchList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PopupHolder holder;
        // Only a newly inflated row looks up its two text views; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.search_popup_content, parent, false);
            holder = new PopupHolder();
            holder.magazineTitleTv = (TextView) convertView.findViewById(R.id.magazine_title_tv);
            holder.storeTitleTv = (TextView) convertView.findViewById(R.id.store_title_tv);

            convertView.setTag(holder);
        } else {
            holder = (PopupHolder) convertView.getTag();
        }

        holder.magazineTitleTv.setText(this.searchList.get(position).magazineTitle);
        // For example, store "Central" and page 12 give "Central | Page 12".
        holder.storeTitleTv.setText(this.searchList.get(position).storeName + " | " +
                "Page " + this.searchList.get(position).pageNumber);

        return convertView;
    }

    class PopupHolder {
        TextView magazineTitleTv, storeTitleTv;
    }
}
