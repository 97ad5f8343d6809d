/*
 * Holds one fixed encoded string constant, visible only inside this module.
 */
package app.config

/**
 * ObfuscatedKey object
 * Stands in for the signature key, which is not in the project
 */
internal object ObfuscatedKey {
    const val encoded = "7MDQHtLsu5N56OF1EKmGZNnHHnzH15BnMyb1r"
}
