package jetbrains.youtrack.api.events

import jetbrains.exodus.entitystore.Entity

/**
 * Imports events of imported issues.
 */
interface EventImporter {
    /**
     * Records an addition event for an imported issue at the given timestamp rather than the
     * current time.
     */
    fun importAddEvent(issue: Entity, target: Entity, author: Entity, timestamp: Long)
}
