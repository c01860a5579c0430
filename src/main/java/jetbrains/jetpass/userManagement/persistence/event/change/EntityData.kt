/*
 * Entity reference record whose erase returns a copy with the presentation passed through the
 * given eraser.
 */
package jetbrains.jetpass.userManagement.persistence.event.change

import jetbrains.exodus.entitystore.EntityId
import jetbrains.exodus.entitystore.PersistentEntityId
import java.io.Serializable

open class EntityData(presentation: String?, typeId: Int, entityId: EntityId) :
        Data(presentation, typeId, entityId), Serializable {
    companion object {
        private val serialVersionUID: Long = 42
    }

    open fun erase(eraseValue: (Comparable<*>) -> Comparable<*>): EntityData {
        // The copy's entity id is rebuilt from typeId and localId rather than reusing entityId.
        return EntityData(presentation?.let { eraseValue(it) }.toString(), typeId, PersistentEntityId(typeId, localId))
    }
}
