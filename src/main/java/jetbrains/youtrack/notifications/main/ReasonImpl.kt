/*
 * Holds a copyable Reason whose entity is resolved on demand. When no entity was stored, the
 * getter looks one up by underlyingEntityId in the current transient store session.
 */
package jetbrains.youtrack.notifications.main

import com.fasterxml.jackson.annotation.JsonIgnore
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.EntityRemovedInDatabaseException
import jetbrains.youtrack.api.notifications.Reason
import jetbrains.youtrack.gaprest.transientEntityStore
import kotlinx.dnq.session

class ReasonImpl() : Reason {
    /**
     * Excluded from JSON, so a serialized reason keeps only underlyingEntityId to find its entity
     * again.
     */
    @get:JsonIgnore
    override var underlyingEntity: Entity? = null
        get() {
            // The lookup result is not written back to the field, so each read repeats it. A
            // removed entity yields null, while other lookup failures propagate.
            return field ?: try {
                val session = transientEntityStore.session
                session.getEntity(session.toEntityId(underlyingEntityId))
            } catch (e: EntityRemovedInDatabaseException) {
                null
            }
        }
        private set

    override lateinit var name: String
    override lateinit var type: String
    override lateinit var issueId: String
    override var mask: Int = 0
    /**
     * Must be set before underlyingEntity is read with no stored entity, or the lateinit access
     * throws.
     */
    override lateinit var underlyingEntityId: String

    constructor(reason: Reason) : this() {
        name = reason.name
        issueId = reason.issueId
        type = reason.type
        mask = reason.mask
        underlyingEntityId = reason.underlyingEntityId
        underlyingEntity = reason.underlyingEntity
    }
}
