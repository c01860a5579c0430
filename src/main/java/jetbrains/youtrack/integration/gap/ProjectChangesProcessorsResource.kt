/*
 * Declares a project's REST sub-resource for change processors of one kind: each subclass supplies
 * the query, and invoking it on a project builds the closure that serves the request.
 */
package jetbrains.youtrack.integration.gap

import jetbrains.charisma.persistent.Project
import jetbrains.charisma.plugin.PluginResource
import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor
import kotlinx.dnq.query.XdQuery

/**
 * The project's sub-resource of the change processors of one kind.
 */
abstract class ProjectChangesProcessorsResource : PluginResource<Project> {
    abstract val changesProcessors: XdQuery<XdVcsChangeProcessor>

    override fun invoke(item: Project): Any = ProjectChangesProcessorsResourceInvokeClosure(item, this)
}
