/*
 * Holds an event owner's uuid, name and entity id, given directly or read from an
 * XdAuthorityHolder. createDescriptor builds a new XdEventOwnerDescriptor from them on each call,
 * and toString prints "name[uuid]".
 */
package jetbrains.jetpass.userManagement.persistence.event.change

import jetbrains.exodus.entitystore.EntityId
import jetbrains.jetpass.userManagement.persistence.dnq.XdAuthorityHolder
import jetbrains.jetpass.userManagement.persistence.dnq.event.XdEventOwnerDescriptor

class EventOwner(private val uuid: String,
                 private val name: String,
                 private val entityId: EntityId) {

    constructor(roleHolder: XdAuthorityHolder) : this(roleHolder.uuid, roleHolder.name, roleHolder.entityId)

    fun createDescriptor(): XdEventOwnerDescriptor {
        return XdEventOwnerDescriptor.new(name, entityId, uuid)
    }

    override fun toString(): String {
        return "$name[$uuid]"
    }
}
