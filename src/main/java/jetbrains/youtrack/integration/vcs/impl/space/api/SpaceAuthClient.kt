/*
 * Declares the form-encoded OAuth token request. Callers must supply the Authorization header,
 * while grant type and scope default to client credentials and a double-asterisk scope.
 */
package jetbrains.youtrack.integration.vcs.impl.space.api

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST

interface SpaceAuthClient {
    @POST("oauth/token")
    @FormUrlEncoded
    fun _token(
        @Field("grant_type") grantType: String = "client_credentials",
        @Field("scope") scope: String = "**",
        @Header("Authorization") auth: String
    ): Call<SpaceToken>
}
