/*
 * Translates local persistent objects into their remote identifiers and icon URLs, with getProject
 * as the one lookup running the other way, from an id back to a project. Every method returns a
 * nullable type, so callers must handle null.
 */
package jetbrains.youtrack.api.ring

import jetbrains.youtrack.core.persistent.XdOrganization
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.Permission

/**
 * API to access hub modules
 */
interface RingDataStore {
    /**
     * Returns null when no remote id is known for the given permission.
     */
    fun getPermissionRingId(permission: Permission): String?

    fun getUserRingId(user: XdUser): String?

    fun getGroupRingId(userGroup: XdUserGroup): String?

    fun getProjectRingId(project: XdProject): String?

    fun getProjectResourceId(project: XdProject): String?

    fun getProject(ringId: String): XdProject?

    fun getProjectIconUrl(project: XdProject): String?

    fun getProjectDefaultIconUrl(project: XdProject): String?

    fun getOrganizationRingId(organization: XdOrganization): String?
}
