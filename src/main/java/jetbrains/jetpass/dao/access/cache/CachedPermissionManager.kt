/*
 * Answers which permissions a holder has and where, by reading the permission cache rather than
 * evaluating grants. getCachedPermissions picks the holder's cached query through queryOf. It then
 * narrows a fresh clone of that query to each permission the query string matches, and keeps the
 * permissions with project or global access. Each kept permission becomes an Entry.
 */
package jetbrains.jetpass.dao.access.cache

import jetbrains.jetpass.api.Service
import jetbrains.jetpass.api.authority.AuthorityHolder
import jetbrains.jetpass.api.authority.ProjectTeam
import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.api.security.CachedPermission
import jetbrains.jetpass.api.security.Permission
import jetbrains.jetpass.api.security.Project
import jetbrains.jetpass.dao.api.permissionCache.PermissionCache
import jetbrains.jetpass.dao.api.permissionCache.PermissionQuery
import jetbrains.jetpass.dao.dnq.api.security.JetPassPermissionDAO
import jetbrains.jetpass.userManagement.persistence.dnq.XdRoots
import kotlinx.dnq.query.asSequence

/**
 * Reads from the permission cache which permissions an authority holder has and where: the
 * permissions that match the query and that the holder has in at least one project.
 */
class CachedPermissionManager(private val permissionCache: PermissionCache, private val permissionDAO: JetPassPermissionDAO) {

    fun getCachedPermissions(holder: AuthorityHolder, query: String?): List<CachedPermission> {
        // Holders with no id, or of a kind queryOf does not handle, get an empty list rather than
        // an error.
        val holderQuery = queryOf(holder) ?: return emptyList()
        val globalProject = XdRoots.getGlobalProject().uuid
        val projectDAO = permissionDAO.container.projectDAO
        return permissionDAO.queryExecutor.execute(query).asSequence().mapNotNull { xd ->
            val permissionQuery = holderQuery.clone().withPermission(xd.uuid)
            // The global project is removed from this list and reported through the global flag
            // instead; for example, access in the global project and in one other project yields
            // one project and global true.
            val projects = permissionQuery.accessibleProjects - globalProject
            val global = permissionQuery.canAccessGlobal()
            if (projects.isEmpty() && !global) return@mapNotNull null
            // mapNotNull drops project ids that the project DAO cannot resolve, so the list may be
            // shorter than the accessible set.
            Entry(permissionDAO.wrapEntity(xd), projects.mapNotNull { projectDAO.get(it) }, global)
        }.toList()
    }

    private fun queryOf(holder: AuthorityHolder): PermissionQuery? {
        val id = holder.id ?: return null
        return when (holder) {
            is User -> permissionCache.user(id)
            is Service -> permissionCache.service(id)
            is ProjectTeam -> permissionCache.team(id)
            is UserGroup -> permissionCache.group(id)
            else -> null
        }
    }

    /**
     * A fixed record of one result, built once per kept permission.
     */
    private class Entry(
        private val permission: Permission,
        private val projects: List<Project>,
        private val global: Boolean
    ) : CachedPermission {
        override fun getPermission(): Permission = permission
        override fun getProjects(): Iterable<Project> = projects
        override fun isGlobal(): Boolean = global
    }
}
