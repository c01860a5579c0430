package jetbrains.charisma.persistent.multinode

import jetbrains.exodus.env.Environment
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

/**
 * Calls the listener with the addresses of the data that another node adds to the environment.
 * This program's environments are kept by its own process alone, so no other node adds data and
 * the listener is never called.
 */
@Suppress("UNUSED_PARAMETER")
fun addNewDataListener(environment: Environment, listener: (LongArray) -> Unit) {
}
