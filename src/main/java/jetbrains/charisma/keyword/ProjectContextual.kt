package jetbrains.charisma.keyword

import jetbrains.youtrack.core.persistent.issue.XdProject

/**
 * A query value that belongs to one project (a project, an issue of a project); null when it
 * belongs to none.
 */
interface ProjectContextual {
    val matchingProject: XdProject?
}
