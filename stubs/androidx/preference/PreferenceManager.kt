// Stand-in for androidx.preference (an AAR only).
package androidx.preference

import android.content.Context

object PreferenceManager {
    @Suppress("DEPRECATION")
    fun getDefaultSharedPreferences(context: Context) =
        android.preference.PreferenceManager.getDefaultSharedPreferences(context)!!
}
