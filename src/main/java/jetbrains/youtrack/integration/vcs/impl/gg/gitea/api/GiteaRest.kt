/*
 * REST client for a Gitea server, built on the Gogs client base, which supplies Gitea response
 * classes, commit paths, the callback URL and hook creation. createHook posts a hook for push and
 * pull_request events to the repository's hooks endpoint. On HTTP 422 it retries once as a
 * Gogs-typed hook, then returns the new hook's id or throws ClientErrorException. isBaseUrl checks
 * a URL by probing its /api/v1/version endpoint.
 */
package jetbrains.youtrack.integration.vcs.impl.gg.gitea.api

import javax.ws.rs.ClientErrorException
import javax.ws.rs.client.Entity
import javax.ws.rs.core.MediaType
import javax.ws.rs.core.Response

import jetbrains.youtrack.core.ssl.XdStorageEntry
import jetbrains.youtrack.integration.vcs.CredentialsDTO
import jetbrains.youtrack.integration.vcs.impl.buildWebTarget
import jetbrains.youtrack.integration.vcs.impl.gg.BaseGogsRest
import jetbrains.youtrack.integration.vcs.persistence.XdGiteaChangesProcessor

@JvmSuppressWildcards
open class GiteaRest(processor: XdGiteaChangesProcessor) : BaseGogsRest<XdGiteaChangesProcessor, GiteaCommit>(
    processor
) {

    /**
     * special methods to consider gitea to be gogs fork
     */

    override val hooksResponse: Class<GiteaHooksResponse> = GiteaHooksResponse::class.java
    override val commitClass: Class<GiteaCommitResponse> = GiteaCommitResponse::class.java
    override val branchesClass: Class<GiteaBranches> = GiteaBranches::class.java
    override val hookClass: Class<GiteaHook> = GiteaHook::class.java

    /**
     * The config is null when callbackUrl is null; a null secret becomes an empty string in the
     * config but stays null on the hook itself.
     */
    override fun createHooksPayload(callbackUrl: String?, secret: String?): GiteaHook =
        GiteaHook(
            "gitea", listOf("push", "pull_request"), true,
            callbackUrl?.let { GiteaHookConfig(callbackUrl, secret = secret ?: "") }, secret = secret
        )

    /**
     * Yields landingUrl + "/api/vcsHooksReceiver/gitea/" + the processor's xdId, so each processor
     * gets its own callback path.
     */
    override fun callbackUrl() = "${landingUrl}/api/vcsHooksReceiver/gitea/${processor.xdId}"

    override fun commitPath(changesProcessor: XdGiteaChangesProcessor, hash: String) =
        "/repos/${changesProcessor.path}/git/commits/$hash"

    override fun createHook(): String {

        val callbackUrl = callbackUrl()

        val payload = createHooksPayload(callbackUrl, processor.secret)

        val path = wr.path("/repos/${this.processor.path}/hooks")

        var request = path.withAuth(processor.token)

        var response = executePost(
            request,
            Entity.json(
                payload
            ), javax.ws.rs.core.Response::class.java
        )

        if (response.status == 422) { // very old gitea versions reject the "gitea" hook type
            processor.logInfo("Seems to be very old gitea version. Trying to create hook as if it was Gogs server.")
            // The same payload object is changed and sent again, and the first response is closed
            // and the request rebuilt before the retry.
            payload.type = "gogs"
            response.close()

            request = path.withAuth(processor.token)

            response = executePost<javax.ws.rs.core.Response>(
                request,
                Entity.json(
                    payload
                ), javax.ws.rs.core.Response::class.java
            )
        }
        when {
            // A 2xx response must carry a hook id, since the !! throws NullPointerException when
            // the id is null.
            response.statusInfo.family == javax.ws.rs.core.Response.Status.Family.SUCCESSFUL -> return response.readEntity(
                hookClass
            ).id!!

            response.mediaType == MediaType.APPLICATION_JSON_TYPE -> {

                // If the JSON error body cannot be read, only the status code is reported;
                // otherwise the server's message goes into the exception.
                val error = try {
                    response.readEntity(GiteaError::class.java)
                } catch (e: Throwable) {
                    throw ClientErrorException(response.status)
                }
                throw ClientErrorException(error.message, response.status)
            }

            else -> throw ClientErrorException(response.status)
        }

    }

    override fun isBaseUrl(
        url: String,
        creds: CredentialsDTO,
        sslKey: XdStorageEntry?
    ): Boolean {
        val target = buildWebTarget(
            "$url/api/v1", sslKey
        )
            .path("version")
        return try {
            // Only status 200 returns true, so a 204 or a redirect gives false; any exception,
            // such as an unreachable host or a TLS failure, also gives false.
            executeGet(target.withAuth(creds.token), Response::class.java).status == 200
        } catch (e: Throwable) {
            false
        }
    }

}
