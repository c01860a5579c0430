/*
 * Read-only Jabber connection settings covering server address, credentials and SSL options; every
 * value except the port and SSL flag may be null.
 */
package jetbrains.youtrack.api.notifications

import jetbrains.youtrack.core.ssl.XdStorageEntry

interface JabberConfiguration {
    val jabberServiceName: String?

    val jabberServer: String?

    val jabberPort: Int

    val jabberLogin: String?

    val jabberPassword: String?

    val jabberLegacySSL: Boolean

    val jabberSslKey: XdStorageEntry?
}
