package jetbrains.youtrack.api.service

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdIssueKey
import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.query.and
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import org.springframework.stereotype.Component

/**
 * Finds an issue by its readable id "<project key>-<number>", e.g. "DM-12": the project's issue of that number,
 * else the issue that had that id before it was moved to another project (its project trace).
 */
@Component("issueByIdProvider")
class IssueByIdProviderImpl : IssueByIdProvider {
    override fun getIssueById(id: String?): XdIssue? {
        val key = id?.substringBeforeLast('-', "") ?: return null
        val number = id.substringAfterLast('-').toLongOrNull() ?: return null
        val project = XdProject.findByKey(key) ?: return null
        return project.issues.query(XdIssue::numberInProject eq number).firstOrNull()
                ?: XdIssueKey.query((XdIssueKey::project eq project) and (XdIssueKey::numberInProject eq number)).firstOrNull()
                        ?.let { trace -> XdIssue.query(XdIssue::projectTrace contains trace).firstOrNull() }
    }
}
