package jetbrains.jetpass.notification

/**
 * A notification (mail, jabber message) that could not be made or sent.
 */
class NotificationException(message: String?, cause: Throwable? = null) : Exception(message, cause) {
    /** The key of the failure's message, when the failure has one. */
    var code: String? = null
        private set

    /** Whether the failure is logged as a warning rather than as information. */
    var isSevere: Boolean = true
        private set

    constructor(code: String, message: String?, isSevere: Boolean) : this(message) {
        this.code = code
        this.isSevere = isSevere
    }

    companion object {
        fun smtpDisabled(subject: String) =
            NotificationException("Cannot send email [$subject]: SMTP is disabled")

        fun smtpSendFailed(reason: String?, cause: Throwable) =
            NotificationException("Failed to send email: ${reason ?: cause.javaClass.simpleName}", cause)

        fun smtpCantConnect(cause: Throwable) =
            NotificationException("Cannot connect to the SMTP server: ${cause.message}", cause)

        fun smtpAuthFailed(cause: Throwable) =
            NotificationException("SMTP server authentication failed: ${cause.message}", cause)

        fun notificationRenderFailed(cause: Throwable) =
            NotificationException("Failed to render notification: ${cause.message}", cause)

        fun notificationNumberEmails() =
            NotificationException("The number of emails sent today has reached its limit")
    }
}
