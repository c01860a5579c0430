/*
 * Provides the SMTP SSLContext through the Spring bean "hubSSLContextFactory", keyed by the stored
 * SMTP settings, and may return null.
 */
package jetbrains.hub.server.ssl

import javax.net.ssl.SSLContext

import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.notification.SMTPSSLContextFactory
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.dnq.XdSMTPSettings
import jetbrains.jetpass.userManagement.persistence.ssl.SSLContextFactory

import org.springframework.stereotype.Component

@Component("smtpSSLContextFactory")
public class SMTPSSLContextFactoryImpl : SMTPSSLContextFactory {
    private val sslContextFactory: SSLContextFactory by SpringUtils.bean("hubSSLContextFactory", false)

    override val context: SSLContext? get() {
        // The settings key is read inside the same legacyTransactional block as the factory call,
        // so both use one transaction.
        return legacyTransactional { sslContextFactory.getSSLContext(XdSMTPSettings.instance.key) }
    }
}
