/*
 * Builds the organization entity subresource's link subresource for users, labelled OwnUser.
 * with(subresource) supplies the outer instance that the inner LinkDAOSubresource class needs. Its
 * link logic comes from a separate factory that is given the owning resource.
 */
package jetbrains.jetpass.rest.api

import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.security.Organization
import jetbrains.jetpass.dao.api.security.OrganizationDAO
import jetbrains.jetpass.rest.api.resource.DAOResource
import jetbrains.jetpass.rest.dto.OrganizationJSON
import jetbrains.jetpass.rest.dto.UserJSON

fun OrganizationDAOResourceOrganizationDAOEntitySubresourceLinksClosure2(
    resource: OrganizationDAOResource,
    subresource: OrganizationDAOResource.OrganizationDAOEntitySubresource
) = with(subresource) { object : DAOResource<Organization, OrganizationJSON, OrganizationDAO>.DAOEntitySubresource.LinkDAOSubresource<User, UserJSON>("OwnUser") {
    /**
     * This factory receives the outer resource, not the subresource.
     */
    override val linkDAO = OrganizationDAOResourceOrganizationDAOEntitySubresourceLinksLinkDAOClosure2x1(resource)

    /**
     * Overrides the items property name with ownUsers.
     */
    override val itemsPropertyName: String = "ownUsers"
}}
