package app.config

/**
 * ConfigResult class
 * The config server's answer; [config] holds the ad unit's settings, whose title and body the ads show
 */
class ConfigResult(
    val status: String,
    val message: String? = null,
    val config: ConfigResult? = null,
    val title: String? = null,
    val body: String? = null
)
