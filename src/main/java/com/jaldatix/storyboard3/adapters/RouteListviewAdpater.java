/*
 * Shows route locations as list rows with a logo, name, phone and e-mail, and wires each row to
 * navigation. The first text view starts walking directions in the maps app, from the position
 * LocationService last stored to the row's location. The second text view and the row itself open
 * RouteDetailFragment for that position on top of the activity's container. Each position has its
 * own view type, so a recycled view only comes back to the position it was built for.
 */
package com.jaldatix.storyboard3.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.dto.route.RouteLocationCategory;
import com.example.nmstoryboard3.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jaldatix.storyboardKIWI.LocationService;
import com.jaldatix.storyboard3.fragments.RouteDetailFragment;

import java.util.List;

public class RouteListviewAdpater extends BaseAdapter {
    private Activity mActivity;
    private LayoutInflater mInflater;


    /**
     * The activity must be non-null for getView to inflate rows; the list is held by reference and
     * never changed by the adapter.
     */
    public RouteListviewAdpater(FragmentActivity activity, String title, List<RouteLocationCategory> list_object) {
        mActivity = activity;
        name = title;

        if (mActivity != null) {
            mInflater = (LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        itemData = list_object;

    }

    private List<RouteLocationCategory> itemData = null;

    private String name;

    @Override
    public Object getItem(int position) {
        return itemData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getCount() {
        return itemData.size();

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RouteListviewHolder holder = null;
        // A new view gets its holder attached as tag; the tag is then read back on both paths
        // below.
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.route_listview_item, parent, false);
            holder = new RouteListviewHolder(convertView);
            convertView.setTag(holder);

        }

        holder = (RouteListviewHolder) convertView.getTag();

        // An empty phone or e-mail leaves the text view as inflated; because equals is called on
        // the field, these fields must be non-null.
        if (!itemData.get(position).telephone.equals("")){
            // Values are shown with a one-letter prefix, "T " for phone and "E " for e-mail.
            holder.telephone.setText("T "+itemData.get(position).telephone);
        }


        if (!itemData.get(position).email.equals("")){
            holder.email.setText("E "+itemData.get(position).email);
        }

        Log.e("listview", "data=" + itemData.size());
        holder.route_list_title.setText(itemData.get(position).name);
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        String imgURL = itemData.get(position).logo;
        String longitude=String.valueOf(itemData.get(position).longitude);
        String latitude=String.valueOf(itemData.get(position).latitude);
        // Coordinates reach the click handler through the view's tag as "longitude,latitude";
        // longitude 4.9 and latitude 52.3 give "4.9,52.3".
        holder.t1.setTag(longitude+","+latitude);
        // Both detail triggers carry the position as tag, which the click handler turns back into
        // a string for RouteDetailFragment.
        holder.t2.setTag(position);
        holder.listview_item_layout.setTag(position);
        holder.t1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // tag holds "longitude,latitude"
                String[] data = String.valueOf(v.getTag()).split(",");
                // Split index 0 is longitude and 1 is latitude; the URL below puts them in
                // latitude,longitude order for the destination.
                String longitude =data[0];
                String latitude =data[1];


                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.google.com/maps/dir/?api=1&origin="+LocationService.curr_latitude+","+LocationService.curr_longitude+"&destination="+latitude+","+longitude+"&amp;z=14&travelmode=walking"));
                // Targets the maps app package directly instead of letting the system pick a
                // handler.
                intent.setPackage("com.google.android.apps.maps");
                mActivity.startActivity(intent);

            }
        });




        holder.listview_item_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cast needs the hosting activity to be a CoreChildActivity; any exception is
                // only printed, so the tap then has no visible effect.
                try {
                    ((CoreChildActivity) mActivity)
                            .getSupportFragmentManager()
                            .beginTransaction()
                            .add(R.id.core_container_fl,
                                    new RouteDetailFragment(itemData, mActivity,String.valueOf(v.getTag()))).addToBackStack(null).commit();

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });


        holder.t2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    ((CoreChildActivity) mActivity)
                            .getSupportFragmentManager()
                            .beginTransaction()
                            .add(R.id.core_container_fl,
                                    new RouteDetailFragment(itemData, mActivity,String.valueOf(v.getTag()))).addToBackStack(null).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });




        // Logo loading goes through the shared ImageLoader; every callback is empty, so a failed
        // load leaves the image view as it was.
        ImageLoader.getInstance().displayImage(imgURL, holder.imageView,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });

        return convertView;

    }

    /**
     * Looks up each child view once per inflated row.
     */
    private class RouteListviewHolder {
        LinearLayout listview_item_layout;
        ImageView imageView;
        TextView t1,t2, route_list_title,telephone,email;

        public RouteListviewHolder(View convertView) {
            imageView = (ImageView) convertView
                    .findViewById(R.id.route_item_imageview);
            t1 = (TextView) convertView
                    .findViewById(R.id.routeitem_t1);
            t2 = (TextView) convertView
                    .findViewById(R.id.routeitem_t2);
            route_list_title = (TextView) convertView
                    .findViewById(R.id.route_list_title);


            telephone = (TextView) convertView
                    .findViewById(R.id.listview_telephone);

            email = (TextView) convertView
                    .findViewById(R.id.listview_email);
            listview_item_layout = (LinearLayout) convertView
                    .findViewById(R.id.listview_item_layout);
        }
    }

    @Override
    public int getViewTypeCount() {
        // Works with getItemViewType returning the position, giving one type per row; the minimum
        // of 1 keeps the count valid for an empty list. Five routes give types 0 to 4.
        return Math.max(1, getCount());
    }

    @Override
    public int getItemViewType(int position) {
        return position;
	}


}
