/*
 * Provides workflow extension functions that send email or Jabber notifications to users and
 * groups. A group notification fans out to each member's notify; the notify overloads chain down
 * to the four-argument one, which passes the logged-in user as sender to the private sendMail.
 * Every send first increments a workflow statistics counter and only then applies the shouldNotify
 * filter, so counts include messages that end up suppressed. Delivery goes through
 * notificationService.
 */
package jetbrains.youtrack.notifications.plugin

import jetbrains.charisma.service.userProfileService
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.statistics.StatisticsFeatureDescription
import jetbrains.youtrack.api.statistics.statisticsService
import jetbrains.youtrack.core.annotations.ApiDoc
import jetbrains.youtrack.core.annotations.ApiJsAcceptsJson
import jetbrains.youtrack.core.annotations.ApiJsIgnore
import jetbrains.youtrack.core.annotations.ApiJsOptional
import jetbrains.youtrack.core.annotations.ApiKtIgnore
import jetbrains.youtrack.core.annotations.ApiMethod
import jetbrains.youtrack.core.annotations.ApiScope
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.loggedInUserOrNull
import jetbrains.youtrack.notifications.notificationService
import kotlinx.dnq.toXd
import kotlinx.dnq.query.asSequence

/**
 * All counters share this category and differ only by feature key.
 */
private const val STATISTICS_CATEGORY = "workflow"
private const val STATISTICS_JABBER_TO_USER = "jabberNotificationToUser"
private const val STATISTICS_EMAIL_TO_USER = "emailNotificationToUser"
private const val STATISTICS_EMAIL_TO_GROUP = "groupNotification"

@ApiMethod(scopes = [ApiScope.WORKFLOW])
@ApiDoc("""Sends an email notification to all of the users who are members of the group.
@example
issue.oldValue('permittedGroup').notifyAllUsers('Visibility has been changed',
  'The visibility group for the issue ' + issue.getId() +
  ' has been changed to ' + permittedGroup.name);""")
fun XdUserGroup.notifyAllUsers(
        @ApiDoc("The subject line of the email notification.") subject: String,
        @ApiDoc("The message text of the email notification.") body: String) {
    // The group counter rises once per call, and each member's notify also raises the per-user
    // email counter, so a three-member group adds 1 and 3.
    statisticsService.incForInstance(StatisticsFeatureDescription(STATISTICS_CATEGORY, STATISTICS_EMAIL_TO_GROUP))
    // Each member goes through the two-argument notify, so the sender is the logged-in user, the
    // own-changes setting applies and no project is passed.
    users.asSequence().forEach { it.notify(subject, body) }
}


@ApiMethod(scopes = [ApiScope.WORKFLOW])
@ApiKtIgnore
@ApiJsIgnore
fun XdUser.notify(subject: String, body: String) = notify(subject, body, false)

@ApiMethod(scopes = [ApiScope.WORKFLOW])
@ApiKtIgnore
@ApiJsIgnore
fun XdUser.notify(subject: String, body: String, ignoreNotifyOnOwnChangesSetting: Boolean) =
        notify(subject, body, ignoreNotifyOnOwnChangesSetting, null)

/**
 * The sender is always the logged-in user, so a workflow run on behalf of the recipient hits the
 * own-changes check unless the flag is true.
 */
@ApiMethod(scopes = [ApiScope.WORKFLOW])
@ApiDoc("Sends an email notification to the email address that is set in the user profile.")
@ApiJsAcceptsJson
fun XdUser.notify(
        @ApiDoc("The subject line of the email notification.") subject: String,
        @ApiDoc("The message text of the email notification.") body: String,
        @ApiDoc("If `false`, the message is not sent when changes are performed on behalf of the current user. Otherwise, the message is sent anyway.")
        @ApiJsOptional ignoreNotifyOnOwnChangesSetting: Boolean,
        @ApiDoc("When set, the email address that is used as the 'From' address for the specified project is used to send the message.")
        @ApiJsOptional project: XdProject?)
        = sendMail(subject, body, loggedInUserOrNull, ignoreNotifyOnOwnChangesSetting, project)

/**
 * It passes no sender, so the own-changes check can never match and only banned recipients are
 * skipped.
 */
@ApiMethod(scopes = [ApiScope.WORKFLOW])
@ApiDoc("Sends an email notification to the email address that is set in the user profile. An alias for notify(subject, body, true).")
fun XdUser.sendMail(
        @ApiDoc("The subject line of the email notification.") subject: String,
        @ApiDoc("The message text of the email notification.") body: String
) = sendMail(subject, body, null)

@ApiMethod(scopes = [ApiScope.WORKFLOW])
@ApiDoc("Sends a notification message over Jabber. Similar to the `notify`\n" +
        "method, the message won't be sent on own changes and corresponding flag unchecked.")
fun XdUser.sendJabber(@ApiDoc("The message text for the Jabber notification.") message: String) {
    statisticsService.incForInstance(StatisticsFeatureDescription(STATISTICS_CATEGORY, STATISTICS_JABBER_TO_USER))
    // No sender is given, so shouldNotify skips only banned recipients and never reads the
    // own-changes setting.
    if (shouldNotify(this)) notificationService.notifyInstantJabber(this, message)
}

private fun XdUser.sendMail(subject: String, body: String, currentUser: Entity?, ignoreNotifyOnOwnChangesSetting: Boolean = false, project: XdProject? = null) {
    statisticsService.incForInstance(StatisticsFeatureDescription(STATISTICS_CATEGORY, STATISTICS_EMAIL_TO_USER))
    val recipient = this
    // With no logged-in user the sender is null, and shouldNotify then rejects only banned
    // recipients.
    val sender = currentUser?.toXd<XdUser>()
    // A true flag skips shouldNotify entirely, so the banned check is bypassed as well.
    if (ignoreNotifyOnOwnChangesSetting || shouldNotify(recipient, sender)) {
        notificationService.notifyInstantEmail(recipient, sender, project, subject, body)
    }
}

// Banned users get nothing; own changes are sent only if the recipient's profile allows it.
private fun shouldNotify(to: XdUser, from: XdUser? = null): Boolean =
        when {
            // This branch comes first, so a banned user is skipped even when notifying themselves.
            to.banned -> false
            to == from -> userProfileService.getNotificationsProfile(to).isNotifyOnOwnChanges
            else -> true
        }
