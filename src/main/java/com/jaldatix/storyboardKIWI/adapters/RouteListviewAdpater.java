/*
 * Lists RouteLocationCategory entries, each row showing a name, a logo and optional telephone and
 * email lines, with three tap targets. Tapping t1 opens the Google Maps app with walking
 * directions from LocationService's current coordinates to the row's location. Tapping t2 or the
 * row layout replaces core_container_fl in the host CoreChildActivity with a RouteDetailFragment
 * for that position and adds the change to the back stack. Rows are recycled through a
 * RouteListviewHolder kept in each view's tag.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.app.Activity;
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.dto.route.RouteLocationCategory;
import com.example.KIWI.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jaldatix.storyboardKIWI.LocationService;
import com.jaldatix.storyboardKIWI.fragments.RouteDetailFragment;

import java.util.List;

// list adapter for viewing the routes
public class RouteListviewAdpater extends BaseAdapter{
	
	private Activity mActivity;
    private LayoutInflater mInflater;
    private List<RouteLocationCategory> itemData = null;
    private String name;

    
    /**
     * A null activity leaves mInflater null, so the first inflate in getView would throw.
     */
    public RouteListviewAdpater(FragmentActivity activity, String name , List<RouteLocationCategory> list)
    {
        this.mActivity = activity;
    	this.name = name;
        if(activity != null) {
			mInflater = (LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}
        this.itemData = list;
    }

    public Object getItem(int position) {
        return itemData.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0, so row ids carry no identity.
        return 0; 
    }

    @Override
    public int getCount() {
        return itemData.size();
    }


    @Override
    public int getItemViewType(int position) {
        return position;
    }
 
    @Override
    public int getViewTypeCount() {
        return 1;
    }
 
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RouteListviewHolder holder = null;
        // Views are inflated only when none is offered for reuse, and the holder rides in the
        // view's tag so later binds skip the lookups.
        if (convertView == null) {
        	convertView = mInflater.inflate(R.layout.route_listview_item_kiwi, parent, false);
        	holder = new RouteListviewHolder(convertView);

        	convertView.setTag(holder);
        } 
        else{
            // get holder back...much faster than inflate
        	holder = (RouteListviewHolder)convertView.getTag();
        } 

		// An empty telephone or email clears the line, which stops a recycled view from keeping
		// the previous row's text. A null value would throw on equals.
		if (!itemData.get(position).telephone.equals("")) {
			// The localized label from resources is prefixed to the raw value.
			holder.telephone.setText(mActivity.getApplicationContext().getString(R.string.telephone_route_t) + itemData.get(position).telephone);
		} else {
			holder.telephone.setText("");
		}
		if (!itemData.get(position).email.equals("")) {
			holder.email.setText(mActivity.getApplicationContext().getString(R.string.mail_route_e) + itemData.get(position).email);
		} else {
			holder.email.setText("");
		}

        Log.e("listview", "data=" + itemData.size());
        holder.route_list_title.setText(itemData.get(position).name);

        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String logo = itemData.get(position).logo;
		String longitude = String.valueOf(itemData.get(position).longitude);
		String latitude = String.valueOf(itemData.get(position).latitude);
        // t1's tag holds "longitude,latitude" as text. For example, longitude 4.89 and latitude
        // 52.37 gives "4.89,52.37", which the click handler splits back on the comma.
        holder.t1.setTag(longitude +","+ latitude);
		// t2 and the row layout carry the position; the detail taps pass it to RouteDetailFragment
		// as a string.
		holder.t2.setTag(position);
		holder.listview_item_layout.setTag(position);
        // Listeners are set again on every bind and read the view's current tag, so a recycled row
        // acts on its new data.
        holder.t1.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(final View v) {			
				try {
					final String str = String.valueOf(v.getTag());
					final String[] parts = str.split(",");
					// parts[0] is longitude and parts[1] latitude, matching the order written into
					// the tag. The URL below puts them in latitude,longitude order.
					final String longitude = parts[0];
					final String latitude = parts[1];


					// Origin is the current latitude/longitude from LocationService's static
					// fields; destination is the row's location; travel mode is walking.
					String navigation = "https://www.google.com/maps/dir/?api=1&origin="+ LocationService.curr_latitude+","+ LocationService.curr_longitude+"&destination="+ latitude+","+ longitude+"&amp;z=14&travelmode=walking";

					Intent intentMapsNavigate = new Intent( Intent.ACTION_VIEW, Uri.parse( navigation ) );
					// Restricting the intent to the Maps app package means startActivity throws
					// ActivityNotFoundException when that app is absent. The catch below logs that
					// instead of crashing.
					intentMapsNavigate.setPackage("com.google.android.apps.maps");
					mActivity.startActivity(intentMapsNavigate);
				} catch (Exception e) {
					e.printStackTrace();
					Log.d("mytag", "onClick: EXC:"+e);
				}
			}
		});

        holder.listview_item_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast below requires the host activity to be a CoreChildActivity. The detail
				// fragment receives the whole list plus the tapped position.
				Fragment routeDetailsFragment = new RouteDetailFragment(itemData, mActivity, String.valueOf(v.getTag()));
				((CoreChildActivity) mActivity).getSupportFragmentManager().beginTransaction().replace(R.id.core_container_fl, routeDetailsFragment).addToBackStack(null).commit();
			}
		});

		holder.t2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Fragment routeDetailsFragment = new RouteDetailFragment(itemData, mActivity, String.valueOf(v.getTag()));
				((CoreChildActivity) mActivity).getSupportFragmentManager().beginTransaction().replace(R.id.core_container_fl, routeDetailsFragment).addToBackStack(null).commit();
			}
		});
        
        ImageLoader.getInstance().displayImage(logo, holder.imageView, new ImageLoadingListener() {
		    @Override
		    public void onLoadingStarted(String imageUri, View view) {
		    }
		    @Override
		    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		    }
		    @Override
		    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		    }
		    @Override
		    public void onLoadingCancelled(String imageUri, View view) {
		    }


		});
        


        return convertView;
    } 
    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    private class RouteListviewHolder{
    	TextView route_list_title;
		TextView t1,t2,telephone,email;
    	ImageView imageView;
        LinearLayout listview_item_layout;
    	
    	public RouteListviewHolder(View v){
        	imageView = (ImageView)v.findViewById(R.id.route_item_imageview);
        	t1 = (TextView)v.findViewById(R.id.routeitem_t1);
			t2 = (TextView) v.findViewById(R.id.routeitem_t2);
			route_list_title = (TextView) v.findViewById(R.id.route_list_title);
			telephone = (TextView) v.findViewById(R.id.listview_telephone);
			email = (TextView) v.findViewById(R.id.listview_email);
            listview_item_layout = (LinearLayout) v.findViewById(R.id.listview_item_layout);
    	}
    }

}
