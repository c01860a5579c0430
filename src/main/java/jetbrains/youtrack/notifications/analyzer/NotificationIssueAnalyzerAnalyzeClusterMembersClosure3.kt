/*
 * A filter closure that, inside a FilteringContext, builds a search node matching watch rules
 * whose watch folder name equals the captured byMe string.
 */
package jetbrains.youtrack.notifications.analyzer

import jetbrains.youtrack.persistent.XdWatchRule

import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

internal class NotificationIssueAnalyzerAnalyzeClusterMembersClosure3(private val byMe: String) : (FilteringContext, XdWatchRule) -> XdSearchingNode {
    override fun invoke(filteringContext: FilteringContext, rule: XdWatchRule): XdSearchingNode {
        return with(filteringContext) { rule.watchFolder.name eq byMe }
    }
}
