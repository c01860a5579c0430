/*
 * Declares the Retrofit HTTP calls to the server: project lookup by key, paged commit and
 * application listing, a settings.json fetch that yields the server version, and webhook creation
 * and deletion. Each method returns an unexecuted Call, so the caller chooses how to run it.
 */
package jetbrains.youtrack.integration.vcs.impl.space.api

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface SpaceClient {

    @GET("api/http/projects/key:{projectKey}")
    fun getProject(
        @Path("projectKey") projectKey: String
    ): Call<SpaceProject>

    /**
     * The leading slash makes Retrofit resolve this path from the host root rather than beneath
     * any base URL path, unlike getProject.
     */
    @GET("/api/http/projects/id:{projectId}/{repository}/commits")
    fun getCommits(
        @Path("projectId") projectId: String,
        @Path("repository") repository: String,
        @Query("query") query: String,
        @Query("\$skip") skip: Int = 0,
        @Query("\$top") top: Int = 100
    ): Call<SpaceCommits>

    @GET("/api/http/applications/paged")
    fun getApplications(
        @Query("\$skip") skip: Int = 0,
        @Query("\$top") top: Int = 100
    ): Call<SpaceApps>

    @GET("settings.json")
    fun ping(): Call<SpaceInstance>

    @POST("http_api/RepositoryWebhooksService/createWebhook")
    fun createWebhook(
        @Query("projectId") projectId: String,
        @Query("repoName") repoName: String,
        @Query("webhook") webhook: String
    ): Call<String>

    @POST("http_api/RepositoryWebhooksService/deleteWebhook")
    fun deleteWebhook(
        @Query("projectId") projectId: String,
        @Query("repoName") repoName: String,
        @Query("webhookId") webhookId: String
    ): Call<Void>
}
