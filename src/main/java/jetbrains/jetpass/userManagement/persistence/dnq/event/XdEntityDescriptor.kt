/*
 * Stores a reference to any XdEntity as its entity id plus an optional presentation label. The
 * companion type is bound to SpringStoreContainer and creates these records through new.
 */
package jetbrains.jetpass.userManagement.persistence.dnq.event

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.dnq.SpringStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.emptyQuery

open class XdEntityDescriptor(entity: Entity) : XdDescriptor(entity) {
    companion object : XdNaturalEntityType<XdEntityDescriptor>(storeContainer = SpringStoreContainer) {
        /**
         * presentation defaults to null, so only the target id is stored unless the caller passes
         * a label.
         */
        fun new(target: XdEntity, presentation: String? = null): XdEntityDescriptor {
            return new {
                targetEntityID = target.entityId
                this.presentation = presentation
            }
        }
    }

    /**
     * This always returns an empty query, so this kind of descriptor reports no events. The class
     * is open, so subclasses can override it.
     */
    override val myEvents: XdQuery<XdEvent>
        get() = XdEvent.emptyQuery()
}
