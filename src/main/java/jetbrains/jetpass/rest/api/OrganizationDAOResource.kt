/*
 * Serves organizations under /organizations through the generic mutable DAO resource and adds a
 * per-organization subresource. Each resolved organization gets link subresources, built here or
 * by separate closure classes, plus an icon endpoint. Link changes and icon lookups go through the
 * organization DAO, always using the organization's id and the child's id.
 */
package jetbrains.jetpass.rest.api

import com.intellij.hub.core.data.uri.DataURI
import javax.servlet.http.HttpServletRequest
import javax.ws.rs.GET
import javax.ws.rs.Path
import javax.ws.rs.Produces
import javax.ws.rs.QueryParam
import javax.ws.rs.core.Context
import javax.ws.rs.core.MediaType
import javax.ws.rs.core.Response
import jetbrains.jetpass.api.security.Organization
import jetbrains.jetpass.api.security.Project
import jetbrains.jetpass.avatar.IconGenerator
import jetbrains.jetpass.dao.api.security.OrganizationDAO
import jetbrains.jetpass.dao.dnq.api.security.JetPassOrganizationDAO
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.oauth2.rest.security.OAuth
import jetbrains.jetpass.rest.api.resource.LinkDAO
import jetbrains.jetpass.rest.api.resource.MutableDAOResource
import jetbrains.jetpass.rest.api.resource.daoAction
import jetbrains.jetpass.rest.common.cache
import jetbrains.jetpass.rest.dto.OrganizationJSON
import jetbrains.jetpass.rest.dto.ProjectJSON

@Path("/organizations")
@OAuth
class OrganizationDAOResource : MutableDAOResource<Organization, OrganizationJSON, OrganizationDAO>() {

  /**
   * Read from api on every access rather than stored, so each call sees whatever DAO api currently
   * holds.
   */
  override val dao: JetPassOrganizationDAO get() = api.jetPassOrganizationDAO

  /**
   * The key is ignored here; the subresource keeps only the resolve function and looks up the
   * organization when it needs it.
   */
  override fun createEntitySubResource(key: String, resolve: () -> Organization): MutableDAOEntitySubresource =
    OrganizationDAOEntitySubresource(resolve)

  @OAuth
  inner class OrganizationDAOEntitySubresource(
    resolve: () -> Organization
  ) : MutableDAOEntitySubresource(resolve) {

    // The first link, named "Project", is defined inline; the other links come from the closure
    // classes, which receive this resource and/or this subresource.
    override val links: List<LinkDAOSubresource<*, *>> = listOf(
      object : LinkDAOSubresource<Project, ProjectJSON>("Project") {
        override val linkDAO = object : LinkDAO<Organization, Project, ProjectJSON>() {
          // Children are the organization's projects, each keyed by its project id.
          override fun Organization.getChildren(request: HttpServletRequest): Iterable<Project> = projects
          override val Project.childKey: String get() = id

          // Returns the same project it was given once the DAO has recorded the link, so the
          // caller gets back the child it sent.
          override fun Organization.addChild(child: Project, request: HttpServletRequest): Project =
              child.also {
                  dao.addProject(id, child.id)
              }

          override fun Organization.removeChild(child: Project, request: HttpServletRequest) {
              dao.removeProject(id, child.id)
          }
        }
      },
      OrganizationDAOResourceOrganizationDAOEntitySubresourceLinksClosure2(this@OrganizationDAOResource, this),
      OrganizationDAOResourceOrganizationDAOEntitySubresourceLinksClosure3(this@OrganizationDAOResource, this),
      OrganizationDAOResourceOrganizationDAOEntitySubresourceLinksClosure4(this@OrganizationDAOResource, this),
      OrganizationDAOResourceOrganizationDAOEntitySubresourceLinksClosure5(this@OrganizationDAOResource, this),
      OrganizationDAOResourceOrganizationDAOEntitySubresourceLinksClosure6(this)
    )

    @Path("/icon")
    @GET
    @Produces(MediaType.WILDCARD)
    fun getIcon(
      @QueryParam("size") size: Int?,
      @QueryParam("dpr") dpr: Double?,
      @QueryParam("default") requiredDefault: Boolean?,
      @Context request: HttpServletRequest
    ): Response =
      hubPrincipalManager
        .runAsRoot(resolveEntity)
        .let { organization ->
          daoAction {
            // The organization is first resolved as root, then mapped to its persistent form
            // inside the transaction before its icon and name are read.
            legacyTransactional {
              val xdOrganization = dao.resolve(organization)
              val xdIcon = xdOrganization.icon

              // A stored icon wins unless default=true is passed; size matters only for a
              // generated icon, and with no size it falls back to S48.
              val dataUri = if (xdIcon != null && requiredDefault != true) {
                DataURI(xdIcon.mimeType.orEmpty(), xdIcon.content.readBytes())
              } else {
                (size
                  ?.let { IconGenerator.Size.approximate(it) }
                  ?: IconGenerator.Size.S48)
                  .let {
                    // The organization name is passed as both of the generator's first two
                    // arguments.
                    val icon = IconGenerator.generateIcon(
                      xdOrganization.name,
                      xdOrganization.name,
                      it
                    )
                    DataURI("image/svg+xml", icon)
                  }
              }
              dataUri.let {
                // The body is the data URI's content with its mime type; a stored icon with no
                // mime type gets an empty string.
                Response
                  .ok(it.content, it.mimeType)
                  .cache()
                  .build()
              }
            }
          }
        }
  }
}
