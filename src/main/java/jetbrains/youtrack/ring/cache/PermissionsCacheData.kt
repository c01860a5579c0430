/*
 * Builds a map from Hub user id to the data used for custom field access checks. The no-argument
 * constructor calculates every user; the other constructor shares the source's map and
 * recalculates only the given users. calculate lets users with equal Handler values share one
 * CustomFieldAccessHandler and, through it, one permissions object. Every super user's key then
 * maps to a single shared SuperUserHubPermissionsData.
 */
package jetbrains.youtrack.ring.cache

import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.dao.api.permissionCache.Handler
import jetbrains.youtrack.core.persistent.user.XdSuperUser
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.ring.hubUuid
import jetbrains.youtrack.ring.client.ringApi
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.toList
import mu.KLogging
import org.springframework.beans.factory.BeanCreationNotAllowedException
import java.util.concurrent.ConcurrentHashMap

class PermissionsCacheData {
    companion object : KLogging()

    private val pcfSnapshot: ProjectCustomFieldsSnapshot
    internal val userPermissions: MutableMap<String, BasePermissionsData>

    constructor() {
        val time = System.currentTimeMillis()
        logger.debug("Rebuilding Hub-based custom field permission cache...")
        this.userPermissions = ConcurrentHashMap()
        pcfSnapshot = ProjectCustomFieldsSnapshot()
        logger.debug { "Custom field snapshot built in ${(System.currentTimeMillis() - time)} ms" }
        calculate(XdUser.allUsers.asSequence())
    }

    // Reuses the source's permission map and recalculates only the given users
    constructor(source: PermissionsCacheData, recalculateFor: Sequence<XdUser>) {
        logger.debug("Updating Hub-based custom field permission cache incrementally...")
        // The same map object as the source, so its entries change too; users not recalculated
        // keep data built from an older snapshot.
        this.userPermissions = source.userPermissions
        pcfSnapshot = ProjectCustomFieldsSnapshot()
        calculate(recalculateFor)
    }

    private fun calculate(users: Sequence<XdUser>) {
        val time = System.currentTimeMillis()
        val interner = customFieldPermissionCacheInterner
        val roughHandles = hashMapOf<Handler, CustomFieldAccessHandler>()
        val fineHandles = hashMapOf<CustomFieldAccessHandler, BasePermissionsData>()

        var counter = 0
        users.forEach { user ->
            try {
                val ringUserId = user.hubUuid
                // Users without a Hub id get no entry; an error is logged only for accounts that
                // are neither service nor system accounts.
                if (ringUserId == null) {
                    if (!user.isService && !user.isSystem) {
                        logger.error("User ${user.login} is not associated with hub.")
                    }
                } else {
                    // Counts every user with a Hub id, including those Hub does not know or whose
                    // record then fails.
                    counter++
                    val ringUser: User? = ringApi.userDAO[ringUserId]

                    if (ringUser == null) {
                        logger.error("User ${user.login} has ring id $ringUserId unknown to Hub")
                    } else {
                        val handle = Handler(ringUser, interner)
                        // Users with equal Handler values reuse the first user's handler, so 1000
                        // such users build one handler instead of 1000.
                        val fieldHandle = roughHandles.getOrPut(handle) {
                            CustomFieldAccessHandler(user, ringUser, pcfSnapshot, interner)
                        }
                        val data = fineHandles.getOrPut(fieldHandle) {
                            // The ids of the first user reaching this handler are stored in data
                            // shared by every later user mapped to it.
                            HubPermissionsData(ringUserId, user.entityId, pcfSnapshot)
                        }
                        userPermissions[ringUserId] = data
                    }
                }
            } catch (e: BeanCreationNotAllowedException) {
                throw e
            } catch (e: Exception) {
                logger.warn("Failed to build permission cache record for user ${user.hubUuid}", e)
            }
        }

        val superUserData = SuperUserHubPermissionsData(pcfSnapshot)
        // Written after the user loop, so these entries overwrite per-user entries under the same
        // key, which is the Hub id or, failing that, the login.
        XdSuperUser.all().toList().forEach { superUser ->
            val userKey = superUser.userKey
            userPermissions[userKey] = superUserData
        }

        logger.info("Custom field permission cache for $counter users built in ${(System.currentTimeMillis() - time)} ms")
        logger.debug { "CFPC: [Field snapshots: ${pcfSnapshot.projectCustomFields.size}, Rough handles: ${roughHandles.size}, Fine handles: ${fineHandles.size}]" }
    }
}
