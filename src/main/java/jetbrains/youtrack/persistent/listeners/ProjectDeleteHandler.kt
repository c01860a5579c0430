package jetbrains.youtrack.persistent.listeners

import jetbrains.youtrack.core.persistent.issue.XdProject

/**
 * Removes what a part of the application keeps for a project before the project is deleted.
 */
interface ProjectDeleteHandler {
    fun handleDelete(project: XdProject)
}
