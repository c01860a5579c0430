package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganization
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganizationRole
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.asSequence

/**
 * A role in an organization is read with its role and its organization, and granted, changed or
 * taken away by those who may update the organization.
 */
class JetPassOrganizationRoleSecurity : Security<XdOrganizationRole> {
    val organizationSecurity = JetPassOrganizationSecurity()
    val roleSecurity = JetPassRoleSecurity()

    fun canCreate(organization: XdOrganization?): Boolean = organizationSecurity.canUpdate(organization)

    override fun canRead(xd: XdOrganizationRole?, full: Boolean): Boolean =
        xd != null && roleSecurity.canRead(xd.role) && organizationSecurity.canRead(xd.organization)

    override fun canUpdate(xd: XdOrganizationRole?): Boolean = xd != null && organizationSecurity.canUpdate(xd.organization)

    override fun canDelete(xd: XdOrganizationRole?): Boolean = canUpdate(xd)

    override fun filter(unsecured: XdQuery<out XdOrganizationRole>): XdQuery<XdOrganizationRole> =
        unsecured.asSequence().filter { canRead(it) }.map { it.entity }.asIterable().asQuery(XdOrganizationRole)
}
