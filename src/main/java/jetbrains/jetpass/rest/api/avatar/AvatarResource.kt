/*
 * Serves avatar images under /avatar in three ways. The default endpoint either generates an SVG
 * from a username or returns a bundled anonymous SVG. The email endpoint redirects to whatever URI
 * urlDAO gives for the address. The user endpoint decodes data: URIs and serves them inline, and
 * redirects for any other URI. Every endpoint takes a size from "size" and falls back to "s", and
 * only the inline and default replies pass through cache().
 */
package jetbrains.jetpass.rest.api.avatar

import com.intellij.hub.core.data.uri.DataURI
import java.net.URI
import javax.servlet.http.HttpServletRequest
import javax.ws.rs.GET
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.Produces
import javax.ws.rs.QueryParam
import javax.ws.rs.core.Context
import javax.ws.rs.core.MediaType
import javax.ws.rs.core.Response
import jetbrains.jetpass.avatar.AvatarGenerator
import jetbrains.jetpass.rest.common.cache
import jetbrains.jetpass.rest.common.checkExists
import jetbrains.jetpass.rest.common.classpathResourceEntity
import jetbrains.jetpass.rest.common.nocache
import jetbrains.jetpass.service.api.UrlDAO
import jetbrains.jetpass.spring.SpringUtils

@Path("/avatar")
class AvatarResource {

  companion object {

    const val IMAGE_ANY = "image/*"

  }

  val urlDAO by SpringUtils.bean<UrlDAO>()

  @GET
  @Path("/default")
  @Produces(IMAGE_ANY)
  fun getDefaultAvatar(
    @QueryParam("username") username: String?,
    @QueryParam("size") size: Int?,
    @QueryParam("s") s: Int?
  ): Response {
    // Only a missing parameter gives the anonymous image; a whitespace-only name trims to an empty
    // string and still goes to the generator.
    val trimmedUsername = username?.trim()
    val response = if (trimmedUsername != null) {
      // "size" wins over "s": with size=64&s=32 the generator gets 64.
      renderDefaultAvatar(trimmedUsername, size ?: s)
    } else {
      renderAnonymousAvatar()
    }
    return response.cache().build()
  }

  @GET
  @Path("/email/{email}")
  @Produces(MediaType.WILDCARD)
  fun getEmailAvatar(
    @PathParam("email") email: String,
    @QueryParam("size") size: Int?,
    @QueryParam("s") s: Int?,
    @QueryParam("dpr") dpr: Double?
  ) : Response {
    return avatarRedirect(urlDAO.getEmailAvatar(email, size ?: s, dpr)).nocache().build()
  }

  @GET
  @Path("/{userId}")
  @Produces(MediaType.WILDCARD)
  fun getUserAvatar(
    @PathParam("userId") userId: String,
    @QueryParam("size") size: Int?,
    @QueryParam("s") s: Int?,
    @QueryParam("dpr") dpr: Double?,
    @Context request: HttpServletRequest
  ): Response {
    // The lookup result must pass checkExists before its uri is read.
    val info = urlDAO.getInfo(userId, size ?: s, dpr).checkExists()
    val uri = info.uri
    // An avatar stored as a data: URI is decoded and sent inline with cache(); any other URI
    // becomes a redirect with no caching call.
    val response = when {
      (uri.toASCIIString().startsWith("data:")) -> avatarRender(uri).cache()
      else -> avatarRedirect(uri)
    }
    return response.build()
  }

  /**
   * temporaryRedirect produces a 307 status with the Location header set to uri.
   */
  private fun avatarRedirect(uri: URI) = Response.temporaryRedirect(uri)

  private fun avatarRender(uri: URI): Response.ResponseBuilder {
    val dataURI = DataURI(uri.toASCIIString())
    // The body is the decoded bytes from the data URI, and the response type is the MIME type
    // embedded in that URI.
    return Response.ok(dataURI.content)
      .type(dataURI.mimeType)
  }

  private fun renderDefaultAvatar(username: String, size: Int?): Response.ResponseBuilder {
    // Without a size the generator uses S40; otherwise approximate maps the requested pixels onto
    // one of its fixed sizes.
    val avatarSize =
      if (size != null) AvatarGenerator.Size.approximate(size)
      else AvatarGenerator.Size.S40
    val svgImage = AvatarGenerator.generateAvatar(username, avatarSize)
    return Response.ok(svgImage, "image/svg+xml")
  }

  private fun renderAnonymousAvatar(): Response.ResponseBuilder {
    return Response.ok()
      .type("image/svg+xml")
      .classpathResourceEntity("jetpass/images/default-avatar.svg")
  }
}
