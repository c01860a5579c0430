/*
 * Reports a change of an issue's project as the old and new issue keys. Only the first removed or
 * added link is used, and each project entity becomes a key that pairs the project with the
 * issue's number there.
 */
package jetbrains.youtrack.event.gaprest.impl

import com.jetbrains.teamsys.dnq.association.AssociationSemantics
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.LinkEqual
import jetbrains.teamsys.dnq.runtime.queries.QueryOperations
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.gaprest.db.XodusDatabase
import kotlinx.dnq.toXd

@RestPublic
open class ProjectActivityItem(_event: Event? = null) : SingleValueActivityItem<IssueKey>(_event) {
    /**
     * Null when the event removed no project link; any links after the first are ignored.
     */
    override val removed get() = event.removedLinks.firstOrNull()?.findIssueKey()

    override val added get() = event.addedLinks.firstOrNull()?.findIssueKey()

    // Key of the issue in this project: built in memory for the current project, otherwise looked up in the project trace.
    private fun Entity.findIssueKey(): IssueKey? {
        // Throws ClassCastException if the event's container is not an issue.
        val issue = event.container.toXd() as XdIssue
        // When this is the issue's current project, the key is built from the current
        // numberInProject with no query.
        return if (this == issue.project.entity) {
            MemoryIssueKey(this, issue.numberInProject)
        } else {
            // Queries the issue's projectTrace association for IssueKey entities whose project
            // link equals this project. Only the first match is wrapped, and no match gives null.
            val q = QueryOperations.query(AssociationSemantics.getToMany(issue.entity, "projectTrace"), "IssueKey", LinkEqual("project", this))
            QueryOperations.getFirst(q)?.let { XodusDatabase.wrap(DatabaseIssueKey::class.java, it) }
        }
    }
}
