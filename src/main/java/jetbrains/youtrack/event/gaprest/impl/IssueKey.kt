package jetbrains.youtrack.event.gaprest.impl

import jetbrains.charisma.persistent.Project

/**
 * Identifies an issue by its project and its number within that project; project may be null.
 */
interface IssueKey {
    val project: Project?
    val numberInProject: Long
}
