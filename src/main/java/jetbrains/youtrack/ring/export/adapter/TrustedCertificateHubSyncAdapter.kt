/*
 * Pushes locally stored trusted certificates to Hub through the accounts certificate client and
 * keeps the Hub id on each local entry. `add` creates the Hub certificate and saves the returned
 * id in `hubUuid`. On a 409 conflict, when a certificate with the same name exists in
 * `ringApi.certificateDAO`, it links to that one instead. `update` and `remove` rely on that
 * stored id. Every outgoing payload is built by `toCertificateDto`.
 */
package jetbrains.youtrack.ring.export.adapter

import java.security.cert.CertificateEncodingException

import javax.ws.rs.WebApplicationException

import jetbrains.jetpass.client.accounts.CertificateClient
import jetbrains.jetpass.rest.dto.CertificateJSON
import jetbrains.youtrack.api.ring.HubExportResult
import jetbrains.youtrack.core.ssl.publicKeyAlgorithm
import jetbrains.youtrack.core.ssl.XdStorageEntry
import jetbrains.youtrack.ring.export.FailureExportResult
import jetbrains.youtrack.ring.export.SuccessExportResult
import jetbrains.youtrack.ring.hubUuidNotNull
import jetbrains.youtrack.ring.hubUuid
import jetbrains.youtrack.ring.client.hubClient
import jetbrains.youtrack.ring.client.ringApi
import jetbrains.youtrack.ring.persistence.persistentLog

import mu.KLogging

import org.apache.commons.codec.binary.Base64

class TrustedCertificateHubSyncAdapter : XdEntityHubSyncAdapter<XdStorageEntry>() {

    companion object : KLogging()

    /**
     * Resolved from `hubClient` on every access rather than cached in the adapter.
     */
    private val client: CertificateClient
        get() = hubClient.accountsClient.certificateClient

    public override fun add(youtrackEntity: XdStorageEntry): HubExportResult =
            try {
                val created = client.createCertificate(toCertificateDto(youtrackEntity), null)
                // Recording the Hub id here is what lets `update` and `remove` later read
                // `hubUuidNotNull`.
                youtrackEntity.hubUuid = created.id
                SuccessExportResult(created.id!!, "Trusted certificate ${youtrackEntity.name} exported to Hub")
            } catch (e: WebApplicationException) {
                // The name lookup runs for any HTTP failure, before the status is checked. Only a
                // 409 with at least one match turns into a link; anything else becomes a failure
                // result and is not rethrown.
                val certificates = ringApi.certificateDAO.getByName(youtrackEntity.name)
                if (e.response.status == 409 && certificates.isNotEmpty()) {
                    val id = certificates.first()!!.id
                    youtrackEntity.hubUuid = id
                    SuccessExportResult(id, "Trusted certificate ${youtrackEntity.name} linked with Hub")
                } else {
                    FailureExportResult("Trusted certificate ${youtrackEntity.name} cannot be exported", e)
                }
            }

    override public fun update(youtrackEntity: XdStorageEntry) {
        // Update failures are swallowed. The Hub response body goes to the logger, a short message
        // goes to the persistent log, and the caller gets no signal.
        try {
            client.updateCertificate(youtrackEntity.hubUuidNotNull, toCertificateDto(youtrackEntity))
        } catch (e: WebApplicationException) {
            val hubMessage = e.response.readEntity(String::class.java)
            logger.warn(hubMessage, e)
            persistentLog.warn("Unable to update truststore in Hub: ${e.message}")
        }
    }

    public override fun remove(youtrackEntity: XdStorageEntry) {
        // Needs `hubUuid` set by an earlier `add`. Unlike `update`, any exception from the client
        // propagates to the caller.
        client.deleteCertificate(youtrackEntity.hubUuidNotNull)
    }

    private fun toCertificateDto(entry: XdStorageEntry): CertificateJSON {
        val json = CertificateJSON()
        json.setName(entry.name)
        // A stored certificate is required; a missing one throws a NullPointerException here.
        val certificate = entry.getCertificate()!!
        json.algorithm = certificate.publicKeyAlgorithm
        try {
            // `getEncoded` yields the certificate's DER bytes, which are sent as a Base64 ASCII
            // string. An encoding failure is rethrown unchecked, so it escapes `add`, whose catch
            // only handles `WebApplicationException`.
            json.data = String(Base64.encodeBase64(certificate.encoded))
        } catch (ex: CertificateEncodingException) {
            logger.warn("Unable to serialize certificate for export", ex)
            throw RuntimeException(ex)
        }

        return json
    }
}
