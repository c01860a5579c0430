package jetbrains.jetpass.hub2hub.conflicts.collectors

import jetbrains.jetpass.hub2hub.conflicts.resolution.AbstractConflictResolution
import jetbrains.jetpass.hub2hub.conflicts.resolution.AskConflictResolution
import jetbrains.jetpass.hub2hub.executors.ExecutorsContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdQuery

/**
 * Reads one unique property of one kind of entity, so that a local and a remote entity with equal
 * values can be found and reported as a conflict.
 */
abstract class Collector<K, E : XdEntity>(protected val executors: ExecutorsContainer) {

    abstract fun all(): XdQuery<E>

    abstract fun getValue(entity: E): K?

    abstract fun findFirst(key: K): E?

    abstract val propertyName: String

    /**
     * Unless a collector knows better, the user is asked.
     */
    open fun getDefaultResolution(local: E, remote: E): AbstractConflictResolution = AskConflictResolution(false)
}
