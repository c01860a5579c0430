/*
 * Base of the API views of stored authority holders. The name and role lists are read inside the
 * item's transaction. Each role sequence is filtered by the security of the project-role or
 * organization-role DAO, so roles the caller may not read are left out. Subclasses supply the
 * role-to-source maps, and the two sourced-role methods keep only the readable roles of those
 * maps.
 */
package jetbrains.jetpass.dao.dnq.api.authority

import jetbrains.jetpass.api.authority.AuthorityHolder
import jetbrains.jetpass.api.security.OrganizationRole
import jetbrains.jetpass.api.security.ProjectRole
import jetbrains.jetpass.api.security.access.RoleSource
import jetbrains.jetpass.api.security.access.SourcedOrganizationRole
import jetbrains.jetpass.api.security.access.SourcedProjectRole
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.JetPassUUIDItem
import jetbrains.jetpass.dao.dnq.api.security.JetPassOrganizationRole
import jetbrains.jetpass.dao.dnq.api.security.access.JetPassSourcedProjectRole
import jetbrains.jetpass.dao.dnq.api.toSequence
import jetbrains.jetpass.sequence.Sequence
import jetbrains.jetpass.userManagement.persistence.dnq.XdAuthorityHolder
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganizationRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectRole

/**
 * A user, group, team or service as the holder of roles: its own roles, the roles it has through
 * the holders above it, and for each role where it comes from ([projectRoleSources]).
 */
abstract class JetPassAuthorityHolder<XD : XdAuthorityHolder>(xd: XD, container: JetPassDAOContainer) :
    JetPassUUIDItem<XD>(xd, container), AuthorityHolder {

    /**
     * Each project role the holder has, with the sources that grant it.
     */
    abstract val projectRoleSources: Map<XdProjectRole, List<RoleSource>>

    /**
     * Like projectRoleSources, but for organization roles; getSourcedOrganizationRoles reads it.
     */
    abstract val organizationRoleSources: Map<XdOrganizationRole, List<RoleSource>>

    /**
     * Read inside the item's transaction.
     */
    override val name: String
        get() = transaction { xd.name }

    /**
     * Only the directly assigned roles, passed through the project-role DAO's read filter.
     */
    override fun getProjectRoles(): Sequence<ProjectRole> =
        transaction { xd.projectRoles.toSequence(container.jetPassProjectRoleDAO) }

    /**
     * Same filter as getProjectRoles, applied to the entity's transitive role query.
     */
    override fun getTransitiveProjectRoles(): Sequence<ProjectRole> =
        transaction { xd.transitiveProjectRoles.toSequence(container.jetPassProjectRoleDAO) }

    /**
     * Only the directly assigned roles, passed through the organization-role DAO's read filter.
     */
    override fun getOrganizationRoles(): Sequence<OrganizationRole> =
        transaction { xd.organizationRoles.toSequence(container.jetPassOrganizationRoleDAO) }

    override fun getTransitiveOrganizationRoles(): Sequence<OrganizationRole> =
        transaction { xd.transitiveOrganizationRoles.toSequence(container.jetPassOrganizationRoleDAO) }

    /**
     * The readable roles among [projectRoleSources], each with its sources.
     */
    override fun getSourcedProjectRoles(): List<SourcedProjectRole> = transaction {
        // The abstract property is read once into a local. A subclass getter may rebuild the map
        // on each access, and this way one map is used for the filter and handed to every
        // JetPassSourcedProjectRole.
        val sources = projectRoleSources
        // A role the caller cannot read is dropped even when the holder has sources for it.
        sources.keys.filter { container.jetPassProjectRoleDAO.security.canRead(it) }
            .map { JetPassSourcedProjectRole(it, sources, container) }
    }

    override fun getSourcedOrganizationRoles(): List<SourcedOrganizationRole> = transaction {
        // Unlike the project side, keeps each readable role's own source list and wraps the role
        // in a JetPassOrganizationRole.
        organizationRoleSources.filterKeys { container.jetPassOrganizationRoleDAO.security.canRead(it) }
            .map { (role, sources) -> SourcedRole(JetPassOrganizationRole(role, container), sources) }
    }

    /**
     * Kotlin delegation forwards every OrganizationRole member to the wrapped role; only sources
     * is added.
     */
    private class SourcedRole(role: OrganizationRole, override val sources: List<RoleSource>) :
        SourcedOrganizationRole, OrganizationRole by role
}
