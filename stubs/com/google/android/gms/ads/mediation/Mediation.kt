// Stand-in for the ads SDK that loads the adapter (not served here): its mediation API.
package com.google.android.gms.ads.mediation

import android.content.Context
import android.os.Bundle
import android.view.View
import com.google.android.gms.ads.AdError

abstract class Adapter {
    abstract fun initialize(context: Context, callback: InitializationCompleteCallback, configs: List<MediationConfiguration>)
    abstract fun getVersionInfo(): VersionInfo
    abstract fun getSDKVersionInfo(): VersionInfo
    /**
     * Every load method is abstract here. In the real Adapter, a format left unimplemented reports
     * a not-supported failure by default.
     */
    abstract fun loadBannerAd(config: MediationBannerAdConfiguration, callback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>)
    abstract fun loadInterstitialAd(config: MediationInterstitialAdConfiguration, callback: MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>)
    abstract fun loadRewardedAd(config: MediationRewardedAdConfiguration, callback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>)
    abstract fun loadRewardedInterstitialAd(config: MediationRewardedAdConfiguration, callback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>)
    abstract fun loadAppOpenAd(config: MediationAppOpenAdConfiguration, callback: MediationAdLoadCallback<MediationAppOpenAd, MediationAppOpenAdCallback>)
    abstract fun loadNativeAd(config: MediationNativeAdConfiguration, callback: MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback>)
}

data class VersionInfo(val major: Int, val minor: Int, val micro: Int)

class MediationConfiguration

interface InitializationCompleteCallback {
    fun onInitializationSucceeded()
}

interface MediationAdLoadCallback<A, C> {
    fun onSuccess(ad: A): C
    fun onFailure(error: AdError)
}

class MediationAdConfiguration(val context: Context, val serverParameters: Bundle)
/**
 * Here all formats share one configuration class. The real SDK has a separate subclass per format,
 * such as the banner's, which carries the ad size.
 */
typealias MediationBannerAdConfiguration = MediationAdConfiguration
typealias MediationInterstitialAdConfiguration = MediationAdConfiguration
typealias MediationRewardedAdConfiguration = MediationAdConfiguration
typealias MediationAppOpenAdConfiguration = MediationAdConfiguration
typealias MediationNativeAdConfiguration = MediationAdConfiguration

interface MediationBannerAd {
    fun getView(): View
}
interface MediationInterstitialAd {
    fun showAd(context: Context)
}
interface MediationRewardedAd {
    fun showAd(context: Context)
}
interface MediationAppOpenAd {
    fun showAd(context: Context)
}

class UnifiedNativeAdMapper {
    var headline: String? = null
    var body: String? = null
}

interface MediationBannerAdCallback {
    fun reportAdImpression()
}
/**
 * Only open, impression and close exist here. The real interface also reports clicks and show
 * failures.
 */
interface MediationFullScreenAdCallback {
    fun onAdOpened()
    fun reportAdImpression()
    fun onAdClosed()
}
interface MediationNativeAdCallback
interface MediationInterstitialAdCallback : MediationFullScreenAdCallback
interface MediationAppOpenAdCallback : MediationFullScreenAdCallback
interface MediationRewardedAdCallback : MediationFullScreenAdCallback {
    fun onUserEarnedReward()
}
