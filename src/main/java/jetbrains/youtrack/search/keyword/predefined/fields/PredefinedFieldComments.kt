/*
 * Registers a Spring service for a predefined search field whose keys come from the custom tree
 * key. It narrows a query to issues that have a comments link, tests a single issue by its live
 * comment count, and sorts by that count.
 */
package jetbrains.youtrack.search.keyword.predefined.fields

import jetbrains.exodus.query.LinkNotNull
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.CustomTreeKey
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.parser.api.PrefixIterableKey
import jetbrains.youtrack.search.keyword.predefined.PredefinedField
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.query
import kotlinx.dnq.query.sortedBy
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service("predefinedFieldComments")
class PredefinedFieldComments(
    @Autowired customTreeKey: CustomTreeKey
) : PredefinedField(
    2320,
    "predefined_field.comments",
    customTreeKey as PrefixIterableKey<*>
)
{

    /**
     * This field sorts descending by default.
     */
    override val isDefaultAscSorting: Boolean = false

    override fun filterHasField(context: IContext, me: XdUser): XdQuery<XdIssue>? {
        return XdIssue.query(LinkNotNull("comments"))
    }

    override fun matchesHasField(issue: XdIssue, context: IContext, me: XdUser): Boolean {
        // An issue with zero live comments fails this check.
        return issue.liveCommentsCount > 0
    }

    override fun doSort(issues: XdQuery<XdIssue>, asc: Boolean): XdQuery<XdIssue> {
        return issues.sortedBy(XdIssue::liveCommentsCount, asc)
    }
}
