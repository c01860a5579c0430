/*
 * Builds the authorization-endpoint URI that starts an OAuth 2.0 authorization flow. A Builder
 * subclass collects optional request values, the constructor copies them into protected fields,
 * and authUri joins authURI with the map from buildParams. Subclasses supply responseType and may
 * override buildParams to add parameters.
 */
package jetbrains.jetpass.client.oauth2.auth

import com.intellij.hub.auth.request.AuthRequestParameter.RequestCredentials

import java.net.URI
import java.util.Locale

import javax.ws.rs.client.Client
import javax.ws.rs.core.MultivaluedHashMap

import jetbrains.jetpass.client.oauth2.OAuth2Flow

/**
 * One of the OAuth 2.0 authorization flows is used to generate access tokens and grant access to protected resources.
 */
abstract class OAuth2AuthFlow protected constructor(
    builder: Builder<out Builder<*, *>, out OAuth2AuthFlow>,
    protected val responseType: String
) : OAuth2Flow(builder) {
    /**
     * Values are copied once here, so builder changes made after construction never reach this
     * flow.
     */
    protected val authURI: URI = builder.authURI
    protected val credentials: RequestCredentials = builder.credentialsRequest
    protected val approvalPrompt: String? = builder.approvalPromptValue
    protected val state: String? = builder.state
    protected val codeChallenge: String? = builder.codeChallenge
    protected val codeChallengeMethod: String? = builder.codeChallengeMethod
    protected val message: String? = builder.message
    protected val redirectUri: URI? = builder.redirectUri

    /**
     * Returns the URI to redirect user to authorize.
     */
    val authUri: URI
        get() = queryParams(authURI, buildParams())

    /**
     * Runs on every authUri read and builds a new map each time; an override can call super and
     * append parameters.
     */
    protected open fun buildParams() = MultivaluedHashMap<String, String>().apply {
        param("response_type", responseType)
        param("client_id", clientServiceId)
        scope("scope", scope, encodedScope)
        param("message", message)
        param("redirect_uri", redirectUri?.toASCIIString())
        param("state", state)
        param("code_challenge", codeChallenge)
        param("code_challenge_method", codeChallengeMethod)
        param("approval_prompt", approvalPrompt)
        // DEFAULT is passed as null, and other values as the lower-case enum name. Locale.ROOT
        // keeps the casing the same on every locale, for example one with Turkish dotted-i rules.
        param("request_credentials",
            if (credentials === RequestCredentials.DEFAULT) null
            else credentials.name.lowercase(Locale.ROOT)
        )
    }

    /**
     * B is the concrete builder type and Flow is the flow type it produces.
     */
    abstract class Builder<B : Builder<B, Flow>, Flow : OAuth2AuthFlow>(
        client: Client,
        internal val authURI: URI
    ) : OAuth2Flow.Builder<B, Flow>(client) {
        /**
         * Starts at DEFAULT, which buildParams passes as null for request_credentials.
         */
        internal var credentialsRequest = RequestCredentials.DEFAULT
        internal var approvalPromptValue: String? = null
        internal var state: String? = null
        internal var codeChallenge: String? = null
        internal var codeChallengeMethod: String? = null
        internal var message: String? = null
        internal var redirectUri: URI? = null

        fun credentials(credentialsRequest: RequestCredentials) = chain { this.credentialsRequest = credentialsRequest }
        fun state(state: String?) = chain { this.state = state }
        fun codeChallenge(codeChallenge: String?) = chain { this.codeChallenge = codeChallenge }
        fun codeChallengeMethod(codeChallengeMethod: String?) = chain { this.codeChallengeMethod = codeChallengeMethod }
        fun message(message: String?) = chain { this.message = message }

        /**
         * Matching ignores case, so "FORCE" is stored as "force" and "Auto" as "auto". Null or any
         * other value stores null and clears an earlier setting.
         */
        fun approval(approvalPromptValue: String?) = chain {
            this.approvalPromptValue = when (approvalPromptValue?.lowercase(Locale.getDefault())) {
                "auto".lowercase(Locale.getDefault()) -> "auto"
                "force".lowercase(Locale.getDefault()) -> "force"
                else -> null
            }
        }

        fun redirectUri(redirectUri: URI?) = chain { this.redirectUri = redirectUri }
        /**
         * A non-null string is parsed with URI.create, which throws IllegalArgumentException if it
         * is malformed. Null clears the redirect URI.
         */
        fun redirectUri(redirectUri: String?) = redirectUri(redirectUri?.let(URI::create))
    }
}
