/*
 * Exposes SMTP host, port, sender and envelope addresses, credentials, the send protocol and an
 * SSL key entry for sending mail.
 */
package jetbrains.youtrack.api.notifications

import jetbrains.youtrack.core.persistent.XdMailSendProtocol
import jetbrains.youtrack.core.ssl.XdStorageEntry

interface EmailConfiguration {
    val smtpPort: Int
    val smtpHost: String?
    val smtpEnvelopeFrom: String?
    val smtpFrom: String?
    val smtpFromPersonal: String?
    val smtpAnonymous: Boolean
    val smtpLogin: String?
    val smtpPassword: String?
    val mailProtocol: XdMailSendProtocol?
    val sslKey: XdStorageEntry?
}
