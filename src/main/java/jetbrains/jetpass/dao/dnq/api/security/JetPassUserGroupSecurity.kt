/*
 * Restricts user groups by project-scoped permissions, with the same rule in canRead and filter: a
 * group is visible when read permission is held in its project, and the all-users group is visible
 * when read permission is held in any project. filter first resolves the principal's permission
 * query. Under global access it returns the input unchanged. Otherwise it joins the groups with
 * the resources of accessible projects through the "resource" link, or filters in memory when the
 * iterable is not persistent.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.exodus.entitystore.iterate.EntityIterableBase
import jetbrains.jetpass.core.lang.chunked
import jetbrains.jetpass.userManagement.persistence.dnq.XdAllUsersGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import jetbrains.jetpass.userManagement.persistence.dnq.XdResource
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.plus
import kotlinx.dnq.query.union

class JetPassUserGroupSecurity : JetPassSecurity<XdBaseUserGroup>() {

    public override val createPermissionKey: String = "jetbrains.jetpass.group-create"
    public override val readPermissionKey: String = "jetbrains.jetpass.group-read"
    public override val updatePermissionKey: String = "jetbrains.jetpass.group-update"
    public override val deletePermissionKey: String = "jetbrains.jetpass.group-delete"

    override fun canRead(xd: XdBaseUserGroup?, full: Boolean): Boolean = when {
        xd == null -> false
        hasPermission(readPermissionKey, xd.project) -> true
        // Reached only when the group's own project grants no read; the all-users group is then
        // readable if read permission is held in any project.
        xd is XdAllUsersGroup -> hasPermissionInSomeProject(readPermissionKey)
        else -> false
    }

    fun canCreate(inProject: XdProject?) = hasPermission(createPermissionKey, inProject)

    override fun filter(unsecured: XdQuery<out XdBaseUserGroup>): XdQuery<XdBaseUserGroup> {
        return checkPermission(unsecured) { xdPrincipal ->
            val permissionQuery = daoContainer
                .jetPassUserDAO.getPermissionQuery(xdPrincipal.uuid)
                .withPermission(resolvePermission(readPermissionKey).id)
            when {
                // Global read access needs no join, so the input query is returned as is.
                permissionQuery.canAccessGlobal() -> unsecured
                else -> {
                    val accessibleProjects = permissionQuery.accessibleProjectsUnordered
                    val queryEngine = XdBaseUserGroup.entityStore.queryEngine
                    val groupsIterable = queryEngine.toEntityIterable(unsecured.entityIterable)
                    // Only persistent iterables can be joined at the store level; anything else
                    // goes to the in-memory branch below.
                    if (queryEngine.isPersistentIterable(groupsIterable)) {
                        // Unions the resources of each accessible project in chunks of 100
                        // projects, e.g. 250 projects give inner unions of 100, 100 and 50 merged
                        // into the outer union.
                        val accessibleResources = XdProject.all().asSequence()
                            .filter { it.uuid in accessibleProjects }
                            .chunked(100)
                            .fold(emptyQuery<XdResource>(XdResource)) { acc1, projectsChunk ->
                                acc1 union projectsChunk.fold(emptyQuery(XdResource)) { acc2, p -> acc2 union p.resources }
                            }
                            // the All Users group is readable once any project is accessible
                            .let {
                                if (accessibleProjects.isNotEmpty()) it.plus(XdAllUsersGroup.instance.resource)
                                else it
                            }
                        // Unwraps both sides to source iterables so findLinks can keep groups
                        // whose "resource" link hits the accessible set; adjustEntityIterable
                        // turns the raw result back into a query-engine iterable.
                        val accessibleResourcesIterable = queryEngine.toEntityIterable(accessibleResources.entityIterable) as EntityIterableBase
                        val resourceIterable = accessibleResourcesIterable.source
                        val groupsWithResourcesIterable = (groupsIterable as EntityIterableBase).source.findLinks(resourceIterable, "resource")
                        val adjustedGroupsWithResourcesIterable = queryEngine.adjustEntityIterable(groupsWithResourcesIterable)
                        adjustedGroupsWithResourcesIterable.asQuery(XdBaseUserGroup)
                    } else {
                        // The Exception is logged only so the warning carries the caller's stack
                        // trace.
                        logger.warn(Exception()) { "Not optimal group security filtering" }
                        unsecured.asSequence()
                            .filter { it.project.uuid in accessibleProjects || (it is XdAllUsersGroup && accessibleProjects.isNotEmpty()) }
                            .map { it.entity }.asIterable()
                            .asQuery(XdBaseUserGroup)
                    }
                }
            }
        }
    }

    override fun getProjectFor(xd: XdBaseUserGroup?): XdProject? = xd?.project
}
