/*
 * Provides the permission cache bean named "permissionCache", built on PermissionCacheImpl from
 * the DAOs that API exposes. Each of the four query overrides switches the thread's
 * APIInvocationContext.apiVersion to APIVersion.LATEST for the inherited call. It puts the
 * caller's version back in a finally block. So callers on any API version get queries built the
 * same way, and their own version is left unchanged afterwards.
 */
package jetbrains.jetpass.dao.dnq.api.permissionCache

import javax.inject.Inject
import javax.inject.Named

import jetbrains.jetpass.api.APIVersion
import jetbrains.jetpass.dao.api.API
import jetbrains.jetpass.dao.api.permissionCache.PermissionCacheImpl
import jetbrains.jetpass.dao.api.permissionCache.PermissionQuery
import jetbrains.jetpass.dao.api.permissionCache.PrivilegedRunner
import jetbrains.jetpass.dao.api.permissionCache.filter.AllowedPermissionFilters
import jetbrains.jetpass.dao.dnq.api.APIInvocationContext

import org.springframework.context.annotation.Scope

/**
 * privilegedRunner and allowedPermissionFilters may be null and are passed to the base class as
 * they are.
 */
@Named("permissionCache")
@Scope("local")
class PermissionCacheServer @Inject constructor(
    api: API, privilegedRunner: PrivilegedRunner?, allowedPermissionFilters: AllowedPermissionFilters?
) : PermissionCacheImpl(
    api.userDAO,
    api.userGroupDAO,
    api.projectTeamDAO,
    api.serviceDAO,
    api.projectDAO,
    api.organizationDAO,
    api.resourceDAO,
    api.permissionDAO,
    privilegedRunner,
    allowedPermissionFilters
) {

    // Each query runs with the latest API version and restores the previous one afterwards.
    override fun user(userUUID: String, acceptDirty: Boolean): PermissionQuery {
        val version = APIVersion.LATEST
        // Saved before the switch so it can be restored even when super throws.
        val savedAPIVersion = APIInvocationContext.apiVersion
        APIInvocationContext.apiVersion = version
        try {
            // Only this inherited call runs under LATEST; after return the context holds the
            // caller's version again.
            return super.user(userUUID, acceptDirty)
        } finally {
            APIInvocationContext.apiVersion = savedAPIVersion
        }
    }

    /**
     * Same save, switch and restore as user, for a group query.
     */
    override fun group(userGroupUUID: String, acceptDirty: Boolean): PermissionQuery {
        val version = APIVersion.LATEST
        val savedAPIVersion = APIInvocationContext.apiVersion
        APIInvocationContext.apiVersion = version
        try {
            return super.group(userGroupUUID, acceptDirty)
        } finally {
            APIInvocationContext.apiVersion = savedAPIVersion
        }
    }

    /**
     * Same save, switch and restore as user, for a team query.
     */
    override fun team(teamUUID: String, acceptDirty: Boolean): PermissionQuery {
        val version = APIVersion.LATEST
        val savedAPIVersion = APIInvocationContext.apiVersion
        APIInvocationContext.apiVersion = version
        try {
            return super.team(teamUUID, acceptDirty)
        } finally {
            APIInvocationContext.apiVersion = savedAPIVersion
        }
    }

    /**
     * Here the flag is named dirty, but it is passed through like acceptDirty in the other
     * queries.
     */
    override fun service(serviceUUID: String, dirty: Boolean): PermissionQuery {
        val version = APIVersion.LATEST
        val savedAPIVersion = APIInvocationContext.apiVersion
        APIInvocationContext.apiVersion = version
        try {
            return super.service(serviceUUID, dirty)
        } finally {
            APIInvocationContext.apiVersion = savedAPIVersion
        }
    }
}
