/*
 * Shows a stored issue comment through the REST API with a readable and writable text. Read and
 * update rights are not decided here: each is asked of the stored comment for the logged-in user.
 */
package jetbrains.charisma.persistent

import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.metadata.text
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.persistent.XdIssueComment
import jetbrains.youtrack.persistent.isAccessible

/**
 * A comment of an issue as the REST API shows it.
 */
@RestPublic
open class IssueComment : DatabaseEntity() {
    override val xdEntity: XdIssueComment by entityDelegate()

    var text: String? by text()

    override fun canAccess(): Boolean = xdEntity.isAccessible(Operation.READ, xdLoggedInUser)

    override fun canUpdate(): Boolean = xdEntity.isAccessible(Operation.UPDATE, xdLoggedInUser)
}
