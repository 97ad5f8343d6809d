// Stand-in for the ad SDK's campaign unit (not served here).
package com.mbridge.msdk.foundation.entity

class CampaignUnit(val requestId: String, val ads: List<String>)
