/*
 * Spring service defining a predefined search field for issue links, matched by the issue id and
 * issue number tree keys. The has-field check works two ways: filterHasField builds a database
 * query over all issues through whereHasLinks, while matchesHasField tests one issue in memory by
 * asking whether getAllLinkedIssues returns anything.
 */
package jetbrains.youtrack.search.keyword.predefined.fields

import jetbrains.charisma.keyword.issue.IssueIdTreeKey
import jetbrains.charisma.keyword.issue.IssueNumberTreeKey
import jetbrains.charisma.links.getAllLinkedIssues
import jetbrains.charisma.links.whereHasLinks
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.search.keyword.predefined.PredefinedField
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.isNotEmpty
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service("predefinedFieldLinks")
class PredefinedFieldLinks(
    @Autowired
    issueIdTreeKey: IssueIdTreeKey,
    @Autowired
    issueNumberTreeKey: IssueNumberTreeKey
) : PredefinedField(1950, "predefined_field.links", arrayOf(issueIdTreeKey, issueNumberTreeKey)) {
    /**
     * Starts from every issue and narrows the set with whereHasLinks, returning a query rather
     * than a loaded list.
     */
    override fun filterHasField(context: IContext, me: XdUser): XdQuery<XdIssue>? {
        return whereHasLinks(XdIssue.all())
    }

    /**
     * In-memory counterpart of filterHasField for a single issue: true when at least one linked
     * issue exists.
     */
    override fun matchesHasField(issue: XdIssue, context: IContext, me: XdUser): Boolean = getAllLinkedIssues(issue).isNotEmpty
}
