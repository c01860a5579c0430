/*
 * Plain data shape of a report group and its optional linked entities.
 */
package jetbrains.youtrack.reports.impl.time

data class GroupMetaJson(
        val key: String,
        val linkedIssue: LinkedIssueMetaJson?,
        val linkedUser: LinkedUserMetaJson?,
        val linkedWorkType: LinkedWorkTypeMetaJson?
)
