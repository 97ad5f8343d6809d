package app.config

/**
 * ConfigResult class
 * The config server's answer; config holds the ad unit's title and body
 */
class ConfigResult(
    val status: String,
    val message: String? = null,
    val config: ConfigResult? = null,
    val title: String? = null,
    val body: String? = null
)
