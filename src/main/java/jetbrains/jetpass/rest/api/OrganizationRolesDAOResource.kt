/*
 * Exposes organization roles as a REST resource under /organizationroles, annotated @OAuth, with
 * all behaviour inherited from DAOResource.
 */
package jetbrains.jetpass.rest.api

import javax.ws.rs.Path

import jetbrains.jetpass.api.security.OrganizationRole
import jetbrains.jetpass.dao.dnq.api.security.JetPassOrganizationRoleDAO
import jetbrains.jetpass.oauth2.rest.security.OAuth
import jetbrains.jetpass.rest.api.resource.DAOResource
import jetbrains.jetpass.rest.dto.OrganizationRoleJSON

/**
 * @see OrganizationRole
 * @see OrganizationRoleJSON
 * @see JetPassOrganizationRoleDAO
 */
@Path("/organizationroles")
@OAuth
class OrganizationRolesDAOResource : DAOResource<OrganizationRole, OrganizationRoleJSON, JetPassOrganizationRoleDAO>() {
    /**
     * This is a getter, so the DAO is fetched from api on each access rather than stored.
     */
    override val dao: JetPassOrganizationRoleDAO get() = api.organizationRoleDAO
}
