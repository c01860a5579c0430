/*
 * Shows a stored tag through the REST layer, with read and update access decided for each
 * request's user by the tag's own access check.
 */
package jetbrains.charisma.persistent.issueFolders

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.core.security.Operation
import jetbrains.charisma.persistent.IssueFolder
import jetbrains.youtrack.persistent.XdIssueTag

/**
 * A tag as the REST API shows it.
 */
@RestPublic
open class IssueTag : IssueFolder() {
    override val xdEntity: XdIssueTag by entityDelegate()

    /**
     * Access is asked for the logged-in user of the current request.
     */
    override fun canAccess(): Boolean = xdEntity.isAccessible(Operation.READ, xdLoggedInUser)

    override fun canUpdate(): Boolean = xdEntity.isAccessible(Operation.UPDATE, xdLoggedInUser)
}
