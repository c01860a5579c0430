package jetbrains.charisma.persistent.multinode

import jetbrains.youtrack.core.persistent.persistentEntityStore

/**
 * A secondary node serves the data that the primary node writes: its data environment is opened
 * read-only. A node whose environment takes writes is the primary one.
 */
fun isSecondary(): Boolean = persistentEntityStore.environment.environmentConfig.envIsReadonly

fun isPrimary(): Boolean = !isSecondary()

/**
 * Runs the body on a secondary node only; the primary node has already run it when the change was
 * made there.
 */
inline fun secondary(body: () -> Unit) {
    if (isSecondary()) {
        body()
    }
}
