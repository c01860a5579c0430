/*
 * Exposes a user's time tracking preferences by reading and writing the matching fields on that
 * user's profile, so every property is a live view and the class keeps no state of its own.
 */
package jetbrains.youtrack.timetracking.plugin.profile

import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.profile
import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem
import jetbrains.youtrack.timetracking.persistence.XdPeriodFieldFormat
import jetbrains.youtrack.timetracking.persistence.lastCreatedWorkItem
import jetbrains.youtrack.timetracking.persistence.ownTimesheets
import jetbrains.youtrack.timetracking.persistence.periodFieldFormat

class PersistentTimeTrackingUserProfile(override val user: XdUser) : TimeTrackingUserProfile {

    /**
     * FULL is the default: the getter returns it when nothing is stored, and the setter stores
     * null instead of FULL, so setting FULL and reading back still yields FULL.
     */
    override var periodFormat: XdPeriodFieldFormat
        get() = with(user) {
            profile.periodFieldFormat ?: XdPeriodFieldFormat.FULL
        }
        set(value) {
            user.profile.periodFieldFormat = if (value != XdPeriodFieldFormat.FULL) value else null
        }

    /**
     * Passed straight through to the profile; null clears the stored work item.
     */
    override var lastCreatedWorkItem: XdIssueWorkItem?
        get() = user.profile.lastCreatedWorkItem
        set(value) { user.profile.lastCreatedWorkItem = value }

    override var ownTimesheets: Boolean
        get() = user.profile.ownTimesheets
        set(value) {user.profile.ownTimesheets = value}
}
