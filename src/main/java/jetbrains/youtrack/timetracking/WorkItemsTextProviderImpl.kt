/*
 * Builds one search text from an issue's work items, adding each description and, if present, the
 * type name, each followed by the same fixed suffix.
 */
package jetbrains.youtrack.timetracking

import jetbrains.youtrack.api.search.WorkItemsTextProvider
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.timetracking.persistence.workItems

import kotlinx.dnq.query.asSequence

import org.springframework.stereotype.Service

@Service("workItemsTextProvider")
class WorkItemsTextProviderImpl : WorkItemsTextProvider {
    override fun getWorkItemsText(issue: XdIssue): String {
        val result = StringBuilder()

        issue.workItems.asSequence().forEach { workItem ->
            result.append(workItem.description + " a the.")
            // Untyped items add only their description.
            if (workItem.type != null) {
                result.append(workItem.type?.name + " a the.")
            }
        }

        return result.toString()
    }
}
