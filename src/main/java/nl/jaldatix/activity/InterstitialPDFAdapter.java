package nl.jaldatix.activity;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * Pager adapter over prebuilt Views held in a list. The page object is the View itself, which
 * isViewFromObject relies on.
 */
public class InterstitialPDFAdapter  extends PagerAdapter {
    /** Non UI List of all views in the pager */
    private ArrayList<View> views = new ArrayList<>();

    /** Return the position of a view. If the index is -1, returns POSITION_NONE */
    @Override public int getItemPosition(Object object)
    {
        // POSITION_NONE makes the pager drop views that are no longer in the list when
        // notifyDataSetChanged runs.
        int index = views.indexOf(object);
        if (index == -1)
            return POSITION_NONE;
        else
            return index;
    }

    /**
     * The same View instance is attached each time. It must not already have a parent, or addView
     * throws.
     */
    @Override public Object instantiateItem(ViewGroup container, int position)
    {
        View v = views.get(position);
        container.addView(v);
        return v;
    }

    @Override public void destroyItem(ViewGroup container, int position, Object object)
    {
        // Looks the view up by position, so the list must still hold it when the pager destroys
        // the page.
        container.removeView(views.get(position));
    }

    @Override public int getCount()
    {
        return views.size();
    }

    /** Add a new {@link View} to the list of views that will be used.
     * Since the position N will be display before the N+1, the first view must be added first.
     *
     * @param v View to be added
     * @return index getting associated with target view
     */
    public int addView(View v) {
        return addView(v, views.size());
    }

    /** Add a new {@link View} to the list of views that will be used.
     * Since the position N will be display before the N+1, the first view must be added first.
     *
     * @param v View to be added
     * @param position position of in the final adapter
     * @return position to display the view
     */
    public int addView(View v, int position) {
        // The position must be from 0 to size. Views at or after it shift up by one.
        views.add(position, v);
        Log.d("mytag", "addView: InterstitialPDFAdapter::"+views.size());
        return position;
    }

    /** Remove a view from the list of views
     * @param pager viewpager object to remove the view from
     * @param v view to remove from the viewpager
     * @return index of the removed view
     */
    public int removeView(ViewPager pager, View v) {
        // The view must be in the list. Otherwise indexOf yields -1 and the removal throws.
        return removeView(pager, views.indexOf(v));
    }

    /** Remove a view from the list of views
     * @param pager viewpager object to remove the view from
     * @param position index of the view to remove
     * @return index of the removed view
     */
    public int removeView(ViewPager pager, int position) {
        // ViewPager doesn't have a delete method; the closest is to set the adapter
        // again.  When doing so, it deletes all its views.  Then we can delete the view
        // from the adapter and finally set the adapter to the pager again.  Note
        // that we set the adapter to null before removing the view from "views" - that's
        // because while ViewPager deletes all its views, it will call destroyItem which
        // looks the views up in "views".
        pager.setAdapter(null);
        views.remove(position);
        pager.setAdapter(this);

        return position;
    }

    /** Remove all views from the Pager
     * @param pager viewpager to remove the views from
     */
    public void removeAllView(ViewPager pager) {
        // Detach the adapter first, so that destroyItem still finds the views
        // in "views" while the ViewPager deletes them.
        pager.setAdapter(null);
        // The adapter is not reattached, so the pager stays empty until setAdapter is called
        // again.
        views.clear();
    }

    /** Get the view at the target index
     *
     * @param position index of the view to get
     * @return view at the target index
     */
    public View getView(int position) {
        Log.d("mytag", "getView:getHeight "+views.get(position).getHeight());
        Log.d("mytag", "getView:getWidth "+views.get(position).getWidth());
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Identity comparison, matching the View returned by instantiateItem.
        return view == o;
    }
}
