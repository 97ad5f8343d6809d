/*
 * Checks config fetching against a local ConfigServer. It covers the query parameters of the
 * signed request URL, a cached config surviving a stopped server, a refused unit giving null after
 * three requests, and an expired entry still being returned when a fresh fetch fails. Debug
 * logging is on during each test so the cache's log lines can be read back.
 */
package app.config

import android.net.Uri
import android.preference.PreferenceManager
import app.cache.CacheEntry
import app.cache.ConfigCache
import kotlinx.coroutines.runBlocking
import net.soltalin.sdk.adapter.SoltaLinAdapter
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowLog
import server.ConfigServer

@RunWith(RobolectricTestRunner::class)
class ConfigTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * A server is built for each test instance, and its URL is set before any load runs.
     */
    private val server = ConfigServer(mapOf("u" to """{"title":"T"}"""))
        .also { ConfigRequest.configUrl = it.url; SoltaLinAdapter.setDebug(true) }

    private fun load(unitId: String) = runBlocking { ConfigCache.loadConfig(unitId, context)?.title }

    private fun logs() = ShadowLog.getLogsForTag(SoltaLinAdapter.TAG).map { it.msg }

    @After
    fun stop() = server.stop().also { SoltaLinAdapter.setDebug(false) }

    /**
     * Writes the IAB consent values the URL builder reads, checks that the signature is 64
     * lowercase hex characters, and returns the set of parameter names.
     */
    private fun keys(gdpr: Int, consent: String?): Set<String> {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putInt("IABTCF_gdprApplies", gdpr).putString("IABTCF_TCString", consent).commit()
        val uri = Uri.parse(ConfigRequest.buildUrl("u", context))
        assertTrue(uri.getQueryParameter("signature")!!.matches(Regex("[0-9a-f]{64}")))
        return uri.queryParameterNames
    }

    @Test
    fun signedUrlCarriesItsParameters() {
        val always = setOf("adunit_id", "platform", "adapter_version", "timestamp", "gdpr", "signature")
        val device = setOf("os_version", "device_model")
        // consent appears only when a consent string exists. The device fields appear with a
        // consent string or when gdpr is 0, but not for gdpr 1 without one.
        assertEquals(always + "consent" + device, keys(1, "C&P"))
        assertEquals(always, keys(1, null))
        assertEquals(always + device, keys(0, null))
    }

    @Test
    fun fetchedThenCached() {
        assertEquals("T", load("u"))
        server.stop()
        assertEquals("T", load("u"))
        // The second load succeeds with no server, so it must come from the cache, as the last log
        // line confirms.
        assertEquals("Cache HIT for adunit: u", logs().last())
    }

    @Test
    fun refusedUnitGivesNullAfterThreeAttempts() {
        assertNull(load("unknown"))
        // The server answers "unknown" with an error, and the three request log lines show three
        // tries before null is returned.
        assertEquals(3, logs().count { it.startsWith("preAd request") })
    }

    @Test
    fun expiredEntryIsTheFallback() {
        load("u")
        server.stop()
        @Suppress("UNCHECKED_CAST")
        val cache = ConfigCache::class.java.getDeclaredField("cache").apply { isAccessible = true }
            .get(null) as MutableMap<String, CacheEntry>
        // A timestamp of 0 makes the entry expired. With the server stopped, the load still
        // returns the expired value.
        cache["u"] = CacheEntry(cache["u"]!!.value, 0)
        assertEquals("T", load("u"))
    }
}
