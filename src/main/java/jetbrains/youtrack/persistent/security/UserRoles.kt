package jetbrains.youtrack.persistent.security

import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query

/**
 * Gives [role] in [projects] among [roles]: an assignment of that role already there gets the
 * projects, so the role is never assigned twice; else a new one is made by [init].
 */
fun createRoleWithCheck(role: XdRole, projects: Iterable<XdProject>, roles: XdMutableQuery<XdUserRole>, init: XdUserRole.() -> Unit): XdUserRole {
    val userRole = roles.query(XdUserRole::role eq role).firstOrNull() ?: XdUserRole.new(init)
    projects.forEach { userRole.projects.add(it) }
    return userRole
}
