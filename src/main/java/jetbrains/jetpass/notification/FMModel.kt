package jetbrains.jetpass.notification

import java.io.ByteArrayInputStream
import java.io.InputStream

/** The addressee of a mail, as the templates see it. */
class FMUser(val name: String?, val email: String)

/** An image sent inline with a mail; the templates refer to it by [id]. */
class FMIcon(val id: String, val contentType: String, val content: ByteArray) {
    val inputStream: InputStream get() = ByteArrayInputStream(content)
}

/** The service a mail comes from, as the templates see it. */
class FMService(val name: String, val homeUrl: String?, val icon: FMIcon?)

/** The templates of the subject and the body of a kind of mail. */
class EmailNotificationTemplate(val subjectTemplateName: String, val bodyTemplateName: String)

/** Sends jabber messages. */
interface JabberNotificator {
    @Throws(NotificationException::class)
    fun send(jabber: String, message: String)
}
