/*
 * Maps string identifiers and request data back to local persistent entities: users, groups,
 * organizations, roles and projects. Each lookup returns a nullable result, so callers must handle
 * an unresolved identifier.
 */
package jetbrains.youtrack.api.ring

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.persistent.XdOrganization
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup

interface HubUuidResolver {

    /**
     * Only this method and resolveUserByAuthHeader accept a null argument; the other lookups
     * require a non-null string.
     */
    fun resolveUser(hubUuid: String?): XdUser?

    fun resolveUserByAuthHeader(header: String?): XdUser?

    /**
     * @param name user's vcs username
     * @return users having user's vcs username as additional property
     */
    fun findUsersByVcsUsername(name: String): List<XdUser>

    /**
     * Unlike the typed lookups, resolveRole below returns a raw Entity rather than an Xd wrapper.
     */
    fun resolveGroup(hubUuid: String): XdUserGroup?

    fun resolveOrganization(hubUuid: String): XdOrganization?

    fun resolveRole(hubUuid: String): Entity?

    fun resolveProjectByResourceUuid(hubResourceUuid: String): XdProject?
}
