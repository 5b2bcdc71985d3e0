package com.ee.jaldatix.core.views.sectionlist;

import com.ee.jaldatix.core.dto.payment.SubscriptionDto;

/**
 * A subscription row; isSubscription tells a subscription from a single issue.
 */
public class SectionRowItem implements SectionItem {

    public SubscriptionDto subscriptions;
    public boolean isSubscription;

    public SectionRowItem(SubscriptionDto subscriptions, boolean isSubscription) {
        this.subscriptions = subscriptions;
        this.isSubscription = isSubscription;
    }

    @Override
    public boolean isSection() {
        return false;
    }
}
