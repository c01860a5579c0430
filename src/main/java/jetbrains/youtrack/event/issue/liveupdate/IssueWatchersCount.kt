/*
 * An issue data event with the id "watchers" that carries an optional count, which subclasses may
 * override; canAccess always allows access.
 */
package jetbrains.youtrack.event.issue.liveupdate

import jetbrains.youtrack.event.issue.IssueEvent
import jetbrains.youtrack.event.issue.IssueEventType

open class IssueWatchersCount(private val _count: Int? = null) : IssueEvent(IssueEventType.ISSUE_DATA) {
    override val id: String
        get() = "watchers"

    open val count: Int?
        get() = _count

    override fun canAccess(): Boolean = true
}
