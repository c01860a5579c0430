/*
 * Declares a persisted entity stored as type "PluggedData" in LegacyStoreContainer, holding a
 * required plugin name and the attribute entities it owns.
 */
package jetbrains.youtrack.scripts.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdChildren0_N
import kotlinx.dnq.xdRequiredStringProp

class XdPluggedDataContainer(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdPluggedDataContainer>("PluggedData", LegacyStoreContainer)

    /**
     * Child links whose other end is each attribute's container property; the set may be empty.
     */
    val attributes by xdChildren0_N(XdPluggedAttribute::container)
    var pluginName by xdRequiredStringProp()
}
