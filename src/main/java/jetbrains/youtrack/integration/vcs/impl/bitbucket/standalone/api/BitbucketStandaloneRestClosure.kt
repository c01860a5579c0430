/*
 * OkHttp interceptor; install it on a client so that its requests carry the stored token.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone.api

import jetbrains.youtrack.integration.vcs.CredentialsDTO

import okhttp3.Interceptor
import okhttp3.Response

// Adds the bearer token from the credentials to every request.
class BitbucketStandaloneRestClosure(private val creds: CredentialsDTO) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // newBuilder copies the request and leaves the original untouched; the token is read from
        // creds on each request.
        val request = chain.request().newBuilder()
                .addHeader("Authorization", "Bearer ${creds.token}")
                .build()

        return chain.proceed(request)
    }

}
