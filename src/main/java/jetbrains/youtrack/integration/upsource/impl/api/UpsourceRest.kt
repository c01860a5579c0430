/*
 * Builds an authenticated Retrofit client for an Upsource server and wraps its calls for projects,
 * revision lists and single commits. Construction clamps both timeouts, adds an interceptor that
 * puts a Hub service token on each request, and creates the UpsourceRestAPI proxy. Each reply goes
 * through the private result extension, which returns the result part or throws.
 */
package jetbrains.youtrack.integration.upsource.impl.api

import com.intellij.hub.auth.oauth2.token.AccessToken
import jetbrains.youtrack.api.ring.HubAuthenticationClient
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.ssl.XdStorageEntry
import jetbrains.youtrack.integration.makeRetro
import jetbrains.youtrack.integration.objectMapper
import jetbrains.youtrack.integration.okHttpClient
import mu.KLogging
import retrofit2.Call

class UpsourceRest(serverUrl: String, private var socketTimeOut: Int, private var readTimeOut: Int,
                   sslKey: XdStorageEntry?, internal val hubAuthenticationClient: HubAuthenticationClient) {
    private var version: String? = null

    private val upsourceClient: UpsourceRestAPI

    companion object : KLogging() {
        private const val MAX_TIMEOUT = 300
    }

    init {
        // Values outside 1..300 fall back to the maximum, so 0 and 600 both become 300 instead of
        // being rejected.
        if (socketTimeOut <= 0 || socketTimeOut > MAX_TIMEOUT) socketTimeOut = MAX_TIMEOUT
        if (readTimeOut <= 0 || readTimeOut > MAX_TIMEOUT) readTimeOut = MAX_TIMEOUT

        val builder = okHttpClient(socketTimeOut.toLong(), readTimeOut.toLong(), sslKey)

        // The token is fetched inside a transaction on every request, so this client keeps no
        // token of its own.
        builder.addInterceptor { chain ->
            val authToken = transactional {
                AccessToken.encodeHeader(hubAuthenticationClient.loginAsHubService())
            }
            val request = chain.request().newBuilder().addHeader("Authorization", authToken).build()
            chain.proceed(request)
        }

        val httpClient = builder.build()

        val retrofit = makeRetro(serverUrl, httpClient, objectMapper).build()

        upsourceClient = retrofit.create(UpsourceRestAPI::class.java)
    }

    fun getProjects(): List<UpsourceProject> = upsourceClient.getAllProjects().result().projects

    fun getChanges(projectId: String, hash: String?, substrings: List<String>): Pair<List<UpsourceChange>, String?> {
        val searchRequest = UpsourceRevisionsList().also {
            it.projectId = projectId
            it.hash = hash ?: ""
            // An empty substring list is sent as null, not as an empty list.
            it.messageSubstring = substrings.takeIf { list -> list.isNotEmpty() }
        }
        val result = upsourceClient.getChanges(searchRequest).result()
        return result.changes to result.hash
    }

    /**
     * An error in the body is checked first and throws UpsourceException; a successful body with
     * neither error nor result throws RuntimeException, and any unsuccessful status throws an
     * Exception carrying the code.
     */
    private fun Call<UpsourceResponse>.result(): UpsourceResult {
        execute().let {
            if (it.isSuccessful) {
                it.body()?.apply {
                    this.error?.let { error -> throw UpsourceException(error) }
                }?.result()?.let { result -> return result }
                        ?: throw RuntimeException("Unexpected response format: neither result no error provided")
            }
            throw Exception("Upsource returns ${it.code()}")
        }
    }

    fun getCommit(projectId: String, hash: String): UpsourceChange? {
        try {
            val commits = UpsourceFindCommits()
            val pattern = UpsourceFindCommitsPattern()
            pattern.projectId = projectId
            pattern.revisionId = hash
            commits.commits = listOf(pattern)
            val result = upsourceClient.findCommits(commits).result()
            // Takes the first entry's first nested commit; any exception, including those thrown
            // by result, is logged and null is returned.
            return result.commits.firstOrNull()?.commits?.firstOrNull()?.change
        } catch (e: Exception) {
            logger.error(e) { "Exception when getting an Upsource commit $hash in project $projectId" }
        }
        return null
    }

    fun test() {
        // Throws if the response body is null; otherwise stores the reported server value.
        version = upsourceClient.version().execute().body()!!.server
    }

}
