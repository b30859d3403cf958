package com.garlavia;

import java.util.ArrayList;

/**
 * GoogleBillingController reports through onFinished(list), or onFinished(null) on failure, which
 * hands the list to onGetItemsDetail.
 */
public abstract class GetItemsDetailCallback implements Callback {
    @Override
    @SuppressWarnings("unchecked")
    public void onFinished(Object... results) {
        onGetItemsDetail((ArrayList<GoogleBillingItem>) results[0]);
    }

    public abstract void onGetItemsDetail(ArrayList<GoogleBillingItem> itemsDetail);
}
