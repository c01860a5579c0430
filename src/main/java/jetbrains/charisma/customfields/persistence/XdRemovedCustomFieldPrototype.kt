package jetbrains.charisma.customfields.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdNaturalEntityType

/**
 * Kept when a prototype is deleted, so that the history of the field's values can still be shown
 * under its former name.
 */
class XdRemovedCustomFieldPrototype(entity: Entity) : XdAbstractCustomFieldPrototype(entity) {
    companion object : XdNaturalEntityType<XdRemovedCustomFieldPrototype>("RemovedCustomFieldPrototype", LegacyStoreContainer) {
        fun new(prototype: XdCustomFieldPrototype): XdRemovedCustomFieldPrototype = new {
            id = prototype.id
            name = prototype.name
            localizedName = prototype.localizedName
            typeName = prototype.typeName
        }
    }
}
