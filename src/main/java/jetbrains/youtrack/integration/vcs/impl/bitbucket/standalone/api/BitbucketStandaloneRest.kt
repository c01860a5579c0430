/*
 * Manages a Bitbucket Server repository for a stored changes processor: it creates, updates and
 * deletes the repository webhook, fetches single commits and pages of commits, pings the
 * repository listing, and probes whether a URL is a server base URL. Most calls go through one
 * lazily built Retrofit client. Hook deletion and base URL probing build a new client from the
 * credentials passed in. Every response goes through check, which turns redirects, non-JSON 404s
 * and other failures into ClientErrorException.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone.api

import javax.ws.rs.ClientErrorException

import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.ssl.XdStorageEntry
import jetbrains.youtrack.integration.makeRetro
import jetbrains.youtrack.integration.objectMapper
import jetbrains.youtrack.integration.okHttpClient
import jetbrains.youtrack.integration.vcs.CredentialsDTO
import jetbrains.youtrack.integration.vcs.Localization
import jetbrains.youtrack.integration.vcs.impl.VcsRestClient
import jetbrains.youtrack.integration.vcs.persistence.XdBitbucketStandaloneChangesProcessor

import retrofit2.Response

class BitbucketStandaloneRest(processor: XdBitbucketStandaloneChangesProcessor) : VcsRestClient<XdBitbucketStandaloneChangesProcessor, BitbucketStandaloneCommit>(processor) {
    companion object {
        private const val TIMEOUT = 5
        private const val READ_TIMEOUT = 30
    }

    /**
     * Built once, on first use, inside a transaction; the cached client is reused for every later
     * call on this instance.
     */
    private val client: BitbucketServerRestApi by lazy { transactional(BitbucketStandaloneRestClientClosure2x1(this, processor)) }
    /**
     * The landing URL, then the receiver path, then the processor's id, so each processor gets its
     * own callback address.
     */
    private val callbackUrl get() = this.landingUrl + "/api/vcsHooksReceiver/bitbucketServer/${processor.xdId}"

    /**
     * Returns the new hook's id; the double-bang asserts throw if the response has no body or no
     * id.
     */
    override fun createHook() = with(processor) {
        client.createHook(repoType, repoOwner, repoSlug,
            BitbucketStandaloneWebhook().apply {
                name = "YouTrack - ${project.name}"
                url = callbackUrl
                configuration = BitbucketStandaloneWebHookConfiguration().apply {
                    secret = processor.secret
                }
            }).execute().check().body()!!.id!!
    }

    override fun updateWebhook(creds: CredentialsDTO) {
        with(processor) {
            // Fetches the stored hook first, so the update sends back its other settings unchanged
            // and replaces only the event list.
            val oldHook = client.getHook(repoType, repoOwner, repoSlug, hookId!!).execute().check().body()!!
            oldHook.events = listOf("repo:refs_changed", "pr:opened", "pr:merged", "pr:declined", "pr:deleted")
            client.updateHook(repoType, repoOwner, repoSlug, this.hookId!!, oldHook).execute().check()
        }
    }

    override fun deleteHook(creds: CredentialsDTO) {
        with(creds) {
            // Returns without a request when no hook id is stored.
            val hookId = processor.hookId ?: return
            // Uses a client built from the given credentials against this instance's url, not the
            // cached client.
            buildClient(creds, this@BitbucketStandaloneRest.url).deleteHook(processor.repoType, processor.repoOwner, processor.repoSlug, hookId).execute().check()
        }
    }

    override fun findCommit(hash: String) = getBitbucketCommit(hash)

    private fun getBitbucketCommit(hash: String): BitbucketStandaloneCommit = with(processor) {
        // Copies the repository coordinates inside a transaction, so the HTTP call below runs
        // outside it.
        val (repoType, repoOwner, repoSlug) = transactional { Triple(repoType, repoOwner, repoSlug) }
        client.getCommit(repoType, repoOwner, repoSlug, hash).execute().check().body()!!
    }

    override fun ping() {
        // Only success is checked; the response body is ignored.
        client.listRepos(processor.repoType, processor.repoOwner, 1).execute().check()
    }

    /**
     * start is the paging offset passed on to the server.
     */
    fun getCommits(processor: XdBitbucketStandaloneChangesProcessor, fromHash: String?, toHash: String, start: Int = 0): BitBucketStandalonePage<BitbucketStandaloneCommit> {
        val (repoType, repoOwner, repoSlug) = transactional(BitbucketStandaloneRestGetCommitsClosure(processor))
        return client.getCommits(repoType, repoOwner, repoSlug, fromHash, toHash, start).execute().check().body()!!
    }

    inline fun <T> Response<T>.check(): Response<T> {
        // A redirect on anything other than GET or HEAD is reported as a 404 not-found error.
        if (raw().isRedirect && raw().request.method !in listOf("GET", "HEAD")) {
            throw ClientErrorException(Localization.entityNotFoundCheckRepositoryURL(), 404)
        }
        val contentType = raw().body?.contentType()?.run { "$type/$subtype" } ?: "unknown"
        // A 404 with a JSON body falls through to the parsing below, so the server's own message
        // is used; a 404 with any other body type, or none ("unknown"), is treated as a wrong
        // repository URL.
        if (raw().code == 404 && contentType != "application/json") {
            throw ClientErrorException(Localization.entityNotFoundCheckRepositoryURL(), 404)
        }
        if (!isSuccessful) {
            this.errorBody()?.string()?.let { runCatching { objectMapper.readValue(it, BitbucketServerErrorContainer::class.java) }.getOrNull() }
                // the first error message, if any, becomes the exception message
                ?.errors?.firstOrNull()
                ?.message?.let { throw ClientErrorException(it, code()) }
            // Reached when the error body is missing, cannot be parsed or holds no message.
            throw ClientErrorException(code())
        }
        return this
    }

    /**
     * Any exception, including a failed check, yields false; the result is true only when the
     * version call returns a body.
     */
    override fun isBaseUrl(url: String, creds: CredentialsDTO, sslKey: XdStorageEntry?) = runCatching {
        buildClient(creds, url, sslKey).version().execute().check().body() != null
    }.getOrDefault(false)

    internal fun buildClient(creds: CredentialsDTO, baseUrl: String = url, externalSslKey: XdStorageEntry?  = null): BitbucketServerRestApi {
        // An explicit key takes priority; a failure while reading the stored sslKey gives null.
        val key = runCatching { externalSslKey ?: sslKey }.getOrNull()
        val builder = okHttpClient(TIMEOUT.toLong(), READ_TIMEOUT.toLong(), key)
        builder.addInterceptor(BitbucketStandaloneRestClosure(creds))
        // Retrofit base URLs must end with a slash, so "host/bitbucket" becomes "host/bitbucket/".
        val oldBaseUrl = baseUrl + if (baseUrl.endsWith("/")) "" else "/"
        return makeRetro(oldBaseUrl, builder.build(), objectMapper).build().create(BitbucketServerRestApi::class.java)
    }
}
