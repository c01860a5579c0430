/*
 * Value key pairing a user with an optional postfix; equality compares both fields.
 */
package jetbrains.youtrack.reports.timesheets

import jetbrains.youtrack.core.persistent.user.XdUser

data class UserLinkedGroup(val user: XdUser, val postfix: String?)
