/*
 * Stores a named string attribute in the legacy entity store as a child of a plugged data
 * container, indexed by name plus a second key.
 */
package jetbrains.youtrack.scripts.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer

import kotlin.reflect.KProperty1

import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdParent
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp

class XdPluggedAttribute(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdPluggedAttribute>("PluggedAttribute", LegacyStoreContainer) {
        override val compositeIndices: List<List<KProperty1<XdPluggedAttribute, *>>> = listOf(
            listOf(XdPluggedAttribute::name, XdPluggedAttributeCompanionCompositeIndicesClosure2)
        )
    }

    /**
     * Name must be set; value below may stay null.
     */
    var name by xdRequiredStringProp()
    var value by xdStringProp()

    /**
     * Parent link: the attribute belongs to exactly one container.
     */
    var container: XdPluggedDataContainer by xdParent<XdPluggedAttribute, XdPluggedDataContainer>(XdPluggedAttributeContainerClosure2)
}
