/*
 * Decides whether one watch rule triggers a tag notification for an issue. The checks run in order
 * and stop at the first failure: cluster notification setting (skipped when notClusterRoot), mask
 * match against the cumulative mask, folder visibility to the owner, then READ access to the issue
 * and, if present, to the duplicate.
 */
package jetbrains.youtrack.notifications.analyzer

import jetbrains.charisma.plugin.UserProfileService
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.persistent.XdWatchRule
import jetbrains.youtrack.persistent.isAccessible

internal class NotificationIssueAnalyzerAnalyzeIssueTagsClosure1x1(
    private val notClusterRoot: Boolean,
    private val analyzer: NotificationIssueAnalyzer,
    private val cachedUserProfileService: UserProfileService,
    private val cumulativeMask: Int,
    private val issue: XdIssue,
    private val duplicate: XdIssue?
) : (XdWatchRule) -> Boolean {
    override fun invoke(rule: XdWatchRule): Boolean {
        val ruleMask = rule.mask
        // Rules with mask 0 are rejected before any owner, visibility or access lookup.
        if (ruleMask != 0) {
            val owner = rule.owner
            return (notClusterRoot || analyzer.isClusterNotificationEnabledFor(cachedUserProfileService, owner))
                    && analyzer.match(ruleMask, cumulativeMask)
                    && rule.watchFolder.isVisible(owner)
                    && issue.isAccessible(Operation.READ, owner)
                    && (duplicate == null || duplicate.isAccessible(Operation.READ, owner))
        }
        return false
    }
}
