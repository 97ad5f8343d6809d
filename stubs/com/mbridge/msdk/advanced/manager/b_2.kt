// Stand-in for the ad SDK's loader (not served here); its load plays the ad server's part.
package com.mbridge.msdk.advanced.manager

import android.os.Handler
import android.os.Looper
import com.mbridge.msdk.foundation.entity.CampaignUnit

/**
 * Fake loader: load passes request.a a CampaignUnit of generated ad strings, or request.b code -1
 * for an empty unit id.
 */
class b_2(@JvmField val a: String, @JvmField val listener: Listener) {
    interface Listener {
        fun onLoadSuccess(ads: List<String>)
        fun onLoadFailed(message: String?)
    }

    @JvmField var x: Handler? = Handler(Looper.getMainLooper())
    @JvmField var w: String? = null
    @JvmField var h: List<String>? = null
    var loading = false
    private var requests = 0

    fun f() {
        loading = false
    }

    fun load(unitId: String, count: Int) {
        loading = true
        val request = `b_2$g`(this, 0, unitId, count)
        if (unitId.isEmpty()) return request.b(-1, "empty unit id")
        request.a(CampaignUnit("$a-${++requests}", List(count) { "$unitId ad ${it + 1}" }), 0)
    }

    companion object {
        const val z = "AdvancedLoader"

        @JvmStatic
        fun `access$46300`(loader: b_2, unit: CampaignUnit, mode: Int, placementId: String, unitId: String) {
            val ads = unit.ads
            check(ads.isNotEmpty()) { "no ads for unit $unitId in placement $placementId" }
            loader.x?.post { loader.listener.onLoadSuccess(ads) }
        }
    }
}
