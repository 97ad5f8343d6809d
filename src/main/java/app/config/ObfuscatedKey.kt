package app.config

/**
 * ObfuscatedKey object
 * The signature key as stored, 37 characters that getApiKey decodes; the real key is not in the project
 */
internal object ObfuscatedKey {
    const val encoded = "7MDQHtLsu5N56OF1EKmGZNnHHnzH15BnMyb1r"
}
