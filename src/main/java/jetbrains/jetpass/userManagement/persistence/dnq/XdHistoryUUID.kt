/*
 * Holds a UUID paired with a merge action, kept as a child entity in an XdUUIDObject's history
 * link.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.userManagement.persistence.event.CustomEventHandlerProvider
import jetbrains.jetpass.userManagement.persistence.event.HistoryUUIDEventHandler

import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdParent

class XdHistoryUUID(entity: Entity) : XdUUIDObject(entity), CustomEventHandlerProvider<HistoryUUIDEventHandler> {

    companion object : XdUUIDObjectNaturalEntityType<XdHistoryUUID>("HistoryUUID") {
        fun new(id: String, action: XdMergeAction): XdHistoryUUID = new {
            initUUID(id)
            this.action = action
        }
    }

    var parent: XdUUIDObject by xdParent(XdUUIDObject::history)

    var action by xdLink1(XdMergeAction)

    /**
     * The new entity shares uuid and action but has no parent set.
     */
    fun copy(): XdHistoryUUID {
        return new(uuid, action)
    }

    /**
     * Prints the action followed by the uuid.
     */
    override fun toString(): String {
        return "$action $uuid"
    }

}
