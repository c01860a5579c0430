/*
 * Describes an event target by its UUID string and finds the events recorded against that target.
 */
package jetbrains.jetpass.userManagement.persistence.dnq.event

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.dnq.SpringStoreContainer
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObject

import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.xdRequiredStringProp

class XdIdEntityDescriptor(entity: Entity) : XdEntityDescriptor(entity) {

    companion object : XdNaturalEntityType<XdIdEntityDescriptor>("IdEntityDescriptor", SpringStoreContainer) {

        /**
         * Copies the target's uuid, entity id and presentation into a fresh descriptor inside the
         * new block.
         */
        fun new(target: XdUUIDObject): XdIdEntityDescriptor {
            return new {
                id = target.uuid
                targetEntityID = target.entityId
                presentation = target.presentation
            }
        }
    }

    var id by xdRequiredStringProp()

    /**
     * An empty id gives an empty query, so events with an empty targetId are never matched;
     * otherwise events are filtered on targetId equal to id.
     */
    override val myEvents: XdQuery<XdEvent>
        get() = if (id.isEmpty()) XdEvent.emptyQuery() else
            XdEvent.query(XdEvent::targetId eq id)
}
