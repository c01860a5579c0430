/*
 * Serves project roles under /projectroles through the inherited `DAOResource` handling, annotated
 * with `@OAuth`.
 */
package jetbrains.jetpass.rest.api

import javax.ws.rs.Path

import jetbrains.jetpass.api.security.ProjectRole
import jetbrains.jetpass.dao.dnq.api.security.JetPassProjectRoleDAO
import jetbrains.jetpass.oauth2.rest.security.OAuth
import jetbrains.jetpass.rest.api.resource.DAOResource
import jetbrains.jetpass.rest.dto.ProjectRoleJSON

@Path("/projectroles")
@OAuth
class ProjectRoleDAOResource : DAOResource<ProjectRole, ProjectRoleJSON, JetPassProjectRoleDAO>() {

    /**
     * This is a getter, so `api.projectRoleDAO` is read again on every access rather than captured
     * once.
     */
    override val dao: JetPassProjectRoleDAO get() = api.projectRoleDAO

}
