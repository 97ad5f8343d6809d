/*
 * Runs the adapter end to end under Robolectric against a local ConfigServer, playing the ads SDK
 * and printing each callback. Each named case loads one format for the unit named by the last word
 * of its name, then waits for one new callback. Full-screen ads that loaded are shown and closed.
 * Afterwards the server is stopped and the b_2 loader is driven directly. Host records every call
 * in order, and the tests assert on that list.
 */
package example

import android.app.Activity
import android.os.Bundle
import android.os.Looper.getMainLooper
import android.widget.TextView
import app.config.ConfigRequest
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.*
import com.mbridge.msdk.advanced.manager.b_2
import java.time.Duration
import net.soltalin.sdk.adapter.SoltaLinAdapter
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import server.ConfigServer

/** Starts the adapter as the ads SDK would and prints every call it makes back. */
@RunWith(RobolectricTestRunner::class)
class AdapterExample {
    @Test
    fun run() {
        val server = ConfigServer(mapOf(
            "news" to """{"title":"Fresh news","body":"Read today's top story"}""",
            "sale" to """{"title":"Winter sale","body":"Half price until Sunday"}"""
        ))
        ConfigRequest.configUrl = server.url
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val host = Host()
        val adapter = SoltaLinAdapter()
        println("adapter ${adapter.getVersionInfo()}, SDK ${adapter.getSDKVersionInfo()}")
        adapter.initialize(activity, host, listOf())
        // mapOf keeps insertion order, so the cases run as listed. "gone" is not on the server, so
        // its load fails.
        mapOf<String, (MediationAdConfiguration) -> Unit>(
            "banner news" to { adapter.loadBannerAd(it, host.loaded()) },
            "interstitial sale" to { adapter.loadInterstitialAd(it, host.loaded()) },
            "rewarded news" to { adapter.loadRewardedAd(it, host.loaded()) },
            "rewarded interstitial sale" to { adapter.loadRewardedInterstitialAd(it, host.loaded()) },
            "app open news" to { adapter.loadAppOpenAd(it, host.loaded()) },
            "native sale" to { adapter.loadNativeAd(it, host.loaded()) },
            "interstitial gone" to { adapter.loadInterstitialAd(it, host.loaded()) }
        ).forEach { (name, load) ->
            println("$name:")
            // The unit is the last word of the name, for example "news" from "banner news".
            load(MediationAdConfiguration(activity, unit(name.substringAfterLast(" "))))
            // The load finishes later on the main looper, so this waits for at least one new call.
            host.await(host.calls.size + 1)
            // Only a plain "success" marks a full-screen ad, because banner and native success
            // lines carry extra text and are not shown.
            if (host.calls.last() == "success") println("  showed " + host.showAndClose(activity))
        }
        // The loader section needs no config server.
        server.stop()
        val loader = b_2("placement-7", host)
        // Two ads, then none, then an empty unit id. These should give a loaded line, the no-ads
        // failure and the empty-id failure.
        for ((unitId, count) in listOf("feed" to 2, "feed" to 0, "" to 1)) {
            println("loader, unit '$unitId', $count ads:")
            loader.load(unitId, count)
            shadowOf(getMainLooper()).idle()
        }
    }
}

/** Plays the ads SDK's part: prints and keeps every call made back. */
class Host : InitializationCompleteCallback, MediationBannerAdCallback, MediationInterstitialAdCallback,
    MediationRewardedAdCallback, MediationAppOpenAdCallback, MediationNativeAdCallback, b_2.Listener {
    /**
     * Every callback in arrival order; the tests compare this list.
     */
    val calls = mutableListOf<String>()
    /**
     * The last ad passed to onSuccess, which showAndClose shows.
     */
    var ad: Any? = null

    private fun call(text: String) {
        calls += text
        println("  $text")
    }

    override fun onInitializationSucceeded() = call("initialized")
    override fun reportAdImpression() = call("impression")
    override fun onAdOpened() = call("opened")
    override fun onAdClosed() = call("closed")
    override fun onUserEarnedReward() = call("reward")
    override fun onLoadSuccess(ads: List<String>) = call("loaded $ads")
    override fun onLoadFailed(message: String?) = call("load failed: $message")

    @Suppress("UNCHECKED_CAST")
    fun <A, C> loaded() = object : MediationAdLoadCallback<A, C> {
        override fun onSuccess(ad: A): C {
            this@Host.ad = ad
            call(when (ad) {
                is MediationBannerAd -> "success, view: " + (ad.getView() as TextView).text
                is UnifiedNativeAdMapper -> "success, headline: ${ad.headline}, body: ${ad.body}"
                else -> "success"
            })
            // The unchecked cast holds because Host implements every per-format callback
            // interface.
            return this@Host as C
        }

        override fun onFailure(error: AdError) = call("failure ${error.code}")
    }

    /**
     * Shows the last loaded full-screen ad, dismisses its dialog and drains the looper so the
     * close callbacks fire. Returns "title: message".
     */
    fun showAndClose(activity: Activity): String {
        when (val shown = ad) {
            is MediationInterstitialAd -> shown.showAd(activity)
            is MediationRewardedAd -> shown.showAd(activity)
            is MediationAppOpenAd -> shown.showAd(activity)
        }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.dismiss()
        shadowOf(getMainLooper()).idle()
        return shadowOf(dialog).run { "$title: $message" }
    }

    /**
     * Polls up to 400 times. Each round idles the main looper by 500 ms of fake time and sleeps 5
     * ms of real time so the network fetch can finish, which makes at least 2 s of real time
     * before giving up.
     */
    fun await(count: Int) {
        repeat(400) {
            if (calls.size >= count) return
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(5)
        }
        error("no answer")
    }
}

/**
 * Puts the unit id under the "parameter" key of the server parameters that the mediation config
 * carries.
 */
fun unit(id: String) = Bundle().apply { putString("parameter", id) }
