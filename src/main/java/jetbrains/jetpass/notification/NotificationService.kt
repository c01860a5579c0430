/*
 * Builds notification messages from Freemarker templates and sends them by email or Jabber. Each
 * notification method fills a model map of named values and picks a template. It then calls
 * sendEmail or sendJabber, which render the text through freemarkerRenderer and pass it to the
 * matching notificator. The three lateinit collaborators must be assigned before any send; reading
 * an unassigned one throws UninitializedPropertyAccessException.
 */
package jetbrains.jetpass.notification

import org.joda.time.DateTime
import java.util.Calendar
import java.util.HashMap
import java.util.TimeZone

open class NotificationService {
    open lateinit var freemarkerRenderer: FreemarkerRenderer
    lateinit var emailNotificator: EmailNotificator
    lateinit var jabberNotificator: JabberNotificator

    /**
     * Used only by inlineServiceIcon to turn a service icon into an attachable image.
     */
    val imageConverter = SVGImageConverter()


    @Throws(NotificationException::class)
    fun invite(inviter: String, user: FMUser, service: FMService, inviteUrl: String) {
        val root = HashMap<String, Any>()
        root["inviter"] = inviter
        root["user"] = user
        root["service"] = service
        root["inviteUrl"] = inviteUrl
        // The service icon, if the service has one, goes out as an attached file next to the
        // rendered body.
        sendEmail(user.name, user.email, invitation, root, inlineServiceIcon(service))
    }

    @Throws(NotificationException::class)
    fun registration(user: FMUser, service: FMService, verifyContactURL: String) {
        val root = HashMap<String, Any>()
        root["user"] = user
        root["service"] = service
        root["verifyContactURL"] = verifyContactURL
        sendEmail(user.name, user.email, registration, root, inlineServiceIcon(service))
    }

    @Throws(NotificationException::class)
    fun verifyEmail(user: FMUser, service: FMService, verifyContactURL: String) {
        val root = HashMap<String, Any>()
        root["user"] = user
        root["service"] = service
        root["verifyContactURL"] = verifyContactURL
        sendEmail(user.name, user.email, emailVerification, root, inlineServiceIcon(service))
    }

    @Throws(NotificationException::class)
    fun verifyJabber(jabber: String, service: FMService, verifyContactURL: String) {
        val root = HashMap<String, Any>()
        root["service"] = service
        root["verifyContactURL"] = verifyContactURL
        sendJabber(jabber, jabberVerificationTemplateName, root)
    }

    @Throws(NotificationException::class)
    fun restorePassword(user: FMUser, service: FMService, expiration: DateTime?, restoreUrl: String) {
        val root = HashMap<String, Any>()
        root["user"] = user
        root["service"] = service
        // With a null expiration, the template gets neither the expiration key nor the timezone
        // key, so it must handle their absence.
        if (expiration != null) {
            root["expiration"] = expiration.toDate()

            // Calendar.getInstance uses the JVM default zone, and setting its time does not change
            // that zone, so the label shown is the server's zone and not the zone carried by the
            // DateTime.
            val calendar = Calendar.getInstance()
            calendar.time = expiration.toDate()
            // Passing false asks for the standard-time short name even when daylight saving is in
            // effect.
            root["timezone"] = TimeZone.getTimeZone(calendar.timeZone.toZoneId()).getDisplayName(false, TimeZone.SHORT)
        }
        root["restoreUrl"] = restoreUrl
        sendEmail(user.name, user.email, passwordRestore, root, inlineServiceIcon(service))
    }

    @Throws(NotificationException::class)
    fun testEmail(email: String, service: FMService) {
        val root = HashMap<String, Any>()
        root["service"] = service
        // A null user name is passed because only the address is known.
        sendEmail(null, email, emailSettingsTest, root, inlineServiceIcon(service))
    }

    /**
     * Sends ready-made HTML without template rendering or attachments, and passes the unsubscribe
     * URL through.
     */
    @Throws(NotificationException::class)
    fun sendEmail(user: FMUser, subject: String, htmlText: String, unsubscribeURL: String?) {
        emailNotificator.send(user.name, user.email, subject, htmlText, emptyList(), unsubscribeURL)
    }

    @Throws(NotificationException::class)
    fun testJabber(jabber: String) {
        // The template gets an empty model, so it can use no variables.
        sendJabber(jabber, jabberSettingsTestTemplateName, HashMap())
    }

    /**
     * Returns an empty list when the service has no icon, and otherwise a list with one converted
     * image.
     */
    fun inlineServiceIcon(service: FMService): List<FMIcon> {
        return listOf<FMIcon?>(service.icon)
            .filterNotNull()
            .map { imageConverter.convert(it, 80f) }
    }

    @Throws(NotificationException::class)
    open fun sendEmail(
        userName: String?, email: String, template: EmailNotificationTemplate, root: Map<String, Any>,
        files: List<FMIcon>
    ) {
        // Subject and body are rendered from the same model, and nothing is sent until both are
        // rendered.
        val subject = freemarkerRenderer.render(template.subjectTemplateName, root)
        val body = freemarkerRenderer.render(template.bodyTemplateName, root)
        // Template-based emails never carry an unsubscribe URL.
        emailNotificator.send(userName, email, subject, body, files, null)
    }

    @Throws(NotificationException::class)
    open fun sendJabber(jabber: String, templateName: String, root: Map<String, Any>) {
        jabberNotificator.send(jabber, freemarkerRenderer.render(templateName, root))
    }

    /**
     * These are initialized in the constructor, so they are set before any method can use them.
     */
    private val invitation = EmailNotificationTemplate("invitation-subj.ftl", "invitation-body.ftl")
    private val registration = EmailNotificationTemplate("registration-subj.ftl", "registration-body.ftl")
    private val emailVerification =
        EmailNotificationTemplate("email-verification-subj.ftl", "email-verification-body.ftl")
    private val jabberVerificationTemplateName = "jabber-verification-body.ftl"
    private val passwordRestore = EmailNotificationTemplate("password-restore-subj.ftl", "password-restore-body.ftl")
    private val emailSettingsTest = EmailNotificationTemplate("email-test-subj.ftl", "email-test-body.ftl")
    private val jabberSettingsTestTemplateName = "jabber-test-body.ftl"
}
