/*
 * Talks to a Gogs-style REST API under "<url>/api/v1" for one processor, whose repository path,
 * hook id, secret and token fill each request. Subclasses supply the response classes, the commit
 * path and the hook payload. Every call starts from the lazily built target wr and goes through
 * withAuth, which adds standard headers and a token Authorization header. The hook calls create,
 * update, delete and list (ping) the repository's webhook, and findCommit loads one commit and
 * fills in its id and timestamp.
 */
package jetbrains.youtrack.integration.vcs.impl.gg

import java.text.SimpleDateFormat
import javax.ws.rs.client.Entity
import javax.ws.rs.client.Invocation
import javax.ws.rs.client.WebTarget
import jetbrains.youtrack.integration.vcs.CredentialsDTO
import jetbrains.youtrack.integration.vcs.impl.VcsRestClient
import jetbrains.youtrack.integration.vcs.impl.buildWebTarget
import jetbrains.youtrack.integration.vcs.impl.standardHeaders
import jetbrains.youtrack.integration.vcs.impl.gg.gogs.api.GogsBranch
import jetbrains.youtrack.integration.vcs.impl.gg.gogs.api.GogsCommit
import jetbrains.youtrack.integration.vcs.impl.gg.gogs.api.GogsCommitResponse
import jetbrains.youtrack.integration.vcs.impl.gg.gogs.api.GogsHook
import jetbrains.youtrack.integration.vcs.persistence.XdGogsChangesProcessor
import kotlin.LazyThreadSafetyMode

abstract class BaseGogsRest<P : XdGogsChangesProcessor, COMMIT : GogsCommit>(processor: P) : VcsRestClient<P, COMMIT>(processor) {
    /**
     * Built once on first use; LazyThreadSafetyMode.NONE does not guard this first initialisation
     * against concurrent access.
     */
    protected val wr : WebTarget by lazy(LazyThreadSafetyMode.NONE) {
        buildWebTarget("$url/api/v1", sslKey)
    }
    abstract val hooksResponse: Class<out ArrayList<out GogsHook>>
    abstract val hookClass: Class<out GogsHook>
    abstract val commitClass: Class<out GogsCommitResponse<out COMMIT>>
    abstract val branchesClass: Class<out ArrayList<out GogsBranch>>

    override fun deleteHook(creds: CredentialsDTO) {
        processor.logInfo("Deleting a hook")
        // Uses the token from the given credentials, while the other calls default to the
        // processor's token.
        executeDelete(wr.path("/repos/${processor.path}/hooks/${processor.hookId}").withAuth(creds.token!!))
    }

    abstract fun commitPath(changesProcessor: P, hash: String) : String

    override fun findCommit(hash: String): COMMIT? {
        val o = executeGet(wr.path(commitPath(processor, hash)).withAuth(), commitClass)
        // The response's sha becomes the commit's id.
        o.commit.id = o.sha
        return o.commit.apply {
            // The author date wins, then the committer date; with neither, the current time is
            // formatted in the same pattern as GiteaChangeDTO.DATE_FORMAT.
            timestamp = author?.date ?: committer?.date ?: SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX").format(System.currentTimeMillis())
        }
    }

    override fun ping()  {
        executeGet(wr.path("/repos/${processor.path}/hooks").withAuth(), hooksResponse)
    }

    override fun createHook(): String {
        // Returns the new hook's id, and throws a NullPointerException if the post yields no body
        // or the hook has no id.
        return (executePost(wr.path("/repos/${processor.path}/hooks").withAuth(), Entity.json(callbackUrl().let { createHooksPayload(it, processor.secret) }), hookClass)!!.id)!!
    }

    protected abstract fun callbackUrl(): String

    protected abstract fun createHooksPayload(callbackUrl: String? = null, secret: String? = null): GogsHook

    override fun updateWebhook(creds: CredentialsDTO) {
        // The payload is built with callbackUrl and secret both left at their null defaults.
        executePatch(wr.path("/repos/${processor.path}/hooks/${processor.hookId}").withAuth(), Entity.json(createHooksPayload()), hookClass)
    }

    protected fun WebTarget.withAuth(token: String? = processor.token): Invocation.Builder {
        return this.standardHeaders.header("Authorization", "token $token")
    }
}
