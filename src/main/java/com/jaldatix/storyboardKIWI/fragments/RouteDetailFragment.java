/*
 * Shows the details of one route location, picked by a string index from a list of
 * RouteLocationCategory items, as text fields, a header image and action buttons. The list and
 * index come in through the data constructor and are also stored in the fragment arguments, and
 * onCreateView reads them back from there when the position field is null. Setup stores values in
 * view tags, which the click handlers read later, so those handlers depend on the setup blocks
 * having run. The buttons close the screen, open an image preview, open the phone dialer, open a
 * web screen or start walking directions in Google Maps.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.activities.PreviewActivity;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.dto.route.RouteLocationCategory;
import com.example.KIWI.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jaldatix.storyboardKIWI.LocationService;

import java.util.ArrayList;
import java.util.List;

public class RouteDetailFragment extends Fragment {
    /**
     * Intent extra key under which the collected image URLs are handed to PreviewActivity.
     */
    public static final String ARTICLE_IMAGE_URLS = "image_url_list";
    private List<RouteLocationCategory> itemData = new ArrayList<>();
    private TextView route_detail_title, desc;
    private ImageView route_detail_imageview;
    private RelativeLayout detail_image_layout;
    private ImageView route_contact;
    private ImageView route_website;
    private ImageView route_navigation;
    private TextView telephone, picCount, website, email, address;
    private Activity activity;
    /**
     * Index into itemData kept as a String; every use parses it with Integer.parseInt, so a
     * non-numeric value throws NumberFormatException, which the surrounding try blocks catch.
     */
    private String position;
    private ImageView close;
    private ImageView camView;
    private LinearLayout layout_website;

    /**
     * Leaves position null, which makes onCreateView load its data from the arguments Bundle
     * instead.
     */
    public RouteDetailFragment() {
    }

    /**
     * The list is copied into the arguments so it can be restored when the fragment is rebuilt
     * through the empty constructor; the activity reference is not put in the arguments.
     */
    public RouteDetailFragment(List<RouteLocationCategory> itemData, Activity activity, String position) {
        this.activity = activity;
        this.position = position;
        this.itemData = itemData;
        Bundle arguments = new Bundle();
        // Wrapped in an ArrayList because putSerializable needs a Serializable, and the elements
        // must be serializable too when the Bundle is saved.
        arguments.putSerializable("itemData", new ArrayList<>(itemData));
        arguments.putString("position", position);
        setArguments(arguments);
    }

    /**
     * Filled in onCreateView with the gallery Images first and then the logo, and passed to
     * PreviewActivity when the image area is tapped.
     */
    protected ArrayList<String> imgUrlList = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // A null position means the fragment was created without the data constructor, so both
      // values are read back from the arguments.
      if (position == null) {
          itemData = (List<RouteLocationCategory>) getArguments().getSerializable("itemData");
          position = getArguments().getString("position");
      }
      View view= inflater.inflate(R.layout.fragment_route_detail_kiwi, container, false);
        Log.e("RouteDetailFragment", "onCreateView: " );
      route_detail_imageview= (ImageView) view.findViewById(R.id.route_detail_imageview);
        route_detail_title= (TextView) view.findViewById(R.id.route_detail_title);
        detail_image_layout= (RelativeLayout) view.findViewById(R.id.detail_image_layout);
        route_contact= (ImageView) view.findViewById(R.id.route_contact);
        route_website= (ImageView) view.findViewById(R.id.route_website);
        route_navigation= (ImageView) view.findViewById(R.id.route_navigation);
        layout_website = (LinearLayout) view.findViewById(R.id.layout_website);
      telephone= (TextView) view.findViewById(R.id.telephone);
      picCount= (TextView) view.findViewById(R.id.pic_count);
        camView = (ImageView) view.findViewById(R.id.cam_view);
      email= (TextView) view.findViewById(R.id.email);
      website= (TextView) view.findViewById(R.id.website);
      address= (TextView) view.findViewById(R.id.address);
      desc= (TextView) view.findViewById(R.id.desc);
        try {
            // Builds three lines, "street number", "zipcode city" and "country"; a bad index is
            // only logged, so the rest of the view still gets set up.
            address.setText(
                    itemData.get(Integer.parseInt(position)).street + " " + itemData.get(Integer.parseInt(position)).streetNumber + "\n" +
                            itemData.get(Integer.parseInt(position)).zipcode + " " + itemData.get(Integer.parseInt(position)).city
                            + "\n" + itemData.get(Integer.parseInt(position)).countryName
            );
    }catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "onCreateView: EXC: "+e);
        }

        try {
            route_detail_title.setText(itemData.get(Integer.parseInt(position)).name);
            telephone.setText(itemData.get(Integer.parseInt(position)).telephone);
            email.setText(itemData.get(Integer.parseInt(position)).email);
            desc.setText(itemData.get(Integer.parseInt(position)).Description);
            website.setText(itemData.get(Integer.parseInt(position)).website);
            // Hides the whole website row when the item has no website text.
            if (website.getText().equals("")) {
                layout_website.setVisibility(View.GONE);
            }
            telephone.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            email.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            website.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            // The click handler for route_website reads this tag back with String.valueOf to get
            // the URL to open.
            route_website.setTag(website.getText());

            // Tag holds "longitude,latitude" for the navigation click handler
            String longitude=String.valueOf(itemData.get(Integer.parseInt(position)).longitude);
            String latitude=String.valueOf(itemData.get(Integer.parseInt(position)).latitude);
            route_navigation.setTag(longitude+","+latitude);
        }catch (Exception e){
            e.printStackTrace();
        }

        // The handler assumes the host is a CoreChildActivity; a failed cast is caught, so the tap
        // then does nothing.
        close = (ImageView) view.findViewById(R.id.route_detail_close_iv);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ((CoreChildActivity) getActivity()).getSupportFragmentManager().popBackStack();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        detail_image_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Only Resources.NotFoundException is caught here, so other failures while
                    // starting the preview are not handled.
                    startActivity(new Intent(getActivity(), PreviewActivity.class).putStringArrayListExtra(ARTICLE_IMAGE_URLS, imgUrlList).putExtra("color",getResources().getColor(R.color.base_color_secondry)));
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        });


        route_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // ACTION_DIAL with a "tel" URI opens the dialer with the number filled in but
                    // does not place the call.
                    String temp=itemData.get(Integer.parseInt(position)).telephone;
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", temp, null));
                    startActivity(intent);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }
        });

        route_website.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("loadWebUrl", "route");
                    intent.putExtra("color", getResources().getColor(R.color.base_color_secondry));
                    // The URL comes from the tag set during setup, not straight from itemData.
                    intent.putExtra("routeurl", String.valueOf(v.getTag()));
                    startActivity(intent);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        route_navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The tag is "longitude,latitude", so items[0] is longitude and items[1] is
                    // latitude; the destination swaps them into latitude,longitude order. For
                    // example, tag "8.54,47.37" gives destination=47.37,8.54. A tag without a
                    // comma makes items[1] throw, and the generic catch handles it.
                    String str=String.valueOf(v.getTag());
                    String[] items=str.split(",");
                    String redtox=items[0];
                    String redtoy=items[1];
                    Intent myIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.google.com/maps/dir/?api=1" +
                                    "&origin="+LocationService.curr_latitude+","+LocationService.curr_longitude+
                                    "&destination="+redtoy+","+redtox+
                                    "&amp;z=14&travelmode=walking"));
                    // Limits the intent to the Google Maps app; if that app is missing,
                    // startActivity throws and the catch below handles it.
                    myIntent.setPackage("com.google.android.apps.maps");
                    startActivity(myIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            if (itemData!=null) {
                // The gallery images are added before the logo, so the first gallery image stays
                // at index 0 of the preview list.
                if (itemData.get(Integer.parseInt(position)).Images != null) {
                    imgUrlList.addAll(itemData.get(Integer.parseInt(position)).Images);
                }

                if (itemData.get(Integer.parseInt(position)).logo != null) {
                    imgUrlList.add(itemData.get(Integer.parseInt(position)).logo);
                }

                // With zero or one URL there is nothing to page through, so the counter and camera
                // icon are hidden.
                if (imgUrlList.size()<=1){
                    picCount.setVisibility(View.GONE);
                    camView.setVisibility(View.GONE);
                }

                final String image_url;
                // The header shows the first gallery image when there is one and falls back to the
                // logo otherwise. For example, three Images plus a logo give a counter of 4 and
                // show Images.get(0). Empty Images with a logo give a counter text of "0",
                // although the counter is already hidden because the list has one entry.
                if (itemData.get(Integer.parseInt(position)).Images != null) {
                    if (itemData.get(Integer.parseInt(position)).Images.size() == 0) {
                        picCount.setText(0 + "");
                        image_url = itemData.get(Integer.parseInt(position)).logo;
                    } else {
                        picCount.setText(imgUrlList.size() + "");
                        image_url = itemData.get(Integer.parseInt(position)).Images.get(0);
                    }
                } else {
                    picCount.setText(0 + "");
                    image_url = itemData.get(Integer.parseInt(position)).logo;
                }

                // The listener only logs on success, so a failed or cancelled load leaves the
                // ImageView as it is.
                ImageLoader.getInstance().displayImage(image_url, route_detail_imageview, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        Log.e("onLoadingComplete:", " image_url==>> " + image_url);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }

                });
            }

        } catch (Exception e) {
            // Any exception here skips the rest of the image setup, but the view is still returned
            // with the text fields already filled.
            e.printStackTrace();
            Log.d("mytag", "onCreateView: RoutesDetail EXC:: "+e);
        }


      return view;
    }
}
