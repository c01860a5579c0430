/*
 * Declares the time tracking state kept in one user's profile, all of it tied to a fixed user.
 */
package jetbrains.youtrack.timetracking.plugin.profile

import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem
import jetbrains.youtrack.timetracking.persistence.XdPeriodFieldFormat

/**
 * The time tracking part of a user's profile.
 */
interface TimeTrackingUserProfile {
    /**
     * The owner is fixed, while the other properties can be written.
     */
    val user: XdUser
    var periodFormat: XdPeriodFieldFormat
    /**
     * Null when no work item is recorded.
     */
    var lastCreatedWorkItem: XdIssueWorkItem?
    var ownTimesheets: Boolean
}
