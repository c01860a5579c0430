/*
 * Exposes a single operation that attaches auto-attached workflows to a project.
 */
package jetbrains.youtrack.api.workflow

import jetbrains.youtrack.core.persistent.issue.XdProject

interface WorkflowProvider {
    fun attachAutoAttachedWorkflows(project: XdProject)
}
