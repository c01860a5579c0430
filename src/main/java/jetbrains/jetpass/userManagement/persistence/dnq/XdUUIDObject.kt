/*
 * Base entity for persistent objects identified by a unique, trimmed string uuid that may be set
 * once and is checked at flush. On delete with a successor, the successor copies the removed
 * object's history records and adds one for the removed uuid, so the survivor keeps track of the
 * identities it absorbed.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import java.util.UUID

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.userManagement.persistence.throwUserConstraintValidationException

import kotlinx.dnq.XdEntity
import kotlinx.dnq.link.xdChildren0_N
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.toList
import kotlinx.dnq.util.getOldValue
import kotlinx.dnq.util.hasChanges
import kotlinx.dnq.xdRequiredStringProp

abstract class XdUUIDObject(entity: Entity) : XdEntity(entity) {
    companion object : XdUUIDObjectNaturalEntityType<XdUUIDObject>("UUIDObject")

    var uuid by xdRequiredStringProp(unique = true, trimmed = true)

    val history by xdChildren0_N(XdHistoryUUID::parent)

    /**
     * Passing no argument stores a random UUID string.
     */
    fun initUUID(uuid: String? = null) {
        this.uuid = uuid ?: UUID.randomUUID().toString()
    }

    open val presentation: String get() = this.uuid


    override fun beforeFlush() {
        super.beforeFlush()
        // Once assigned, the uuid must never change
        if (::uuid.hasChanges() && ::uuid.getOldValue() != null) {
            throwUserConstraintValidationException("UUID change is not allowed")
        }
    }

    open fun delete(successor: XdUUIDObject?, action: XdMergeAction) {
        // History moves before delete() while the old entity's children are still readable; a null
        // successor simply deletes.
        successor?.takeHistory(this, action)
        delete()
    }

    fun takeHistory(from: XdUUIDObject, action: XdMergeAction) {
        // toList snapshots the source query, and each record is copied rather than moved.
        from.history.toList().forEach { history.add(it.copy()) }
        history.add(XdHistoryUUID.new(from.uuid, action))
    }

    override fun toString(): String {
        // A removed entity falls back to printing the raw entity rather than presentation.
        return if(!isRemoved) presentation else entity.toString()
    }
}
