/*
 * Resource predicate that is true when the given query can access the project owning that
 * resource, found by the project's id.
 */
package jetbrains.jetpass.dao.api.permissionCache

import jetbrains.jetpass.api.security.Resource

internal class PermissionCacheImplHasPermissionClosure(private val query: PermissionQuery) : (Resource) -> Boolean {
    override fun invoke(it: Resource): Boolean = query.toProject(it.project.id).canAccess()
}
