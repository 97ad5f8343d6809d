package app.cache

import android.content.Context
import app.config.ConfigRequest
import app.config.ConfigResult
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.delay
import net.soltalin.sdk.adapter.SoltaLinAdapter

/**
 * ConfigCache object
 * Thread-safe cache for configuration with retry logic
 */
object ConfigCache {
    private val cache = ConcurrentHashMap<String, CacheEntry>()

    /**
     * Retry delays in milliseconds: 1s, 2s
     */
    private val retryDelaysMs = longArrayOf(1000L, 2000L)

    /**
     * Load configuration with retry logic
     *
     * Flow:
     * 1. Check memory cache for valid entry
     * 2. Attempt API fetch with up to 3 total attempts (1 initial + 2 retries)
     *    - Retry delays: 1s, 2s
     * 3. If all API attempts fail, fall back to expired cache
     * 4. If no cache exists, return null
     *
     * @param adUnitId Ad unit ID to load config for
     * @param context Context used to build the request
     * @return ConfigResult on success, null if both API and cache fail
     */
    suspend fun loadConfig(adUnitId: String, context: Context): ConfigResult? {
        val cachedEntry = cache[adUnitId]

        cachedEntry?.let { entry ->
            if (!entry.isExpired()) {
                SoltaLinAdapter.logDebug("Cache HIT for adunit: $adUnitId")
                return entry.value
            }
        }

        repeat(3) { attemptIndex ->
            if (attemptIndex > 0) {
                // Delays are 1s, 2s
                delay(retryDelaysMs[attemptIndex - 1])
                SoltaLinAdapter.logDebug("Retry attempt $attemptIndex for adunit: $adUnitId")
            }

            val result = ConfigRequest.fetchConfig(adUnitId, context)
            if (result.status == "success" && result.config != null) {
                cache[adUnitId] = CacheEntry(result.config, System.currentTimeMillis())
                return result.config
            }
        }

        return cachedEntry?.let { entry ->
            SoltaLinAdapter.logDebug("Using expired cache for adunit: $adUnitId")
            entry.value
        } ?: run {
            SoltaLinAdapter.logDebug("Failed to get config for adunit: $adUnitId")
            null
        }
    }
}
