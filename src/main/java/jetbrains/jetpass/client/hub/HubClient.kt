/*
 * Builds and holds a configured JAX-RS client for a Hub server and hands out accounts clients and
 * OAuth2 clients bound to its base URI. HubClientBuilder registers a request filter, a Jackson
 * JSON provider and a JAXB context resolver before building the client. Its setters then store the
 * API version and timeouts as properties on that built client. At request time, the filter reads
 * the version property back to add a header.
 */
package jetbrains.jetpass.client.hub

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.introspect.AnnotationIntrospectorPair
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector
import com.fasterxml.jackson.databind.type.TypeFactory
import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider
import com.fasterxml.jackson.module.jaxb.JaxbAnnotationIntrospector
import com.intellij.hub.auth.oauth2.consumer.TokenHolder
import com.intellij.hub.core.URIHelper

import java.net.URI
import java.util.Optional

import javax.ws.rs.client.Client
import javax.ws.rs.client.ClientBuilder
import javax.ws.rs.client.ClientRequestContext
import javax.ws.rs.client.ClientRequestFilter
import javax.ws.rs.ext.ContextResolver
import javax.xml.bind.JAXBContext
import javax.xml.bind.JAXBException

import jetbrains.jetpass.api.APIVersion
import jetbrains.jetpass.client.accounts.BaseAccountsClient
import jetbrains.jetpass.client.accounts.ImmutableAccountsClient
import jetbrains.jetpass.client.oauth2.OAuth2Client
import jetbrains.jetpass.client.oauth2.token.OAuth2ClientFlow

import org.glassfish.jersey.client.ClientProperties

/**
 * Key shared by apiVersion(), which writes the value, and APIVersionClientRequestFilter, which
 * reads it.
 */
private const val API_VERSION_PROPERTY_NAME = "jetbrains.hub.apiVersion"

class HubClient
private constructor(
        val jerseyClient: Client,
        val baseUri: URI) {

    // Resolved once at construction from the API URI derived from baseUri; the other URL helpers
    // below are recomputed on each access.
    val rootResource = jerseyClient.target(URIHelper.toApiUri(baseUri))

    val baseUrl : String get() = baseUri.toASCIIString()

    val uRLBuilder : HubURLBuilder get() = HubURLBuilder(baseUri.toASCIIString())

    /**
     * Returns an accounts client without a token holder.
     */
    val accountsClient : BaseAccountsClient
        get() = getAccountsClient(null)

    /**
     * Use this method to access Hub web services using OAuth2 client flow.
     */
    fun getAccountsClient(serviceId: String?, serviceSecret: String?, vararg scope: String) : BaseAccountsClient =
            (if (serviceId.isNullOrEmpty()) {
                // A null or empty service id means no client flow, so the result matches the
                // accountsClient property.
                Optional.empty<OAuth2ClientFlow>()
            } else {
                // The caller's scopes are kept and hubScope is added to them.
                oAuthClient.run {
                    val builder = clientFlow().clientId(serviceId).clientSecret(serviceSecret)
                            .scope(*scope).addScope(hubScope)
                    // The built flow is used directly as the token holder of the accounts client.
                    Optional.of(builder.build())
                }
            }).run { getAccountsClient(orElse(null)) }

    /**
     * Use this method to access Hub web services using an OAuth2 token holder.
     */
    fun getAccountsClient(holder: TokenHolder<*>?) : BaseAccountsClient = ImmutableAccountsClient(this, holder)

    // A getter, so each access builds a new OAuth2Client over the shared Jersey client.
    val oAuthClient: OAuth2Client get() = OAuth2Client.builder(jerseyClient).baseUrl(baseUri).build()

    class HubClientBuilder
    constructor(builder: ClientBuilder) {

        val client: Client

        // Providers must be registered on the builder before build(); the setters below can only
        // change properties on the built client.
        init {
            builder.register(APIVersionClientRequestFilter::class.java)
            builder.register(JacksonProvider::class.java)
            builder.register(JAXBContextResolver::class.java)
            client = builder.build()
        }

        // Each setter returns the builder so that calls can be chained.
        fun apiVersion(version: APIVersion) = this.apply { client.property(API_VERSION_PROPERTY_NAME, version) }

        // A null timeout removes the property, leaving Jersey's default in place.
        fun connectTimeout(timeout: Int?) = this.apply { client.property(ClientProperties.CONNECT_TIMEOUT, timeout) }

        fun readTimeout(timeout: Int?) = this.apply { client.property(ClientProperties.READ_TIMEOUT, timeout) }

        // Every build call wraps the same Jersey client, so HubClients from one builder share its
        // configuration.
        fun build(baseURL: URI) = HubClient(client, baseURL)

        fun build(baseURL: String) = build(URI.create(baseURL))

        /**
         * Add `Hub-API-Version` header if needed.
         */
        class APIVersionClientRequestFilter : ClientRequestFilter {
            override fun filter(requestContext: ClientRequestContext) {
                // With no version configured, the request is sent without the header.
                val version = requestContext.client.configuration.getProperty(API_VERSION_PROPERTY_NAME) ?: return
                requestContext.headers.add("Hub-API-Version", version)
            }
        }

        /**
         * Configure `JacksonJsonProvider` to support both Jackson and JAXB annotations.
         */
        class JacksonProvider : JacksonJsonProvider(), ContextResolver<ObjectMapper> {

            private val mapper = ObjectMapper().apply {
                // Unknown JSON fields are ignored, so new server fields do not break
                // deserialization.
                disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
                // JAXB annotations are primary and Jackson annotations are the fallback where JAXB
                // gives no answer.
                setAnnotationIntrospector(
                        AnnotationIntrospectorPair(
                                JaxbAnnotationIntrospector(TypeFactory.defaultInstance()),
                                JacksonAnnotationIntrospector()
                        )
                )
                registerHubSubtypes()
            }

            init {
                // Installs the customized mapper as the provider's own, so reading and writing use
                // it.
                setMapper(mapper)
            }

            /**
             * The same mapper is returned whatever the type.
             */
            override fun getContext(type: Class<*>?): ObjectMapper {
                return mapper
            }
        }

        class JAXBContextResolver : ContextResolver<JAXBContext> {
            override fun getContext(clazz: Class<*>): JAXBContext? {
                return runWithThisClassLoader {
                    try {
                        // A new context is created for each requested class, together with
                        // INHERITED_JSONS.
                        JAXBContext.newInstance(
                                *(INHERITED_JSONS.asSequence() + clazz).toList().toTypedArray()
                        )
                    } catch (e: JAXBException) {
                        // Returning null on failure does not abort the request.
                        e.printStackTrace()
                        null
                    }
                }
            }

            /**
             * Runs [body] with the class loader of this class as the thread context class loader
             * and restores the original context class loader afterwards.
             */
            private inline fun <R> runWithThisClassLoader(body: () -> R) : R {
                val original = Thread.currentThread().contextClassLoader
                try {
                    // JAXB discovers its implementation through the thread context class loader,
                    // so the swap lets that lookup see this library's classes.
                    Thread.currentThread().contextClassLoader = javaClass.classLoader
                    return body()
                } finally {
                    // Runs in finally so the caller's loader comes back even if context creation
                    // throws.
                    Thread.currentThread().contextClassLoader = original
                }
            }
        }
    }

    companion object {
        /**
         * Gives Java callers a no-argument builder() that uses ClientBuilder.newBuilder().
         */
        @JvmOverloads
        fun builder (builder: ClientBuilder = ClientBuilder.newBuilder()) = HubClientBuilder(builder)
    }
}
