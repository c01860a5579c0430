/*
 * Declares two issue hooks: setting default field values and clearing fields on moved issues.
 */
package jetbrains.youtrack.core.persistent.issue

interface IssueCustomFieldsPlugin {
    fun setDefaultFiledValues(issue: XdIssue)
    fun clearFieldsOnMovedIssue(issue: XdIssue)
}
