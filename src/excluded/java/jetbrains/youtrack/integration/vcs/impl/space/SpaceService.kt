/*
 * Connects Space to the VCS hosting integration. Webhook payloads go to SpaceChangesConsumer, and
 * stored changes become SpaceChangeDTOs. Credentials come from the registered XdSpaceServer whose
 * URL prefixes the requested server URL. Hook creation gives each processor a fresh random secret
 * before the base class runs. setupApplication pages through a server's Space applications, 100 at
 * a time, via applications(), and stores the id and name of the one matching its client id.
 */
package jetbrains.youtrack.integration.vcs.impl.space

import java.net.HttpURLConnection.HTTP_NOT_FOUND
import java.net.URI
import java.util.UUID
import javax.ws.rs.ClientErrorException
import javax.ws.rs.NotFoundException
import jetbrains.mps.webr.rpc.rest.provider.exception.BadRequestException
import jetbrains.youtrack.integration.persistence.vcs.XdVcsChange
import jetbrains.youtrack.integration.service.AbstractVcsService
import jetbrains.youtrack.integration.service.vcs.CommonChangeDTO
import jetbrains.youtrack.integration.vcs.CredentialsDTO
import jetbrains.youtrack.integration.vcs.Localization
import jetbrains.youtrack.integration.vcs.impl.VcsHostingService
import jetbrains.youtrack.integration.vcs.impl.space.api.SpaceApp
import jetbrains.youtrack.integration.vcs.impl.space.api.SpaceApps
import jetbrains.youtrack.integration.vcs.impl.space.api.SpaceClient
import jetbrains.youtrack.integration.vcs.impl.space.api.SpaceHookPayload
import jetbrains.youtrack.integration.vcs.impl.space.api.SpaceVCSRest
import jetbrains.youtrack.integration.vcs.impl.space.api.api
import jetbrains.youtrack.integration.vcs.persistence.XdSpaceChangesProcessor
import jetbrains.youtrack.integration.vcs.persistence.XdSpaceServer
import kotlinx.dnq.query.toList
import org.springframework.stereotype.Service

@Service("spaceVCSService")
open class SpaceService : VcsHostingService<XdSpaceChangesProcessor, SpaceVCSRest>() {

    override val integrationType = "Space"

    override val entityType = XdSpaceChangesProcessor

    override val urlProvider = SpaceUrlProvider

    override fun tryFindChange(processor: XdSpaceChangesProcessor, hash: String): CommonChangeDTO? =
        SpaceChangesConsumer(this, processor).findCommit(hash)

    override fun consume(processor: XdSpaceChangesProcessor, payload: Any) {
        // The cast throws ClassCastException for any other payload type; a "repository" event
        // whose repository is null is dropped without a log entry.
        payload as SpaceHookPayload
        when (payload.event) {
            "repository" -> payload.repository?.run {
                SpaceChangesConsumer(this@SpaceService, processor).consume(this)
            }
            else -> AbstractVcsService.logger.warn("Unknown event type for space webHook ${payload.event}")
        }
    }

    override fun mapChange(change: XdVcsChange) = SpaceChangeDTO().also { changeDto ->
        tweakChangeDto(change, changeDto)
        changeDto.id = change.version
    }

    override fun rest(processor: XdSpaceChangesProcessor) = SpaceVCSRest(processor)

    override val systemPropertyName: String = "jetbrains.youtrack.disableSpaceVCSIntegration"

    override fun tryExtractCredentials(processor: XdSpaceChangesProcessor, serverURL: String): CredentialsDTO? {
        // Compares case-insensitively against each stored URL with one trailing slash removed, so
        // a stored URL ending in a slash still matches; the first match in query order wins and no
        // match gives null.
        val server = XdSpaceServer.all().toList().firstOrNull { serverURL.startsWith(it.url.removeSuffix("/"), true) }
            ?: return null
        return CredentialsDTO(server.clientId, server.clientSecret)
    }

    override fun extractFromURI(uri: URI) = super.extractFromURI(uri).let {
        val host = uri.host
        when {
            // Removes every "git." occurrence from the base result, not only a leading one,
            // whenever the host starts with "git."; a base value of "git.acme.space" becomes
            // "acme.space".
            host.startsWith("git.") -> it.replace("git.", "")
            else -> it
        }
    }

    override fun createHook(processor: XdSpaceChangesProcessor) {
        try {
            // The new secret is on the processor before super.createHook runs; an
            // IllegalArgumentException from either step is reported as a 404.
            processor.secret = UUID.randomUUID().toString()
            super.createHook(processor)
        } catch (e: IllegalArgumentException) {
            throw NotFoundException()
        }
    }

    fun setupApplication(xdSpaceServer: XdSpaceServer) {
        val api = xdSpaceServer.api()
        var skip = 0
        var appsPager = applications(api, skip)
        var app: SpaceApp? = null
        // page through the applications until one with the server's client id is found
        while (app == null && skip <= appsPager.totalCount) {
            app = appsPager.data.firstOrNull { it.clientId == xdSpaceServer.clientId }
            if (app == null) {
                skip += 100
                appsPager = applications(api, skip)
            }
        }
        // Reached when no page held the client id; appId and appName stay as they were.
        if (app == null) {
            throw BadRequestException()
        }
        xdSpaceServer.appId = app.id
        xdSpaceServer.appName = app.name
    }

    /**
     * Requests one page starting at skip and inspects the raw HTTP response before trusting the
     * parsed body.
     */
    private fun applications(api: SpaceClient, skip: Int): SpaceApps = api.getApplications(skip = skip).execute().let { response ->
        val raw = response.raw()
        // ensure that there is no redirect happening
        if (raw.isRedirect && raw.request.method !in listOf("GET", "HEAD")) {
            throw ClientErrorException(Localization.entityNotFoundCheckRepositoryURL(), HTTP_NOT_FOUND)
        }
        // ensure expected content type
        val contentType = raw.body?.contentType()?.let { "${it.type}/${it.subtype}" } ?: "unknown"
        // A 404 with a JSON body falls through to the generic error below, while a non-JSON 404,
        // including one with no body ("unknown"), gets the check-URL message.
        if (raw.code == HTTP_NOT_FOUND && contentType != "application/json") {
            throw ClientErrorException(Localization.entityNotFoundCheckRepositoryURL(), HTTP_NOT_FOUND)
        }
        when {
            !response.isSuccessful -> {
                // the error body is read but not mapped to a specific error
                response.errorBody()?.string()
                throw ClientErrorException(response.code())
            }
            else -> response.body()!!
        }
    }
}
