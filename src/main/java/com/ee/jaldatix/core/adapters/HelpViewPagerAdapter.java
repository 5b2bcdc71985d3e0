/*
 * Supplies a ViewPager with one page per drawable resource ID in the given array. Each page is
 * inflated from viewpager_item with its image set, and pages are added to and removed from the
 * pager directly.
 */
package com.ee.jaldatix.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.nmcore.R;

public class HelpViewPagerAdapter extends PagerAdapter {

    Context context;

    LayoutInflater inflater;

    int[] imageArray;

    public HelpViewPagerAdapter(Context context, int[] images) {

        this.context = context;

        imageArray = images;

    }

    @Override
    public int getCount() {

        return imageArray.length;

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        // The page object is the inflated root itself, so the page layout's root must be a
        // LinearLayout for this cast to succeed.
        return view == ((LinearLayout) object);

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView = inflater.inflate(R.layout.viewpager_item, container, false);

        ImageView imageView = (ImageView) itemView.findViewById(R.id.image_viewpager);

        // The page position indexes imageArray directly; getCount equals the array length, so
        // positions stay in range.
        imageView.setImageResource(imageArray[position]);

        ((ViewPager) container).addView(itemView);

        return itemView;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        ((ViewPager) container).removeView((View) object);
    }
}
