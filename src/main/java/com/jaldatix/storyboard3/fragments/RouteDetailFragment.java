/*
 * Shows the detail screen for one route location, picked from a list by a string index, and
 * optionally lists the club's latest articles below it. The constructor stores the list and index
 * both in fields and in the fragment arguments, so an instance rebuilt through the no-argument
 * constructor can restore them in onCreateView. onCreateView fills the text views, renders the
 * description into a WebView and wires the close, preview, email, dial, website and navigation
 * actions. When the latest-club flag is on and the device is online, getLatestClubData asks
 * DynamicPage for the feed with this fragment as listener. onLatestClubLoaded then either fills
 * the RecyclerView through setLatestClubData or shows a no-data message.
 */
package com.jaldatix.storyboard3.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.activities.PreviewActivity;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.DynamicPage;
import com.ee.jaldatix.core.dto.route.RouteLocationCategory;
import com.ee.jaldatix.core.fragments.ArticleFeedDetailFragment;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.nmstoryboard3.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jaldatix.storyboardKIWI.LocationService;
import com.jaldatix.storyboard3.adapters.LatestClubAdapter;

import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.dto.ArticleDTO;

/**
 * Lint is silenced for the extra constructor; on recreation the framework uses the empty one, and
 * the saved arguments carry the data.
 */
@SuppressLint("ValidFragment")
public class RouteDetailFragment extends Fragment implements DynamicPage.OnLatestClubLoadListener {

    /**
     * Renders the description text, with links turned into clickable anchors.
     */
    WebView detail;
    private TextView routeDetailTitle;
    private ImageView routeDetailImageview;
    private Activity activity;
    private ImageView close, routeWebsite, routeNavigation, routeEmail, routeContact;
    private RelativeLayout detailImageLayout;
    private LinearLayout webviewLayout;
    /**
     * Index into itemData kept as a string; every use runs it through Integer.parseInt, so it must
     * be a decimal integer within the list's bounds.
     */
    private String position;
    private TextView telephone, email, website, address;
    private List<RouteLocationCategory> itemData;
    /**
     * Extra key under which the image URL list is passed to PreviewActivity.
     */
    public final static String ARTICLE_IMAGE_URLS = "image_url_list";
    /**
     * Replaced in onCreateView by the selected item's Images list, which may be null.
     */
    protected ArrayList<String> imgUrlList = new ArrayList<>();
    private CustomFontTextView mainTitle, noData;
    private ProgressBar progressBar;
    private View divider_highlight;
    private RecyclerView latestClubRecyclerView;
    private LatestClubAdapter adapter;
    private LinearLayout layoutWebsite;

    /**
     * Used when the framework recreates the fragment; itemData and position stay null until
     * onCreateView reads them from the arguments.
     */
    public RouteDetailFragment() {
    }

    public RouteDetailFragment(List<RouteLocationCategory> itemData, Activity activity, String position) {
        this.activity = activity;
        this.position = position;
        this.itemData = itemData;
        Bundle arguments = new Bundle();
        // The list is copied into an ArrayList so it can be stored as a Serializable; this copy is
        // only read back when the fields are null, that is, after recreation.
        arguments.putSerializable("itemData", new ArrayList<>(itemData));
        arguments.putString("position", position);
        setArguments(arguments);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null itemData means the no-argument constructor was used, so the values come from the
        // arguments bundle, which must therefore be present.
        if (itemData == null) {
            itemData = (List<RouteLocationCategory>) getArguments().getSerializable("itemData");
            position = getArguments().getString("position");
        }
        View view = inflater.inflate(R.layout.fragment_route_detail, container, false);
        routeDetailImageview = view.findViewById(R.id.route_detail_imageview);
        routeDetailTitle = view.findViewById(R.id.route_detail_title);
        detailImageLayout = view.findViewById(R.id.detail_image_layout);
        webviewLayout = view.findViewById(R.id.webview_ll);
        latestClubRecyclerView = view.findViewById(R.id.latest_club_gv);
        progressBar = view.findViewById(R.id.progressBar);
        divider_highlight = view.findViewById(R.id.divider_highlight);
        mainTitle = view.findViewById(R.id.main_title);
        noData = view.findViewById(R.id.no_data);
        routeContact = view.findViewById(R.id.route_contact);
        routeEmail = view.findViewById(R.id.route_email);
        routeWebsite = view.findViewById(R.id.route_website);
        routeNavigation = view.findViewById(R.id.route_navigation);
        layoutWebsite = view.findViewById(R.id.layout_website);

        // Styles the header of the latest-club section; it is hidden further down when that
        // feature is off.
        mainTitle.setBackgroundColor(Color.WHITE);
        mainTitle.setTextAppearance(getActivity(), R.style.articleItemHeaderTextStyle_feedapi);
        mainTitle.setText(getResources().getString(R.string.Latest_club));

        telephone = view.findViewById(R.id.telephone);
        email = view.findViewById(R.id.email);
        website = view.findViewById(R.id.website);
        address = view.findViewById(R.id.address);
        detail = view.findViewById(R.id.detail);

        // Builds a three-line address: street and number, then zipcode and city, then country,
        // e.g. "Main 5\n1234 AB Town\nCountry".
        address.setText(itemData.get(Integer.parseInt(position)).street + " " + itemData.get(Integer.parseInt(position)).streetNumber + "\n" + itemData.get(Integer.parseInt(position)).zipcode + " " + itemData.get(Integer.parseInt(position)).city + "\n" + itemData.get(Integer.parseInt(position)).countryName);
        routeDetailTitle.setText(itemData.get(Integer.parseInt(position)).name);
        telephone.setText(itemData.get(Integer.parseInt(position)).telephone);
        email.setText(itemData.get(Integer.parseInt(position)).email);
        website.setText(itemData.get(Integer.parseInt(position)).website);

        if (website.getText().equals("")) {
            layoutWebsite.setVisibility(View.GONE);
        }
        // Keeps the item's image URLs for the header image and for the preview screen opened by
        // tapping it.
        imgUrlList = itemData.get(Integer.parseInt(position)).Images;

        telephone.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        email.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        website.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        // The website text travels on the button's tag and is read back in its click handler as
        // the URL handed to WebActivity.
        routeWebsite.setTag(website.getText());

        // Tag is stored as "longitude,latitude"
        String longitude = String.valueOf(itemData.get(Integer.parseInt(position)).longitude);
        String latitude = String.valueOf(itemData.get(Integer.parseInt(position)).latitude);
        routeNavigation.setTag(longitude + "," + latitude);

        // String.valueOf turns a null field into the text "null", so the emptiness check below
        // only fires when both fields are empty strings.
        String alt_description = String.valueOf(itemData.get(Integer.parseInt(position)).AltDescription);
        String description = String.valueOf(itemData.get(Integer.parseInt(position)).Description);
        String desDataList = alt_description + "\n\n" + description;

        // With no description the WebView is hidden, its container loses its background and wraps
        // its content instead of keeping its layout size.
        if (alt_description.equals("") && description.equals("")) {
            detail.setVisibility(View.GONE);
            webviewLayout.setBackgroundDrawable(null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            webviewLayout.setLayoutParams(params);
        }
        // fromHtml parses any markup, and String.valueOf then drops the styling, leaving plain
        // text; Linkify marks URLs, emails and phone numbers in it, and toHtml writes those marks
        // back as anchor tags. So "call 555 1234" in the source becomes a tel: link.
        Spanned changedText = Html.fromHtml(desDataList);
        String replacedHtmlText = String.valueOf(changedText);

        Spannable span = Spannable.Factory.getInstance().newSpannable(replacedHtmlText);
        Linkify.addLinks(span, Linkify.ALL);

        String data = "<body>" + Html.toHtml(span) + "</body>";
        detail.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // No base URL is given, so the page has no origin; any link the user taps is handled by
        // the client below.
        detail.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        detail.setScrollContainer(true);
        // Every link tap is intercepted: returning true stops the WebView from navigating itself,
        // and webview_call opens the URL in WebActivity instead.
        detail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String data) {
                Log.e("link", "yoputube== " + data);
                webview_call(data);
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
        });

        // An item with an empty email gets its email button dimmed to 20% opacity and disabled, so
        // its click handler cannot run.
        if (itemData.get(Integer.parseInt(position)).email.equals("")) {
            routeEmail.setAlpha((float) 0.2);
            routeEmail.setEnabled(false);
        }

        // Closing pops this fragment off the host's back stack at once; the host activity is cast
        // to CoreChildActivity.
        close = view.findViewById(R.id.route_detail_close_iv);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CoreChildActivity) getActivity()).getSupportFragmentManager().popBackStackImmediate();
            }
        });

        detailImageLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview screen receives every image URL, not just the first one shown in the
                // header.
                startActivity(new Intent(getActivity(), PreviewActivity.class)
                        .putStringArrayListExtra(ARTICLE_IMAGE_URLS, imgUrlList)
                        .putExtra("textcolor", getResources().getColor(R.color.preview_color))
                        .putExtra("color", getResources().getColor(R.color.base_color_secondry))
                );
            }
        });


        routeEmail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is read again from itemData at click time and sent as a mailto: URI
                // with an empty subject.
                String emailData = itemData.get(Integer.parseInt(position)).email;
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:" + emailData)); // only email apps should handle this
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                startActivity(emailIntent);
            }
        });

        routeContact.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String contact = itemData.get(Integer.parseInt(position)).telephone;
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                Intent in = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", contact, null));
                startActivity(in);
            }

        });


        routeWebsite.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // WebActivity is started in "route" mode, with the website text taken from the tag
                // set earlier.
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("loadWebUrl", "route");
                intent.putExtra("color", getResources().getColor(R.color.base_color_secondry));
                intent.putExtra("routeurl", String.valueOf(v.getTag()));
                startActivity(intent);
            }
        });

        routeNavigation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // The tag is "longitude,latitude", so separated[0] is longitude and separated[1]
                // latitude; the destination is written latitude first, e.g. tag "4.89,52.37" gives
                // destination=52.37,4.89. The origin uses the current position from
                // LocationService's static fields.
                String tag = String.valueOf(view.getTag());
                String separated[] = tag.split(",");
                String longi = separated[0];
                String langi = separated[1];

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/maps/dir/?api=1&origin=" + LocationService.curr_latitude + "," + LocationService.curr_longitude + "&destination=" + langi + "," + longi + "&amp;z=14&travelmode=walking"));
                // The intent is limited to the Google Maps app, so no other handler is offered.
                intent.setPackage("com.google.android.apps.maps");
                startActivity(intent);
            }

        });

        // Only the first URL is shown in the header image; the loading callbacks do nothing, so a
        // failed load just leaves the view as it was.
        if (imgUrlList != null && imgUrlList.size() > 0) {
            String imageurl = imgUrlList.get(0);
            ImageLoader.getInstance().displayImage(imageurl, routeDetailImageview, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                }
            });
        }

        // If the feature is on but there is no connection, no request is sent and the section
        // stays as it was inflated.
        if (CoreConstant.isShowLatestClub) {
            if (InternetUtility.isInternetAvailable(getActivity())) {
                getLatestClubData();
            }
        } else {
            latestClubRecyclerView.setVisibility(View.GONE);
            mainTitle.setVisibility(View.GONE);
            divider_highlight.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            noData.setVisibility(View.GONE);
        }
        return view;
    }


    private void getLatestClubData() {
        CoreSetup Bundle = Core.getInstance().getCoreSetup();

        // The item's clientID must parse as an integer; it selects whose latest articles are
        // requested, while the other URL arguments are fixed.
        int clientId = Integer.parseInt(itemData.get(Integer.parseInt(position)).clientID);
        String feedUrl = CoreApiConstants.getLatestClub(Bundle.getVariableStoreMainKey(), 20, 0, 1, clientId, 37, getActivity());

        // The result comes back through onLatestClubLoaded, because this fragment is the listener.
        DynamicPage.getLatestClubData(feedUrl, this);

    }

    /**
     * Called only from onLatestClubLoaded with a non-empty list; any exception while building the
     * list is printed and the section is left unfilled.
     */
    private void setLatestClubData(List<ArticleDTO> articleCategoriesItemData) {
        try {
            Log.e("output", "=== " + articleCategoriesItemData.size());

            // Tapping an article opens ArticleFeedDetailFragment through its show method on a new
            // transaction, passing the bookmark id from the adapter.
            adapter = new LatestClubAdapter(getActivity(), articleCategoriesItemData, new LatestClubAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(ArticleDTO articleDTO, String bookmarkid) {
                    try {
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ArticleFeedDetailFragment detailFragment2 = new ArticleFeedDetailFragment(articleDTO, true, bookmarkid);
                        detailFragment2.show(ft, "article_feed_detail");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The list is laid out vertically, with a divider between items and default change
            // animations.
            latestClubRecyclerView.setHasFixedSize(false);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            latestClubRecyclerView.setLayoutManager(mLayoutManager);
            latestClubRecyclerView.setItemAnimator(new DefaultItemAnimator());
            latestClubRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
            latestClubRecyclerView.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens a link from the description in WebActivity in "webview" mode, using the dark action
     * bar color with white text.
     */
    private void webview_call(String weburl) {
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("loadWebUrl", "webview");
        intent.putExtra("url", weburl);
        intent.putExtra("color", getResources().getColor(R.color.actionbar_dark_bg));
        intent.putExtra("textcolor", getResources().getColor(R.color.white));
        startActivity(intent);
    }

    @Override
    public void onLatestClubLoaded(List<ArticleDTO> items) {
        Log.e("output", "== " + items);
        // The callback can arrive after the fragment has left its activity; returning early avoids
        // touching resources and views that are no longer attached.
        if (!isAdded()) return;
        progressBar.setVisibility(View.GONE);
        noData.setTextAppearance(getActivity(), R.style.articleItemHeaderTextStyle_new_small_darkmode);
        // A null or empty result shows the no-latest-club message and hides the list; otherwise
        // the list is shown and filled.
        if (items != null && items.size() > 0) {
            latestClubRecyclerView.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
            setLatestClubData(items);
        } else {
            noData.setVisibility(View.VISIBLE);
            noData.setText(getResources().getString(R.string.no_latest_club_found));
            latestClubRecyclerView.setVisibility(View.GONE);
        }
    }
}
