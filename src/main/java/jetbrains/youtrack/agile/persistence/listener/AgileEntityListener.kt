/*
 * Gives entity listeners add and remove methods that register or unregister them with
 * transientChangesMultiplexer for their own entity type.
 */
package jetbrains.youtrack.agile.persistence.listener

import jetbrains.youtrack.dnq.transientChangesMultiplexer

import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.listener.XdEntityListener
import kotlinx.dnq.listener.addListener
import kotlinx.dnq.listener.removeListener

interface AgileEntityListener<T : XdEntity> : XdEntityListener<T> {
    /**
     * Both add and remove use this as the key, so it should return the same type on each call.
     */
    val entityType: XdEntityType<T>

    fun add() {
        transientChangesMultiplexer.addListener(entityType, this)
    }

    fun remove() {
        transientChangesMultiplexer.removeListener(entityType, this)
    }
}
