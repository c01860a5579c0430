/*
 * Provides the Jabber SSLContext by delegating to the Spring bean "hubSSLContextFactory", which is
 * obtained through a SpringUtils delegated property.
 */
package jetbrains.hub.server.ssl

import javax.net.ssl.SSLContext

import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.notification.JabberSSLContextFactory
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.ssl.SSLContextFactory

import org.springframework.stereotype.Component

@Component("jabberSSLContextFactory")
public class JabberSSLContextFactoryImpl : JabberSSLContextFactory {
    private val sslContextFactory: SSLContextFactory by SpringUtils.bean("hubSSLContextFactory", false)

    override fun getContext(): SSLContext {
        // The lookup runs inside legacyTransactional and passes a null key.
        return legacyTransactional { sslContextFactory.getSSLContext(null) }
    }
}
