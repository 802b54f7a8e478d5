/*
 * Process-wide singleton that initializes the ad network SDK for every adapter in this package.
 * initSDK records the app key and name from server config. It answers the callback at once when
 * the inherited isInited reports the key done, and stops when the inherited hasInit returns true.
 * Otherwise it starts SDK init (or reports success directly if the SDK is already up), passing
 * outcomes to the inherited sendResult.
 */
package com.tradplus.ads.maticoo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.maticoo.sdk.InitConfiguration;
import com.maticoo.sdk.core.MaticooAds;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.util.TestDeviceUtil;

import java.util.HashMap;
import java.util.Map;

public class MaticooInitManager extends TPInitMediation {

    private static final String TAG = "vallaNia";

    /**
     * Overwritten by each call that carries config, so the init checks use the latest key.
     */
    private String appKey;
    private static MaticooInitManager sInstance;
    private String mName;

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized MaticooInitManager getInstance() {
        if (sInstance == null) {
            sInstance = new MaticooInitManager();
        }
        return sInstance;
    }

    @Override
    public void suportGDPR(Context context, Map<String, Object> map) {
    }

    @Override
    public void initSDK(Context context, Map<String, Object> localParams, Map<String, String> map, InitCallback tpInitCallback) {
        if (map != null && map.size() > 0) {
            appKey = map.get("AppKey");

            if (map.containsKey("name")) {
                mName = map.get("name");
            }
        }
        if (isInited(appKey)) {
            tpInitCallback.onSuccess();
            return;
        }

        if (hasInit(appKey, tpInitCallback)) {
            return;
        }


        // The SDK was already initialized outside this manager, so success is reported without a
        // second init.
        if (MaticooAds.isInit()) {
            sendResult(appKey, true);
            return;
        }

        boolean needTestDevice = TestDeviceUtil.getInstance().isNeedTestDevice();
        // SDK logging is enabled only in test-device mode.
        MaticooAds.init(new InitConfiguration.Builder()
                .appKey(appKey)
                .localExtra(getParameters())
                .logEnable(needTestDevice)
                .build(), new com.maticoo.sdk.core.InitCallback() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "onSuccess: ");
                sendResult(appKey, true);
            }

            @Override
            public void onError(com.maticoo.sdk.utils.error.InternalError internalError) {
                Log.i(TAG, "onError: ");
                if (internalError != null) {
                    int errorCode = internalError.getErrorCode();
                    String errorMessage = internalError.getErrorMessage();
                    // The int code becomes a string; a null error yields an empty code with a
                    // generic message.
                    sendResult(appKey, false, errorCode + "", errorMessage);
                } else {
                    sendResult(appKey, false, "", "Unspecified error.");
                }
            }
        });
    }

    /**
     * Builds a new map on every call, so a caller changing it does not affect other ads.
     */
    public Map<String, Object> getParameters() {
        Map<String, Object> localExtraMap = new HashMap<>();
        String mediationName = "TradPlus";
        localExtraMap.put("mediation", mediationName);
        Log.i(TAG, "setlocalExtra: mediation :: TRADPLUS");
        return localExtraMap;
    }

    @Override
    public String getNetworkVersionCode() {
        return MaticooAds.getSDKVersion();
    }

    @Override
    public String getNetworkVersionName() {
        // Falls back to the TAG constant when no name was configured.
        if (TextUtils.isEmpty(mName)) {
            return MaticooInitManager.TAG;
        }
        return mName;
    }

}
