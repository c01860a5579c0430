/*
 * Exposes a nullable SSLContext; implementations decide whether to provide one.
 */
package jetbrains.jetpass.notification

import javax.net.ssl.SSLContext

interface SMTPSSLContextFactory {
    val context: SSLContext?
}
