/*
 * Resolves a readable issue id by splitting it into project key and number, finding the project,
 * and trying the current number before a former key.
 */
package jetbrains.youtrack.api.service

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdIssueKey
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.issue.findNotArchivedByKey
import kotlinx.dnq.query.and
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import org.springframework.stereotype.Component

/**
 * Finds an issue by its readable id (`KEY-12`), also by a key it had before it was moved to another project.
 */
@Component("issueByIdProvider")
class IssueByIdProviderImpl : IssueByIdProvider {
    override fun getIssueById(id: String?): XdIssue? {
        val key = id?.substringBeforeLast('-', "") ?: return null
        // The split is at the last hyphen, so "MY-PROJ-7" gives key "MY-PROJ" and number 7; a
        // number that does not parse or is 0 or below, as in "KEY-0", gives null.
        val number = id.substringAfterLast('-').toLongOrNull()?.takeIf { it > 0 } ?: return null
        val project = XdProject.findNotArchivedByKey(key) ?: return null
        project.issues.query(XdIssue::numberInProject eq number).firstOrNull()?.let { return it }
        // Not found by current number, so look for a stored key record with this number and
        // project.
        val trace = XdIssueKey.query((XdIssueKey::numberInProject eq number) and (XdIssueKey::project eq project)).firstOrNull()
                ?: return null
        return XdIssue.query(XdIssue::projectTrace contains trace).firstOrNull()
    }
}
