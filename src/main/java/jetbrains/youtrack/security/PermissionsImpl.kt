/*
 * Narrows issue queries and comment lists to what a user may read. Drafts and deleted issues are
 * removed by a store query first. Each remaining issue is then loaded and checked with
 * isAccessible(READ), and the issues that pass are copied into a list that becomes a new query.
 * The project-limited apply checks the issue's project before the read check.
 */
package jetbrains.youtrack.security

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permissions
import jetbrains.youtrack.persistent.isAccessible
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.and
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query
import kotlinx.dnq.toXd
import org.springframework.stereotype.Component

/**
 * The issues and comments a user may read, by the read check of each entity's security service (project
 * permissions and visibility); drafts and deleted issues are left out unless kept on purpose.
 */
@Component("permissions")
class PermissionsImpl : Permissions {
    /**
     * Runs as a store query before any issue is loaded, so readable() only has to check the issues
     * that remain.
     */
    override fun excludeDraftsAndDeleted(issues: XdQuery<XdIssue>): XdQuery<XdIssue> =
            issues.query((XdIssue::draftOwner eq null) and (XdIssue::deleted ne true))

    /**
     * Drafts and deleted issues are removed first, so the per-issue read checks run on fewer
     * issues.
     */
    override fun apply(user: XdUser, issues: XdQuery<XdIssue>): XdQuery<XdIssue> =
            applyPreserveDraftsAndDeleted(user, excludeDraftsAndDeleted(issues))

    /**
     * Every issue of the query is loaded and checked; an issue is dropped only when its read check
     * fails.
     */
    override fun applyPreserveDraftsAndDeleted(user: XdUser, issues: XdQuery<XdIssue>): XdQuery<XdIssue> =
            readable(user, issues.asSequence())

    /**
     * An empty permittedProjects gives an empty result; the project test comes before the read
     * check, so issues of other projects are never checked.
     */
    override fun apply(user: XdUser, issues: XdQuery<XdIssue>, permittedProjects: Collection<XdProject>): XdQuery<XdIssue> =
            readable(user, excludeDraftsAndDeleted(issues).asSequence().filter { it.project in permittedProjects })

    /**
     * When canReadComments is false, the comments are not looked at and an empty list is returned;
     * otherwise each comment is wrapped as a DNQ entity and kept when its read check passes.
     */
    override fun apply(user: XdUser, canReadComments: Boolean, canReadHiddenStuff: Boolean, comments: Iterable<Entity>): Iterable<Entity> =
            if (canReadComments) comments.filter { it.toXd<XdEntity>().isAccessible(Operation.READ, user) } else emptyList()

    /**
     * The result is built at call time: the whole input is iterated once and the matching entities
     * are wrapped as a new query.
     */
    private fun readable(user: XdUser, issues: Sequence<XdIssue>): XdQuery<XdIssue> =
            issues.filter { it.isAccessible(Operation.READ, user) }.map { it.entity }.toList().asQuery(XdIssue)
}
