/*
 * Feeds a sectioned subscription list: addSectionHeaderItem and addSectionRowItem append to one
 * list, and header positions are kept in a sorted set so getItemViewType can choose between the
 * header and row layouts. Purchase results arrive in onPurchaseFinished, which shows alerts and
 * hands this adapter to them as the alert listener. onSubscribeAlertClicked builds a subscribe URL
 * and calls Subscription.subscribeMagazine with this adapter. Its onMagazineSubscribed callback
 * then loads the device subscriptions and logs them.
 */
package com.jaldatix.storyboard5.adapters;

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
import com.jaldatix.storyboard5.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Adapter class to fill list with subscriptions
 */
public class ListSectionHeaderAdapter extends BaseAdapter implements OnPurchaseFinishListener, OnSubscribeAlertClickListener, Subscription.OnMagazineSubscribeListener {

	private final static int TYPE_SEPARATOR = 0;
	private final static int TYPE_ITEM = 1;
	/**
	 * Headers and rows in display order; an index into this list is the list position.
	 */
	private List<SectionItem> itemData = new ArrayList<SectionItem>();
	/**
	 * Positions of header entries. They stay valid because items are only ever appended, so no
	 * stored index moves.
	 */
	private TreeSet<Integer> sectionHeader = new TreeSet<Integer>();
	private LayoutInflater mInflater;
	private Activity mActivity;

	//Constructor
	public ListSectionHeaderAdapter(Activity activity) {
		this.mActivity=activity;
		mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * Fill the Subscription header
	 * @param item
	 */
	public void addSectionHeaderItem(final String item) {
		itemData.add(new SectionHeaderItem(item));
		// Records the index just appended: the first header in an empty list gets 0, and a header
		// added after three items gets 3.
		sectionHeader.add(itemData.size() - 1);
		notifyDataSetChanged();
	}

	/**
	 * Rows are not added to sectionHeader, so getItemViewType reports them as TYPE_ITEM.
	 */
	public void addSectionRowItem(SubscriptionDto list,boolean isSubscription) {
		itemData.add(new SectionRowItem(list,isSubscription));
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of type constants so recycled views are only handed back to rows
		// of the same type.
		return 2;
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

	@SuppressWarnings({"deprecation", "RedundantCast"})
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		SubscriptionViewHolder holder = null;
		int rowType = getItemViewType(position);

		// A header holder fills only titleTv, so binding a header must touch nothing else.
		// Recycled views come back from the pool of the same view type.
		if (convertView == null) {
			holder = new SubscriptionViewHolder();
			switch (rowType) {
				case TYPE_SEPARATOR:
					convertView = mInflater.inflate(R.layout.list_section_header, parent,false);
					holder.titleTv = (TextView) convertView.findViewById(R.id.section_title_tv);
					break;
				case TYPE_ITEM:
					convertView = mInflater.inflate(R.layout.subscription_row, parent,false);
					holder.titleTv = (TextView) convertView.findViewById(R.id.subscription_title_tv);
					holder.priceTv=(TextView) convertView.findViewById(R.id.price_tv);
					holder.descriptionTv=(TextView) convertView.findViewById(R.id.description_tv);
					holder.subscribeBtn=(Button)convertView.findViewById(R.id.subscribe_btn);
					holder.checkIv=(ImageView)convertView.findViewById(R.id.check_iv);
					break;
			}
			convertView.setTag(holder);
		} else {
			holder = (SubscriptionViewHolder) convertView.getTag();
		}
		// Relies on isSection agreeing with the positions recorded in sectionHeader; a mismatch
		// would cast a recycled view's holder the wrong way.
		if(itemData.get(position).isSection()){
			SectionHeaderItem rowItem=(SectionHeaderItem)itemData.get(position);
			holder.titleTv.setText(rowItem.getTitle());
		}else{
			SectionRowItem rowItem=(SectionRowItem)itemData.get(position);
			holder.titleTv.setText(rowItem.subscriptions.subscriptionTitle);
			holder.priceTv.setText(rowItem.subscriptions.price+" EUR");
			holder.descriptionTv.setText(rowItem.subscriptions.description);
			if(rowItem.isSubscription){
				holder.subscribeBtn.setText(R.string.subscribe_now);
			}else{
				holder.subscribeBtn.setText(R.string.buy);
			}

			// Resets the defaults on a possibly recycled view before isInUse decides. An in-use
			// plan shows the check and hides the button and price with INVISIBLE, so their space
			// stays.
			holder.checkIv.setVisibility(View.GONE);
			holder.subscribeBtn.setVisibility(View.VISIBLE);
			holder.priceTv.setVisibility(View.VISIBLE);

			if(rowItem.subscriptions.isInUse){
				holder.checkIv.setVisibility(View.VISIBLE);
				holder.subscribeBtn.setVisibility(View.INVISIBLE);
				holder.priceTv.setVisibility(View.INVISIBLE);

			}else{
				holder.checkIv.setVisibility(View.GONE);
				holder.subscribeBtn.setVisibility(View.VISIBLE);
				holder.priceTv.setVisibility(View.VISIBLE);
			}
			// The button click only shows a toast.
			holder.subscribeBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(mActivity,"Subscription from SB5",Toast.LENGTH_SHORT).show();
				}
			});

		}

		return convertView;
	}

	@Override
	/**Purchase Finished
	 */
	public void onPurchaseFinished(final Object plan,SubscriptionDto subs, final int status,String iapTransactionId,
			String iapOriginalTransactionId) {
		// Handles only status 0 (success), 1 (error) and 7 (already owned); other codes show
		// nothing. Only the success path turns a null transaction id into an empty string; status
		// 7 passes the ids as received.
		if(status==0){
			String iapTransactionIdStr = iapTransactionId;
			if(iapTransactionId==null) {
				iapTransactionIdStr="";
			}
			CommonUtility.showAlert(mActivity, mActivity.getString(R.string.purchase_success_title), mActivity.getString(R.string.purchase_success_message), this,subs,iapTransactionIdStr,iapOriginalTransactionId);
		}else if(status==1){
			CommonUtility.showAlert(mActivity, mActivity.getString(R.string.purchase_error_title), mActivity.getString(R.string.try_again_message));
		}else if(status==7){
			CommonUtility.showAlert(mActivity, mActivity.getString(R.string.purchase_error_title), mActivity.getString(R.string.already_owned), this,subs,iapTransactionId,iapOriginalTransactionId);
		}
	}

	/**
	 * This class contains all possible views for a row
	 *
	 */
	public static class SubscriptionViewHolder {
		TextView titleTv;
		TextView priceTv;
		TextView descriptionTv;
		Button subscribeBtn;
		ImageView checkIv;

	}

	@Override
	public void onSubscribeAlertClicked(final SubscriptionDto plan, final String iapTransactionId,final String iapOriginalTransactionId) {

		// Without a connection, an alert is shown and no request is sent.
		if(InternetUtility.isInternetAvailable(mActivity)){
			Long id=0L;
			// Uses the first option's id when there are options, otherwise the subscription id
			// itself. For example, a plan with no options and subscriptionId 12 sends 12 for both
			// ids.
			if(plan.options!= null && plan.options.size()>0) {
				id=plan.options.get(0).id;
			}else{
				id=plan.subscriptionId;
			}
			String getSubScriptionUrl= CoreApiConstants.getMagazineSubscribeUrl(mActivity, Core.getInstance().getCoreSetup().getVariableStoreMainKey(), plan.subscriptionId,id, iapTransactionId,iapOriginalTransactionId);
			Subscription.subscribeMagazine(getSubScriptionUrl, this);	
		}else{
			CommonUtility.showAlert(mActivity, mActivity.getString(R.string.no_internet_title), mActivity.getString(R.string.no_internet_message));

		}

	}
	/**Magazine Subscribed
	 * 
	 */
	@Override
	public void onMagazineSubscribed(final LoginDto loginDto) {
		// A null result does nothing; otherwise the device subscriptions are fetched, and a
		// non-null result is only logged.
		if(loginDto!=null){
			String getDeviceUrl = CoreApiConstants.getDeviceSubscriptionUrl(mActivity);
			Subscription.getDeviceSubscriptions(getDeviceUrl, new Subscription.OnDeviceSubscriptionLoadListener() {
				@Override
				public void onDeviceSubscriptionLoaded(final DeviceSubscriptionDto deviceSubscriptionDto) {
					if(deviceSubscriptionDto!=null){
						CommonUtility.showLog("Device Subscriptions "+deviceSubscriptionDto);
					}
				}
			});
		}
	}
}
