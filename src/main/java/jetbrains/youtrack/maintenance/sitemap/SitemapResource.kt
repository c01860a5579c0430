/*
 * Serves sitemap XML at /sitemaps, with a site-wide index and one sitemap per project. Each
 * handler asks the builder service for the document, then sets status 200 and an XML content type
 * and serializes straight into the servlet output stream.
 */
package jetbrains.youtrack.maintenance.sitemap

import java.util.Locale

import javax.servlet.http.HttpServletResponse
import javax.ws.rs.GET
import javax.ws.rs.NotFoundException
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.Produces
import javax.ws.rs.core.Context

import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.security
import jetbrains.youtrack.gaprest.util.AdditionalResource

import org.springframework.http.HttpStatus
import org.springframework.stereotype.Component

@Component
@Path("/sitemaps")
class SitemapResource(private val sitemapBuilderService: SitemapBuilderService) : AdditionalResource {

    @GET
    @Path("/sitemap.xml")
    @Produces("application/xml")
    fun sitemap(@Context response: HttpServletResponse) {
        val index = sitemapBuilderService.buildSitemapIndex()

        response.status = HttpStatus.OK.value()
        response.contentType = "application/xml"
        index.serialize(response.outputStream)
        response.flushBuffer()
    }

    @GET
    @Path("/sitemap.{projectCode}-{resolved}.xml")
    @Produces("application/xml")
    fun projectSitemap(@PathParam("projectCode") projectCode: String, @PathParam("resolved") resolvedName: String, @Context response: HttpServletResponse) {
        val guest = security.guest
        // Upper-casing with Locale.ROOT makes the key match case-insensitive and independent of
        // the server locale, so path code 'abc' looks up key 'ABC'.
        val key = projectCode.toUpperCase(Locale.ROOT)
        // An unknown project and one the guest may not read both end in the same 404.
        val proj = XdProject.findByKey(key)?.takeIf { p -> security.hasPermission(guest, Permission.READ_ISSUE, p) }
                ?: throw NotFoundException()

        // Only guest-readable projects get here, and resolvedName goes to the builder as given.
        val projectSitemap = sitemapBuilderService.buildProjectSitemap(proj, resolvedName)
        response.status = HttpStatus.OK.value()
        response.contentType = "application/xml"
        projectSitemap.serialize(response.outputStream)
        response.flushBuffer()
    }

}
