/*
 * Builds Retrofit clients for a Space server on an OkHttp client with 60-second socket and read
 * timeouts and an optional SSL key. An XdSpaceServer's stored client id and secret take precedence
 * over credentials passed in by the caller. buildClient turns credentials into a bearer token,
 * using a token already set on them or else requesting one from the auth client's token endpoint,
 * and adds it as an Authorization header on every request. Without credentials, no token is
 * requested and no header is added.
 */
package jetbrains.youtrack.integration.vcs.impl.space.api

import java.net.HttpURLConnection
import javax.ws.rs.ClientErrorException

import jetbrains.youtrack.core.ssl.XdStorageEntry
import jetbrains.youtrack.integration.makeRetro
import jetbrains.youtrack.integration.objectMapper
import jetbrains.youtrack.integration.okHttpClient
import jetbrains.youtrack.integration.vcs.CredentialsDTO
import jetbrains.youtrack.integration.vcs.Localization
import jetbrains.youtrack.integration.vcs.persistence.XdSpaceServer

import retrofit2.create

val XdSpaceServer.authApi: SpaceAuthClient
    get() = authApi(url, sslKey)

fun authApi(url: String, sslKey: XdStorageEntry?): SpaceAuthClient =
        okHttpClient(socketTimeOut = 60L, readTimeOut = 60L, sslKey = sslKey).build().let {
            makeRetro(url, it, objectMapper = objectMapper).build().create()
        }

fun XdSpaceServer.api(processorCreds: CredentialsDTO? = null): SpaceClient {
    val applicationId = clientId
    val applicationSecret = clientSecret
    // If either stored value is null, processorCreds must be non-null or the !! throws a
    // NullPointerException.
    val creds = if (applicationId != null && applicationSecret != null) CredentialsDTO(applicationId, applicationSecret) else processorCreds!!
    return buildClient(creds, url, sslKey)
}


inline fun <reified T> buildClient(creds: CredentialsDTO? = null, url: String, externalSslKey: XdStorageEntry? = null): T {
    val key = externalSslKey
    val token = creds?.let {
        it.token ?: with(it) {
            val api = authApi(url, key)
            // Without a preset token, login and password must both be non-null or the !! throws.
            val response = api.token(login!!, password!!).execute()
            val rawResponse = response.raw()
            // A redirect answering a request other than GET or HEAD is taken to mean a wrong
            // server URL and is reported as 404.
            if (rawResponse.isRedirect && rawResponse.request.method != "GET" && rawResponse.request.method != "HEAD") {
                throw ClientErrorException(Localization.entityNotFoundCheckRepositoryURL(), HttpURLConnection.HTTP_NOT_FOUND)
            }
            val contentType = rawResponse.body?.contentType()?.let { "${it.type}/${it.subtype}" } ?: "unknown"
            // A 404 whose body is not JSON (content type "unknown" included) is reported as a bad
            // URL; a JSON 404 falls through to the error-body parsing below.
            if (rawResponse.code == HttpURLConnection.HTTP_NOT_FOUND && contentType != "application/json") {
                throw ClientErrorException(Localization.entityNotFoundCheckRepositoryURL(), HttpURLConnection.HTTP_NOT_FOUND)
            }
            if (!response.isSuccessful) {
                // The error body is parsed as a SpaceToken to get its description for a 401; with
                // no error body, the plain status code is thrown.
                response.errorBody()?.string()?.let {
                    val errorResponse = objectMapper.readValue(it, SpaceToken::class.java)
                    throw ClientErrorException(errorResponse.errorDescription, HttpURLConnection.HTTP_UNAUTHORIZED)
                }
                throw ClientErrorException(response.code())
            }
            val responseObject = response.body()!!
            // A successful status can still carry an error field, which is reported as 401.
            if (responseObject.error != null) {
                throw ClientErrorException(responseObject.error, HttpURLConnection.HTTP_UNAUTHORIZED)
            }
            responseObject.accessToken
        }
    }
    return okHttpClient(socketTimeOut = 60L, readTimeOut = 60L, sslKey = key).apply {
        //in case of public repository no credentials are provided
        creds?.let {
            addInterceptor { chain ->
                val newRequest = chain.request().newBuilder()
                        .addHeader("Authorization", "Bearer $token")

                val request = newRequest
                        .build()
                chain.proceed(request)
            }
        }
    }.build().let {
        makeRetro(url, it, objectMapper = objectMapper).build().create()
    }
}
