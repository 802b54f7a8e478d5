/*
 * Bridges the AppLovin MAX mediation SDK to the DraraTix SDK for banner-style, interstitial and
 * rewarded ads. MAX first calls initialize, then a load method for a format, and for full-screen
 * formats the matching show method. Each load pushes the current MAX consent flags to DraraTix,
 * gets a DraraTix placement or banner view, and turns its load callback into the MAX listener
 * call. The loaded banner view and placements live in instance fields so the show methods and
 * onDestroy can reach them, while initialization state, test mode and the consent mapping live in
 * the companion object, shared by every adapter instance. The inner listener classes turn DraraTix
 * display events into MAX callbacks, and rewarded shows hold the reward back until the ad closes.
 */
package com.draratix.android

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import android.widget.LinearLayout
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxReward
import com.applovin.mediation.adapter.MaxAdViewAdapter
import com.applovin.mediation.adapter.MaxAdapter
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.MaxInterstitialAdapter
import com.applovin.mediation.adapter.MaxRewardedAdapter
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.mediation.adapters.MediationAdapterBase
import com.applovin.sdk.AppLovinSdk
import com.draratix.android.sdk.banner.DraraTixBannerListener
import com.draratix.android.sdk.banner.DraraTixBannerSize
import com.draratix.android.sdk.banner.DraraTixBannerView
import com.draratix.android.sdk.consent.ConsentStatus
import com.draratix.android.sdk.core.DraraTix
import com.draratix.android.sdk.core.DraraTixErrors
import com.draratix.android.sdk.core.DraraTixIf
import com.draratix.android.sdk.core.InitResult
import com.draratix.android.sdk.placement.DraraTixLoadAdListener
import com.draratix.android.sdk.placement.DraraTixRewardedShowListener
import com.draratix.android.sdk.placement.DraraTixShowListener
import com.draratix.android.sdk.placement.Placement
import com.draratix.android.sdk.utility.DraraTixLog
import java.util.concurrent.atomic.AtomicBoolean

/**
 * DraraTix Mediation Adapter for the AppLovin MAX SDK.
 */
class DraraTixMaxAdapter(appLovinSdk: AppLovinSdk) : MediationAdapterBase(appLovinSdk), MaxAdViewAdapter,
    MaxInterstitialAdapter, MaxRewardedAdapter {
    /**
     * Banner view from the latest loadAdViewAd, assigned inside the UI-thread runnable after its
     * loadAd call has been started, and cleared by onDestroy; internal visibility makes it
     * reachable from the same module.
     */
    internal var adView: DraraTixBannerView? = null
    /**
     * Placement from the latest loadInterstitialAd; each load replaces it, so showInterstitialAd
     * always shows whichever placement was loaded last.
     */
    private var interstitialAd: Placement? = null
    /**
     * Placement from the latest loadRewardedAd, read by showRewardedAd and replaced on every
     * rewarded load.
     */
    private var rewardedAd: Placement? = null
    /**
     * Fixed string reported to MAX as the DraraTix SDK version and written into the initialization
     * log line.
     */
    override fun getSdkVersion(): String {
        return "6.4.3"
    }

    override fun getAdapterVersion(): String {
        return "6.4.3.0"
    }

    /**
     * One instance is attached to each banner view, and it forwards to one MAX listener:
     * impression becomes displayed, open becomes expanded and close becomes collapsed, while
     * leaving the application is only logged.
     */
    private inner class AdViewListener(val listener: MaxAdViewAdapterListener) : DraraTixBannerListener {
        override fun onAdImpression(view: DraraTixBannerView) {
            DraraTixLog.d("AdView tracked impression for placement: " + view.placementName)
            listener.onAdViewAdDisplayed()
        }

        override fun onAdClicked(view: DraraTixBannerView) {
            DraraTixLog.d("AdView clicked for placement: " + view.placementName)
            listener.onAdViewAdClicked()
        }

        override fun onAdOpened(view: DraraTixBannerView) {
            DraraTixLog.d("AdView expanded for placement: " + view.placementName)
            listener.onAdViewAdExpanded()
        }

        override fun onAdClosed(view: DraraTixBannerView) {
            DraraTixLog.d("AdView collapsed for placement: " + view.placementName)
            listener.onAdViewAdCollapsed()
        }

        override fun onAdLeftApplication(view: DraraTixBannerView) {
            DraraTixLog.d("AdView will leave application for placement: " + view.placementName)
        }

    }

    override fun onDestroy() {
        if (adView != null) {
            adView!!.destroy()
        }
        if (adView != null) {
            adView!!.setListener(null)
        }
        // With the fields cleared, a later showInterstitialAd reports "Interstitial ad not ready"
        // and a later showRewardedAd reports "Rewarded ad is null".
        adView = null
        interstitialAd = null
        rewardedAd = null
    }

    /**
     * The shared initialized flag lets only the first call that has a non-null activity reach
     * DraraTix.initialize, and later calls are answered at once with the stored shared status. A
     * null activity fails before the flag is touched, so a later call that has an activity can
     * still initialize.
     */
    override fun initialize(
        parameters: MaxAdapterInitializationParameters,
        activity: Activity?,
        onCompletionListener: OnCompletionListener
    ) {
        DraraTixLog.i("Initializing DraraTix SDK with adapter version: " + adapterVersion + " and SDK version: " + sdkVersion + " and build number 7")
        if (activity == null) {
            DraraTixLog.d("DraraTix SDK failed to initialize.  Activity is null")
            initializationStatus = InitializationStatus.INITIALIZED_FAILURE
            onCompletionListener.onCompletion(initializationStatus, "DraraTix SDK failed to initialize.  Activity is null")
            return
        } else if (initialized.compareAndSet(false, true)) {
            initializationStatus = InitializationStatus.INITIALIZING
            // In test mode the "app_id" server parameter is ignored and debug logging is turned on
            // before the test distributor id is used.
            val distributorId = if (enableTestMode) {
                DraraTixLog.enableDebugLogs(true)
                DraraTixLog.d("Test mode is enabled. Replacing distributorId with test one $TEST_DIST_ID")
                TEST_DIST_ID
            } else {
                parameters.serverParameters.getString("app_id")
            }
            // The flag is already set when this check fails, so initialization is not retried:
            // later calls receive INITIALIZED_FAILURE from the final branch with a null message.
            if (distributorId == null) {
                DraraTixLog.d("DraraTix SDK failed to initialize.  distributorId is null")
                initializationStatus = InitializationStatus.INITIALIZED_FAILURE
                onCompletionListener.onCompletion(initializationStatus, "DraraTix SDK failed to initialize.  distributorId is null")
                return
            }
            DraraTixLog.d("Initializing DraraTix SDK with distributor id: $distributorId")
            // Registers MAX as the mediation provider, passing the MAX SDK version and the adapter
            // version with its build suffix.
            DraraTix.setMediationProvider("applovin_max_custom", AppLovinSdk.VERSION, adapterVersion + "b7")
            // Consent is pushed before DraraTix.initialize and again before every load, so the SDK
            // always sees the latest MAX consent flags.
            updateUserConsent(parameters)
            // DraraTix.initialize receives the application context rather than the activity, since
            // the application context outlives any one activity.
            val applicationContext = activity.applicationContext
            DraraTix.initialize(applicationContext, distributorId, object : DraraTixIf.DraraTixInitializationListener {
                override fun onInitialized(result: InitResult) {
                    // The shared status is written before onCompletion runs: success reports
                    // INITIALIZED_SUCCESS with a null message, and failure passes the SDK's result
                    // message to MAX.
                    if (result.isSuccess) {
                        DraraTixLog.d("DraraTix SDK initialized for distributorId: $distributorId")
                        initializationStatus = InitializationStatus.INITIALIZED_SUCCESS
                        onCompletionListener.onCompletion(initializationStatus, null)
                    } else {
                        DraraTixLog.d("DraraTix SDK failed to initialize for distributorId: $distributorId")
                        initializationStatus = InitializationStatus.INITIALIZED_FAILURE
                        onCompletionListener.onCompletion(initializationStatus, result.message)
                    }
                }
            })
        } else {
            // Reports whatever status is stored: INITIALIZING while the first init is still
            // running, or its final success or failure.
            onCompletionListener.onCompletion(initializationStatus, null)
        }
    }

    /**
     * Test mode substitutes the one test banner id for every view format, including MREC and
     * LEADER.
     */
    override fun loadAdViewAd(parameters: MaxAdapterResponseParameters, adFormat: MaxAdFormat, activity: Activity?, listener: MaxAdViewAdapterListener) {
        val placementId = if (enableTestMode) {
            DraraTixLog.d("Test mode is enabled. Replacing placementId with test one $TEST_BANNER_UNIT_ID")
            TEST_BANNER_UNIT_ID
        } else {
            parameters.thirdPartyAdPlacementId
        }
        DraraTixLog.d("Loading ${adFormat.label} AdView ad for placement: $placementId...")
        updateUserConsent(parameters)
        // Consent has already been pushed when a null activity is turned into a NO_FILL failure.
        if (activity == null) {
            listener.onAdViewAdLoadFailed(MaxAdapterError.NO_FILL)
            return
        }
        // View creation and the loadAd call run inside runOnUiThread, so when this method is
        // called off the UI thread it returns before the banner exists and before loading starts.
        activity.runOnUiThread {
            // A null placement id from MAX makes the !! throw here, inside the runnable.
            val adView = DraraTixBannerView(activity, null, placementId!!, toAdSize(adFormat))
            adView.setListener(AdViewListener(listener))
            // Layout size in pixels is the MAX format size in dp times the display density,
            // rounded; for example BANNER 320 by 50 at density 2.625 gives 840 by 131 pixels,
            // since 131.25 rounds to 131.
            val displayMetrics = DisplayMetrics()
            val windowService = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowService.defaultDisplay.getMetrics(displayMetrics)
            val width = adFormat.size.width
            val height = adFormat.size.height
            val layoutWidth = Math.round(width * displayMetrics.density)
            val layoutHeight = Math.round(height * displayMetrics.density)
            adView.layoutParams = LinearLayout.LayoutParams(layoutWidth, layoutHeight)
            // The load result has only two outcomes: an available ad is reported as loaded,
            // anything else as NO_FILL.
            adView.loadAd(object : DraraTixLoadAdListener {
                override fun onAdLoaded(isAdAvailable: Boolean) {
                    if (isAdAvailable) {
                        DraraTixLog.d("AdView loaded for placement: " + placementId)
                        listener.onAdViewAdLoaded(this@DraraTixMaxAdapter.adView)
                    } else {
                        DraraTixLog.d("AdView failed to load for placement: " + placementId)
                        listener.onAdViewAdLoadFailed(MaxAdapterError.NO_FILL)
                    }
                }
            })
            // Only the newest banner is kept, and onDestroy destroys only the view stored here.
            this@DraraTixMaxAdapter.adView = adView
        }
    }

    /**
     * Only BANNER, MREC and LEADER map to DraraTix sizes; any other format throws, and the throw
     * happens inside the UI-thread runnable in loadAdViewAd.
     */
    private fun toAdSize(adFormat: MaxAdFormat): DraraTixBannerSize {
        if (adFormat == MaxAdFormat.BANNER) {
            return DraraTixBannerSize.DraraTixAdSizeBanner
        } else if (adFormat == MaxAdFormat.MREC) {
            return DraraTixBannerSize.DraraTixAdSizeMediumRectangle
        } else if (adFormat == MaxAdFormat.LEADER) {
            return DraraTixBannerSize.DraraTixAdSizeLeaderboard
        }
        throw IllegalArgumentException("Unsupported ad format: $adFormat")
    }

    /**
     * Gets the DraraTix placement for the id, starts its load, and stores it for
     * showInterstitialAd; a null placement id makes the !! throw before any load starts.
     */
    override fun loadInterstitialAd(parameters: MaxAdapterResponseParameters, activity: Activity?, listener: MaxInterstitialAdapterListener) {
        val placementId = if (enableTestMode) {
            DraraTixLog.d("Test mode is enabled. Replacing placementId with test one $TEST_INTERSTITIAL_UNIT_ID")
            TEST_INTERSTITIAL_UNIT_ID
        } else {
            parameters.thirdPartyAdPlacementId
        }
        DraraTixLog.d("Loading interstitial ad for placement: $placementId")
        updateUserConsent(parameters)
        val placement = DraraTix.getPlacement(placementId!!)
        placement.loadAd(object : DraraTixLoadAdListener {
            override fun onAdLoaded(isAdAvailable: Boolean) {
                if (isAdAvailable) {
                    DraraTixLog.d("Interstitial ad loaded for placement: " + placementId)
                    listener.onInterstitialAdLoaded()
                } else {
                    DraraTixLog.d("Interstitial failed to load for placement: " + placementId)
                    listener.onInterstitialAdLoadFailed(MaxAdapterError.NO_FILL)
                }
            }
        })
        // The field is set after loadAd returns, and the show path checks the placement's
        // isAdAvailable rather than the load callback.
        interstitialAd = placement
    }

    /**
     * Shows only when a stored placement exists and reports an available ad; otherwise MAX gets a
     * display failure with the UNSPECIFIED code and third-party code 0. The placement id here
     * comes straight from MAX and is used only for logging.
     */
    override fun showInterstitialAd(parameters: MaxAdapterResponseParameters, activity: Activity?, listener: MaxInterstitialAdapterListener) {
        val placementId = parameters.thirdPartyAdPlacementId
        DraraTixLog.d("Showing interstitial ad for placement: $placementId")
        if (interstitialAd != null && interstitialAd!!.isAdAvailable) {
            interstitialAd!!.showAd(InterstitialListener(listener))
        } else {
            DraraTixLog.d("Interstitial ad not ready for placement: $placementId")
            listener.onInterstitialAdDisplayFailed(MaxAdapterError(MaxAdapterError.UNSPECIFIED.errorCode, "Ad Display Failed", 0, "Interstitial ad not ready"))
        }
    }

    /**
     * Follows the same steps as loadInterstitialAd, with the rewarded test id and the rewardedAd
     * field.
     */
    override fun loadRewardedAd(parameters: MaxAdapterResponseParameters, activity: Activity?, listener: MaxRewardedAdapterListener) {
        val placementId = if (enableTestMode) {
            DraraTixLog.d("Test mode is enabled. Replacing placementId with test one $TEST_REWARDED_UNIT_ID")
            TEST_REWARDED_UNIT_ID
        } else {
            parameters.thirdPartyAdPlacementId
        }
        DraraTixLog.d("Loading rewarded ad for placement: $placementId")
        updateUserConsent(parameters)
        val placement = DraraTix.getPlacement(placementId!!)
        placement.loadAd(object : DraraTixLoadAdListener {
            override fun onAdLoaded(isAdAvailable: Boolean) {
                if (isAdAvailable) {
                    DraraTixLog.d("Rewarded ad loaded for placement: " + placementId)
                    listener.onRewardedAdLoaded()
                } else {
                    DraraTixLog.d("Rewarded ad failed to load for placement: " + placementId)
                    listener.onRewardedAdLoadFailed(MaxAdapterError.NO_FILL)
                }
            }
        })
        rewardedAd = placement
    }

    /**
     * Two failure cases stay apart: no stored placement gives "Rewarded ad is null" and an
     * unavailable one gives "Rewarded ad not ready", both with third-party code 0.
     */
    override fun showRewardedAd(parameters: MaxAdapterResponseParameters, activity: Activity?, listener: MaxRewardedAdapterListener) {
        DraraTixLog.d("Showing rewarded ad for placement: " + parameters.thirdPartyAdPlacementId)
        if (rewardedAd != null) {
            if (rewardedAd!!.isAdAvailable) {
                // configureReward runs before showAd so that the reward read in
                // RewardedAdListener.onAdClosed reflects these parameters.
                configureReward(parameters)
                rewardedAd!!.showAd(RewardedAdListener(listener))
            } else {
                val error = MaxAdapterError(MaxAdapterError.UNSPECIFIED.errorCode, "Ad Display Failed", 0, "Rewarded ad not ready")
                DraraTixLog.d("Rewarded ad failed to display with error: $error")
                listener.onRewardedAdDisplayFailed(error)
            }
        } else {
            listener.onRewardedAdDisplayFailed(MaxAdapterError(MaxAdapterError.UNSPECIFIED.errorCode, "Ad Display Failed", 0, "Rewarded ad is null"))
        }
    }

    /**
     * A new instance is made for each show. Start is only logged, impression becomes displayed,
     * and close becomes hidden whatever the finished flag says.
     */
    private inner class InterstitialListener(val listener: MaxInterstitialAdapterListener) : DraraTixShowListener {
        override fun onAdStarted(placement: Placement) {
            DraraTixLog.d("Interstitial did show: " + placement.name)
        }

        override fun onAdImpression(placement: Placement) {
            DraraTixLog.d("Interstitial did track impression: " + placement.name)
            listener.onInterstitialAdDisplayed()
        }

        /**
         * The MAX-side code is always UNSPECIFIED, whichever DraraTix error arrives.
         */
        override fun onAdDisplayError(placement: Placement, draraTixError: DraraTixErrors) {
            // The DraraTix error's enum ordinal and name are carried as the third-party code and
            // message.
            val maxAdapterError = MaxAdapterError(MaxAdapterError.UNSPECIFIED.errorCode, "Ad Display Failed", draraTixError.ordinal, draraTixError.name)
            DraraTixLog.d("Interstitial failed to display with error: " + maxAdapterError + ", for placement: " + placement.name)
            listener.onInterstitialAdDisplayFailed(maxAdapterError)
        }

        override fun onAdClosed(placement: Placement, finished: Boolean) {
            DraraTixLog.d("Interstitial ad hidden with finished state: " + finished + " for placement: " + placement.name)
            listener.onInterstitialAdHidden()
        }

    }

    /**
     * Mirrors InterstitialListener but records whether DraraTix granted a reward; since each show
     * creates its own instance, the flag starts false for every show.
     */
    private inner class RewardedAdListener(val listener: MaxRewardedAdapterListener) : DraraTixRewardedShowListener {
        private var hasGrantedReward = false
        override fun onAdStarted(placement: Placement) {
            DraraTixLog.d("Rewarded ad did show: " + placement.name)
        }

        override fun onAdImpression(placement: Placement) {
            DraraTixLog.d("Rewarded ad did track impression: " + placement.name)
            listener.onRewardedAdDisplayed()
        }

        override fun onAdDisplayError(placement: Placement, draraTixError: DraraTixErrors) {
            val maxAdapterError = MaxAdapterError(MaxAdapterError.UNSPECIFIED.errorCode, "Ad Display Failed", draraTixError.ordinal, draraTixError.name)
            DraraTixLog.d("Rewarded ad failed to display with error: " + maxAdapterError + ", for placement: " + placement.name)
            listener.onRewardedAdDisplayFailed(maxAdapterError)
        }

        /**
         * rewardName and rewardValue are only logged; the reward sent to MAX is the one set up by
         * configureReward.
         */
        override fun onAdRewarded(placement: Placement, rewardName: String, rewardValue: Int) {
            DraraTixLog.d("Rewarded ad for placement: " + placement.name + " granted reward with rewardName: " + rewardName + " rewardValue: " + rewardValue)
            hasGrantedReward = true
        }

        /**
         * onUserRewarded is always called before onRewardedAdHidden, so MAX learns of the reward
         * before the ad is reported hidden.
         */
        override fun onAdClosed(placement: Placement, finished: Boolean) {
            // The reward is sent on close, not when onAdRewarded fires, and at most once per show
            // because this flag is never reset; shouldAlwaysRewardUser lets MAX settings grant it
            // even when DraraTix reported no reward.
            if (hasGrantedReward || shouldAlwaysRewardUser()) {
                val reward: MaxReward? = reward
                DraraTixLog.d("Rewarded user with reward: $reward for placement: " + placement.name)
                listener.onUserRewarded(reward)
            }
            DraraTixLog.d("Rewarded ad hidden with finished state: " + finished + " for placement: " + placement.name)
            listener.onRewardedAdHidden()
        }

    }

    /**
     * Both MAX flags may be null when the publisher has not set them, and the companion function
     * handles each null case.
     */
    private fun getConsentStatus(parameters: MaxAdapterParameters): ConsentStatus {
        return getConsentStatus(
            parameters.hasUserConsent(),
            parameters.isDoNotSell
        )
    }

    /**
     * Called by initialize and by every load method, so each DraraTix request runs with the most
     * recent MAX flags.
     */
    private fun updateUserConsent(parameters: MaxAdapterParameters) {
        DraraTix.setConsentStatus(getConsentStatus(parameters))
    }

    companion object {
        /**
         * Turns on test mode: debug logging and the DraraTix test distributor and placement ids.
         */
        @JvmStatic
        fun enableTestMode() {
            enableTestMode = true
        }

        /**
         * Shared by all adapter instances; stays null until the first initialize call sets it.
         */
        private var initializationStatus: InitializationStatus? = null
        /**
         * Set only by enableTestMode and never cleared, so once it is on it applies to every later
         * initialize and load in the process.
         */
        private var enableTestMode = false
        /**
         * Starts false and is set to true once, by the first initialize call that has an activity.
         */
        private val initialized = AtomicBoolean()
        /**
         * Maps two nullable flags to three states, and a definite refusal wins: hasUserConsent
         * false or isDoNotSell true declines even when the other flag is null. Consent is given
         * only when both flags are explicit, so (true, false) gives CONSENT_GIVEN, (true, null)
         * gives CONSENT_STATUS_UNKNOWN and (null, true) gives CONSENT_DECLINED.
         */
        internal fun getConsentStatus(hasUserConsent: Boolean?, isDoNotSell: Boolean?): ConsentStatus {
            var consentStatus: ConsentStatus
            consentStatus = if (isDoNotSell == true || hasUserConsent == false) {
                ConsentStatus.CONSENT_DECLINED
            } else if (isDoNotSell == false && hasUserConsent == true) {
                ConsentStatus.CONSENT_GIVEN
            } else {
                ConsentStatus.CONSENT_STATUS_UNKNOWN
            }
            DraraTixLog.d("Consent status: $consentStatus hasUserConsent: $hasUserConsent, isDoNotSell: $isDoNotSell")
            return consentStatus
        }

        /**
         * These ids replace the MAX-supplied ones only while test mode is on.
         */
        private const val TEST_BANNER_UNIT_ID = "Test_Android_320x50"
        private const val TEST_INTERSTITIAL_UNIT_ID = "Interstitial_POS1"
        private const val TEST_REWARDED_UNIT_ID = "Rewarded_POS1"
        private const val TEST_DIST_ID = "1000201301"
    }
}
