/*
 * Builds a link subresource that only lists an organization's roles, keyed by id. It takes just
 * the subresource, because no DAO call is made.
 */
package jetbrains.jetpass.rest.api

import javax.servlet.http.HttpServletRequest

import jetbrains.jetpass.api.security.Organization
import jetbrains.jetpass.api.security.OrganizationRole
import jetbrains.jetpass.dao.api.security.OrganizationDAO
import jetbrains.jetpass.rest.api.resource.DAOResource
import jetbrains.jetpass.rest.api.resource.ReadonlyLinkDAO
import jetbrains.jetpass.rest.dto.OrganizationJSON
import jetbrains.jetpass.rest.dto.OrganizationRoleJSON

fun OrganizationDAOResourceOrganizationDAOEntitySubresourceLinksClosure6(
    subresource: OrganizationDAOResource.OrganizationDAOEntitySubresource
) = with(subresource) { object : DAOResource<Organization, OrganizationJSON, OrganizationDAO>.DAOEntitySubresource.LinkDAOSubresource<OrganizationRole, OrganizationRoleJSON>("OrganizationRole") {
    /**
     * Only getChildren and childKey are overridden here; no add or remove logic is defined.
     */
    override val linkDAO = object : ReadonlyLinkDAO<Organization, OrganizationRole, OrganizationRoleJSON>() {
        override fun Organization.getChildren(request: HttpServletRequest) = organizationRoles
        override val OrganizationRole.childKey get() = id
    }

}}
