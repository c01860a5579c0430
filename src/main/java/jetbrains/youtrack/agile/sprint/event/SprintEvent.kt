/*
 * Records a sprint-related change as a non-property event. Its added and removed entity lists
 * serve as link changes, and it is keyed by the member name joined to the agile's id.
 */
package jetbrains.youtrack.agile.sprint.event

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.rollback.NonPropertyEvent

class SprintEvent(pEvent: XdAbstractEvent, val agile: Entity?, private val member: String, var ambiguous: Boolean = false) : NonPropertyEvent(pEvent) {
    var added: MutableList<Entity> = mutableListOf()
    var removed: MutableList<Entity> = mutableListOf()

    override val memberName: String
        get() {
            // A null agile leaves the member followed only by the delimiter.
            val id = agile?.id ?: ""
            return "$member$DELIMITER$id"
        }

    override val removedLinks: MutableIterable<Entity> get() {
        return removed
    }

    override val addedLinks: MutableIterable<Entity> get() {
        return added
    }

    companion object {
        private const val DELIMITER = "$"
    }
}
