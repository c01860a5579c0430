/*
 * On application start, when Hub integration is enabled and Hub is not embedded, copies SSL key
 * stores and trusted certificates from Hub into local storage. Key stores are imported only when
 * the closure filter over local entries finds nothing, then renamed and tagged with their Hub id.
 * Certificates disabled in Hub are removed locally by Hub id, and the rest are added when no local
 * trust entry matches. Each key import is flushed on its own inside its try, while certificate
 * changes are flushed once at the end.
 */
package jetbrains.youtrack.ring.export

import java.io.ByteArrayInputStream

import jetbrains.youtrack.api.application.AppLifecycleListener
import jetbrains.youtrack.config.ringConfig
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.core.ssl.XdKeyStorage
import jetbrains.youtrack.core.ssl.XdStorageEntry
import jetbrains.youtrack.core.ssl.XdTrustStorage
import jetbrains.youtrack.ring.client.hubClient
import jetbrains.youtrack.ring.hubUuid
import jetbrains.youtrack.ring.listeners.hub.KeyStoreHubEventListener
import jetbrains.youtrack.ring.listeners.hub.TrustedCertificateHubEventListener

import kotlinx.dnq.query.filter
import kotlinx.dnq.query.isEmpty
import kotlinx.dnq.query.toList

import org.apache.commons.codec.binary.Base64
import org.springframework.stereotype.Service

@Service
class KeyStoreStartupSynchronizer : AppLifecycleListener {
    override fun start() {
        // Nothing is synchronized when Hub is disabled or embedded.
        if (ringConfig.isEnabled && !ringConfig.hasEmbeddedHub) {
            val keyStoreClient = hubClient.accountsClientWithLongTimeouts.storeClient

            keyStoreClient.getKeyStorePage(null, KeyStoreHubEventListener.PARTIAL).keystores.forEach { json ->
                if (XdStorageEntry.all().filter(KeyStoreStartupSynchronizerStartClosure(json)).isEmpty) {
                    try {
                        // The key data contains LF line separators, which are removed before Base64 decoding.
                        val data = Base64.decodeBase64(json.data!!.bytes!!.replace("\n".toRegex(), ""))

                        // The import may return null or several entries, and only the first one
                        // gets the Hub name and id.
                        XdKeyStorage.get().import(
                                ByteArrayInputStream(data),
                                json.data!!.password!!,
                                null
                        )?.let { it.firstOrNull() }?.apply {
                            name = json.name!!
                            hubUuid = json.id
                        }

                        // The flush sits inside the try, so a key whose decoding or import throws
                        // is never flushed.
                        flush()
                    } catch (e: Exception) {
                        // A failure is logged and the loop goes on with the next key store.
                        KeyStoreHubEventListener.logger.warn("Failed to import SSL key from hub - ${json.name}. Reason: ${e.message}")
                    }
                }
            }

            val certificateClient = hubClient.accountsClient.certificateClient

            // A disabled certificate is deleted even when it has no local copy, and deleteEntry
            // then does nothing.
            certificateClient.getCertificatePage(null, TrustedCertificateHubEventListener.PARTIAL).certificates.forEach { json ->
                if (json.isDisabled == true) {
                    deleteEntry(json.id!!)
                } else if (XdTrustStorage.get().entries.filter(KeyStoreStartupSynchronizerStartClosure2(json)).isEmpty) {
                    // Certificate data is Base64-decoded as is, without the line-feed stripping
                    // used for key data.
                    XdTrustStorage.get().addTrustedCert(
                            ByteArrayInputStream(Base64.decodeBase64(json.data)),
                            json.name!!,
                            null
                    )
                            ?.apply { name = json.name!! }
                            ?.apply { hubUuid = json.id!! }
                }
            }

            // This single flush commits every certificate add and delete made in the loop above.
            flush()
        }
    }

    /**
     * Scans all trust entries and returns the first whose hubUuid equals the given id, or null.
     */
    private fun getEntry(hubUuid: String): XdStorageEntry? =
            XdTrustStorage.get().entries.toList().firstOrNull { it.hubUuid == hubUuid }

    private fun deleteEntry(hubUuid: String) {
        getEntry(hubUuid)?.let {
            TrustedCertificateHubEventListener.logger.info("Certificate ${it.name} is disabled or deleted in Hub, removing local instance")
            it.delete()
        }
    }

}
