/*
 * Stores one name and value pair as a child of an XdPluginUsage, which finds and creates these by
 * name.
 */
package jetbrains.youtrack.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdParent
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp

/**
 * A named value that a plugin usage keeps.
 */
class XdPluginUsageParameter(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdPluginUsageParameter>("PluginUsageParameter", LegacyStoreContainer)

    var name by xdRequiredStringProp()

    var value by xdStringProp()

    /**
     * Paired with XdPluginUsage.parameters; the parameter is deleted together with its usage.
     */
    var pluginUsage: XdPluginUsage by xdParent(XdPluginUsage::parameters)
}
