package jetbrains.youtrack.ring.export

import jetbrains.jetpass.rest.dto.CertificateJSON
import jetbrains.jetpass.rest.dto.KeyStoreJSON
import jetbrains.youtrack.core.ssl.XdStorageEntry
import jetbrains.youtrack.ring.hubUuid
import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

/**
 * The local key imported from that key store of the user-management service.
 */
internal class KeyStoreStartupSynchronizerStartClosure(private val json: KeyStoreJSON) : (FilteringContext, XdStorageEntry) -> XdSearchingNode {
    override fun invoke(ctx: FilteringContext, it: XdStorageEntry): XdSearchingNode = with(ctx) { it.hubUuid eq json.id }
}

/**
 * The local trusted certificate imported from that certificate of the user-management service.
 */
internal class KeyStoreStartupSynchronizerStartClosure2(private val json: CertificateJSON) : (FilteringContext, XdStorageEntry) -> XdSearchingNode {
    override fun invoke(ctx: FilteringContext, it: XdStorageEntry): XdSearchingNode = with(ctx) { it.hubUuid eq json.id }
}
