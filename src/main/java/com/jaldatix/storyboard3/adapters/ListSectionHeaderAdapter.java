/*
 * Backs a ListView that mixes section title rows with purchasable subscription rows, and also
 * handles the purchase callbacks that follow. Callers append headers and rows in display order.
 * Each header's index is recorded so getItemViewType can tell the two row kinds apart, and getView
 * inflates and binds the matching layout. When a purchase finishes, onPurchaseFinished shows an
 * alert that gets this adapter as its listener. onSubscribeAlertClicked then posts the
 * subscription to the server with this adapter as callback, and onMagazineSubscribed follows up by
 * loading the device's subscriptions.
 */
package com.jaldatix.storyboard3.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.payment.DeviceSubscriptionDto;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.OnSubscribeAlertClickListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.views.sectionlist.SectionHeaderItem;
import com.ee.jaldatix.core.views.sectionlist.SectionItem;
import com.ee.jaldatix.core.views.sectionlist.SectionRowItem;
import com.example.nmstoryboard3.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class ListSectionHeaderAdapter extends BaseAdapter implements OnPurchaseFinishListener, OnSubscribeAlertClickListener, Subscription.OnMagazineSubscribeListener{
    /**
     * Store a list of SectionItem object
     */
    private List<SectionItem> itemData = new ArrayList<SectionItem>();

    private LayoutInflater mInflater;

    private static final int TYPE_SEPARATOR = 0;

    private static final int TYPE_ITEM = 1;

    /**
     * Indices in itemData that hold a SectionHeaderItem. Because items are only appended, an index
     * stays valid once added, and this set agrees with isSection() as checked in getView.
     */
    private TreeSet<Integer> sectionHeader = new TreeSet<Integer>();

    private Activity mActivity;

    /**
     * The activity supplies the inflater, the toast and alert context and the string resources,
     * and is held for the adapter's lifetime.
     */
    public ListSectionHeaderAdapter(Activity activity){
        mActivity = activity;
        mInflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * add section header to the list
     * @param title Section header title
     */
    public void addSectionHeaderItem(String title) {
        itemData.add(new SectionHeaderItem(title));
        // Records the index just used; for example, adding a header as the fourth item stores 3.
        sectionHeader.add(itemData.size() - 1);
        notifyDataSetChanged();
    }

    /**
     * add section row to the list
     * @param subscriptions Section row data
     */
    public void addSectionRowItem(SubscriptionDto subscriptions, boolean isSubscription) {
        itemData.add(new SectionRowItem(subscriptions, isSubscription));
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Headers and rows are recycled as separate pools, so getItemViewType must only return
        // TYPE_SEPARATOR or TYPE_ITEM, that is 0 or 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getCount() {
        return itemData.size();
    }

    @Override
    public Object getItem(int position) {
        return itemData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The row type decides which layout is inflated; the list only hands back a convertView
        // built for the same type, so the holder read from its tag matches the layout.
        int rowType = getItemViewType(position);

        SubscriptionViewHolder holder;

        // A fresh view looks up only the fields of its own layout; a header holder leaves priceTv,
        // descriptionTv, subscribeBtn and checkIv null, so only item rows may touch them.
        if (convertView == null) {
            holder = new SubscriptionViewHolder();
            switch (rowType) {
                case TYPE_SEPARATOR:
                    convertView = mInflater.inflate(
                            R.layout.list_section_header, parent, false);
                    holder.titleTv = (TextView) convertView
                            .findViewById(R.id.section_title_tv);
                    break;
                case TYPE_ITEM:
                    convertView = mInflater.inflate(
                            R.layout.subscription_row, parent, false);
                    holder.titleTv = (TextView) convertView
                            .findViewById(R.id.subscription_title_tv);
                    holder.priceTv = (TextView) convertView.findViewById(R.id.price_tv);
                    holder.descriptionTv = (TextView) convertView
                            .findViewById(R.id.description_tv);
                    holder.subscribeBtn = (Button) convertView
                            .findViewById(R.id.subscribe_btn);
                    holder.checkIv = (ImageView) convertView.findViewById(R.id.check_iv);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (SubscriptionViewHolder) convertView.getTag();
        }

        // Branches on the item itself, which matches rowType because sectionHeader holds exactly
        // the indices of header items.
        if (itemData.get(position).isSection()) {
            SectionHeaderItem sectionHeaderItem = (SectionHeaderItem) itemData.get(position);
            holder.titleTv.setText(sectionHeaderItem.getTitle());
        } else {
            SectionRowItem sectionRowItem = (SectionRowItem) itemData.get(position);
            holder.titleTv.setText(sectionRowItem.subscriptions.subscriptionTitle);
            holder.priceTv.setText(CommonUtility.formatPrice(sectionRowItem.subscriptions.price, false));
            holder.descriptionTv.setText(sectionRowItem.subscriptions.description);
            // Recurring offers get the subscribe label, one-off items the buy label.
            if(sectionRowItem.isSubscription){
                holder.subscribeBtn.setText(R.string.subscribe_now);
            }else{
                holder.subscribeBtn.setText(R.string.buy);
            }

            // Visibility is reset on every bind because the view may be recycled from a row that
            // was in the other state.
            holder.checkIv.setVisibility(View.GONE);
            holder.subscribeBtn.setVisibility(View.VISIBLE);
            holder.priceTv.setVisibility(View.VISIBLE);
            // An offer already in use shows the check mark in place of price and button; INVISIBLE
            // keeps their space so the row does not change size.
            if(sectionRowItem.subscriptions.isInUse){
                holder.checkIv.setVisibility(View.VISIBLE);
                holder.subscribeBtn.setVisibility(View.INVISIBLE);
                holder.priceTv.setVisibility(View.INVISIBLE);
            }else{
                holder.checkIv.setVisibility(View.GONE);
                holder.subscribeBtn.setVisibility(View.VISIBLE);
                holder.priceTv.setVisibility(View.VISIBLE);
            }

            // Tapping the button only shows a short toast; no purchase flow is started from this
            // row.
            holder.subscribeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(mActivity, "Not Available", Toast.LENGTH_SHORT).show();
                }
            });
        }
        return convertView;
    }

    /**
     * One holder type serves both layouts; which fields are filled depends on the layout the
     * holder was built for.
     */
    public static class SubscriptionViewHolder {
        TextView titleTv;
        TextView priceTv;
        TextView descriptionTv;
        Button subscribeBtn;
        ImageView checkIv;
    }

    @Override
    public void onPurchaseFinished(Object caller, final SubscriptionDto subscriptions, int purchaseResult, String signature, String originalJson) {

        // result codes of the purchase flow; any other code is ignored
        switch (purchaseResult) {
            // Code 1 shows a plain retry alert with no listener, so nothing further follows from
            // it.
            case 1:
                CommonUtility.showAlert(mActivity, mActivity.getString(R.string.purchase_error_title), mActivity.getString(R.string.try_again_message));
                break;
            // Code 7 uses the already-owned message but, like success, passes this adapter as
            // listener together with the purchase data.
            case 7:
                CommonUtility.showAlert(mActivity, mActivity.getString(R.string.purchase_error_title), mActivity.getString(R.string.already_owned), this, subscriptions, signature, originalJson);
                break;
            case 0:
                // A missing signature is replaced before it is handed to the alert, which forwards
                // it as the purchase token.
                if (signature == null) {
                    signature = "";
                }
                CommonUtility.showAlert(mActivity, mActivity.getString(R.string.purchase_success_title), mActivity.getString(R.string.purchase_success_message), this, subscriptions, signature, originalJson);
                break;
        }
    }

    @Override
    public void onSubscribeAlertClicked(SubscriptionDto subscriptions, String purchaseToken, String purchaseData) {
        // Without a connection no request is attempted and only an alert is shown.
        if(InternetUtility.isInternetAvailable(mActivity)){
            Long mapUserId = null;
            Long mapSubscriptionId = null;
            mapUserId = 0L;

            // The id sent is the first option's id when the subscription has options, otherwise
            // the subscription's own id; options with ids 12 and 15 send 12.
            if(subscriptions.options != null && subscriptions.options.size() > 0){
                mapSubscriptionId = subscriptions.options.get(0).id;
            }else{
                mapSubscriptionId = subscriptions.subscriptionId;
            }

            // The URL carries the store key, both ids and the purchase token and data; this
            // adapter receives the reply in onMagazineSubscribed.
            Subscription.subscribeMagazine(CoreApiConstants.getMagazineSubscribeUrl(mActivity, Core.getInstance().getCoreSetup().getVariableStoreMainKey(), subscriptions.subscriptionId, mapSubscriptionId, purchaseToken, purchaseData), this);
        }else{
            CommonUtility.showAlert(mActivity, mActivity.getString(R.string.no_internet_title), mActivity.getString(R.string.no_internet_message));
        }
    }

    @Override
    public void onMagazineSubscribed(LoginDto login) {
        // A null login means the subscribe call returned nothing, and no follow-up request is
        // made.
        if(login != null){
            // The loaded device subscriptions are only written to the log; the list itself is not
            // refreshed here.
            Subscription.getDeviceSubscriptions(CoreApiConstants.getDeviceSubscriptionUrl(mActivity), new Subscription.OnDeviceSubscriptionLoadListener() {
                @Override
                public void onDeviceSubscriptionLoaded(DeviceSubscriptionDto deviceSubscriptions) {
                    if(deviceSubscriptions != null){
                        CommonUtility.showLog("Device Subscriptions " + deviceSubscriptions);
                    }
                }
            });
        }
    }
}
