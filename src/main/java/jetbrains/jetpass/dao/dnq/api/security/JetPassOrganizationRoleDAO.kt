/*
 * Manages organization roles, each pairing an organization with a role under an authority holder,
 * on top of the persistence layer's XdOrganizationRole entities. Creation runs through persist: it
 * resolves the organization and the role and checks that each is readable, checks the create
 * permission, adds the pair to the holder with addRole, and then doCreate flushes the session and
 * wraps the result. Lookup by item is scoped to a holder from resolveRoleHolder; because the base
 * class returns no holder, it falls back to a plain id lookup unless a subclass overrides that
 * hook.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.api.security.Organization
import jetbrains.jetpass.api.security.OrganizationRole
import jetbrains.jetpass.api.security.Role
import jetbrains.jetpass.dao.api.FieldException
import jetbrains.jetpass.dao.api.SecurityViolationException
import jetbrains.jetpass.dao.api.security.OrganizationRoleDAO
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.JetPassObservableDAO
import jetbrains.jetpass.dao.dnq.api.JetPassReadOnlyDAO
import jetbrains.jetpass.dao.dnq.api.checkReadable
import jetbrains.jetpass.dao.dnq.api.resolveOrNull
import jetbrains.jetpass.dao.dnq.query.QueryExecutor
import jetbrains.jetpass.userManagement.persistence.dnq.XdAuthorityHolder
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganization
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganizationRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import jetbrains.jetpass.webr.DnqUtils
import kotlinx.dnq.query.and
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull

open class JetPassOrganizationRoleDAO(container: JetPassDAOContainer) : JetPassReadOnlyDAO<OrganizationRole, XdOrganizationRole>(container), OrganizationRoleDAO, JetPassObservableDAO<OrganizationRole, XdOrganizationRole> {
    override val entityType = XdOrganizationRole

    override val apiType: Class<OrganizationRole> = OrganizationRole::class.java

    override val security = JetPassOrganizationRoleSecurity()

    override val queryExecutor: QueryExecutor<XdOrganizationRole> = QueryExecutor(XdOrganizationRole, security)

    /**
     * Key fields identify an organization role by its own id, or by organization name, key or id,
     * or by role name, key or id.
     */
    override val keyFields = listOf(
        asKeyField(OrganizationRole::getId),
        asNestedKeyField("organization name", OrganizationRole::organization, Organization::name),
        asNestedKeyField("organization key", JetPassOrganizationRoleDAOKeyFieldsClosure4, JetPassOrganizationRoleDAOKeyFieldsClosure5),
        asNestedKeyField("organization id", JetPassOrganizationRoleDAOKeyFieldsClosure6, JetPassOrganizationRoleDAOKeyFieldsClosure7),
        asNestedKeyField("role name", JetPassOrganizationRoleDAOKeyFieldsClosure8, JetPassOrganizationRoleDAOKeyFieldsClosure9),
        asNestedKeyField("role key", OrganizationRole::role, Role::getKey),
        asNestedKeyField("role id", OrganizationRole::role, Role::getId)
    )

    override fun wrapEntity(xd: XdOrganizationRole) = JetPassOrganizationRole(xd, container)

    public override fun resolveOrNull(id: String): XdOrganizationRole? = XdOrganizationRole.resolve(id)

    /**
     * The flush runs only after persist succeeds, so the new entity is written before it is
     * wrapped; a failed check throws before anything is flushed.
     */
    fun doCreate(holder: XdAuthorityHolder, organizationRole: OrganizationRole): OrganizationRole {
        val role = persist(holder, organizationRole)
        DnqUtils.currentTransientSession.flush()
        return wrapEntity(role)
    }

    fun doDelete(organizationRoleID: String) {
        resolve(organizationRoleID, true).delete()
    }

    /**
     * A missing item or organization reaches canCreate as null; a refusal names the
     * organization-update hub permission and the item's organization name.
     */
    private fun assertCreatable(item: OrganizationRole?) {
        val organization = item?.let { it.organization?.resolveOrNull(container.jetPassOrganizationDAO) }
        if (!security.canCreate(organization)) {
            throw SecurityViolationException.noUpdateOrganizationPermission(
                container.jetPassPermissionDAO.resolveHubPermission(
                    "jetbrains.jetpass.organization-update"
                ).name, item?.organization?.name)
        }
    }

    override fun appendSecurityExceptionEntityPresentation(xd: XdOrganizationRole, builder: StringBuilder) {
        super.appendSecurityExceptionEntityPresentation(xd, builder)
        // Each attribute is quoted and followed by a space, so the parts chain after the base
        // presentation.
        builder.append("in organization named \"").append(xd.organization.name).append("\" ")
        builder.append("in organization with key \"").append(xd.organization.key).append("\" ")
        builder.append("in organization with id \"").append(xd.organization.uuid).append("\" ")
        builder.append("with role named \"").append(xd.role.name).append("\" ")
        builder.append("with role with key \"").append(xd.role.key).append("\" ")
        builder.append("with role with id \"").append(xd.role.uuid).append("\" ")
    }

    /**
     * The organization is resolved and read-checked first, then the role, then create permission,
     * so an unresolved organization fails with FieldException before any
     * SecurityViolationException can occur.
     */
    protected fun persist(holder: XdAuthorityHolder, organizationRole: OrganizationRole?): XdOrganizationRole {
        if (organizationRole == null) {
            throw IllegalArgumentException("OrganizationRole is required")
        }
        val organization = organizationFromItemSecured(organizationRole)
        val role = roleFromItemSecured(organizationRole)
        assertCreatable(organizationRole)
        return holder.addRole(organization, role)
    }

    override fun resolveOrNull(item: OrganizationRole): XdOrganizationRole? {
        if (item == null) return null
        val roleHolder = resolveRoleHolder(item)
        // With a holder, an id that matches none of its roles still falls through to the
        // organization and role pair: an item with id "x" and valid organization and role finds
        // the holder's matching pair even when no role has uuid "x".
        val role = if (roleHolder != null) {
            // first by id, then by the organization and role pair
            item.id?.let {
                roleHolder.organizationRoles.firstOrNull(
                    XdOrganizationRole::uuid eq item.id
                )
            } ?: run {
                val organization = resolveOrganization(item)
                val role = resolveRole(item)
                // Both halves of the pair must resolve, because a partial pair yields null instead
                // of a broader query.
                if (organization == null || role == null) {
                    null
                } else {
                    roleHolder.organizationRoles.firstOrNull(
                        (XdOrganizationRole::organization eq organization) and
                                (XdOrganizationRole::role eq role)
                    )
                }
            }
        } else {
            // Without a holder, only the id is used, so an item that carries just an organization
            // and role resolves to null.
            item.id?.let(this::resolveOrNull)
        }
        return role
    }

    /**
     * Subclasses override this to scope lookups to a particular holder; the base version disables
     * holder-scoped matching.
     */
    protected open fun resolveRoleHolder(item: OrganizationRole): XdAuthorityHolder? {
        return null
    }

    protected fun resolveOrganization(item: OrganizationRole): XdOrganization? =
        item.organization?.resolveOrNull(container.jetPassOrganizationDAO)

    /**
     * Throws FieldException "unresolved" for field "organization" when the reference does not
     * resolve, and otherwise returns the entity only after checkReadable against the organization
     * DAO.
     */
    private fun organizationFromItemSecured(item: OrganizationRole): XdOrganization {
        val organization = resolveOrganization(item)
            ?: throw FieldException("unresolved", OrganizationRole::class.java.simpleName, "organization")
        return organization.checkReadable(container.jetPassOrganizationDAO)
    }

    protected fun resolveRole(item: OrganizationRole): XdRole? =
        item.role?.resolveOrNull(container.jetPassRoleDAO)

    /**
     * Mirrors organizationFromItemSecured for the role, reporting field "role" and checking
     * readability through the role DAO.
     */
    protected fun roleFromItemSecured(item: OrganizationRole): XdRole {
        val role = resolveRole(item)
            ?: throw FieldException("unresolved", OrganizationRole::class.java.simpleName, "role")
        return role.checkReadable(container.jetPassRoleDAO)
    }
}
