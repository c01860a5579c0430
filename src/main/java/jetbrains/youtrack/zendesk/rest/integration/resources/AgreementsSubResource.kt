/*
 * Exposes create, update and read of agreement records over HTTP, with authentication filtering
 * skipped. POST checks the full payload, rejects a duplicate uuid, resolves the status by its
 * upper-cased name and stores a new XdAgreement. PUT loads the record through findAgreement,
 * checks that the uuid and any given URLs match, then updates status, access key and name. GET
 * wraps the stored record in NHDAgreement. Every rejection throws UnprocessableEntityException.
 */
package jetbrains.youtrack.zendesk.rest.integration.resources

import java.util.Locale

import javax.ws.rs.GET
import javax.ws.rs.POST
import javax.ws.rs.PUT
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.core.Response

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.Resource
import jetbrains.youtrack.gaprest.filters.AuthIgnored
import jetbrains.youtrack.zendesk.persistent.XdAgreement
import jetbrains.youtrack.zendesk.persistent.XdAgreementStatus
import jetbrains.youtrack.zendesk.rest.integration.NHDAgreement

import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull

import mu.KLogging

import org.springframework.stereotype.Component

/**
 * REST handler for NHD agreements.
 */
@Component
@Path("/networkedhelpdesk/agreements")
@AuthIgnored
open class AgreementsSubResource : Resource<Entity>, ZendeskIntegrationResource {

    companion object : KLogging() {}

    @POST
    @Path("/{agreementUuid}")
    @AuthIgnored
    fun postAgreementUuid(@PathParam("agreementUuid") agreementUuid: String,
                          agreement: NHDAgreement?): Response {

        // The body uuid must equal the path uuid, and name, access_key, receiver_url, sender_url
        // and status must all be non-empty; the sync flags may be absent.
        if (agreement == null || agreementUuid != agreement.uuid || agreement.name.isNullOrEmpty() ||
                agreement.access_key.isNullOrEmpty() || agreement.receiver_url.isNullOrEmpty() || agreement.sender_url.isNullOrEmpty() ||
                agreement.status.isNullOrEmpty()) {
            logger.warn { "can't create agreement with incorrect parameters" }
            throw UnprocessableEntityException()
        }

        // An existing agreement with the same uuid causes rejection rather than being overwritten.
        val a = XdAgreement.filter { it.uuid eq agreementUuid }.firstOrNull()
        if (a != null) {
            logger.warn { "agreement with id '$agreementUuid' already exists" }
            throw UnprocessableEntityException()
        }

        // The status name is upper-cased with Locale.ROOT, so "pending" would match a status named
        // "PENDING"; an unknown status rejects before anything is created.
        val status = XdAgreementStatus.filter { it.name eq agreement.status?.toUpperCase(Locale.ROOT) }.firstOrNull() ?: throw UnprocessableEntityException()
        XdAgreement.new {
            uuid = agreementUuid
            accessKey = agreement.access_key
            // These non-null assertions hold because the check above already rejected null or
            // empty values.
            name = agreement.name!!
            receiverUrl = agreement.receiver_url!!
            senderUrl = agreement.sender_url!!
            this.status = status
            // Missing sync and public-comment flags default to false.
            syncTags = agreement.sync_tags ?: false
            syncCustomFields = agreement.sync_custom_fields ?: false
            allowsPublicComments = agreement.allows_public_comments ?: false
        }

        // Returns 201 Created with an empty body.
        return Response.status(Response.Status.CREATED).build()
    }

    @PUT
    @Path("/{agreement}")
    @AuthIgnored
    fun putAgreement(@PathParam("agreement") agreementUuid: String,
                     newAgreement: NHDAgreement): Response {

        val agreement = agreementUuid.findAgreement()
        // The uuid in the body must match the stored record.
        if (agreement.uuid != newAgreement.uuid) {
            logger.warn { "agreement uuids mismatch: received '${newAgreement.uuid}', restored '${agreement.uuid}'" }
            throw UnprocessableEntityException()
        }

        // PUT cannot change the URLs: an absent URL is accepted, but a differing one rejects the
        // request.
        if (newAgreement.sender_url != null && newAgreement.sender_url != agreement.senderUrl) {
            logger.warn { "agreement sender_url mismatch: received '${newAgreement.sender_url}', restored '${agreement.senderUrl}'" }
            throw UnprocessableEntityException()
        }

        if (newAgreement.receiver_url != null && newAgreement.receiver_url != agreement.receiverUrl) {
            logger.warn { "agreement receiver_url mismatch: received '${newAgreement.receiver_url}', restored '${agreement.receiverUrl}'" }
            throw UnprocessableEntityException()
        }

        // The status is checked before any field is assigned, so a rejected request leaves the
        // record unchanged. An unknown status name rejects just as in POST.
        if (newAgreement.status != null) {
            logger.info { "updating agreement status to '${newAgreement.status}'" }
            val status = XdAgreementStatus.filter { it.name eq newAgreement.status?.toUpperCase(Locale.ROOT) }.firstOrNull()
                    ?: throw UnprocessableEntityException()
            agreement.status = status
        }

        // Only non-null fields are updated, and null keeps the stored value. Unlike POST, an empty
        // string is accepted here.
        if (newAgreement.access_key != null) {
            agreement.accessKey = newAgreement.access_key
        }

        if (newAgreement.name != null) {
            agreement.name = newAgreement.name!!
        }

        // Returns 200 OK with an empty body.
        return Response.ok().build()
    }

    @GET
    @Path("/{agreement}")
    fun getAgreement(@PathParam("agreement") agreementUuid: String): NHDAgreement {
        val agreement = agreementUuid.findAgreement()
        return NHDAgreement(agreement)
    }

}
