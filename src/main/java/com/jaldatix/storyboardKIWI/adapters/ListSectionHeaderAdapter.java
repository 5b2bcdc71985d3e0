/*
 * Builds a sectioned list that mixes title header rows with subscription offer rows, and drives
 * the purchase that starts from an offer's button. Header positions are kept in a sorted set so
 * that getItemViewType can choose between the two row layouts. Tapping an offer stores its
 * SubscriptionDto in a field shared by all rows and hands it to the host activity's subscription
 * flow, with this adapter as the listener. Billing results come back through onPurchasesUpdated or
 * onPurchaseFinished and end in an alert whose click listener is this adapter;
 * onSubscribeAlertClicked then sends the purchase to the server, and onMagazineSubscribed reloads
 * the device subscriptions. The host must be a CoreChildActivity, and
 * CoreKIWIActivity.billingClient must be set before billing callbacks arrive.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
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
import com.example.KIWI.R;
import com.facebook.FacebookSdk;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class ListSectionHeaderAdapter extends BaseAdapter implements OnPurchaseFinishListener,
        OnSubscribeAlertClickListener, Subscription.OnMagazineSubscribeListener, PurchasesUpdatedListener {
    /**
     * The offer whose button was tapped most recently. onPurchasesUpdated reads it to know which
     * product a purchase belongs to, so a second tap replaces the first.
     */
    SubscriptionDto subscriptionDto;
    private List<SectionItem> itemData = new ArrayList();
    /**
     * Indices into itemData that hold header items. Indices are only ever appended, so removing or
     * inserting items would leave stale positions.
     */
    private TreeSet<Integer> sectionHeader = new TreeSet();
    private LayoutInflater mInflater;
    private Activity mActivity;

    public ListSectionHeaderAdapter(Activity activity) {
        this.mActivity = activity;
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        this.mInflater = (LayoutInflater) this.mActivity.getSystemService("layout_inflater");
    }

    /**
     * The header's index is the list size after the add, minus one. For example, with 3 items
     * already present the header lands at index 3, and 3 is recorded.
     */
    public void addSectionHeaderItem(String section) {
        this.itemData.add(new SectionHeaderItem(section));
        this.sectionHeader.add(Integer.valueOf(this.itemData.size() - 1));
        notifyDataSetChanged();
    }

    /**
     * Rows are never recorded in sectionHeader, so getItemViewType reports them as type 1.
     */
    public void addSectionRowItem(SubscriptionDto subscriptionDto2, boolean isIssueSubscription) {
        this.itemData.add(new SectionRowItem(subscriptionDto2, isIssueSubscription));
        notifyDataSetChanged();
    }

    /**
     * Returns 0 for headers and 1 for offer rows. These values must stay within the count of 2
     * given by getViewTypeCount.
     */
    public int getItemViewType(int position) {
        return !this.sectionHeader.contains(Integer.valueOf(position)) ? 1 : 0;
    }

    public int getViewTypeCount() {
        return 2;
    }

    public int getCount() {
        return this.itemData.size();
    }

    public Object getItem(int arg0) {
        return this.itemData.get(arg0);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        SubscriptionViewHolder holder;
        int rowType = getItemViewType(position);
        View view = convertView;
        // A new view is inflated only when there is nothing to recycle. A recycled convertView has
        // the same view type, so its tagged holder has the matching fields filled in.
        if (view == null) {
            holder = new SubscriptionViewHolder();
            if (rowType == 0) {
                view = this.mInflater.inflate(R.layout.list_section_header, parent, false);
                holder.titleTv = (TextView) view.findViewById(R.id.section_title_tv);
            } else if (rowType == 1) {
                view = this.mInflater.inflate(R.layout.subscription_row, parent, false);
                holder.titleTv = (TextView) view.findViewById(R.id.subscription_title_tv);
                holder.priceTv = (TextView) view.findViewById(R.id.price_tv);
                holder.descriptionTv = (TextView) view.findViewById(R.id.description_tv);
                holder.subscribeBtn = (Button) view.findViewById(R.id.subscribe_btn);
                holder.checkIv = (ImageView) view.findViewById(R.id.check_iv);
            }
            view.setTag(holder);
        } else {
            holder = (SubscriptionViewHolder) view.getTag();
        }
        // Binding branches on the item's own isSection flag rather than on sectionHeader, so the
        // two must agree. Otherwise a header view would be cast as a row, or the reverse.
        if (this.itemData.get(position).isSection()) {
            holder.titleTv.setText(((SectionHeaderItem) this.itemData.get(position)).getTitle());
        } else {
            final SectionRowItem rowItem = (SectionRowItem) this.itemData.get(position);
            holder.titleTv.setText(rowItem.subscriptions.subscriptionTitle);
            holder.priceTv.setText(CommonUtility.formatPrice(rowItem.subscriptions.price, false));
            holder.descriptionTv.setText(rowItem.subscriptions.description);
            if (rowItem.isSubscription) {
                holder.subscribeBtn.setText(R.string.subscribe_now);
            } else {
                holder.subscribeBtn.setText(R.string.buy);
            }
            // Visibility is set on every bind because a recycled row keeps whatever state its
            // previous item left behind.
            holder.checkIv.setVisibility(View.GONE);
            holder.subscribeBtn.setVisibility(View.VISIBLE);
            holder.priceTv.setVisibility(View.VISIBLE);
            // For an offer already in use, the check mark is shown and the button and price are
            // made INVISIBLE rather than GONE, so the row keeps its layout size.
            if (rowItem.subscriptions.isInUse) {
                holder.checkIv.setVisibility(View.VISIBLE);
                holder.subscribeBtn.setVisibility(View.INVISIBLE);
                holder.priceTv.setVisibility(View.INVISIBLE);
            } else {
                holder.checkIv.setVisibility(View.GONE);
                holder.subscribeBtn.setVisibility(View.VISIBLE);
                holder.priceTv.setVisibility(View.VISIBLE);
            }
            // The listener is replaced on each bind so that it captures the row item currently
            // shown in this recycled view.
            holder.subscribeBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The offer is stored before the flow starts because onPurchasesUpdated later
                    // relies on this field to match the purchase.
                    subscriptionDto = rowItem.subscriptions;

                    long selectedId = rowItem.subscriptions.subscriptionId;
                    boolean isSubscription = rowItem.isSubscription;
                    ((CoreChildActivity) mActivity).launchSubscriptionFlow(rowItem.subscriptions,
                            ListSectionHeaderAdapter.this);
                }
            });
        }
        return view;
    }

    /**
     * Code 0 shows the success alert, code 1 shows the try-again alert, and code 7 shows the
     * already-owned alert. Any other code does nothing. The first two alerts carry this adapter as
     * listener together with the order and token.
     */
    public void onPurchaseFinished(Object source, SubscriptionDto subscriptionDto2, int responseCode, String orderId,
                                   String purchaseToken) {
        if (responseCode == 0) {
            String str = "";
            // A null order id becomes an empty string before it reaches the alert.
            if (orderId == null) {
                orderId = str;
            }
            CommonUtility.showAlert(this.mActivity,
                    this.mActivity.getString(R.string.purchase_success_title),
                    this.mActivity.getString(R.string.purchase_success_message),
                    this, subscriptionDto2, orderId, purchaseToken);
        } else if (responseCode != 1) {
            if (responseCode == 7) {
                String orderId2 = orderId;
                if (orderId == null) {
                    orderId2 = "";
                }
                CommonUtility.showAlert(this.mActivity, this.mActivity.getString(R.string.purchase_error_title),
                        this.mActivity.getString(R.string.already_owned), this,
                        subscriptionDto2, orderId2, purchaseToken);
            }
        } else {
            Log.e("LisSectionHeaderAdapter", "onPurchaseFinished: ");
            CommonUtility.showAlert(this.mActivity, this.mActivity.getString(R.string.purchase_error_title),
                    this.mActivity.getString(R.string.try_again_message));
        }
    }

    /**
     * Runs when a purchase alert is confirmed. Without a connection, only the no-internet alert is
     * shown.
     */
    public void onSubscribeAlertClicked(SubscriptionDto subscriptionDto2, String orderId, String purchaseToken) {
        if (InternetUtility.isInternetAvailable(this.mActivity)) {
            Long optionId = 0L;
            // The option id falls back to the subscription id when there are no options. For
            // example, with options empty and subscriptionId 42, optionId is 42; otherwise the
            // first option's id is used.
            if (subscriptionDto2.options == null || subscriptionDto2.options.size() <= 0) {
                optionId = Long.valueOf(subscriptionDto2.subscriptionId);
            } else {
                optionId = Long.valueOf((long) subscriptionDto2.options.get(0).id);
            }
            // The subscribe URL combines the store's main key, both ids, the order id and the
            // purchase token. This adapter receives the reply in onMagazineSubscribed.
            Subscription.subscribeMagazine(CoreApiConstants.getMagazineSubscribeUrl(this.mActivity,
                    Core.getInstance().getCoreSetup().getVariableStoreMainKey(), subscriptionDto2.subscriptionId, optionId,
                    orderId, purchaseToken), this);
            return;
        }
        CommonUtility.showAlert(this.mActivity, this.mActivity.getString(R.string.no_internet_title),
                this.mActivity.getString(R.string.no_internet_message));
    }

    /**
     * A null reply means the subscribe call produced no login data, so the device subscriptions
     * are not refreshed. A loaded result is only logged.
     */
    public void onMagazineSubscribed(LoginDto loginDto) {
        if (loginDto != null) {
            Subscription.getDeviceSubscriptions(CoreApiConstants.getDeviceSubscriptionUrl(this.mActivity),
                    new Subscription.OnDeviceSubscriptionLoadListener() {
                        public void onDeviceSubscriptionLoaded(DeviceSubscriptionDto deviceSubscriptionDto) {
                            if (deviceSubscriptionDto != null) {
                                CommonUtility.showLog("Device Subscriptions " + deviceSubscriptionDto);
                            }
                        }
                    });
        }
    }

    /**
     * Header rows fill only titleTv; the other fields stay null for them.
     */
    public static class SubscriptionViewHolder {
        ImageView checkIv;
        TextView descriptionTv;
        TextView priceTv;
        Button subscribeBtn;
        TextView titleTv;

        public SubscriptionViewHolder() {
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        Log.d("billing", "onPurchasesUpdated: ListSectionAdapter " );
        // On success, the stored offer is replaced by handleSingleSubscription's result, which is
        // null when no matching purchased item is found.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            subscriptionDto= handleSingleSubscription(mActivity,purchases,subscriptionDto,CoreKIWIActivity.billingClient);
        }



       else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // For an already-owned item, the owned subscriptions are queried directly from the
            // billing client and processed against the stored offer. The alert then takes the
            // order id and token from the first purchase of the callback's list and passes no
            // offer.
            Purchase.PurchasesResult queryAlreadyPurchasesResult = CoreKIWIActivity.billingClient.queryPurchases(BillingClient.SkuType.SUBS);
            // item already owned? call queryPurchases to verify and process all such items
            List<Purchase> alreadyPurchases = queryAlreadyPurchasesResult.getPurchasesList();
            if (alreadyPurchases != null) {
                Log.d("billing", "onPurchasesUpdated: Subscribe Dialog  Result Item Already OWned..");

                handleSingleSubscription(mActivity, alreadyPurchases, subscriptionDto, CoreKIWIActivity.billingClient);
                CommonUtility.showAlert(this.mActivity, this.mActivity.getString(R.string.purchase_error_title),
                        this.mActivity.getString(R.string.already_owned), this, null, purchases.get(0).getOrderId(), purchases.get(0).getPurchaseToken());
            }
        }
            else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                // On cancel, a toast is shown first, then an alert using the first purchase of the
                // callback's list.
                Toast.makeText(FacebookSdk.getApplicationContext(), "Purchase Canceled", Toast.LENGTH_SHORT).show();
            Log.d("billing", "onPurchasesUpdated: Subscribe Dialog  Result Cancel..");

            CommonUtility.showAlert(this.mActivity, this.mActivity.getString(R.string.purchase_error_title),
                    this.mActivity.getString(R.string.try_again_message), this, null, purchases.get(0).getOrderId(), purchases.get(0).getPurchaseToken());
            }
        else{

                // Every other response code only shows a toast with the billing debug message.
                Toast.makeText(FacebookSdk.getApplicationContext(), "Error "+billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();

            }
        }


    /**
     * Matches purchases by their first SKU against the offer's inAppKey. A null offer leaves the
     * key empty, so only a purchase whose first SKU is the empty string can match. Returns the
     * offer at the first matching PURCHASED entry, and null if none is found.
     */
    public SubscriptionDto handleSingleSubscription(final Activity context, List<Purchase> purchaseList, SubscriptionDto subscriptionDto, BillingClient billingClient) {
        Log.d("billing", "handleSinglePurchases: ");
        String inAppKey = "";
        if (subscriptionDto != null)
            inAppKey = subscriptionDto.inAppKey;
        for (final Purchase purchase : purchaseList) {
            if (inAppKey.equals(purchase.getSkus().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // An unacknowledged purchase is acknowledged first. The success alert appears only
                // when acknowledgement returns OK, and it is posted with runOnUiThread so the
                // dialog is created on the UI thread whichever thread delivers the callback.
                if (!purchase.isAcknowledged()) {
                    Log.d("billing", "handleSinglePurchases: Not Ack ");
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                                context.runOnUiThread(new Runnable() {
                                    public void run() {

                                        // Order id and token are taken from the list's first
                                        // purchase, not from the matched one.
                                        CommonUtility.showAlert(context,
                                                context.getString(R.string.purchase_success_title),
                                                context.getString(R.string.purchase_success_message),
                                                ListSectionHeaderAdapter.this, subscriptionDto, purchaseList.get(0).getOrderId(), purchaseList.get(0).getPurchaseToken());
                                    }
                                });

                                Log.d("billing", "onAcknowledgePurchaseResponse: OK..");
                            } else {
                                Log.d("billing", "onAcknowledgePurchaseResponse: Not OK " );

                            }
                        }
                    });
                } else {
                    // An already acknowledged purchase gets a toast and the already-owned alert
                    // instead of the success alert.
                    Toast.makeText(context, "Item Purchased", Toast.LENGTH_SHORT).show();
                    Log.d("billing", "handleSinglePurchases: ITEM SUBSCRIBED... ");
                    context.runOnUiThread(new Runnable() {
                        public void run() {

                            CommonUtility.showAlert(context, context.getString(R.string.purchase_error_title),
                                    context.getString(R.string.already_owned), ListSectionHeaderAdapter.this, subscriptionDto, purchaseList.get(0).getOrderId(), purchaseList.get(0).getPurchaseToken());
                        }
                    });
                }
                // The loop stops at the first matching PURCHASED entry, so later purchases in the
                // list are not examined.
                return subscriptionDto;
            } else if (inAppKey.equals(purchase.getSkus().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                // Pending and unspecified states only show a toast, and the loop goes on to the
                // next purchase.
                Toast.makeText(context, "Purchase is Pending. Please complete Transaction", Toast.LENGTH_SHORT).show();
                Log.d("billing", "Purchase is Pending. Please complete Transaction.. ");
            } else if (inAppKey.equals(purchase.getSkus().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                Toast.makeText(context, "Purchase Status Unknown", Toast.LENGTH_SHORT).show();
                Log.d("billing", "Purchase Status Unknown ");
            }
        }
        return null;
    }
}
