/*
 * Receives webhook calls from several VCS hostings over REST, authenticates each call against the
 * changes processor named by the path id, and queues the parsed payload for processing. Each
 * hosting endpoint looks up its processor (404 if the id is unknown), runs its own
 * hosting-specific check, then passes the raw body and a parser to receive. receive logs in as the
 * hosting integration user, counts the call, rejects a disabled integration, an empty body or one
 * that fails to parse, and submits the result through consumeAsync as a named job that runs inside
 * a transaction; success answers 204.
 */
package jetbrains.youtrack.integration.vcs

import com.fasterxml.jackson.databind.ObjectMapper

import javax.servlet.http.HttpServletRequest
import javax.ws.rs.BadRequestException
import javax.ws.rs.NotAuthorizedException
import javax.ws.rs.NotFoundException
import javax.ws.rs.POST
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.core.Context
import javax.ws.rs.core.Response

import jetbrains.charisma.main.securityNavigator
import jetbrains.charisma.persistence.customfields.userActionJobContainer
import jetbrains.charisma.user.XdGitHostingIntegrationUser
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.Resource
import jetbrains.youtrack.api.statistics.StatisticsFeatureDescription
import jetbrains.youtrack.api.statistics.statisticsService
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.gaprest.RestInternal
import jetbrains.youtrack.gaprest.filters.AuthIgnored
import jetbrains.youtrack.integration.vcs.impl.VcsHostingsServiceRegistry
import jetbrains.youtrack.integration.vcs.impl.bitbucket.cloud.BitBucketService
import jetbrains.youtrack.integration.vcs.impl.bitbucket.cloud.api.BitBucket20HookPayload
import jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone.api.BitbucketStandaloneEventPayload
import jetbrains.youtrack.integration.vcs.impl.gg.gitea.api.GiteaWebhookPayload
import jetbrains.youtrack.integration.vcs.impl.gg.gogs.api.GogsWebhookPayload
import jetbrains.youtrack.integration.vcs.impl.gitlab.api.GitLabHookPayload
import jetbrains.youtrack.integration.vcs.impl.space.api.SpaceHookPayload
import jetbrains.youtrack.integration.vcs.persistence.XdBitBucketChangesProcessor
import jetbrains.youtrack.integration.vcs.persistence.XdBitBucketCloudServer
import jetbrains.youtrack.integration.vcs.persistence.XdBitBucketStandaloneServer
import jetbrains.youtrack.integration.vcs.persistence.XdBitbucketStandaloneChangesProcessor
import jetbrains.youtrack.integration.vcs.persistence.XdGitHubChangesProcessor
import jetbrains.youtrack.integration.vcs.persistence.XdGitHubServer
import jetbrains.youtrack.integration.vcs.persistence.XdGitLabChangesProcessor
import jetbrains.youtrack.integration.vcs.persistence.XdGitLabServer
import jetbrains.youtrack.integration.vcs.persistence.XdGiteaChangesProcessor
import jetbrains.youtrack.integration.vcs.persistence.XdGiteaServer
import jetbrains.youtrack.integration.vcs.persistence.XdGogsChangesProcessor
import jetbrains.youtrack.integration.vcs.persistence.XdGogsServer
import jetbrains.youtrack.integration.vcs.persistence.XdSpaceChangesProcessor
import jetbrains.youtrack.integration.vcs.persistence.XdSpaceServer
import jetbrains.youtrack.integration.vcs.persistence.XdVcsHostingChangesProcessor
import jetbrains.youtrack.integration.vcs.persistence.XdVcsHostingServer
import jetbrains.youtrack.persistent.tryFindById

import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.firstOrNull

import mu.KLogging

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

/**
 * The endpoints carry no shared authentication step; each one verifies the caller itself, using a
 * secret, a token or the caller's IP address, depending on the hosting.
 */
@RestInternal
@AuthIgnored
@Path("/vcsHooksReceiver")
@Component
class VcsHooksReceiverResource : Resource<Entity> {
    /**
     * This is the qualified VCS-integration mapper, so the parsing rules of that bean, not a
     * default mapper, decide which bodies parse.
     */
    @Autowired
    @Qualifier("vcsIntegrationsObjectMapper")
    lateinit var objectMapper: ObjectMapper

    /**
     * In this class it is used only by bitbucket20, to reach the BitBucket service that checks IP
     * addresses.
     */
    @Autowired
    lateinit var serviceRegistry: VcsHostingsServiceRegistry

    @Path("gogs/{id}")
    @POST
    @AuthIgnored
    fun gogs(@PathParam("id") id: String, bean: String, @Context request: HttpServletRequest? = null): Response {
        // A missing processor id fails with 404 before any header is read, so the signature check
        // always has a processor whose secret it can use.
        val processor = XdGogsChangesProcessor.tryFindById(id) ?: throw NotFoundException()
        request?.let {
            val header = it.getHeader(GOGS_SIGNATURE_HEADER)
            // A processor with no secret answers 400 rather than 401, which separates a setup
            // problem from a bad signature.
            val secret = processor.secret ?: throw BadRequestException("Secret not set up")
            if (checkHMackSHASignature(header, secret, bean).not()) {
                throw NotAuthorizedException("Invalid request signature")
            }
        }
        return receive(XdGogsServer, processor, bean, jsonUnmarshaller<GogsWebhookPayload>())
    }

    @Path("gitea/{id}")
    @POST
    @AuthIgnored
    fun gitea(@PathParam("id") id: String, bean: String, @Context request: HttpServletRequest? = null): Response {
        val processor = XdGiteaChangesProcessor.tryFindById(id) ?: throw NotFoundException()
        // The header names are tried in order: HTTP_X_GITEA_SIGNATURE first, then
        // X-Gogs-Signature, then X-Gitea-Signature. The first one present wins, and its value is
        // checked against the raw body.
        val headerValue = request?.getHeader(GITEA_SIGNATURE_HEADER) ?: request?.getHeader(GOGS_SIGNATURE_HEADER) ?: request?.getHeader(GITEA_SIGNATURE_HEADER2)
        if (headerValue != null) {
            val secret = processor.secret ?: throw BadRequestException("Secret not set up")
            return if (checkHMackSHASignature(headerValue, secret, bean)) {
                receive(XdGiteaServer, processor, bean, jsonUnmarshaller<GiteaWebhookPayload>())
            } else {
                throw NotAuthorizedException("Invalid request signature")
            }
        }

        // fall back to tokens approach if we don't see any signature headers
        val payload = try {
            jsonUnmarshaller<GiteaWebhookPayload>().invoke(bean)
        } catch (ex: Throwable) {
            throw BadRequestException("Failed to parse payload")
        }

        request?.let {
            // The secret in the body must equal the processor's secret. A processor with no secret
            // is always refused, even when the body also carries no secret.
            if (processor.secret == null || processor.secret != payload.secret) {
                throw NotAuthorizedException("Invalid request signature")
            }
        }
        // The body has already been parsed, so the payload object is handed on instead of a fresh
        // jsonUnmarshaller.
        return receive(XdGiteaServer, processor, bean, VcsHooksReceiverResourceGiteaClosure(payload))
    }

    @POST
    @AuthIgnored
    @Path("gitlab/{id}")
    fun gitlab(@PathParam("id") id: String, bean: String, @Context request: HttpServletRequest? = null): Response {
        val processor = XdGitLabChangesProcessor.tryFindById(id) ?: throw NotFoundException()
        request?.let {
            // GitLab sends its secret as a plain token in this header, so the check is an exact
            // string comparison, not an HMAC.
            val incomingWebHookToken = request.getHeader(GITLAB_TOKEN_HEADER)
            val secret = processor.secret
            if (secret == null || incomingWebHookToken != secret) throw NotAuthorizedException("Invalid request signature")
        }

        // The body is also logged at trace level inside receive, so with trace enabled it shows up
        // twice.
        logger.trace(bean)

        return receive(XdGitLabServer, processor, bean, jsonUnmarshaller<GitLabHookPayload>())
    }

    @POST
    @AuthIgnored
    @Path("bitbucket20/{id}")
    fun bitbucket20(@PathParam("id") id: String, bean: String, @Context request: HttpServletRequest? = null): Response {
        // remoteAddr is the address of the direct peer. This endpoint has no signature check, so
        // this address is the only credential that gets verified.
        val address = request?.remoteAddr
        val processor = XdBitBucketChangesProcessor.tryFindById(id) ?: throw NotFoundException()
        // The IP check runs even when no request is injected; in that case it receives a null
        // address.
        if (!(serviceRegistry.serviceOf(processor) as BitBucketService).verifyIncomingIpAddress(address)) {
            processor.logInfo("ip address is not verified as bitbucket cloud: $address")
            throw NotAuthorizedException("Invalid request signature")
        }
        return receive(XdBitBucketCloudServer, processor, bean, jsonUnmarshaller<BitBucket20HookPayload>())
    }

    @POST
    @AuthIgnored
    @Path("bitbucketServer/{id}")
    fun bitbucketServer(@PathParam("id") id: String, bean: String, @Context request: HttpServletRequest? = null): Response {
        // The parser is built before the lookup, but it only runs inside receive, after
        // authentication has passed.
        val unmarshaller = jsonUnmarshaller<BitbucketStandaloneEventPayload>()

        val processor = XdBitbucketStandaloneChangesProcessor.tryFindById(id) ?: throw NotFoundException()
        request?.let {
            // Unlike Gogs, a missing header is refused outright here instead of being passed on to
            // the checker.
            val header = request.getHeader(BITBUCKET_STANDALONE_SIGN_HEADER)
                    ?: throw NotAuthorizedException("No request signature")

            // The header has the form algorithm=digest, so "sha256=ab12" becomes "ab12". If there
            // is no "=", substringAfter returns the whole header unchanged.
            val hmAcSha256Signature = header.substringAfter("=")
            val secret = processor.secret ?: throw BadRequestException("Secret not set up")
            if (checkHMackSHASignature(hmAcSha256Signature, secret, bean).not()) {
                throw NotAuthorizedException("Invalid request signature")
            }
        }

        return receive(XdBitBucketStandaloneServer, processor, bean, unmarshaller)
    }

    @POST
    @AuthIgnored
    @Path("github/{id}")
    fun github(@PathParam("id") id: String, bean: String, @Context request: HttpServletRequest? = null): Response {
        val processor = XdGitHubChangesProcessor.tryFindById(id) ?: throw NotFoundException()
        request?.let {
            // The secret is required before any header is looked at, so a processor without one
            // answers 400 even when the request has no signature.
            val secret = processor.secret ?: throw BadRequestException("Processor is not set-up")
            // The newer X-Hub-Signature-256 header takes precedence. The older X-Hub-Signature is
            // used only when the newer one is absent, and it is checked with HmacSHA1.
            if (request.getHeader(GITHUB_SIGN_HEADER) != null) {
                val header = request.getHeader(GITHUB_SIGN_HEADER)
                val hmAcSha256Signature = header.substringAfter("=")
                if (checkHMackSHASignature(hmAcSha256Signature, secret, bean).not()) {
                    throw NotAuthorizedException("Invalid request signature")
                }
            } else if (request.getHeader(GITHUB_OLD_SIGN_HEADER) != null) {
                val header = request.getHeader(GITHUB_OLD_SIGN_HEADER)
                val hmAcSha1Signature = header.substringAfter("=")
                if (checkHMackSHASignature(hmAcSha1Signature, secret, bean, "HmacSHA1").not()) {
                    throw NotAuthorizedException("Invalid request signature")
                }
            } else {
                throw NotAuthorizedException("No request signature")
            }
        }
        return receive(XdGitHubServer, processor, bean, VcsHooksReceiverResourceGithubClosure(bean))
    }

    @POST
    @AuthIgnored
    @Path("/space/{id}")
    fun space(@PathParam("id") id: String, bean: String, @Context request: HttpServletRequest? = null): Response {
        val processor = XdSpaceChangesProcessor.tryFindById(id) ?: throw NotFoundException()
        request?.let {
            val authorizationHeader = it.getHeader("Authorization")
            val secret = processor.secret
            // The header must match "Bearer " followed by the secret exactly. For a secret "s1",
            // only "Bearer s1" passes; a different case or extra spaces fail.
            if (secret == null || authorizationHeader != "Bearer $secret") {
                throw NotAuthorizedException("Invalid request signature")
            }
        }

        return receive(XdSpaceServer, processor, bean, jsonUnmarshaller<SpaceHookPayload>())
    }

    /**
     * Shared tail of every endpoint. The checks run in a fixed order: the server exists, the call
     * is counted, the integration is enabled, the body is non-empty, the body parses. The first
     * failure decides the response.
     */
    private fun receive(
        serverType: XdEntityType<out XdVcsHostingServer>,
        processor: XdVcsHostingChangesProcessor,
        payload: String,
        unmarshaller: (payload: String) -> Any?
    ): Response {
        // Logging in here makes the later lookup and the queued job run as the integration user
        // rather than as an anonymous caller.
        securityNavigator.login(XdGitHostingIntegrationUser.get().entity, false)
        // Only the first server of the type is used; with none configured, the thrown 400 ends the
        // call.
        val server = serverType.all().firstOrNull()
                ?: throw BadRequestException("No server of type ${serverType.entityType}")

        // The counter is named after the server's entity type plus ".hookCalled" and is
        // incremented before the enabled check, so calls to a disabled integration are counted
        // too.
        val featureName = "${server.entity.type}.hookCalled"
        statisticsService.incForInstance(StatisticsFeatureDescription("vcs", featureName))

        logger.info(VcsHooksReceiverResourceReceiveClosure(featureName))
        logger.trace(VcsHooksReceiverResourceReceiveClosure2(payload))

        if (server.isEnabled.not()) {
            val message = "${server.integrationType} integration disabled"
            logger.debug(VcsHooksReceiverResourceReceiveClosure3(message))
            return Response.status(Response.Status.FORBIDDEN).entity(message).build()
        }

        // An empty body is rejected only after the enabled check, so a disabled integration
        // answers 403 even for an empty body.
        if (payload.isEmpty()) {
            return Response.status(Response.Status.BAD_REQUEST).entity("Empty payload").build()
        }
        val payloadDto: Any?
        try {
            payloadDto = unmarshaller(payload)
        } catch (ex: Exception) {
            logger.error(ex, VcsHooksReceiverResourceReceiveRetClosure(serverType))
            return Response.status(Response.Status.BAD_REQUEST).entity("Could not parse the request. " + ex.message)
                .build()
        }
        consumeAsync(processor, payloadDto)

        return Response.status(Response.Status.NO_CONTENT).build()
    }

    private fun consumeAsync(processor: XdVcsHostingChangesProcessor, payload: Any?) {
        // The job name records where the event is going and the time it was received, formatted as
        // a full date-time in the default locale.
        val printer = DateTimeFormat.fullDateTime()
        val formatted = printer.print(DateTime())
        val name = "Process event from ${processor.debugDestinationUrl} in $formatted"
        userActionJobContainer.submitJob(name, processor) {
            // The processing runs inside a transaction within the submitted job, not in the
            // request thread that built it.
            transactional(VcsHooksReceiverResourceConsumeAsyncClosure1x1(this, processor, payload!!))
        }
    }

    /**
     * The reified type lets each endpoint get a parser for its own payload class. Parsing happens
     * only when the returned function is called, so its exceptions surface at the caller:
     * receive's catch, or the Gitea fallback.
     */
    private inline fun <reified T : Any> jsonUnmarshaller() = { payload: String -> objectMapper.readValue(payload, T::class.java) }

    /**
     * KLogging provides the logger used throughout the class.
     */
    companion object : KLogging() {
        const val GOGS_SIGNATURE_HEADER = "X-Gogs-Signature"
        const val GITEA_SIGNATURE_HEADER = "HTTP_X_GITEA_SIGNATURE"
        const val GITEA_SIGNATURE_HEADER2 = "X-Gitea-Signature"
        const val GITLAB_TOKEN_HEADER = "X-Gitlab-Token"
        const val X_FORWARDED_FOR_HEADER = "X-Forwarded-For"
        const val GOOGLE_SERVICES_PROXY_HEADER = "X-ProxyUser-Ip:"
        /**
         * This is the same header name as GITHUB_OLD_SIGN_HEADER, but Bitbucket Server checks it
         * with the default algorithm, while GitHub passes HmacSHA1.
         */
        const val BITBUCKET_STANDALONE_SIGN_HEADER = "X-Hub-Signature"
        const val GITHUB_OLD_SIGN_HEADER = "X-Hub-Signature"
        const val GITHUB_SIGN_HEADER = "X-Hub-Signature-256"
    }
}
