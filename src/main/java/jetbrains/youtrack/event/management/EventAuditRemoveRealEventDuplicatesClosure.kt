/*
 * Looks up an issue by key, calls its removeRealEventDuplicates, and returns the resulting entries
 * one per line.
 */
package jetbrains.youtrack.event.management

import jetbrains.exodus.database.TransientStoreSession
import jetbrains.youtrack.api.service.issueByIdProvider

internal class EventAuditRemoveRealEventDuplicatesClosure(private val issueKey: String) : (TransientStoreSession) -> String {
    override fun invoke(session: TransientStoreSession): String {
        // An unknown key fails with IllegalArgumentException; an empty result yields an empty
        // string.
        val issue = issueByIdProvider.getIssueById(issueKey) ?: throw IllegalArgumentException("Issue $issueKey not found")
        return issue.removeRealEventDuplicates().joinToString(separator = "\n")
    }
}
