/*
 * Records that an authority holder has a given role within one organization, as an entity stored
 * under "JPOrganizationRole". The companion's find queries on all three links together, and
 * findOrNew reuses a match or creates an entity with a fresh UUID.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.exodus.entitystore.Entity
import kotlinx.dnq.creator.findOrNew
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.and
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdParent

class XdOrganizationRole(entity: Entity) : XdAssignedRole(entity) {

    companion object : XdUUIDObjectNaturalEntityType<XdOrganizationRole>("JPOrganizationRole") {

        fun findOrNew(principal: XdAuthorityHolder, organization: XdOrganization, role: XdRole): XdOrganizationRole =
            XdOrganizationRole.findOrNew(find(principal, organization, role)) {
                initUUID()

                this.holder = principal
                this.organization = organization
                this.role = role
            }

        fun find(principal: XdAuthorityHolder, organization: XdOrganization, role: XdRole): XdQuery<XdOrganizationRole> =
            query(
                XdOrganizationRole::holder eq principal and
                        (XdOrganizationRole::organization eq organization) and
                        (XdOrganizationRole::role eq role)
            )
    }

    /**
     * The holder is the parent end of XdAuthorityHolder::organizationRoles, so this entity is
     * owned by its holder.
     */
    override var holder: XdAuthorityHolder by xdParent(XdAuthorityHolder::organizationRoles)
    /**
     * CASCADE means deleting the organization also deletes this role assignment.
     */
    var organization by xdLink1(XdOrganization, onTargetDelete = OnDeletePolicy.CASCADE)

    override val presentation: String get() = "${organization.name} <-> ${role.key}"
}
