package app.config

import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.preference.PreferenceManager
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.URL
import net.soltalin.sdk.adapter.SoltaLinAdapter

/**
 * ConfigRequest class
 * Builds the signed configuration request URL
 */
object ConfigRequest {

    /** Config server endpoint, a setting */
    var configUrl = "https://adapter-config.example/get/config"

    /**
     * Build the URL for configuration request with signed parameters
     */
    fun buildUrl(adUnitId: String, context: Context): String {
        return buildSignedUrl(adUnitId, context)
    }

    /**
     * Build a signed URL with HMAC-SHA256 authentication
     * The signature is computed from sorted query parameters
     */
    private fun buildSignedUrl(adUnitId: String, context: Context): String {
        val params = mutableMapOf<String, String>()

        // Core parameters required for config
        params["adunit_id"] = adUnitId
        params["platform"] = "android"
        params["adapter_version"] = SoltaLinAdapter.ADAPTER_VERSION

        // Timestamp for signing
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        params["timestamp"] = timestamp

        // Get consent data from SharedPreferences
        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context)

        val consentFlagInt = sharedPrefs.getInt("IABTCF_gdprApplies", 0)
        params["gdpr"] = consentFlagInt.toString()

        // Get consent string
        val consentString = sharedPrefs.getString("IABTCF_TCString", null)

        // Add consent parameter if available
        if (!consentString.isNullOrEmpty()) {
            params["consent"] = consentString
        }

        // Device info is left out only when the flag is 1 and no consent string is stored
        if (consentFlagInt != 1 || !consentString.isNullOrEmpty()) {
            params["os_version"] = Build.VERSION.SDK_INT.toString()
            params["device_model"] = Build.MODEL
        }

        // Generate signature from sorted parameters
        val sortedParams = params.toSortedMap()
        val queryString = sortedParams.entries.joinToString("") {
            "${it.key}=${it.value}"
        }

        val signature = hmacSha256(queryString, getApiKey())
        params["signature"] = signature

        // Build final URL with all parameters including signature
        val queryParams = params.entries.joinToString("&") {
            "${it.key}=${Uri.encode(it.value)}"
        }

        return "$configUrl?$queryParams"
    }

    /**
     * Fetch configuration on the IO dispatcher (suspend function)
     */
    suspend fun fetchConfig(adUnitId: String, context: Context): ConfigResult = withContext(Dispatchers.IO) {
        val urlString = buildUrl(adUnitId, context)
        SoltaLinAdapter.logDebug("preAd request url: $urlString")

        try {
            parse(JSONObject(URL(urlString).readText()))
        } catch (e: Exception) {
            ConfigResult(
                status = "error",
                message = "use backup status"
            )
        }
    }

    private fun parse(json: JSONObject): ConfigResult = ConfigResult(
        status = json.optString("status"),
        message = json.optString("message", null),
        config = json.optJSONObject("config")?.let(::parse),
        title = json.optString("title", null),
        body = json.optString("body", null)
    )

    /**
     * Decode the 37-character signature key
     */
    private fun getApiKey(): String {
        val obfuscated = ObfuscatedKey.encoded
        val deobfuscated = CharArray(37)

        // XOR with deobfuscation key to get original
        for (i in deobfuscated.indices) {
            deobfuscated[i] = (obfuscated[i].toInt() xor 0xA7).toChar()
        }

        return String(deobfuscated)
    }

    /**
     * Generate HMAC-SHA256 signature as lowercase hex
     */
    private fun hmacSha256(data: String, key: String): String {
        val mac = Mac.getInstance("HmacSHA256")
        val secretKey = SecretKeySpec(key.toByteArray(Charsets.UTF_8), "HmacSHA256")
        mac.init(secretKey)
        val hashBytes = mac.doFinal(data.toByteArray(Charsets.UTF_8))
        return hashBytes.joinToString("") { "%02x".format(it) }
    }
}
