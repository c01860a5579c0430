package jetbrains.youtrack.reports.timesheets

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.timetracking.persistence.XdWorkItemType

/**
 * A group of the lines of a timesheet or time report: its key (also its order and its identity)
 * and what it stands for, an issue, a user (on a day) or a work type, if anything.
 */
class GroupMeta internal constructor(
        val key: String,
        internal val linkedIssue: IssueLinkedGroup?,
        val linkedUser: UserLinkedGroup?,
        val linkedWorkType: WorkTypeGroup?
) : Comparable<GroupMeta> {

    override fun compareTo(other: GroupMeta): Int = key.compareTo(other.key)

    override fun equals(other: Any?): Boolean = other is GroupMeta && key == other.key

    override fun hashCode(): Int = key.hashCode()

    override fun toString(): String = "GroupMeta($key)"

    companion object {
        /**
         * The one group of ungrouped lines.
         */
        val NO_GROUPING = GroupMeta("", null, null, null)

        fun of(key: String) = GroupMeta(key, null, null, null)

        fun of(user: XdUser) = GroupMeta(user.login, null, UserLinkedGroup(user, null), null)

        /**
         * The user's work on one day.
         */
        fun of(user: XdUser, date: Long): GroupMeta {
            val day = date.asDateString()
            return GroupMeta("${user.login} $day", null, UserLinkedGroup(user, day), null)
        }

        fun of(issue: XdIssue?) = issue?.let { GroupMeta(it.idReadable, IssueLinkedGroup(it), null, null) } ?: NO_GROUPING

        fun of(workType: XdWorkItemType?) = workType?.let { GroupMeta(it.name, null, null, WorkTypeGroup(it)) } ?: NO_GROUPING
    }
}
