package jetbrains.youtrack.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdNaturalEntityType

/**
 * Kept when an issue link type is deleted, so that the events of its links can still be shown
 * under its former names.
 */
class XdRemovedIssueLinkPrototype(entity: Entity) : XdAbstractIssueLinkPrototype(entity) {
    companion object : XdNaturalEntityType<XdRemovedIssueLinkPrototype>("RemovedIssueLinkPrototype", LegacyStoreContainer) {
        fun new(prototype: XdIssueLinkPrototype): XdRemovedIssueLinkPrototype = new {
            name = prototype.name
            sourceToTarget = prototype.sourceToTarget
            targetToSource = prototype.targetToSource
            directed = prototype.directed
            outward = prototype.getAssociationName(true)
            inward = prototype.getAssociationName(false)
        }
    }
}
