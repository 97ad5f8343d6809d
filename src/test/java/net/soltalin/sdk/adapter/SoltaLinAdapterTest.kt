/*
 * Tests each load entry point of SoltaLinAdapter against a local ConfigServer. The server gives
 * title "T" and body "B" for one unit per format, plus an empty config for "untitled". Banner and
 * native are checked by their success line. Full-screen formats are shown and closed, and must
 * report success, opened, impression, a reward for rewarded formats, then closed. Initialize,
 * version info, debug logging and the failure codes are also covered.
 */
package net.soltalin.sdk.adapter

import android.app.Activity
import android.content.ContextWrapper
import app.config.ConfigRequest
import com.google.android.gms.ads.mediation.*
import example.Host
import example.unit
import org.junit.*
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowLog
import server.ConfigServer

@RunWith(RobolectricTestRunner::class)
class SoltaLinAdapterTest {
    /**
     * Setting the URL in the initializer points every test at its own fresh server.
     */
    private val server = ConfigServer(listOf("banner", "native", "interstitial", "appOpen", "rewarded", "rewardedInterstitial")
        .associateWith { """{"title":"T","body":"B"}""" } + ("untitled" to "{}")).also { ConfigRequest.configUrl = it.url }
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val adapter = SoltaLinAdapter()
    private val host = Host()

    private fun config(unitId: String) = MediationAdConfiguration(activity, unit(unitId))

    @After
    fun stop() = server.stop()

    @Test
    fun initializeReportsSuccess() {
        adapter.initialize(activity, host, listOf())
        assertEquals(listOf("initialized"), host.calls)
    }

    @Test
    fun versionInfo() = assertEquals(VersionInfo(1, 0, 8), adapter.getVersionInfo())

    @Test
    fun sdkVersionInfo() = assertEquals(VersionInfo(23, 6, 0), adapter.getSDKVersionInfo())

    /**
     * Only "loud", logged while debug is on, appears, along with the notice that setDebug(true)
     * logs itself.
     */
    @Test
    fun setDebugTurnsLogDebugOn() = with(SoltaLinAdapter) {
        logDebug("quiet")
        setDebug(true)
        logDebug("loud")
        setDebug(false)
        logDebug("quiet")
        assertEquals(listOf("Debug mode enabled | Mediation Adapter v1.0.8", "loud"), ShadowLog.getLogsForTag(TAG).map { it.msg })
    }

    /**
     * Waits for as many calls as expected and then compares the whole list, so any extra call
     * already recorded also fails the test.
     */
    private fun assertLoads(vararg calls: String, load: () -> Unit) {
        load()
        host.await(calls.size)
        assertEquals(calls.toList(), host.calls)
    }

    @Test
    fun banner() = assertLoads("success, view: T", "impression") { adapter.loadBannerAd(config("banner"), host.loaded()) }

    @Test
    fun native() = assertLoads("success, headline: T, body: B") { adapter.loadNativeAd(config("native"), host.loaded()) }

    private fun assertShown(vararg reward: String, load: () -> Unit) {
        assertLoads("success", load = load)
        assertEquals("T: B", host.showAndClose(activity))
        // Open and impression come once show returns. The reward comes from the dismissal, before
        // closed.
        assertEquals(listOf("success", "opened", "impression", *reward, "closed"), host.calls)
    }

    @Test
    fun interstitial() = assertShown { adapter.loadInterstitialAd(config("interstitial"), host.loaded()) }

    @Test
    fun appOpen() = assertShown { adapter.loadAppOpenAd(config("appOpen"), host.loaded()) }

    @Test
    fun rewarded() = assertShown("reward") { adapter.loadRewardedAd(config("rewarded"), host.loaded()) }

    @Test
    fun rewardedInterstitial() = assertShown("reward") {
        adapter.loadRewardedInterstitialAd(config("rewardedInterstitial"), host.loaded())
    }

    /**
     * The server refuses "unknown" (101) and "untitled" has no title (102). "thrown" uses a
     * ContextWrapper with no base context and is also expected to give 102. The list is sorted
     * because the three loads may finish in any order.
     */
    @Test
    fun failureCodes() {
        adapter.loadBannerAd(config("unknown"), host.loaded())
        adapter.loadInterstitialAd(config("untitled"), host.loaded())
        adapter.loadRewardedInterstitialAd(MediationAdConfiguration(ContextWrapper(null), unit("thrown")), host.loaded())
        host.await(3)
        assertEquals(listOf("failure 101", "failure 102", "failure 102"), host.calls.sorted())
    }
}
