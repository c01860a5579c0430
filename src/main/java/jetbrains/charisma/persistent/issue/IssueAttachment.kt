package jetbrains.charisma.persistent.issue

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.persistent.XdIssueAttachment
import jetbrains.youtrack.persistent.isAccessible

/**
 * A file attached to an issue or to one of its comments, as the REST API shows it.
 */
@RestPublic
open class IssueAttachment : DatabaseEntity() {
    override val xdEntity: XdIssueAttachment by entityDelegate()

    override fun canAccess(): Boolean = xdEntity.isAccessible(Operation.READ, xdLoggedInUser)

    override fun canUpdate(): Boolean = xdEntity.isAccessible(Operation.UPDATE, xdLoggedInUser)
}
