/*
 * Pairs a fetched config with the time it was stored. The entry expires once it is more than five
 * minutes old.
 */
package app.cache

import app.config.ConfigResult

/**
 * CacheEntry class
 * A cached config and the time it was stored, valid for TTL_MS
 */
class CacheEntry(val value: ConfigResult, val timestamp: Long) {
    /**
     * The test is strictly greater, so an entry exactly 300000 ms old still counts as fresh.
     */
    fun isExpired(): Boolean = System.currentTimeMillis() - timestamp > TTL_MS

    companion object {
        const val TTL_MS = 5 * 60 * 1000L
    }
}
