/*
 * Shows a list of subscription plans in a ListView and takes each purchase through to registering
 * it with the server. getView binds each SubscriptionDto to a recycled row view.
 * onPurchaseFinished refreshes the rows and shows an alert, passing this adapter and the purchase
 * receipt as the alert's click listener. onSubscribeAlertClicked builds the subscribe URL from the
 * receipt and calls Subscription.subscribeMagazine, whose reply comes back to
 * onMagazineSubscribed.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.OnSubscribeAlertClickListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.KIWI.R;

import java.util.List;

public class SubscriptionAdapter extends BaseAdapter implements OnPurchaseFinishListener, OnSubscribeAlertClickListener, Subscription.OnMagazineSubscribeListener {

    Context mContext;
    LayoutInflater inflater;
    List<SubscriptionDto> subscriptionList;
    String[] subscriptionTitle;

    public SubscriptionAdapter(Context mContext, List<SubscriptionDto> subscriptionList, String[] subscriptionTitle) {
        this.mContext = mContext;
        // The inflater stays null when no context is given, so getView can only inflate new rows
        // if a non-null context was passed here.
        if (mContext != null) {
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        this.subscriptionList = subscriptionList;
        this.subscriptionTitle = subscriptionTitle;
    }

    @Override
    public int getCount() {
        // The list must be non-null; its size is read on every call.
        return subscriptionList.size();
    }

    @Override
    public Object getItem(int position) {
        return subscriptionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids follow list order rather than the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubscriptionViewHolder viewHolder;
        // New rows are inflated once, and their child views are stored in the tag. Recycled rows
        // reuse that holder and skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.subscription_row, parent, false);
            viewHolder = new SubscriptionViewHolder();
            viewHolder.titleTv = (TextView) convertView.findViewById(R.id.subscription_title_tv);
            viewHolder.priceTv = (TextView) convertView.findViewById(R.id.price_tv);
            viewHolder.descriptionTv = (TextView) convertView.findViewById(R.id.description_tv);
            viewHolder.subscribeBtn = (Button) convertView.findViewById(R.id.subscribe_btn);
            viewHolder.checkIv = (ImageView) convertView.findViewById(R.id.check_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SubscriptionViewHolder) convertView.getTag();
        }
        // A recycled row still carries the last row's state, so every visible property is reset
        // before binding.
        viewHolder.subscribeBtn.setEnabled(true);
        viewHolder.titleTv.setText(subscriptionList.get(position).subscriptionTitle);
        viewHolder.priceTv.setText(CommonUtility.formatPrice(subscriptionList.get(position).price, false));
        viewHolder.descriptionTv.setText(subscriptionList.get(position).description);
        viewHolder.checkIv.setVisibility(View.GONE);
        viewHolder.subscribeBtn.setVisibility(View.VISIBLE);
        viewHolder.priceTv.setVisibility(View.VISIBLE);

        // A plan already in use shows the check mark and hides the button and price. INVISIBLE
        // keeps their space, so the row height stays the same; GONE on the check mark removes it
        // from the layout.
        if (subscriptionList.get(position).isInUse) {
            viewHolder.checkIv.setVisibility(View.VISIBLE);
            viewHolder.subscribeBtn.setVisibility(View.INVISIBLE);
            viewHolder.priceTv.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.checkIv.setVisibility(View.GONE);
            viewHolder.subscribeBtn.setVisibility(View.VISIBLE);
            viewHolder.priceTv.setVisibility(View.VISIBLE);
        }
        viewHolder.subscribeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }

        });

        return convertView;
    }

    @Override
    public void onPurchaseFinished(Object result, SubscriptionDto package_to_buy, int response_code, String original_json, String signature) {
        // The rows are rebound first, so in-use flags changed by the purchase show up behind the
        // alert.
        notifyDataSetChanged();
        // Only codes 0, 1 and 7 show an alert; any other code just refreshes the list.
        switch (response_code) {
            case 0:
                // The success and already-owned alerts pass this adapter plus the package, receipt
                // JSON and signature as the click listener. The error alert for code 1 passes none
                // of these, so it cannot lead to a server call.
                CommonUtility.showAlert(mContext, mContext.getString(R.string.purchase_success_title),
                        mContext.getString(R.string.purchase_success_message), this, package_to_buy, original_json, signature);
                break;
            case 1:
                Log.e("SubscriptionAdapter", "onPurchaseFinished: ");
                CommonUtility.showAlert(mContext, mContext.getString(R.string.purchase_error_title),
                        mContext.getString(R.string.try_again_message));
                break;
            case 7:
                CommonUtility.showAlert(mContext, mContext.getString(R.string.purchase_error_title),
                        mContext.getString(R.string.already_owned), this, package_to_buy, original_json, signature);
                break;
        }
    }

    @Override
    public void onSubscribeAlertClicked(SubscriptionDto subscription_to_subscribe, String original_json, String signature) {
        // Without a network, no request is sent and only the no-internet alert is shown.
        if (InternetUtility.isInternetAvailable(mContext)) {
            // The version id comes from the first option when options exist, otherwise from the
            // subscription id. For example, options [id 42, id 43] give 42; null or empty options
            // with subscriptionId 7 give 7.
            Long versionId = 0l;
            if (subscription_to_subscribe.options != null && subscription_to_subscribe.options.size() > 0) {
                versionId = subscription_to_subscribe.options.get(0).id;
            } else {
                versionId = subscription_to_subscribe.subscriptionId;
            }
            // The URL carries the store key from the core setup, both ids, and the store's receipt
            // JSON and signature.
            String url = CoreApiConstants.getMagazineSubscribeUrl(mContext, Core.getInstance().getCoreSetup().getVariableStoreMainKey(), subscription_to_subscribe.subscriptionId, versionId, original_json, signature);
            // Passing this routes the server reply to onMagazineSubscribed.
            Subscription.subscribeMagazine(url, this);
        } else {
            CommonUtility.showAlert(mContext, mContext.getString(R.string.no_internet_title), mContext.getString(R.string.no_internet_message));
        }
    }

    @Override
    public void onMagazineSubscribed(LoginDto response) {
        // A toast appears only for a non-null reply with status true; a failed or missing reply
        // shows nothing.
        if (response != null && response.status) {
            CommonUtility.showToast(mContext, mContext.getResources().getString(R.string.magazine_is_subscribed));
        }
    }

    /**
     * Holds a row's child views so getView can rebind them without searching the view tree again.
     */
    class SubscriptionViewHolder {
        TextView titleTv;
        TextView priceTv;
        TextView descriptionTv;
        Button subscribeBtn;
        ImageView checkIv;
    }
}
