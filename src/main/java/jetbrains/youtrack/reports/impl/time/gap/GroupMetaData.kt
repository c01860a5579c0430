/*
 * Exposes a group's optional JSON metadata as read-only properties with the id group_meta. Each
 * linked issue, user or work type that is present is wrapped in its own metadata view.
 */
package jetbrains.youtrack.reports.impl.time.gap

import jetbrains.gap.resource.metadata.DelegateProvider
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.youtrack.reports.impl.time.GroupMetaJson

open class GroupMetaData(private val meta: GroupMetaJson?) : DelegateProvider<GroupMetaData>() {
    open override val id = "group_meta"

    open override fun canAccess() = true

    /**
     * Each delegate yields null when meta or that particular link is absent.
     */
    val linkedIssue by readOnlyDelegate { meta?.linkedIssue?.let { LinkedIssueMetaData(it) } }
    val linkedUser by readOnlyDelegate { meta?.linkedUser?.let { LinkedUserMetaData(it) } }
    val linkedWorkType by readOnlyDelegate { meta?.linkedWorkType?.let { LinkedWorkTypeMetaData(it) } }
}
