/*
 * Connects the mediation framework's Adapter contract to the format-specific ad classes. Each load
 * method reads the "parameter" server value as the ad unit id, builds a fresh ad object from the
 * configuration and callback, and starts it right away. The rewarded interstitial path instead
 * launches its load in a coroutine on the main dispatcher. The companion object holds one
 * process-wide debug flag and logDebug, which ConfigCache and ConfigRequest also use.
 * ADAPTER_VERSION feeds both getVersionInfo and the config request's adapter_version parameter.
 */
package net.soltalin.sdk.adapter

import common.CoroutineErrorHandler
import android.content.Context
import android.util.Log
import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationAppOpenAd
import com.google.android.gms.ads.mediation.MediationAppOpenAdCallback
import com.google.android.gms.ads.mediation.MediationAppOpenAdConfiguration
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.google.android.gms.ads.mediation.MediationInterstitialAd
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration
import com.google.android.gms.ads.mediation.MediationNativeAdCallback
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper
import com.google.android.gms.ads.mediation.VersionInfo
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Main adapter class for AdMob mediation
 * Entry point for AdMob mediation system
 */
class SoltaLinAdapter : Adapter() {

    /**
     * Members here are shared by every adapter instance and by the config and cache objects, so
     * changing them affects all loads in the process.
     */
    companion object {
        const val TAG = "SoltaLinAdapter"
        const val ERROR_DOMAIN = "net.soltalin.sdk.adapter"

        /**
         * This value is sent as adapter_version in the signed config query, and getVersionInfo
         * also parses it, so it must stay in dotted major.minor.micro form.
         */
        const val ADAPTER_VERSION: String = "1.0.8"

        // Error codes
        const val ERROR_CODE_NO_CONFIG = 101
        const val ERROR_CODE_AD_LOAD_FAILED = 102

        // Debug mode for verbose logging
        private var debugEnabled = false

        /**
         * Check if debug mode is enabled
         */
        @JvmStatic
        fun isDebugEnabled(): Boolean = debugEnabled

        /**
         * Enable or disable debug logging
         */
        @JvmStatic
        fun setDebug(enabled: Boolean) {
            // A single flag serves the whole process, and logDebug reads it on every call, so the
            // change takes effect from the next message on.
            debugEnabled = enabled
            if (enabled) {
                // The version banner is written only when debugging is switched on, not when it is
                // switched off.
                Log.d(TAG, "Debug mode enabled | Mediation Adapter v$ADAPTER_VERSION")
            }
        }

        /**
         * Log debug message if debug mode is enabled
         * Helper method used internally across adapter
         */
        internal fun logDebug(message: String) {
            // Callers still build their interpolated message string before this check, even when
            // nothing is logged.
            if (debugEnabled) {
                Log.d(TAG, message)
            }
        }
    }

    /**
     * Initialize the SDK
     */
    override fun initialize(
        context: Context,
        callback: InitializationCompleteCallback,
        configs: List<MediationConfiguration>
    ) {
        // Success is reported at once. The configs list is not read, and no network work happens
        // here.
        callback.onInitializationSucceeded()
    }

    /**
     * Get SDK version info
     */
    override fun getSDKVersionInfo(): VersionInfo {
        // This is a fixed triple and does not depend on ADAPTER_VERSION.
        return VersionInfo(23, 6, 0)
    }

    /**
     * Get adapter version info
     */
    override fun getVersionInfo(): VersionInfo {
        // For "1.0.8" the parts are ["1","0","8"], which gives VersionInfo(1, 0, 8). A missing or
        // non-numeric part becomes 0, so "2.x" would give (2, 0, 0).
        val versionParts = ADAPTER_VERSION.split(".")
        val major = versionParts.getOrNull(0)?.toIntOrNull() ?: 0
        val minor = versionParts.getOrNull(1)?.toIntOrNull() ?: 0
        val micro = versionParts.getOrNull(2)?.toIntOrNull() ?: 0
        return VersionInfo(major, minor, micro)
    }

    /**
     * Load rewarded ad
     */
    override fun loadRewardedAd(
        config: MediationRewardedAdConfiguration,
        callback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>
    ) {
        // If the key is absent, the empty default is passed on, so a missing id reaches the ad
        // object instead of failing here.
        val adUnitId = config.serverParameters.getString(
            "parameter", ""
        )

        // A new ad object is made for every request, and it keeps this configuration and callback
        // to report the outcome.
        val rewardedAd = SoltaLinRewardedAd(
            config,
            callback
        )
        rewardedAd.load(adUnitId)
    }

    /**
     * Load native ad
     */
    override fun loadNativeAd(
        config: MediationNativeAdConfiguration,
        callback: MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback>
    ) {
        val adUnitId = config.serverParameters.getString(
            "parameter", ""
        )

        val nativeAd = SoltaLinNativeAd(
            config,
            callback
        )
        nativeAd.load(adUnitId)
    }

    /**
     * Load interstitial ad
     */
    override fun loadInterstitialAd(
        config: MediationInterstitialAdConfiguration,
        callback: MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>
    ) {
        val adUnitId = config.serverParameters.getString(
            "parameter", ""
        )

        val interstitialAd = SoltaLinInterstitialAd(
            config,
            callback
        )
        interstitialAd.load(adUnitId)
    }

    /**
     * Load banner ad
     */
    override fun loadBannerAd(
        config: MediationBannerAdConfiguration,
        callback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>
    ) {
        val adUnitId = config.serverParameters.getString(
            "parameter", ""
        )

        val bannerAd = SoltaLinBannerAd(
            config,
            callback
        )
        bannerAd.load(adUnitId)
    }

    /**
     * Load rewarded interstitial ad
     */
    override fun loadRewardedInterstitialAd(
        config: MediationRewardedAdConfiguration,
        callback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>
    ) {
        val adUnitId = config.serverParameters.getString(
            "parameter", ""
        )

        // The ad object is created before the coroutine, so it can also be handed to the error
        // handler below.
        val rewardedInterstitialAd = RewardedInterstitialAdapterAd(
            config,
            callback
        )
        val unitId = adUnitId!!

        // Load on the main dispatcher; failures go to the ad's error handler
        val errorHandler = CoroutineErrorHandler(CoroutineExceptionHandler.Key, rewardedInterstitialAd)
        // The scope is created fresh for this call on Dispatchers.Main and is not tied to any
        // lifecycle. The handler is installed under CoroutineExceptionHandler.Key, so uncaught
        // exceptions from loadAd are routed to it instead of the default handler.
        CoroutineScope(Dispatchers.Main + errorHandler).launch {
            rewardedInterstitialAd.loadAd(unitId)
        }
    }

    /**
     * Load app open ad
     */
    override fun loadAppOpenAd(
        config: MediationAppOpenAdConfiguration,
        callback: MediationAdLoadCallback<MediationAppOpenAd, MediationAppOpenAdCallback>
    ) {
        val adUnitId = config.serverParameters.getString(
            "parameter", ""
        )

        val appOpenAd = SoltaLinAppOpenAd(
            config,
            callback
        )
        // Like the other formats, loading starts synchronously on the calling thread, with no
        // coroutine scope set up here.
        appOpenAd.load(adUnitId)
    }
}
