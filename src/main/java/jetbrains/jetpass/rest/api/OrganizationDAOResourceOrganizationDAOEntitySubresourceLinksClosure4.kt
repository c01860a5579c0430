/*
 * Builds the link subresource for an organization's groups, in the same shape as the user link.
 * Children come from the organization's groups and are keyed by id. Adds and removes go to the
 * outer resource's DAO. Removal differs because it also passes the keepUsers query flag read from
 * the request.
 */
package jetbrains.jetpass.rest.api

import javax.servlet.http.HttpServletRequest

import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.api.security.Organization
import jetbrains.jetpass.dao.api.security.OrganizationDAO
import jetbrains.jetpass.rest.api.resource.DAOResource
import jetbrains.jetpass.rest.api.resource.LinkDAO
import jetbrains.jetpass.rest.api.resource.get
import jetbrains.jetpass.rest.dto.OrganizationJSON
import jetbrains.jetpass.rest.dto.UserGroupJSON

fun OrganizationDAOResourceOrganizationDAOEntitySubresourceLinksClosure4(
    resource: OrganizationDAOResource,
    subresource: OrganizationDAOResource.OrganizationDAOEntitySubresource
) = with(subresource) { object : DAOResource<Organization, OrganizationJSON, OrganizationDAO>.DAOEntitySubresource.LinkDAOSubresource<UserGroup, UserGroupJSON>("Group") {
    override val linkDAO = object : LinkDAO<Organization, UserGroup, UserGroupJSON>() {
        // Listing returns the organization's groups unchanged.
        override fun Organization.getChildren(request: HttpServletRequest): Iterable<UserGroup> = groups
        override val UserGroup.childKey: String get() = id
        // Hands back the given group itself once addGroup has returned.
        override fun Organization.addChild(child: UserGroup, request: HttpServletRequest): UserGroup = child.also {
            resource.dao.addGroup(this.id, child.id)
        }

        override fun Organization.removeChild(child: UserGroup, request: HttpServletRequest) {
            // The third argument is read from this request's keepUsers query parameter, so each
            // removal call can set it separately.
            resource.dao.removeGroup(this.id, child.id, request[KEEP_USERS])
        }
    }

}}
