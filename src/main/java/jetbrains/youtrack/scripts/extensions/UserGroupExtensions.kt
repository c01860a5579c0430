/*
 * Gives workflow scripts group lookup by name and access to the All Users group, and adds a
 * plugin-scope operation that grants a role to a group. addRole creates a persistent
 * role-assignment entity that links the group, the role and an optional project.
 */
package jetbrains.youtrack.scripts.extensions

import jetbrains.youtrack.core.annotations.ApiDoc
import jetbrains.youtrack.core.annotations.ApiDocReturns
import jetbrains.youtrack.core.annotations.ApiMethod
import jetbrains.youtrack.core.annotations.ApiScope
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.persistent.xdAllUsersGroup
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import jetbrains.youtrack.persistent.security.XdUserRole

import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull

/**
 * Takes the first group whose name equals the argument; if several share that name, the query
 * order decides which is returned.
 */
@ApiMethod(scopes = [ApiScope.WORKFLOW])
@ApiDoc("Finds a group by name.")
@ApiDocReturns("The specified user group, or null when a group with the specified name is not found.")
fun XdUserGroup.Companion.findByName(@ApiDoc("The name of the group to search for.") name: String): XdUserGroup? = XdUserGroup.filter { it.name eq name }.firstOrNull()

/**
 * Every call creates a new XdUserRole, and nothing checks whether the same assignment already
 * exists. When project is null, the new entity gets no project link.
 */
@ApiMethod(scopes = [ApiScope.PLUGIN])
fun XdUserGroup.addRole(role: XdRole, project: XdProject?) {
    XdUserRole.new {
        // The qualified this is required because inside the new block the receiver is the
        // XdUserRole being built, not the group.
        this.userGroup = this@addRole
        this.role = role
        if (project != null) {
            this.projects.add(project)
        }
    }
}

/**
 * Returns the shared xdAllUsersGroup value on every read.
 */
@ApiMethod(scopes = [ApiScope.WORKFLOW])
@ApiDoc("The All Users group.")
val XdUserGroup.Companion.allUsersGroup: XdUserGroup
    get() = xdAllUsersGroup
