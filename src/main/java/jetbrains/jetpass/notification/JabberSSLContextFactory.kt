package jetbrains.jetpass.notification

import javax.net.ssl.SSLContext

/**
 * Gives the SSL context for the Jabber connection; unlike the SMTP one it is never null.
 */
interface JabberSSLContextFactory {
    fun getContext(): SSLContext
}
