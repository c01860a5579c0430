/*
 * Holds the client, client id and scopes shared by OAuth 2.0 flows, set through a self-typed
 * builder whose subclasses build the concrete flow. Companion helpers write single values and the
 * joined scope into parameter maps, turn a map into a query URI, and log requests with secrets
 * masked.
 */
package jetbrains.jetpass.client.oauth2

import com.intellij.hub.auth.oauth2.token.ScopeUtil
import java.net.URI
import javax.ws.rs.client.Client
import javax.ws.rs.core.MultivaluedMap
import javax.ws.rs.core.UriBuilder
import mu.KLogging

abstract class OAuth2Flow protected constructor(builder: Builder<*, *>) {

    protected val client: Client = builder.client
    val clientServiceId: String? = builder.clientId
    /**
     * toTypedArray copies the sets, so later builder changes don't reach this flow.
     */
    protected val scope: Array<String> = builder.scope.toTypedArray()
    protected val encodedScope: Array<String> = builder.encodedScope.toTypedArray()

    /**
     * T is the concrete builder, so every setter returns the subclass type for chaining; chain's
     * cast holds only if the subclass passes itself as T.
     */
    abstract class Builder<T : Builder<T, F>, F : OAuth2Flow> protected constructor(internal val client: Client) {
        internal val scope: LinkedHashSet<String> = LinkedHashSet(1)
        internal val encodedScope: LinkedHashSet<String> = LinkedHashSet(1)
        internal var clientId: String? = null

        @Suppress("UNCHECKED_CAST")
        protected inline fun chain(body: () -> Unit): T {
            body()
            return this as T
        }

        // Replaces earlier scopes, while addScope appends; the LinkedHashSet keeps insertion order
        // and drops duplicates.
        fun scope(vararg scope: String): T {
            return chain { this.scope.clear(); this.scope += scope }
        }

        fun addScope(scope: String?): T {
            return chain { if (scope != null) this.scope += scope }
        }

        fun addEncodedScope(scope: String?): T {
            return chain { if (scope != null) this.encodedScope += scope }
        }

        fun clientId(clientId: String?): T {
            return chain { this.clientId = clientId }
        }

        abstract fun build(): F
    }

    companion object:  KLogging() {
        internal fun MultivaluedMap<String, String>.param(key: String, value: String?) {
            // A null value leaves the map as is; otherwise it replaces the values under key.
            value?.apply { this@param.putSingle(key, this) }
        }

        internal fun MultivaluedMap<String, String>.scope(key: String, scope: Array<String>, encodedScopes: Array<String>) {
            // Raw scopes are encoded and pre-encoded ones are appended unchanged, e.g. [a] and [b]
            // give encode(a) then b joined by a space; with neither, key isn't written.
            val resultScopes = scope.asSequence().map(ScopeUtil::encode) + encodedScopes.asSequence()

            val scopeParamValue = resultScopes.joinToString(" ")
            if (scopeParamValue.isNotEmpty()) {
                this.putSingle(key, scopeParamValue.toString())
            }
        }

        internal fun queryParams(uri: URI, params: MultivaluedMap<String, String>): URI {
            OAuth2Flow.logRequest(uri, params)

            val uriBuilder = UriBuilder.fromUri(uri)
            val values = ArrayList<String>(params.size)
            // E.g. {a:[x,y], b:[z]} gives a={p1}&a={p2}&b={p3} with values x, y, z, which build
            // substitutes and encodes in that order; keys without values are skipped.
            params.keys.forEach { paramName ->
                params[paramName]?.apply {
                    if (this.isNotEmpty()) {
                        // each value is bound through a numbered template placeholder
                        uriBuilder.queryParam(paramName, *map { paramValue -> values.add(paramValue); "{p${values.size}}" }.toTypedArray())
                    }
                }
            }
            return uriBuilder.build(*values.toTypedArray())
        }

        @JvmStatic
        fun logRequest(resource: URI, params: Map<String, List<String>>) = logger.debug {
            val builder = StringBuilder()
            with(builder) {
                append("Request to: $resource\n")
                append("Params: {")
                params.forEach { key, value ->
                    append("\n\t$key:")
                    when (key) {
                        "password", "client_secret" ->
                            append("********")
                        else ->
                            append(value)
                    }
                }
                append("}")
            }
            builder.toString()
        }
    }
}
