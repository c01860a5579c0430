/*
 * Database-backed issue key. It exposes the underlying XdIssueKey entity, the project read through
 * a directed link, and the issue's number within that project as a long.
 */
package jetbrains.youtrack.event.gaprest.impl

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistent.Project
import jetbrains.gap.resource.metadata.long
import jetbrains.youtrack.core.persistent.issue.XdIssueKey
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.helpers.directed

public open class DatabaseIssueKey : DatabaseEntity(), IssueKey {

    override val xdEntity: XdIssueKey by entityDelegate(this)

    override val project: Project? by directed(Project::class.java)

    override val numberInProject: Long by long()

    open override fun canAccess(): Boolean {
        return true
    }
}
