/*
 * Specializes the shared Gogs REST client for Gogs itself: it names the Jackson classes for hooks,
 * commits and branches, builds the webhook body for push and pull request events, and forms the
 * callback and commit URLs. The callback URL ends with the processor's xdId, and server detection
 * probes an authorized repository search.
 */
package jetbrains.youtrack.integration.vcs.impl.gg.gogs.api

import javax.ws.rs.core.Response

import jetbrains.youtrack.core.ssl.XdStorageEntry
import jetbrains.youtrack.integration.vcs.CredentialsDTO
import jetbrains.youtrack.integration.vcs.impl.buildWebTarget
import jetbrains.youtrack.integration.vcs.impl.gg.BaseGogsRest
import jetbrains.youtrack.integration.vcs.persistence.XdGogsChangesProcessor

open class GogsRest(processor: XdGogsChangesProcessor) : BaseGogsRest<XdGogsChangesProcessor, GogsCommit>(processor) {

    override val hooksResponse: Class<GogsHooksResponse> = GogsHooksResponse::class.java

    override val commitClass: Class<GogsCommitResponse<*>> = GogsCommitResponse::class.java

    override val branchesClass: Class<GogsBranches> = GogsBranches::class.java

    override val hookClass: Class<GogsHook> = GogsHook::class.java

    /**
     * A null callbackUrl gives a hook with no config at all; a null secret is sent as an empty
     * string.
     */
    override fun createHooksPayload(callbackUrl: String?, secret: String?): GogsHook =
            GogsHook(
                    type = "gogs",
                    events = listOf("push", "pull_request"),
                    active = true,
                    config = if (callbackUrl == null) null else GogsHookConfig(callbackUrl, secret ?: ""))

    override fun callbackUrl(): String = "${landingUrl}/api/vcsHooksReceiver/gogs/${processor.xdId}"

    override fun commitPath(changesProcessor: XdGogsChangesProcessor, hash: String) = "/repos/${changesProcessor.path}/commits/$hash"

    // The url is a Gogs server if an authorized repository search answers with 200
    override fun isBaseUrl(url: String, creds: CredentialsDTO, sslKey: XdStorageEntry?): Boolean {
        // Only the status code is read, so the search asks for limit=0.
        val webTarget = buildWebTarget("$url/api/v1", sslKey).path("repos/search").queryParam("limit", "0")
        try {
            val response = executeGet(webTarget.withAuth(creds.token), Response::class.java)
            return response.status == 200
        } catch (ignored: Throwable) {}
        return false
    }
}
