/*
 * Produces Message-ID values for system and issue mail, and recognises IDs it generated itself.
 */
package jetbrains.youtrack.api.notifications

import jetbrains.youtrack.core.persistent.issue.XdIssue

interface MessageIdUtils {
    fun generateSystemId(): String
    fun generateIssueId(): String
    fun generateRootId(nonHistoricalIssue: XdIssue): String
    fun isYoutrackGeneratedMessageId(id: String): Boolean
}
