/*
 * Turns ad controller events into JSON strings and hands them to a BaseAdsEvent on the Unity
 * activity's UI thread. Each event goes through processJsonData: getAdsInfo builds a map of the
 * controller's fields, adds the SDK's external data and the MAX country code, an optional
 * operation adds keys for that event, and then the map is serialized. _hasClick is state shared
 * across events: a click sets it, and a close reports it and clears it, as a load also does.
 * onNewPlatformAd sends nothing; it only tags new platform ads with a gpid local extra parameter.
 */
package com.meldaro.sdk.ads.max;

import android.util.Log;

import com.applovin.sdk.AppLovinSdk;
import com.meldaro.sdk.ads.common.AD_TYPE;
import com.meldaro.sdk.ads.common.BaseAdsEvent;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MaxAdsCallbackReceiver implements IAdsCallback{
    private  final AppLovinMaxSDK _maxSDK;
    private static final  String TAG = "MaxSDK" ;
    private final BaseAdsEvent _adsEvent;
    private static final String STATUS_SUCCESS = "succ";
    private static final String STATUS_FAILURE = "fail";
    private static final String CURRENCY_CODE = "USD";
    /**
     * Records whether a click arrived since the last load or close; this receiver keeps one flag
     * for every controller that reports to it.
     */
    private boolean _hasClick = false;
    public MaxAdsCallbackReceiver(BaseAdsEvent adsEvent,AppLovinMaxSDK sdk)
    {

        _adsEvent = adsEvent;
        _maxSDK = sdk;
    }
    @Override
    public void onNewPlatformAd(BaseAdsController adController) {

        // The gpid is a type prefix plus the unit id, e.g. an Interstitial with unit "abc" gets
        // "interstitial/abc"; Native and other types get no gpid.
        if(adController.getAdsType() == AD_TYPE.Interstitial)
        {
            adController.setLocalExtraParameter("gpid", "interstitial/" + adController.getUnitId());
        }
        else if(adController.getAdsType() == AD_TYPE.Banner)
        {
            adController.setLocalExtraParameter("gpid", "banner/" + adController.getUnitId());
        }
        else if(adController.getAdsType() == AD_TYPE.Rewarded)
        {
            adController.setLocalExtraParameter("gpid", "reward/" + adController.getUnitId());

        }
    }

    @Override
    public void onAdClose(BaseAdsController adController, boolean userRewarded, String  failReason) {
        // getAdsInfo returns null for a null controller and the event would be dropped, so this
        // path still tells Unity about the close, with an empty payload; failReason is not passed
        // on.
        if(adController == null) {
            UnityPlayer.currentActivity.runOnUiThread(() -> _adsEvent.onAdClose(""));
            return;
        }
        processJsonData(adController,_adsEvent::onAdClose ,(data)->
        {
            data.put("Status", userRewarded ? STATUS_SUCCESS : STATUS_FAILURE);
            // Reset inside the operation, so it only happens when getAdsInfo succeeded and the
            // close was actually sent.
            data.put("HasClick", _hasClick);
            _hasClick = false;
        });


    }

    @Override
    public void onAdLoaded(BaseAdsController adController) {
        processJsonData(adController,_adsEvent::onAdLoaded,null);
        // Cleared after a load so that a click on an earlier ad does not show up on the next ad's
        // close.
        _hasClick = false;
    }

    @Override
    public void onAdDisplayed(BaseAdsController adController) {
        processJsonData(adController,_adsEvent::onAdShow,null);
    }

    @Override
    public void onAdRevenuePaid(BaseAdsController adController) {
        processJsonData(adController,_adsEvent::onImpression,data->{
            // Only native ads carry an aspect ratio in the impression payload.
            if (adController.getAdsType() == AD_TYPE.Native) {
                data.put("AdAspectRatio", adController.getAdAspectRatio());
            }
        });
    }

    @Override
    public void onAdsRequest(BaseAdsController adController) {
        processJsonData(adController, _adsEvent::onAdsRequest,null);
    }

    @Override
    public void onAdClearCache(BaseAdsController adController) {
        processJsonData(adController, _adsEvent::onAdClearCache,null);
    }

    @Override
    public void onAdClicked(BaseAdsController adController) {
        processJsonData(adController, _adsEvent::onAdClicked,null);
        _hasClick = true;
    }

    @Override
    public void onAdLoadFailed(BaseAdsController adController, String  error) {
        processJsonData(adController, _adsEvent::onAdLoadFailed,data->data.put("Error", error));
    }


    /**
     * Returns null for a null controller or on any exception, and processJsonData then sends
     * nothing for that event.
     */
    private Map<String, Object> getAdsInfo(BaseAdsController adController) {
        try {

            if (adController == null) {
                Log.e(TAG,"getAdsInfo called with null controller");
                return null;
            }

            Map<String, Object> adsInfo = new HashMap<>();

            adsInfo.put("AdsType", adController.getAdsType().name());
            adsInfo.put("Mediation", adController.getMediation());
            adsInfo.put("AdCreativeId", adController.getCreativeId());
            adsInfo.put("AdUnitId", adController.getUnitId());
            adsInfo.put("Value", adController.getRevenue());
            adsInfo.put("Precision", adController.getRevenuePrecision());
            adsInfo.put("Placement", adController.getPlacement());
            adsInfo.put("CurrencyCode", CURRENCY_CODE);
            // Enum ordinals are sent as plain ints, so reordering AD_TYPE or the bid result enum
            // changes the numbers Unity receives.
            adsInfo.put("PlayAdType", adController.getPlayAdType().ordinal());
            adsInfo.put("PlayMode", adController.getBidResult().ordinal());
            adsInfo.put("GroupIndex", adController.getGroupIndex());

            // External data is merged after the fixed keys, so an external key with the same name,
            // e.g. "Placement", overwrites the controller's value.
            var data = _maxSDK.getExternalData();
            if(data != null)  {
                for (String key : data.keySet()) {
                    adsInfo.put(key, data.get(key));
                }
            }
            // Caught on its own so that a failed country lookup still lets the event go out, with
            // "unknown".
            try {
                // Add MAX provided country code
                AppLovinSdk sdk = AppLovinSdk.getInstance(UnityPlayer.currentActivity);
                String cc = sdk.getConfiguration().getCountryCode();
                adsInfo.put("MaxCountryCode", cc);
            } catch (Exception e) {
                Log.w(TAG, "Failed to get Max country code: " + e.getMessage());
                adsInfo.put("MaxCountryCode", "unknown");
            }
            return adsInfo;
        }
        catch (Exception e)
        {
            Log.e(TAG, "Error in getAdsInfo: " + e.getMessage(), e);

            return null;
        }
    }

    /**
     * Private functional interfaces, so the callers can pass lambdas and BaseAdsEvent method
     * references.
     */
    private interface CallbackDataOperation {
        void execute(Map<String, Object> data);
    }
    private interface CallbackAdsEvent {
         void execute(String json);
    }
    /**
     * An exception in dataOperation is logged and the event is still sent with whatever keys were
     * added before it failed. Serialization runs on the calling thread, so only the finished
     * string is posted to the UI thread.
     */
    private  void processJsonData(BaseAdsController adController,CallbackAdsEvent adsEvent, CallbackDataOperation dataOperation) {
        Map<String, Object> objData = getAdsInfo(adController);
        if (objData == null) {
            return;
        }

        if (dataOperation != null) {
            try {
                dataOperation.execute(objData);
            } catch (Exception e) {
                Log.e(TAG, "Error in processJsonData: " + e.getMessage());
            }
        }

        String jsonString = new JSONObject(objData).toString();
        UnityPlayer.currentActivity.runOnUiThread(()-> adsEvent.execute(jsonString));

    }
}
