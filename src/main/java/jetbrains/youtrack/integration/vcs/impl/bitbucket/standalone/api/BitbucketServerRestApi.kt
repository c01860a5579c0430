/*
 * Retrofit interface for Bitbucket Server REST API 1.0, covering repository listing, server
 * properties, commits and webhook management. Each method returns a Retrofit Call that the caller
 * must execute. The paths are relative, so the base URL of the Retrofit instance supplies the
 * server root. repoType and repoOwner fill the first two path segments under rest/api/1.0, and
 * repositorySlug names the repository within that owner. List responses arrive as
 * BitBucketStandalonePage, which carries the paging fields. The four webhook methods address a
 * hook by its id under the repository's webhooks path, and create and update send the webhook as
 * the JSON body.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone.api

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface BitbucketServerRestApi {
    /**
     * limit caps how many repositories the server returns in one page.
     */
    @GET("rest/api/1.0/{repoType}/{repoOwner}/repos")
    fun listRepos(
        @Path("repoType") repoType: String,
        @Path("repoOwner") repoOwner: String,
        @Query("limit") limit: Int
    ): Call<BitBucketStandalonePage<BitbucketStandaloneRepository>>

    @GET("rest/api/1.0/application-properties")
    fun version(): Call<BitbucketStandaloneVersion>

    @GET("rest/api/1.0/{repoType}/{repoOwner}/repos/{repositorySlug}/commits/{commitId}")
    fun getCommit(
        @Path("repoType") repoType: String,
        @Path("repoOwner") repoOwner: String,
        @Path("repositorySlug") repo: String,
        @Path("commitId") commitHash: String
    ): Call<BitbucketStandaloneCommit>

    /**
     * Retrofit leaves out a null since, so the server then lists commits reachable from until.
     * start is the page offset taken from nextPageStart.
     */
    @GET("rest/api/1.0/{repoType}/{repoOwner}/repos/{repositorySlug}/commits")
    fun getCommits(
        @Path("repoType") repoType: String,
        @Path("repoOwner") repoOwner: String,
        @Path("repositorySlug") repo: String,
        @Query("since") since: String?,
        @Query("until") until: String,
        @Query("start") start: Int = 0
    ): Call<BitBucketStandalonePage<BitbucketStandaloneCommit>>

    @POST("rest/api/1.0/{repoType}/{repoOwner}/repos/{repositorySlug}/webhooks")
    fun createHook(
        @Path("repoType") repoType: String,
        @Path("repoOwner") repoOwner: String,
        @Path("repositorySlug") repo: String,
        @Body request: BitbucketStandaloneWebhook
    ): Call<BitbucketStandaloneWebhook>

    @GET("rest/api/1.0/{repoType}/{repoOwner}/repos/{repositorySlug}/webhooks/{hookId}")
    fun getHook(
        @Path("repoType") repoType: String,
        @Path("repoOwner") repoOwner: String,
        @Path("repositorySlug") repo: String,
        @Path("hookId") hookId: String
    ): Call<BitbucketStandaloneWebhook>

    @PUT("rest/api/1.0/{repoType}/{repoOwner}/repos/{repositorySlug}/webhooks/{hookId}")
    fun updateHook(
        @Path("repoType") repoType: String,
        @Path("repoOwner") repoOwner: String,
        @Path("repositorySlug") repo: String,
        @Path("hookId") hookId: String,
        @Body request: BitbucketStandaloneWebhook
    ): Call<BitbucketStandaloneWebhook>

    /**
     * The response is typed as Any because no body shape is declared.
     */
    @DELETE("rest/api/1.0/{repoType}/{repoOwner}/repos/{repositorySlug}/webhooks/{hookId}")
    fun deleteHook(
        @Path("repoType") repoType: String,
        @Path("repoOwner") repoOwner: String,
        @Path("repositorySlug") repo: String,
        @Path("hookId") hookId: String
    ): Call<Any>
}
