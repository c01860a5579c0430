/*
 * Declares operations that narrow issue queries for a user, with variants that keep or drop drafts
 * and deleted issues or limit results to given projects. It also declares a filter over a comment
 * sequence driven by two read flags.
 */
package jetbrains.youtrack.core.security

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser

import kotlinx.dnq.query.XdQuery

interface Permissions {

    fun excludeDraftsAndDeleted(issues: XdQuery<XdIssue>): XdQuery<XdIssue>
    fun apply(user: XdUser, issues: XdQuery<XdIssue>): XdQuery<XdIssue>
    fun applyPreserveDraftsAndDeleted(user: XdUser, issues: XdQuery<XdIssue>): XdQuery<XdIssue>

    fun apply(user: XdUser, issues: XdQuery<XdIssue>, permittedProjects: Collection<XdProject>): XdQuery<XdIssue>

    /**
     * Apply permissions to the given comments for the user.
     */
    fun apply(user: XdUser, canReadComments: Boolean, canReadHiddenStuff: Boolean, comments: Iterable<Entity>): Iterable<Entity>

}
