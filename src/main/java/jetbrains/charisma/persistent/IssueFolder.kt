package jetbrains.charisma.persistent

import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.core.persistent.issue.XdIssueFolder
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.persistent.isAccessible

/**
 * A folder of issues (project, tag, saved search) as the REST API shows it.
 */
@RestPublic
open class IssueFolder : DatabaseEntity() {
    open override val xdEntity: XdIssueFolder by entityDelegate()

    var name: String? by string()

    override fun canAccess(): Boolean = xdEntity.isAccessible(Operation.READ, xdLoggedInUser)

    override fun canUpdate(): Boolean = xdEntity.isAccessible(Operation.UPDATE, xdLoggedInUser)
}
