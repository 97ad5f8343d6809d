// Stand-in for the ads SDK that loads the adapter (not served here).
package com.google.android.gms.ads

class AdError(val code: Int, val message: String, val domain: String)
