package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Play Billing 4.x's SkuDetailsParams (a billing service): the type and ids to look up. */
public final class SkuDetailsParams {
    private final String skuType;
    private final List<String> skusList;

    private SkuDetailsParams(String skuType, List<String> skusList) {
        this.skuType = skuType;
        this.skusList = skusList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    String getSkuType() {
        return skuType;
    }

    List<String> getSkusList() {
        return skusList;
    }

    /** Builds SkuDetailsParams. */
    public static final class Builder {
        private String skuType;
        private List<String> skusList;

        private Builder() {}

        public Builder setType(String type) {
            skuType = type;
            return this;
        }

        public Builder setSkusList(List<String> skusList) {
            this.skusList = new ArrayList<>(skusList);
            return this;
        }

        /**
         * Accepts a null type or list; Play Billing's build throws IllegalArgumentException when
         * either was not set.
         */
        public SkuDetailsParams build() {
            return new SkuDetailsParams(skuType, skusList);
        }
    }
}
