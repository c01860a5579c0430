/*
 * Caps how many emails go out through the hosted SMTP server within a repeating time window, and
 * passes all other mail straight to emailSender. Each trySendMail call checks whether the window
 * has expired and, if so, resets the counter and the admin-alert flag before counting the new
 * mail. Once the limit is reached, further mail in that window is dropped, and a single warning
 * goes to the root user or to the first admin with an email. setMailLimit and
 * resetNextCounterRestart change the same window state that trySendMail reads.
 */
package jetbrains.youtrack.mailbox.sendMail

import jetbrains.charisma.main.config.ConfigurationParameter
import jetbrains.charisma.persistent.xdNotificationsConfig
import jetbrains.charisma.service.userService
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.notifications.SendingEmailController
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query
import mu.KLogging
import org.springframework.stereotype.Component

/**
 * Controls number of sent emails.
 * Notifies admins if limit is exceeded
 * Sends emails through [EmailSender]
 */
@Component("sendingEmailController")
@LocalScoped
class SendingEmailControllerImpl : SendingEmailController {

    /**
     * A limit of 0, the default, turns limiting off; Integer.decode also accepts hex such as
     * "0x10".
     */
    private var mailLimit = Integer.decode(System.getProperty(MAIL_LIMIT, "0"))

    /**
     * Window length in milliseconds, because it is added to System.currentTimeMillis().
     */
    private var mailCounterRestartInterval = Integer.decode(System.getProperty(MAIL_COUNTER_RESTART_INTERVAL, DEFAULT_RESTART_INTERVAL.toString()))

    /**
     * Emails sent in the current window; it is only counted while limiting applies.
     */
    final var mailCounter = 0
        private set

    /**
     * The time at which the next call starts a new window.
     */
    private var nextCounterRestart: Long = 0

    /**
     * Keeps the admin warning to one per window, no matter how many mails are dropped.
     */
    private var notificationsForAdminsAreSent = false

    /**
     * Limiting applies only while the configured SMTP host equals this hosted value.
     */
    private val hostedSmtpHost: String? = ConfigurationParameter.getParameter("smtpHost")

    init {
        nextCounterRestart = System.currentTimeMillis() + mailCounterRestartInterval
    }

    @Deprecated("FOR TESTS ONLY!!!")
    fun setMailLimit(mailLimit: Int) {
        this.mailLimit = mailLimit
        // Also restores the default window, so values from system properties are replaced.
        mailCounterRestartInterval = DEFAULT_RESTART_INTERVAL
        nextCounterRestart = System.currentTimeMillis() + mailCounterRestartInterval
        notificationsForAdminsAreSent = false
    }

    /**
     * Setting this to now makes the next trySendMail start a new window and clear the counter.
     */
    fun resetNextCounterRestart() {
        nextCounterRestart = System.currentTimeMillis()
    }

    override fun trySendMail(relatedIssue: XdIssue?, fromPersonal: String?,
                             fromEmail: String, email: String, cc: String?,
                             replyTo: String?, subject: String, body: String) {
        // Custom SMTP setups skip counting entirely, so mailCounter stays unchanged for them.
        if (mailLimit == 0 || xdNotificationsConfig.smtpHost != hostedSmtpHost) {
            emailSender.sendMail(relatedIssue, fromPersonal, fromEmail, email, cc, replyTo, subject, body)
            return
        }
        if (System.currentTimeMillis() >= nextCounterRestart) {
            nextCounterRestart = System.currentTimeMillis() + mailCounterRestartInterval
            mailCounter = 0
            notificationsForAdminsAreSent = false
        }
        // Example: with a limit of 3, calls one to three send, call four drops its mail and warns
        // admins, and call five drops its mail silently.
        if (mailCounter < mailLimit) {
            mailCounter++
            emailSender.sendMail(relatedIssue, fromPersonal, fromEmail, email, cc, replyTo, subject, body)

        } else if (!notificationsForAdminsAreSent) {
            logger.warn("Workflow failure: You've exceeded daily limit for sent emails")

            val root = userService.root
            if (root.email != null) {
                emailSender.notifyAdmin(root, mailLimit, nextCounterRestart)
            } else {
                // This runs only when root has no email; it picks the first user that has an email
                // and ADMIN_UPDATE_APP.
                XdUser.query(XdUser::email ne null)
                        .asSequence()
                        .filter { user -> user.hasPermission(Permission.ADMIN_UPDATE_APP) }
                        .firstOrNull()
                        ?.also { admin ->
                            emailSender.notifyAdmin(admin, mailLimit, nextCounterRestart)
                        } ?: logger.warn("Failed to notify admins on because their emails are empty")
            }
            // Set even when no admin could be found, so the lookup runs once per window.
            notificationsForAdminsAreSent = true

        }
    }

    companion object : KLogging() {
        private const val MAIL_LIMIT = "jetbrains.youtrack.mailLimit"

        private const val MAIL_COUNTER_RESTART_INTERVAL = "jetbrains.youtrack.mailCounterRestartInterval"

        /**
         * 86400000 ms is 24 hours.
         */
        private const val DEFAULT_RESTART_INTERVAL = 86400000
    }

}
