/*
 * Drives the b_2 loader and drains the main looper after each load, so the callbacks it posts get
 * to run. One test checks that a later load with no ads leaves the first request id and ads in
 * place and reports the no-ads message. The other checks that an empty unit id fails once and
 * then, with the handler removed, gives no call at all.
 */
package com.mbridge.msdk.advanced.manager

import android.os.Looper.getMainLooper
import example.Host
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoaderTest {
    private val host = Host()
    private val loader = b_2("p", host)

    private fun load(unitId: String, count: Int) {
        loader.load(unitId, count)
        shadowOf(getMainLooper()).idle()
    }

    @Test
    fun adsAreKeptAndAMissFailsAndEnds() {
        load("u", 1)
        load("u", 0)
        // w is the placement plus the request counter, "p-1"; h holds the ads from the first load.
        assertEquals(listOf("p-1", listOf("u ad 1")), listOf(loader.w, loader.h))
        assertEquals(listOf("loaded [u ad 1]", "load failed: no ads for unit u in placement p"), host.calls)
        assertFalse(loader.loading)
    }

    @Test
    fun emptyUnitIdFailsAndEndsWithOrWithoutHandler() {
        load("", 1)
        // With no handler nothing can be posted, so the second empty-id load adds no call.
        loader.x = null
        load("", 1)
        assertEquals(listOf("load failed: empty unit id"), host.calls)
        assertFalse(loader.loading)
    }
}
