/*
 * Closure that collects the read or write permission names of every project custom field through
 * BaseUserPermissionsCache.getPermissionSet.
 */
package jetbrains.youtrack.ring.cache

import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import kotlinx.dnq.query.toList

internal class BaseUserPermissionsCacheDoGetPermittedProjectCustomFieldsPermissionsClosure(
    private val read: Boolean
) : () -> Set<String>? {
    override fun invoke() =
        BaseUserPermissionsCache.getPermissionSet(XdProjectCustomField.all().toList(), read)
}
