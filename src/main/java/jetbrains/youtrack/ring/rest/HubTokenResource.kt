/*
 * Authenticates a POST to /token by the Hub token in its Authorization header and answers with a
 * JSON TokenResponse. A token the Hub resolver rejects yields 403, a guest session is only checked
 * for a ban, and a logged-in user with a Hub uuid is first synced from Hub and then checked for a
 * ban. The sync runs inline for a uuid that no local user has yet, and is queued as a background
 * job otherwise. Any exception becomes a 403 carrying its message.
 */
package jetbrains.youtrack.ring.rest

import javax.ws.rs.HeaderParam
import javax.ws.rs.POST
import javax.ws.rs.Path
import javax.ws.rs.Produces
import javax.ws.rs.core.HttpHeaders
import javax.ws.rs.core.MediaType
import javax.ws.rs.core.Response

import jetbrains.charisma.persistence.customfields.userActionJobProcessor
import jetbrains.charisma.persistent.hubUuidResolver
import jetbrains.charisma.persistent.isReadonly
import jetbrains.charisma.persistent.systemApplyEventMarker
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.charisma.service.userService
import jetbrains.exodus.core.execution.Job
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.Resource
import jetbrains.youtrack.api.application.ruleEngine
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.xdLoggedInUserOrNull
import jetbrains.youtrack.gaprest.filters.AuthIgnored
import jetbrains.youtrack.ring.HubReplicatingMarker
import jetbrains.youtrack.ring.client.ringApi
import jetbrains.youtrack.ring.hubUuid
import jetbrains.charisma.event.eventIssueListener
import jetbrains.youtrack.ring.sync.RingUser

import kotlinx.dnq.query.any
import kotlinx.dnq.query.filter

import mu.KLogging

import org.slf4j.MDC
import org.springframework.stereotype.Component

import webr.framework.controller.BaseApplication

@Component
@AuthIgnored
@Path("/token")
@Produces(MediaType.APPLICATION_JSON)
class HubTokenResource : Resource<Entity> {

    companion object : KLogging()

    @POST
    fun postToken(@HeaderParam(HttpHeaders.AUTHORIZATION) authHeader: String?): Response {
        /**
         * Starts as 200 with a no-issues message; the branches below only overwrite the status and
         * the message.
         */
        val response = ResponseBuilder()
        try {
            val hubUser = hubUuidResolver.resolveUserByAuthHeader(authHeader)
            if (hubUser == null) {
                response.message = "Hub token is missing or invalid"
                response.status = Response.Status.FORBIDDEN
            } else if (xdLoggedInUserOrNull == null || xdLoggedInUser.isGuest) {
                val user = userService.checkGuest()
                if (user?.banned == true) {
                    response.banned()
                } else {
                    response.message = "Authenticated as guest user"
                }
            } else {
                // Tags later log lines on this thread with login@remote address; the address part
                // may read null when there is no current request.
                MDC.put("username", xdLoggedInUser.login + "@" + BaseApplication.getRequest()?.remoteAddr)
                val uuid = xdLoggedInUser.hubUuid
                // Users without a Hub uuid skip the sync but are still checked for a ban below.
                uuid?.let { syncUser(it) }
                if (xdLoggedInUser.banned) {
                    response.banned()
                }
            }
        } catch (e: Exception) {
            // Falls back to the exception class name when the message is null, so the response
            // always carries text.
            response.message = e.message ?: e::class.java.name
            response.status = Response.Status.FORBIDDEN
            logger.warn("Can't authorize user by Hub token", e)
        }

        return response.build()
    }

    private fun syncUser(uuid: String) {
        fun syncStrategy(uuid: String) {
            try {
                // Turns off Hub notifications, the rule engine, apply-event marking and issue
                // listeners for this thread so the sync's own writes don't trigger them; the
                // finally block undoes each one even if the sync throws.
                HubReplicatingMarker.suspendRingNotificationsForThread()
                ruleEngine.addIgnoreThread()
                systemApplyEventMarker.add()
                eventIssueListener.addIgnoreThread()
                val remoteUser = ringApi.userDAO[uuid]
                // Even if the user is not present on Hub, proceed with sync
                val ringUser = if (remoteUser == null) RingUser(uuid) else RingUser(remoteUser)
                // In read-only mode only a missing user is created; otherwise the user is
                // resolved, fully synced and flushed.
                if (isReadonly()) {
                    ringUser.resolveOrSyncIfMissing()
                } else {
                    ringUser.resolveAndSync()
                    flush()
                }
            } finally {
                HubReplicatingMarker.resumeRingNotificationsForThread()
                ruleEngine.removeIgnoreThread()
                systemApplyEventMarker.remove()
                eventIssueListener.removeIgnoreThread()
            }
        }

        fun asyncStrategy(uuid: String) {
            // The job runs later on the user-action processor inside its own transaction; failures
            // are only logged, so the login response neither waits on nor fails from this sync.
            userActionJobProcessor.queue(object : Job() {
                override fun execute() {
                    try {
                        transactional(HubTokenResourceSyncUserAsyncStrategyExecuteClosure1x1(uuid))
                    } catch (e: Throwable) {
                        logger.warn("Unable to sync user data with Hub on login", e)
                    }
                }
            })
        }

        if (XdUser.all().filter { it.hubUuid eq uuid }.any()) {
            asyncStrategy(uuid)
        } else {
            syncStrategy(uuid)
        }
    }

    class ResponseBuilder {
        var status = Response.Status.OK
        var message = "User sync has revealed no issues"
        /**
         * authenticated is true only when the final status is OK.
         */
        fun build(): Response = Response.status(status).entity(TokenResponse(message, status == Response.Status.OK)).build()
        fun banned(): ResponseBuilder {
            status = Response.Status.FORBIDDEN
            message = "User is banned"
            return this
        }
    }

    data class TokenResponse(val message: String, val authenticated: Boolean)
}
