// Stand-in for the ad SDK's log helper (not served here).
package com.mbridge.msdk.foundation.tools

import android.util.Log

object q0 {
    @JvmStatic
    fun b(tag: String, msg: String?) = Log.e(tag, msg.toString())

    @JvmStatic
    fun c(tag: String, msg: String) = Log.d(tag, msg)
}
