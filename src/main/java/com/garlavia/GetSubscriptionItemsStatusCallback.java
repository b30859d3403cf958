package com.garlavia;

import java.util.ArrayList;

/**
 * GoogleBillingController reports through onFinished(list), which hands the list to
 * onGetSubscriptionItemsStatus.
 */
public abstract class GetSubscriptionItemsStatusCallback implements Callback {
    @Override
    @SuppressWarnings("unchecked")
    public void onFinished(Object... results) {
        onGetSubscriptionItemsStatus((ArrayList<GoogleBillingSubscriptionItemStatus>) results[0]);
    }

    public abstract void onGetSubscriptionItemsStatus(ArrayList<GoogleBillingSubscriptionItemStatus> itemsStatus);
}
