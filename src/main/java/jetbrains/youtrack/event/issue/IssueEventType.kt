/*
 * Issue event types, each carrying the string id that IssueEvent reports as its eventType.
 */
package jetbrains.youtrack.event.issue

import jetbrains.youtrack.event.liveupdate.EventType

enum class IssueEventType(override val id: String) : EventType {
    ISSUE_UPDATE("issueUpdate"),
    ISSUE_ACTIVITY("issueActivity"),
    ISSUE_MESSAGE("issueMessage"),
    ISSUE_DATA("issueData"),
    ISSUE_LIST_UPDATE("issueListUpdate"),
    ISSUE_LIST_ADD("issueListAdd"),
    ISSUE_LIST_HIDE("issueListHide")
}
