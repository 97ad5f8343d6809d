// Stand-in for the ad SDK's request listener (not served here).
package com.mbridge.msdk.advanced.request

import com.mbridge.msdk.foundation.entity.CampaignUnit

abstract class b_2(type: Int) {
    abstract fun a(unit: CampaignUnit, mode: Int)
    abstract fun b(errorCode: Int, message: String)
}
