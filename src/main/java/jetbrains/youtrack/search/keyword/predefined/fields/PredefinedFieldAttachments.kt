/*
 * Defines the attachments search field, which answers "has attachments" in two forms: as a query
 * over issues and as a check on one loaded issue. The two forms must stay in agreement. It also
 * sorts issues by a persisted total attachment size, with descending as its default direction.
 */
package jetbrains.youtrack.search.keyword.predefined.fields

import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.CustomTreeKey
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.attachments
import jetbrains.youtrack.persistent.filter.issuesWithAttachments
import jetbrains.youtrack.search.keyword.predefined.PredefinedField
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.isNotEmpty
import kotlinx.dnq.query.sortedBy
import kotlinx.dnq.xdLongProp
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

/**
 * Persisted long property on XdIssue. This file only reads it for sorting and never sets it, so
 * sort order depends on whatever keeps it current.
 */
var XdIssue.totalAttachmentSize by xdLongProp()

@Service("predefinedFieldAttachments")
class PredefinedFieldAttachments(@Autowired customTreeKey: CustomTreeKey) :
    PredefinedField(
        2800,
        "predefined_field.attachments",
        arrayOf(customTreeKey)
    ) {

  // Set to false so the default sort direction for this field is descending.
  override val isDefaultAscSorting: Boolean = false

  // Ignores context and me and returns the shared issuesWithAttachments query unchanged.
  override fun filterHasField(context: IContext, me: XdUser): XdQuery<XdIssue>? {
    return issuesWithAttachments
  }

  override fun matchesHasField(issue: XdIssue, context: IContext, me: XdUser): Boolean {
    return issue.attachments.isNotEmpty()
  }

  // The asc flag passes straight through to sortedBy on the stored size.
  override fun doSort(issues: XdQuery<XdIssue>, asc: Boolean): XdQuery<XdIssue> {
    return issues.sortedBy(XdIssue::totalAttachmentSize, asc)
  }
}
