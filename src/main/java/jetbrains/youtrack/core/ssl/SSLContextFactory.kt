/*
 * Deprecated contract for building an SSLContext from an optional XdStorageEntry.
 */
package jetbrains.youtrack.core.ssl

import javax.net.ssl.SSLContext

@Deprecated("")
interface SSLContextFactory {
  fun createContext(key: XdStorageEntry?): SSLContext
}
