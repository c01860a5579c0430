/*
 * Mirrors Hub certificates into the local XdTrustStorage, linking each entry to Hub through its
 * hubUuid. Add and update events fetch the certificate from Hub with only the PARTIAL fields. The
 * local entry is then either deleted or rebuilt from the Base64 certificate data. Remove events
 * delete the matching entry without asking Hub. Every lookup scans all trust storage entries for
 * the first matching hubUuid.
 */
package jetbrains.youtrack.ring.listeners.hub

import java.io.ByteArrayInputStream
import jetbrains.jetpass.api.event.Event
import jetbrains.jetpass.api.ssl.Certificate
import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.client.accounts.CertificateClient
import jetbrains.jetpass.client.accounts.Partial
import jetbrains.youtrack.core.ssl.XdTrustStorage
import jetbrains.youtrack.ring.client.hubClient
import jetbrains.youtrack.ring.hubUuid
import kotlinx.dnq.query.toList
import mu.KLogging
import org.apache.commons.codec.binary.Base64

class TrustedCertificateHubEventListener : FilteringHubEventListener<Certificate>(false) {
    companion object : KLogging() {
        /**
         * Limits the Hub fetch to the id, data, name and disabled fields that addOrUpdateEntry
         * reads.
         */
        val PARTIAL: FieldPartial<Partial.Certificate> = FieldPartial(Partial.Certificate.ID, Partial.Certificate.DATA, Partial.Certificate.NAME, Partial.Certificate.DISABLED)
    }

    override fun handleAdded(event: Event) = addOrUpdateEntry(event)
    override fun handleUpdated(event: Event) = addOrUpdateEntry(event)
    override fun handleRemoved(event: Event) {
        // When no local entry carries this Hub id, there is nothing to delete.
        getEntry(event.targetId)?.delete()
    }

    private fun addOrUpdateEntry(event: Event) {
        val json = getClient().getCertificate(event.targetId, PARTIAL)
        // A missing certificate or a disabled flag that is true or null removes the local entry;
        // a false flag keeps and refreshes it.
        if (json == null || json.isDisabled != false) {
            deleteEntry(event.targetId)
        } else {
            var certEntry = getEntry(event.targetId)
            // Any existing entry is passed to addTrustedCert, and the entry it returns becomes
            // certEntry.
            certEntry = XdTrustStorage.get().addTrustedCert(ByteArrayInputStream(Base64.decodeBase64(json.data)), json.name!!, certEntry)
            // Setting the Hub id on the returned entry lets later events find it through getEntry;
            // a null return skips both assignments.
            certEntry?.name = json.name!!
            certEntry?.hubUuid = json.id
        }
    }

    /**
     * Loads all trust storage entries and returns the first whose hubUuid equals the given id, or
     * null if none does.
     */
    private fun getEntry(hubUuid: String?) =
            XdTrustStorage.get().entries.toList().firstOrNull { it.hubUuid == hubUuid }

    private fun deleteEntry(hubUuid: String?) {
        getEntry(hubUuid)?.let { entry ->
            logger.info("Certificate ${entry.name} is disabled or deleted in Hub, removing local instance")
            entry.delete()
        }
    }

    private fun getClient(): CertificateClient {
        return hubClient.accountsClient.certificateClient
    }
}
