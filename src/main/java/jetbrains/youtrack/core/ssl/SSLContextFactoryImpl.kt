/*
 * Spring component registered as "sslContextFactory" that keeps the deprecated interface working
 * by delegating straight to the top-level createSSLContext function.
 */
package jetbrains.youtrack.core.ssl

import javax.net.ssl.SSLContext
import org.springframework.stereotype.Component

@Component("sslContextFactory")
@Suppress("DEPRECATION")
class SSLContextFactoryImpl : SSLContextFactory {
  @Deprecated("use createSSLContext top level function")
  override fun createContext(key: XdStorageEntry?): SSLContext = createSSLContext(key)
}
