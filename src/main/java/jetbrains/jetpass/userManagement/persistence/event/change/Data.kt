/*
 * Base for serializable change records that point at one entity by type id and local id, with an
 * optional presentation text. Lookups of the type name and of the live entity go through the
 * current DNQ sessions, so they work only while such a session is open. print gives the text form
 * that toString uses.
 */
package jetbrains.jetpass.userManagement.persistence.event.change

import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.EntityId
import jetbrains.exodus.entitystore.EntityRemovedInDatabaseException
import jetbrains.exodus.entitystore.PersistentEntityId
import jetbrains.exodus.entitystore.PersistentStoreTransaction
import jetbrains.jetpass.webr.DnqUtils
import org.apache.commons.lang.StringUtils
import java.io.Serializable

abstract class Data(val presentation: String?, val typeId: Int, val entityId: EntityId) : Serializable {
    companion object {
        private val serialVersionUID: Long = 42
    }

    // A negative local id marks an entity id whose type differs from typeId
    val localId: Long = if (typeId == entityId.typeId) entityId.localId else -1 - entityId.localId
    val fullId: String get() = "$typeId:$localId"

    val entityType: String
        get() {
            // The name for typeId is resolved through the store of the current persistent
            // transaction, and the cast fails if no such transaction is current.
            val txn = DnqUtils.currentPersistentSession as PersistentStoreTransaction
            val store = txn.store
            return store.getEntityType(txn, typeId)
        }

    val target: Entity? get() {
        // A negative local id has no entity of this type to load.
        if (localId < 0) return null
        val txn = DnqUtils.currentTransientSession
        return try {
            txn?.getEntity(PersistentEntityId(typeId, localId))
        } catch (ex: EntityRemovedInDatabaseException) {
            null
        }
    }

    override fun toString(): String = print(StringBuilder(), 0).toString()

    open fun <A : Appendable> print(appendable: A, indent: Int): A {
        // Example: indent 2, typeId 4, localId 10 and presentation "admin" print as two tabs, then
        // "4-10(admin)".
        appendable.append("${StringUtils.repeat("\t", indent)}$typeId-$localId")
        if (!presentation.isNullOrEmpty()) {
            appendable.append("($presentation)")
        }
        return appendable
    }
}
