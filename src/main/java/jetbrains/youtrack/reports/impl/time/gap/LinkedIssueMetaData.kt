/*
 * A read-only view with the id issue_meta over a linked issue's JSON metadata, exposing its
 * readable id and summary. Access is always granted.
 */
package jetbrains.youtrack.reports.impl.time.gap

import com.fasterxml.jackson.annotation.JsonIgnore
import jetbrains.gap.resource.metadata.DelegateProvider
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.youtrack.reports.impl.time.LinkedIssueMetaJson

open class LinkedIssueMetaData(@field:JsonIgnore val issue: LinkedIssueMetaJson) : DelegateProvider<LinkedIssueMetaData>() {
    open override val id = "issue_meta"

    open override fun canAccess() = true

    val idReadable by readOnlyDelegate { issue.idReadable }
    val summary by readOnlyDelegate { issue.summary }
}
