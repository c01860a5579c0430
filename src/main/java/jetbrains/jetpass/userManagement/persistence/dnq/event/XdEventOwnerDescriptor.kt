/*
 * Describes an event owner by its entity id, a name kept as presentation, and a required uuid. Its
 * events are found by matching that uuid against each XdEvent's targetId. The name getter prefers
 * the live name of the target entity and falls back to the stored presentation.
 */
package jetbrains.jetpass.userManagement.persistence.dnq.event

import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.EntityId
import jetbrains.jetpass.dnq.SpringStoreContainer
import jetbrains.jetpass.userManagement.persistence.dnq.XdAuthorityHolder
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.util.getDBName
import kotlinx.dnq.xdRequiredStringProp

class XdEventOwnerDescriptor(entity: Entity) : XdDescriptor(entity) {
    companion object : XdNaturalEntityType<XdEventOwnerDescriptor>(storeContainer = SpringStoreContainer) {
        /**
         * uuid is a required property, so it must be set inside this new block along with the id
         * and name.
         */
        fun new(name: String, entityId: EntityId, uuid: String): XdEventOwnerDescriptor {
            return new {
                this.targetEntityID = entityId
                this.presentation = name
                this.uuid = uuid
            }
        }
    }

    var uuid: String by xdRequiredStringProp()

    /**
     * Events are matched on the uuid string, not on targetEntityID.
     */
    override val myEvents: XdQuery<XdEvent>
        get() = XdEvent.query(XdEvent::targetId eq uuid)

    /**
     * If target is an XdAuthorityHolder, its current name is used. If target is any other type or
     * null, the presentation saved at creation is used instead.
     */
    val name: String?
        get() = (target as? XdAuthorityHolder)?.name ?: presentation
}
