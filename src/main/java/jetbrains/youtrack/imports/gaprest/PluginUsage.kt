package jetbrains.youtrack.imports.gaprest

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.MetaData
import jetbrains.gap.resource.metadata.boolean
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.gap.resource.metadata.string_required
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.helpers.child_many
import jetbrains.youtrack.gaprest.db.resource.ChildEntitySequenceResourceFactory
import jetbrains.youtrack.imports.misc.readProjects
import jetbrains.youtrack.imports.model.start
import jetbrains.youtrack.imports.model.state
import jetbrains.youtrack.imports.model.stop
import jetbrains.youtrack.persistent.XdPluginUsage
import kotlin.reflect.KMutableProperty1

/**
 * A plugin usage (an import) as the REST API shows it; like its resource, reading needs
 * ADMIN_READ_APP and updating ADMIN_UPDATE_APP. Switching it on starts its import, switching it off
 * stops it; its parameters hold the client script, the import's settings and its counts.
 */
open class PluginUsage : DatabaseEntity() {
    override val xdEntity: XdPluginUsage by entityDelegate()

    var pluginName: String by string_required()

    var enabled: Boolean by boolean()

    var continuous: Boolean by boolean()

    var parameters: Collection<PluginUsageParameter> by child_many(PluginUsageParameter::class.java, PluginUsageParameter::pluginUsage)
            .resource(PluginUsageParametersResourceFactory)

    val state: String by readOnlyDelegate { xdEntity.state.name }

    /**
     * The source projects the usage imports, each with the project it goes to.
     */
    val projects: List<ProjectBinding> by readOnlyDelegate {
        xdEntity.getParameter("projectsToImport")?.readProjects()?.map { ProjectBinding(this, it) } ?: emptyList()
    }

    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        listOf(PluginUsage::pluginName, PluginUsage::continuous, PluginUsage::enabled).forEach { apply(this, that, it) }
        if ((that as PluginUsage).provides(PluginUsage::enabled)) {
            if (that.enabled) xdEntity.start() else xdEntity.stop()
        }
    }

    override fun canAccess(): Boolean = xdLoggedInUser.hasPermission(Permission.ADMIN_READ_APP)

    override fun canUpdate(): Boolean = xdLoggedInUser.hasPermission(Permission.ADMIN_UPDATE_APP)
}

/**
 * The parameters of a usage are set through the usage (PluginUsageParametersResource).
 */
object PluginUsageParametersResourceFactory : ChildEntitySequenceResourceFactory<PluginUsage, PluginUsageParameter>(PluginUsageParameter::class.java) {
    override fun getSubResourceForEntity(parent: PluginUsage, property: KMutableProperty1<PluginUsage, Collection<PluginUsageParameter>>,
                                         meta: MetaData<PluginUsage, Collection<PluginUsageParameter>>): Any =
            PluginUsageParametersResource(parent, property, meta)
}
