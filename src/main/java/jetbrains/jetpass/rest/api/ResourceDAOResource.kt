/*
 * Serves resources under /resources, annotated with `@OAuth`, and extends `MutableDAOResource`
 * rather than the `DAOResource` base used for project roles.
 */
package jetbrains.jetpass.rest.api

import javax.ws.rs.Path

import jetbrains.jetpass.api.security.Resource
import jetbrains.jetpass.dao.dnq.api.security.JetPassResourceDAO
import jetbrains.jetpass.oauth2.rest.security.OAuth
import jetbrains.jetpass.rest.api.resource.MutableDAOResource
import jetbrains.jetpass.rest.dto.ResourceJSON

@Path("/resources")
@OAuth
class ResourceDAOResource : MutableDAOResource<Resource, ResourceJSON, JetPassResourceDAO>() {

    /**
     * Each access re-reads `api.resourceDAO`, because this is a getter and not a stored value.
     */
    override val dao: JetPassResourceDAO get() = api.resourceDAO

}
