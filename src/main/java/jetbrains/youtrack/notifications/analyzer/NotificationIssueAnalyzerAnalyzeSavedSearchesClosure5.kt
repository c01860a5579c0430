/*
 * Returns the statistics message for the captured issue, or null when no statistics object was
 * captured.
 */
package jetbrains.youtrack.notifications.analyzer

import jetbrains.youtrack.core.persistent.issue.XdIssue

internal class NotificationIssueAnalyzerAnalyzeSavedSearchesClosure5(
    private val localStatistics: NotificationIssueAnalyzer.SavedSearchAnalysisStatistics?,
    private val issue: XdIssue
) : () -> Any? {
    override fun invoke(): Any? {
        return localStatistics?.getMessage(issue)
    }
}
