/*
 * Groups work items by project, keying each item by the text before the first hyphen of its issue
 * id and resolving that key to a project to name the line.
 */
package jetbrains.youtrack.reports.impl.time.simple

import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.reports.impl.time.IssueMeta
import jetbrains.youtrack.reports.impl.time.LoggedWorkItem

internal object ByProjectGrouping : LineGrouping {
    override val id: String = "project"

    override fun newLine(groupName: String, item: LoggedWorkItem, issueMeta: IssueMeta?): TimeReportLineView {
        val key = keyOf(item)
        // Throws IllegalStateException when no project matches the key, so every issue id prefix
        // must be a real project key.
        val project = checkNotNull(XdProject.findByKey(key)) { "project not found by $key" }
        return TimeReportLineView(name = project.shortName, description = project.name, groupName = groupName)
    }

    /**
     * For example "ABC-12" gives "ABC"; an id without a hyphen is returned whole.
     */
    override fun keyOf(item: LoggedWorkItem): String = item.issueId.split("-").first()
}
