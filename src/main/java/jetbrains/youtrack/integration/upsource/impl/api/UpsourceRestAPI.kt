/*
 * Retrofit endpoints for Upsource: a version check plus three RPC calls, the POSTs sending a JSON
 * body, with all RPC replies sharing the UpsourceResponse envelope.
 */
package jetbrains.youtrack.integration.upsource.impl.api

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface UpsourceRestAPI {
    @GET("~version")
    fun version(): Call<UpsourceVersion>

    @GET("~rpc/getAllProjects")
    fun getAllProjects(): Call<UpsourceResponse>

    @POST("~rpc/findCommits")
    fun findCommits(@Body findCommits: UpsourceFindCommits): Call<UpsourceResponse>

    @POST("~rpc/getRevisionsListUpdate")
    fun getChanges(@Body getRevisionsList: UpsourceRevisionsList): Call<UpsourceResponse>
}
