/*
 * A contract for entities that expose a read-only secret string.
 */
package jetbrains.youtrack.core.persistent

interface SecretProviderEntity {
    val secret: String
}
