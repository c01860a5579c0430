/*
 * Holds localized message lookups for event texts. Two of them take a time value that fills the
 * {time} placeholder, and lostChange takes no arguments.
 */
package jetbrains.youtrack.event

import jetbrains.youtrack.api.l10n.LocalizationMessagesContainer
import jetbrains.youtrack.api.l10n.localize0
import jetbrains.youtrack.api.l10n.localize1

object Localization : LocalizationMessagesContainer {
    val issueResolvedAt: (time: Any) -> String by localize1("IssueResolvedEventAdapter.Issue_was_resolved_at_{time}")
    val issueCreatedAt: (time: Any) -> String by localize1("IssueCreatedEventAdapter.Issue_was_created_at_{time}")
    val lostChange: () -> String by localize0("Events.lost_change")
}
