/*
 * Builds the query of project custom fields a user may read or write under the given permission
 * names. It unions the projects the cache grants the user for each name, keeps fields whose read
 * or write permission name is in the set and whose project is in that union, optionally orders
 * them, and wraps the list back into a query.
 */
package jetbrains.youtrack.ring.cache

import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.exodus.entitystore.PersistentStoreTransaction
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.query

internal class BaseUserPermissionsCacheDoGetPermittedProjectCustomFieldsClosure2(
    private val permissionNames: Set<String>,
    private val cache: BaseUserPermissionsCache,
    private val user: XdUser,
    private val sorted: Boolean,
    private val read: Boolean,
    private val txn: PersistentStoreTransaction
) : () -> XdQuery<XdProjectCustomField>? {
    override fun invoke(): XdQuery<XdProjectCustomField>? {
        // With no names nothing can match, so the cache is not consulted at all.
        if (permissionNames.isEmpty()) return XdProjectCustomField.emptyQuery()
        val projectsForPermissions = permissionNames.asSequence()
            .fold(mutableSetOf<XdProject>()) { projects, permissionName ->
                projects.addAll(cache.getProjectsForPermission(user, permissionName).asSequence())
                projects
            }
        if (projectsForPermissions.isEmpty()) return XdProjectCustomField.emptyQuery()
        val permittedFields = XdProjectCustomField.all().asIterable().filter { pcf ->
            permissionNames.contains(
                if (read) pcf.getReadPermissionName(txn)
                else pcf.getWritePermissionName(txn)
            ) && projectsForPermissions.contains(pcf.getProject(txn))
        }
        val fields = if (sorted)
            // Fields of projects with fieldsSorted order by their own ordinal, others by their
            // prototype's ordinal.
            permittedFields.sortedBy { pcf ->
                if (pcf.getProject(txn).fieldsSorted) pcf.ordinal else pcf.prototype.ordinal
            }
        else permittedFields
        return XdProjectCustomField.query(fields)
    }
}
