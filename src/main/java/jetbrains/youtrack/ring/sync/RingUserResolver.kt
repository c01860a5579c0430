package jetbrains.youtrack.ring.sync

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.client.accounts.Partial
import jetbrains.jetpass.rest.dto.ServiceJSON
import jetbrains.youtrack.config.ringConfig
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.XdExternalServiceUser
import jetbrains.youtrack.ring.HubReplicatingMarker
import jetbrains.youtrack.ring.client.hubClient
import jetbrains.youtrack.ring.client.ringApi
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.toXd
import mu.KLogging
import org.springframework.stereotype.Service

@Service
class RingUserResolver {
    companion object : KLogging()

    /**
     * Validates the given auth header (if the user is authenticated on Ring), and retrieves the YouTrack account,
     * performing initial user sync if necessary
     *
     * @param authorizationHeader the Authorization header of an incoming HTTP request
     * @return the corresponding YouTrack user, or null if nobody is authenticated or hub is not enabled
     */
    fun resolveByAuthHeader(authorizationHeader: String?): XdUser? {
        /**
         * Returns null before any token parsing when the header is missing or empty, or when Hub
         * integration is disabled, so no Hub call is made.
         */
        if (authorizationHeader.isNullOrEmpty() || !ringConfig.isEnabled) return null

        /**
         * Only bearer tokens are handled here; any other scheme yields null and is left to other
         * authentication.
         */
        if (!authorizationHeader.startsWith("Bearer ")) return null // Not my business

        val validator = ringApi.requestValidator
        val user = validator.getUserId(authorizationHeader)
        /**
         * A token with no user id is resolved through its client id instead of a user account.
         */
        if (user.isNullOrEmpty()) {
            // no user in the token: treat it as a service token
            return resolveServiceUser(authorizationHeader)
        }
        return resolve(user)
    }

    private fun resolveServiceUser(authorizationHeader: String): XdExternalServiceUser? {
        // Lookup and import run in one transaction, so an imported account is visible to the
        // lookup that follows.
        return transactional {
            val accessToken = ringApi.requestValidator.getAccessToken(authorizationHeader)
            val serviceId = accessToken.getClient()

            // An account already imported for this client is reused without asking Hub again.
            var user = findServiceUser(serviceId)
            if (user != null) {
                return@transactional user
            }
            val userEntity = importServiceUser(serviceId)
            userEntity
                ?.toXd<XdExternalServiceUser>()
        }

    }

    /**
     * Returns null when Hub returns no service or marks it untrusted; a null trusted flag is still
     * accepted.
     */
    internal fun importServiceUser(serviceId: String): Entity? {
        val serviceClient = hubClient.accountsClient.serviceClient
        val service: ServiceJSON? = serviceClient.getService(serviceId, FieldPartial(Partial.Service.HOME_URL, Partial.Service.TRUSTED))
        if (service == null) {
            logger.warn { "Failed to get info about service $serviceId" }
            return null
        }
        if (service.isTrusted == false) {
            logger.warn { "Login attempt from an untrusted service $serviceId" }
            return null
        }
        // If the new account cannot be created, the synchronizer falls back to an existing
        // account, and a missing one there throws instead of returning null.
        return hubImportSynchronizer.doImport(object : HubImportSynchronizer.ImportSpec<Entity>(serviceId) {
            override fun doImport(): Entity {
                return XdExternalServiceUser.new(serviceId, service.homeUrl).entity
            }

            override fun findAlreadyImported(): Entity {
                val user = findServiceUser(serviceId)

                return user?.entity
                    ?: throw IllegalStateException("Failed to create service account from Hub, giving up")

            }
        })
    }

    internal fun findServiceUser(serviceId: String): XdExternalServiceUser? {
        return XdExternalServiceUser.all().filter {
            eq(it.serviceId, serviceId)
        }.firstOrNull()
    }

    /**
     * Tries to find YouTrack user by given user id. If a corresponding YouTrack user account was not found, syncs it immediately
     *
     * @param uuid Hub id of the given user
     * @return YouTrack user
     * @see RingUser.resolveOrSyncIfMissing
     */
    fun resolve(uuid: String): XdUser? {
        // Hub notifications are held for this thread while the user is synced, and the finally
        // block resumes them even when the sync throws.
        HubReplicatingMarker.suspendRingNotificationsForThread()
        return try {
            transactional {
                RingUser(uuid).resolveOrSyncIfMissing()
            }
        } finally {
            HubReplicatingMarker.resumeRingNotificationsForThread()
        }

    }
}
