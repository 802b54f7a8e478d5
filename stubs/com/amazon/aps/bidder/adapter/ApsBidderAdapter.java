// Stand-in for Amazon APS's ApsBidderAdapter: the base of a bidder adapter, holding the adapter
// param (with the bidder account id) that the APS SDK sets before initialize.
package com.amazon.aps.bidder.adapter;

import android.content.Context;

import com.amazon.aps.bidder.listeners.ApsBidderSDKInitializationListener;

import java.util.Map;

public abstract class ApsBidderAdapter {
    private ApsBidderAdapterParam apsBidderAdapterParam;

    public ApsBidderAdapterParam getApsBidderAdapterParam() {
        return apsBidderAdapterParam;
    }

    public void setApsBidderAdapterParam(ApsBidderAdapterParam apsBidderAdapterParam) {
        this.apsBidderAdapterParam = apsBidderAdapterParam;
    }

    public abstract void initialize(Context context, ApsBidderSDKInitializationListener listener);

    public abstract Map<String, Object> getSignal();

    public abstract String getBidderSDKVersion();

    public abstract String getAdapterSDKVersion();

    public abstract void cleanUp();

    public static class ApsBidderAdapterParam {
        private final String accountId;

        public ApsBidderAdapterParam(String accountId) {
            this.accountId = accountId;
        }

        public String getAccountId() {
            return accountId;
        }
    }
}
