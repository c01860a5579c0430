package jetbrains.youtrack.imports.runtime

import jetbrains.charisma.event.InMemoryEventType

/**
 * One event of an imported document's history, kept in memory until every event of the document
 * is known and then stored.
 */
interface EventHandler {
    val timestamp: Long
    val type: InMemoryEventType

    /**
     * True for the events that create the document, which are stored before its changes.
     */
    val initial: Boolean

    fun createPersistent()
}
