/*
 * Lists subscription offers as rows with a title, formatted price and description, and shows a
 * check mark instead of the price and button for an offer marked in use. The same adapter also
 * receives purchase, alert and subscription callbacks. A finished purchase refreshes the rows and
 * shows an alert for response codes 0, 1 and 7. For 0 and 7, the alert is given this adapter
 * together with the subscription, user name and password. onSubscribeAlertClicked builds the
 * subscribe URL and calls Subscription.subscribeMagazine with this adapter as listener, and the
 * result reaches onMagazineSubscribed.
 */
package com.jaldatix.storyboard3.adapters;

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
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.OnSubscribeAlertClickListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.nmstoryboard3.R;

import java.util.List;

@SuppressWarnings("deprecation")
public class SubscriptionAdapter extends BaseAdapter implements OnPurchaseFinishListener, OnSubscribeAlertClickListener, Subscription.OnMagazineSubscribeListener{

	Context mContext;
	LayoutInflater inflater;
	List<SubscriptionDto> subscriptionList;
	String[] subscriptionTitle;
	
	class SubscriptionViewHolder {
		public TextView priceTv;
		public ImageView checkIv;
		public TextView descriptionTv;
		public TextView titleTv;
		public Button subscribeBtn;
	}
	
	/**
	 * The inflater is obtained only when a context is passed, and getView inflates rows through
	 * it.
	 */
	public SubscriptionAdapter(Context mContext, List<SubscriptionDto> subscriptionList, String[] subscriptionTitle) {
		this.mContext = mContext;
		
		if(mContext != null){
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		this.subscriptionList = subscriptionList;
		this.subscriptionTitle = subscriptionTitle;
	}

	@Override
	public int getCount() {
		return subscriptionList.size();
	}

	@Override
	public Object getItem(int position) {
		return subscriptionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SubscriptionViewHolder viewHolder;
		
		// A new row has its child views looked up once and cached in a holder stored as the tag,
		// and a recycled row reuses that holder.
		if(convertView == null){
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
		
		
		// A recycled row may carry a button disabled by an earlier click, so every bind enables it
		// again.
		viewHolder.subscribeBtn.setEnabled(true);
		viewHolder.titleTv.setText(subscriptionList.get(position).subscriptionTitle);
		viewHolder.priceTv.setText(CommonUtility.formatPrice(subscriptionList.get(position).price, false));
		viewHolder.descriptionTv.setText(subscriptionList.get(position).description);
		
		viewHolder.checkIv.setVisibility(View.GONE);
		viewHolder.subscribeBtn.setVisibility(View.VISIBLE);
		viewHolder.priceTv.setVisibility(View.VISIBLE);
		
		// INVISIBLE rather than GONE keeps the space of the button and price, so an in-use row
		// keeps the same arrangement as the others.
		if(subscriptionList.get(position).isInUse){
			viewHolder.checkIv.setVisibility(View.VISIBLE);
			viewHolder.subscribeBtn.setVisibility(View.INVISIBLE);
			viewHolder.priceTv.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.checkIv.setVisibility(View.GONE);
			viewHolder.subscribeBtn.setVisibility(View.VISIBLE);
			viewHolder.priceTv.setVisibility(View.VISIBLE);
		}
		final SubscriptionViewHolder holder = viewHolder;
		// Each bind replaces the listener from the row's previous binding. A click disables the
		// button and shows a toast, and the button stays disabled until the row is bound again.
		viewHolder.subscribeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				holder.subscribeBtn.setEnabled(false);
				Toast.makeText(mContext, "Not Available.", Toast.LENGTH_SHORT).show();
			}
		});
		
		return convertView;
	}

	@Override
	public void onMagazineSubscribed(LoginDto loginDto) {
		// A null result or a false status produces no message.
		if (loginDto != null && loginDto.status) {
			CommonUtility.showToast(mContext, "Magazine is subscribed");
		}
	}
	
	@Override
	public void onSubscribeAlertClicked(SubscriptionDto subscriptionDto, String userName, String password) {
		if (InternetUtility.isInternetAvailable(mContext)) {
			// The option id is the first option's id when options are present, otherwise the
			// subscription id. For example, options whose first id is 42 give 42, and a null or
			// empty options list gives subscriptionId.
			Long optionId = Long.valueOf(0);
			if (subscriptionDto.options != null && subscriptionDto.options.size() > 0) {
				optionId = subscriptionDto.options.get(0).id;
			} else {
				optionId = subscriptionDto.subscriptionId;
			}

			String subscribeUrl = CoreApiConstants.getMagazineSubscribeUrl(mContext,
					Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
					subscriptionDto.subscriptionId,
					optionId,
					userName,
					password);
			// Passing this adapter as listener makes onMagazineSubscribed receive the result.
			Subscription.subscribeMagazine(subscribeUrl, this);
		} else {
			// Without internet access only an alert is shown and no request is made.
			CommonUtility.showAlert(mContext, mContext.getString(R.string.no_internet_title), mContext.getString(R.string.no_internet_message));
		}
	}

	@Override
	public void onPurchaseFinished(Object object, SubscriptionDto subscriptionDto, int responseCode, String userName, String password) {
		// Rows are redrawn from the current list before any alert appears.
		notifyDataSetChanged();
		// Response codes other than 0, 1 and 7 show no alert.
		switch (responseCode) {
			case 0: {
				CommonUtility.showAlert(mContext, mContext.getString(R.string.purchase_success_title), mContext.getString(R.string.purchase_success_message), this, subscriptionDto, userName, password);
				break;
			}
			case 1: {
				CommonUtility.showAlert(mContext, mContext.getString(R.string.purchase_error_title), mContext.getString(R.string.try_again_message));
				break;
			}
			case 7: {
				CommonUtility.showAlert(mContext, mContext.getString(R.string.purchase_error_title), mContext.getString(R.string.already_owned), this, subscriptionDto, userName, password);
				break;
			}
		}
	}
}
