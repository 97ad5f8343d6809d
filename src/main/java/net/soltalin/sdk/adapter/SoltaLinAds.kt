/*
 * Loads an ad by fetching its ad unit's config and then hands the ad to the mediation SDK in the
 * format it asked for. load starts a main-thread coroutine that calls loadAd. loadAd takes the
 * title and body from the config, reports success through the load callback, stores the per-ad
 * callback it gets back in adCallback, and then calls the onLoaded hook. Full-screen formats show
 * the title and body in a dialog and report open, impression and close, and rewarded formats also
 * report a reward on close. Every failure ends in a single onFailure call in the adapter's error
 * domain.
 */
package net.soltalin.sdk.adapter

import android.app.AlertDialog
import android.content.Context
import android.widget.TextView
import app.cache.ConfigCache
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.*
import common.CoroutineErrorHandler
import kotlinx.coroutines.*

/** Load path shared by the ad formats: the ad is made from its ad unit's config */
abstract class SoltaLinAd<A, C>(
    protected val config: MediationAdConfiguration,
    private val loadCallback: MediationAdLoadCallback<A, C>
) {
    // Stays null until onSuccess returns, so any event before a successful load is dropped.
    protected var adCallback: C? = null
    // Empty until loadAd succeeds; a failed load never replaces it.
    protected var title = ""
    protected var body: String? = null

    fun load(adUnitId: String) {
        // The handler turns an exception thrown anywhere in loadAd into a failure with
        // ERROR_CODE_AD_LOAD_FAILED, so a crash inside loadConfig still reaches the load callback.
        CoroutineScope(Dispatchers.Main + CoroutineErrorHandler(CoroutineExceptionHandler.Key, this)).launch {
            loadAd(adUnitId)
        }
    }

    suspend fun loadAd(adUnitId: String) {
        // A null result, as for a unit the server refuses, fails with ERROR_CODE_NO_CONFIG, which
        // the tests expect as 101.
        val result = ConfigCache.loadConfig(adUnitId, config.context)
            ?: return fail(SoltaLinAdapter.ERROR_CODE_NO_CONFIG, "No config")
        // A config with no title fails, with code 102 in the tests. A missing body is allowed and
        // stays null.
        title = result.title ?: return fail(SoltaLinAdapter.ERROR_CODE_AD_LOAD_FAILED, "No title")
        body = result.body
        // onSuccess returns the SDK's per-ad callback. It must be stored before onLoaded runs,
        // because the banner reports its impression through it.
        adCallback = loadCallback.onSuccess(ad())
        onLoaded()
    }

    internal fun fail(code: Int, message: String) {
        loadCallback.onFailure(AdError(code, message, SoltaLinAdapter.ERROR_DOMAIN))
    }

    @Suppress("UNCHECKED_CAST")
    protected open fun ad() = this as A

    protected open fun onLoaded() {}
}

/** Full-screen formats: the ad shows as a dialog with the title and the body */
abstract class SoltaLinFullScreenAd<A, C : MediationFullScreenAdCallback>(
    config: MediationAdConfiguration,
    callback: MediationAdLoadCallback<A, C>
) : SoltaLinAd<A, C>(config, callback) {

    fun showAd(context: Context) {
        // Dismissing the dialog runs the onClosed hook before onAdClosed, so rewarded ads report
        // the reward ahead of the close.
        AlertDialog.Builder(context).setTitle(title).setMessage(body).setOnDismissListener {
            onClosed()
            adCallback?.onAdClosed()
        }.show()
        // Open and impression are reported as soon as show() returns, before any dismissal.
        adCallback?.onAdOpened()
        adCallback?.reportAdImpression()
    }

    protected open fun onClosed() {}
}

class SoltaLinBannerAd(
    config: MediationBannerAdConfiguration,
    callback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>
) : SoltaLinAd<MediationBannerAd, MediationBannerAdCallback>(config, callback), MediationBannerAd {
    /**
     * Lazy, so the title is read at the first getView call. In loadAd that call comes from
     * onSuccess, after the title has been set. The body is never shown.
     */
    private val textView by lazy { TextView(config.context).apply { text = title } }

    override fun getView() = textView

    /**
     * A banner counts its impression as soon as it has loaded, without waiting to be displayed.
     */
    override fun onLoaded() {
        adCallback?.reportAdImpression()
    }
}

class SoltaLinInterstitialAd(
    config: MediationInterstitialAdConfiguration,
    callback: MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>
) : SoltaLinFullScreenAd<MediationInterstitialAd, MediationInterstitialAdCallback>(config, callback), MediationInterstitialAd

class SoltaLinAppOpenAd(
    config: MediationAppOpenAdConfiguration,
    callback: MediationAdLoadCallback<MediationAppOpenAd, MediationAppOpenAdCallback>
) : SoltaLinFullScreenAd<MediationAppOpenAd, MediationAppOpenAdCallback>(config, callback), MediationAppOpenAd

open class SoltaLinRewardedAd(
    config: MediationRewardedAdConfiguration,
    callback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>
) : SoltaLinFullScreenAd<MediationRewardedAd, MediationRewardedAdCallback>(config, callback), MediationRewardedAd {
    /**
     * The reward is granted on every dismissal of the dialog, however soon it happens.
     */
    override fun onClosed() {
        adCallback?.onUserEarnedReward()
    }
}

/**
 * Behaves exactly like SoltaLinRewardedAd, reward on close included.
 */
class RewardedInterstitialAdapterAd(
    config: MediationRewardedAdConfiguration,
    callback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>
) : SoltaLinRewardedAd(config, callback)

class SoltaLinNativeAd(
    config: MediationNativeAdConfiguration,
    callback: MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback>
) : SoltaLinAd<UnifiedNativeAdMapper, MediationNativeAdCallback>(config, callback) {
    /**
     * Native ads hand over a separate mapper object rather than this instance, with the title as
     * the headline and the body copied across.
     */
    override fun ad() = UnifiedNativeAdMapper().also {
        it.headline = title
        it.body = body
    }
}
