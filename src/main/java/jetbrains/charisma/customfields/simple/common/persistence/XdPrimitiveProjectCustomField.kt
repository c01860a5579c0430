package jetbrains.charisma.customfields.simple.common.persistence

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.XdNaturalEntityType

/**
 * The project field of a custom field whose value is one primitive (string, number, date).
 */
class XdPrimitiveProjectCustomField(entity: Entity) : XdSimpleProjectCustomField(entity) {

    companion object : XdNaturalEntityType<XdPrimitiveProjectCustomField>("PrimitiveProjectCustomField", LegacyStoreContainer) {
        fun new(prototype: XdCustomFieldPrototype, project: XdProject): XdPrimitiveProjectCustomField = new {
            this.init(prototype, project)
        }
    }
}
