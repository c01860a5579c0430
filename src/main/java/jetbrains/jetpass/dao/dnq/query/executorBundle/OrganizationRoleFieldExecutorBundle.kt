/*
 * Registers, for organization-role entities, the identity and primary fields, sort orders and
 * named search filters that the base bundle uses to answer queries. All setup runs in the init
 * block, so each filter and sort exists once Spring constructs the component. Each query call
 * pairs a filter name with a value parser from QValue and a description, plus a lambda that turns
 * the parsed value into an XdQuery of organization roles.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.dao.dnq.query.value.QValue
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganization
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganizationRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdPermission
import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.union
import kotlinx.dnq.query.asSequence
import org.springframework.stereotype.Component

@Component
class OrganizationRoleFieldExecutorBundle : XdFieldExecutorBundle<XdOrganizationRole>(XdOrganizationRole) {
    init {
        primaryFields.addAll(listOf("organization", "role"))
        identityFields.addAll(listOf("id"))

        // Sorting by either link compares the linked entity's name, not the link itself.
        sort(XdOrganizationRole::organization, XdOrganization::name)
        sort(XdOrganizationRole::role, XdRole::name)

        queryUUID(XdOrganizationRole, "Role in organization")

        query(
            "organization",
            QValue.organization,
            "Organization roles granted for the given organization"
        ) { organization: XdOrganization ->
            XdOrganizationRole.query(XdOrganizationRole::organization eq organization)
        }

        // The fold starts from an empty query, so a project in no organization yields no roles,
        // and a project in two organizations yields the union of both organizations' role queries.
        query("project", QValue.project, "Organization roles granted for the given project") { project: XdProject ->
            // union of the roles of every organization containing the project
            XdOrganization.all()
                .query(XdOrganization::projects contains project)
                .asSequence()
                .fold(XdOrganizationRole.emptyQuery())
                { result: XdQuery<XdOrganizationRole>, r: XdOrganization ->
                    result.union(r.roles)
                }
        }

        queryLinkEquals(
            XdOrganizationRole::role,
            QValue.role,
            "Organization roles granted with the given role"
        )

        // This filter's lambda receives a list of parsed permissions, passed whole to the
        // extension.
        query(
            "permission",
            QValue.permission,
            "Organization roles granted with the given permission"
        ) { perms: List<XdPermission> -> perms.getOrganizationRolesOfPermissions() }

        // The user and group filters return the owner's own organizationRoles link directly.
        query(
            "user",
            QValue.user,
            "Organization roles owned by the given user"
        ) { user: XdBaseUser -> user.organizationRoles }

        query(
            "group",
            QValue.group,
            "Organization roles owned by the given group"
        ) { group: XdBaseUserGroup -> group.organizationRoles }
    }
}
