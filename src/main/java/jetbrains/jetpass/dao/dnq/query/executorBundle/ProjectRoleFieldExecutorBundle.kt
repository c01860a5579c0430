/*
 * Declares, for project-role entities, the primary and identity fields, the sort orders and the
 * filter keys that map resolved values to entity queries. All of this is registered once, in the
 * init block, when the Spring component is created.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.dao.dnq.query.value.QValue
import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdRoots
import kotlinx.dnq.query.anyOf
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.query
import org.springframework.stereotype.Component

@Component
class ProjectRoleFieldExecutorBundle : XdFieldExecutorBundle<XdProjectRole>(XdProjectRole) {

    init {
        primaryFields.addAll(listOf("project", "role"))
        identityFields.addAll(listOf("id"))

        // Sorting by project or by role orders by the linked entity's name, not by the link
        // itself.
        sort(XdProjectRole::project, XdProject::name)
        sort(XdProjectRole::role, XdRole::name)

        queryUUID(XdProjectRole, "Role in project")
        // Matches roles of the given project as well as roles of the global project
        query("project", QValue.project, "Project roles granted for the given project") { p ->
            XdProjectRole.query(XdProjectRole::project anyOf listOf(p, XdRoots.globalProject))
        }
        // The organization filter accepts a value but always returns an empty query, so it never
        // matches anything.
        query("organization", QValue.organization, "Project roles granted for the given organization (always empty)") { _ ->
            emptyQuery(XdProjectRole)
        }
        queryLinkEquals(XdProjectRole::role, QValue.role, "Project roles granted with the given role")
        // The team flag likewise always yields an empty query.
        queryIs("team", "Project roles with team roles", true) { emptyQuery(XdProjectRole) }
        query("permission", QValue.permission, "Project roles granted with the given permission") { p -> p.getProjectRolesOfPermissions() }
        query("user", QValue.user, "Project roles owned by the given user") { it.projectRoles }
        query("group", QValue.group, "Project roles owned by the given group") { it.projectRoles }
        // This "team" filter takes a project rather than a flag, and returns the project roles
        // held by that project's team.
        query("team", QValue.project, "Project roles owned by the given project team") { it.team.projectRoles }
    }
}
