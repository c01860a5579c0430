package jetbrains.charisma.plugin

import jetbrains.youtrack.core.persistent.issue.XdIssueFolder
import jetbrains.youtrack.persistent.XdSavedQuery
import kotlinx.dnq.query.XdQuery

/**
 * The saved searches of a user.
 */
interface UserSearchRequest {
    val savedQueries: XdQuery<XdSavedQuery>

    /**
     * Saves the query under the name, in the context of the folder (none: everything).
     */
    fun save(name: String, folder: XdIssueFolder?, query: String): XdSavedQuery
}
