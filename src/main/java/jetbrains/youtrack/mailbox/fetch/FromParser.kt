/*
 * Reads the sender of a javax.mail Message, keeping the first InternetAddress with a non-empty
 * address; construction throws MessagingException if there is none, and fromName may be null.
 */
package jetbrains.youtrack.mailbox.fetch

import javax.mail.Message
import javax.mail.MessagingException
import javax.mail.internet.InternetAddress

class FromParser(message: Message) {
    val fromEmail: String
    val fromName: String?

    init {
        val from = message.from?.filterIsInstance<InternetAddress>()?.firstOrNull { it.address.isNotEmpty() }
                ?: throw MessagingException("Valid from address not found")
        fromEmail = from.address
        fromName = from.personal
    }
}
