/*
 * Declares looking up an issue by a nullable string id, which may return no issue.
 */
package jetbrains.youtrack.api.service

import jetbrains.youtrack.core.persistent.issue.XdIssue

interface IssueByIdProvider {
  fun getIssueById(id: String?): XdIssue?
}
