package jetbrains.charisma.keyword.issue

import jetbrains.charisma.keyword.ProjectContextual
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject

/**
 * A query value that names an issue; it belongs to the project of that issue.
 */
interface IssueFieldValue : ProjectContextual {
    val issue: XdIssue?

    override val matchingProject: XdProject?
        get() = issue?.project
}
