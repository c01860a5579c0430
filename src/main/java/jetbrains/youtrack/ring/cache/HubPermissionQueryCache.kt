/*
 * Wraps a `PermissionCache` and passes every call to it, except that `user(userUUID)` results are
 * memoized in a concurrent object cache of size 1024. When the wrapped cache reports a finished
 * calculation, the listener swaps in a new empty cache, so queries built before that point are no
 * longer served. Callers get a `clone()` of the stored query and never the stored instance itself.
 * The two-argument `user` and all other lookups are not cached.
 */
package jetbrains.youtrack.ring.cache

import jetbrains.exodus.core.dataStructures.ConcurrentObjectCache
import jetbrains.jetpass.api.security.Organization
import jetbrains.jetpass.api.security.Permission
import jetbrains.jetpass.api.security.Project
import jetbrains.jetpass.api.security.Resource
import jetbrains.jetpass.dao.api.permissionCache.PermissionCache
import jetbrains.jetpass.dao.api.permissionCache.PermissionCacheListener
import jetbrains.jetpass.dao.api.permissionCache.PermissionQuery

class HubPermissionQueryCache(private val hubLibraryCache: PermissionCache) : PermissionCache {
    /**
     * Volatile so that the instance swapped in by the listener is seen by all threads that call
     * `user`.
     */
    @Volatile
    private var queryCache = ConcurrentObjectCache<String, PermissionQuery>(1024)

    init {
        hubLibraryCache.addListener(object : PermissionCacheListener {
            override fun cacheCalculated(permissionCache: PermissionCache) {
                queryCache = ConcurrentObjectCache(1024)
            }
        })
    }

    override fun addListener(listener: PermissionCacheListener) {
        hubLibraryCache.addListener(listener)
    }

    override fun group(userGroupUUID: String): PermissionQuery {
        return hubLibraryCache.group(userGroupUUID)
    }

    override fun group(userGroupUUID: String, acceptDirty: Boolean): PermissionQuery {
        return hubLibraryCache.group(userGroupUUID, acceptDirty)
    }

    override fun hasPermission(query: PermissionQuery, permission: Permission?, organization: Organization?): Boolean {
        return hubLibraryCache.hasPermission(query, permission, organization)
    }

    override fun hasPermission(query: PermissionQuery, permission: Permission?, project: Project?): Boolean {
        return hubLibraryCache.hasPermission(query, permission, project)
    }

    override fun hasPermission(query: PermissionQuery, permission: Permission?, resource: Resource?): Boolean {
        return hubLibraryCache.hasPermission(query, permission, resource)
    }

    override fun init() = hubLibraryCache.init()

    override fun invalidateUserHandle(userUUID: String) {
        hubLibraryCache.invalidateUserHandle(userUUID)
    }

    override fun service(serviceUUID: String): PermissionQuery {
        return hubLibraryCache.service(serviceUUID)
    }

    override fun service(serviceUUID: String, dirty: Boolean): PermissionQuery {
        return hubLibraryCache.service(serviceUUID, dirty)
    }

    override fun setDirty() {
        hubLibraryCache.setDirty()
    }

    override fun team(teamUUID: String): PermissionQuery {
        return hubLibraryCache.team(teamUUID)
    }

    override fun team(teamUUID: String, acceptDirty: Boolean): PermissionQuery {
        return hubLibraryCache.team(teamUUID, acceptDirty)
    }

    override fun user(userUUID: String, acceptDirty: Boolean): PermissionQuery {
        return hubLibraryCache.user(userUUID, acceptDirty)
    }

    override val version get() = hubLibraryCache.version

    /**
     * `let` reads the current cache once, so the lookup and the store use the same instance even
     * if the listener swaps it in between. An entry stored into a cache that was just replaced is
     * simply dropped. Misses are fetched with `acceptDirty = false`.
     */
    override fun user(userUUID: String): PermissionQuery = queryCache.let { cache ->
        (cache.tryKey(userUUID) ?: run {
            hubLibraryCache.user(userUUID, false).also {
                cache.cacheObject(userUUID, it)
            }
        }).clone()
    }

}
