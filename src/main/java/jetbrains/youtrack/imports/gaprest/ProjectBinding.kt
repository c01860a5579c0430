/*
 * Describes how one external project from an import maps to a local project, keyed by a plugin
 * usage and a project info. Both constructor arguments default to null and are checked on access,
 * so every exposed value needs both to be set. The local project is looked up once, by external id
 * first and then by external key. That result feeds target, binded and the access check.
 */
package jetbrains.youtrack.imports.gaprest

import com.fasterxml.jackson.annotation.JsonIgnore
import jetbrains.charisma.persistent.Project
import jetbrains.gap.resource.metadata.DelegateProvider
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.imports.api.ProjectInfo
import jetbrains.youtrack.imports.api.suggestByExternalId
import jetbrains.youtrack.imports.api.suggestByExternalKey
import jetbrains.youtrack.imports.persistence.getExternalIdForIntegration

class ProjectBinding(
        @field:JsonIgnore
        private val _pluginUsage: PluginUsage? = null,
        @field:JsonIgnore
        private val _projectInfo: ProjectInfo? = null
) : DelegateProvider<ProjectBinding>() {

    private val pluginUsage: PluginUsage
        get() = requireNotNull(_pluginUsage) { "Not initialised pluginUsage parameter" }

    private val projectInfo: ProjectInfo
        get() = requireNotNull(_projectInfo) { "Not initialised projectInfo parameter" }

    /**
     * For example, usage id abc and project id 42 give abc-42.
     */
    override val id: String
        get() = "${pluginUsage.id}-${projectInfo.id}"

    @get:JsonIgnore
    private val targetProject by lazy(LazyThreadSafetyMode.NONE) {
        XdProject.suggestByExternalId(projectInfo.id, pluginUsage.xdEntity)
                ?: XdProject.suggestByExternalKey(projectInfo.key, pluginUsage.xdEntity)
    }

    val externalId by readOnlyDelegate { projectInfo.id }

    val target by readOnlyDelegate { targetProject?.let { XodusDatabase.wrap(Project::class.java, it.entity) } }

    /**
     * True only when the matched project already records an external id for this plugin usage;
     * false when no project matched.
     */
    val binded by readOnlyDelegate { targetProject?.getExternalIdForIntegration(pluginUsage.xdEntity) != null }

    /**
     * When no local project matched, access is granted.
     */
    override fun canAccess(): Boolean = target?.canAccess() ?: true
}
