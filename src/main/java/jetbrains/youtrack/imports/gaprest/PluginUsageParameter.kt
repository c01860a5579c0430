/*
 * Exposes one stored parameter of a plugin usage to the REST API. The name and value are read and
 * written through the stored entity.
 */
package jetbrains.youtrack.imports.gaprest

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.metadata.nullableDelegate
import jetbrains.gap.resource.metadata.string
import jetbrains.gap.resource.metadata.string_required
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.helpers.parent_many_wrapper
import jetbrains.youtrack.persistent.XdPluginUsageParameter

/**
 * A named parameter of a plugin usage as the REST API shows it; access is that of the usage.
 */
open class PluginUsageParameter : DatabaseEntity() {
    override val xdEntity: XdPluginUsageParameter by entityDelegate()

    var name: String by string_required()

    /**
     * The name is required, but the value may be null.
     */
    var value: String? by string()

    /**
     * Read-only back link: the owning usage is found through PluginUsage::parameters, the inverse
     * of the usage's child list.
     */
    val pluginUsage: PluginUsage? by nullableDelegate { parent_many_wrapper(PluginUsage::class.java, PluginUsage::parameters) }

    override fun canAccess(): Boolean = xdLoggedInUser.hasPermission(Permission.ADMIN_READ_APP)

    override fun canUpdate(): Boolean = xdLoggedInUser.hasPermission(Permission.ADMIN_UPDATE_APP)
}
