/*
 * Extension helpers set caching, character encoding, content type and download headers on either a
 * servlet response or a JAX-RS response builder. Each helper returns its receiver, so calls can be
 * chained. Implementing this interface brings the extensions into scope.
 */
package jetbrains.youtrack.api.rest

import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.Locale
import javax.servlet.http.HttpServletResponse
import javax.ws.rs.core.Response

interface HttpDataExportTrait {

  fun HttpServletResponse.noCache(): HttpServletResponse {
    setHeader("Expires", "0")
    setHeader("Cache-Control", "no-store, no-cache, must-revalidate")
    // addHeader keeps the Cache-Control value set on the previous line, so both values are sent.
    addHeader("Cache-Control", "post-check=0, pre-check=0")
    setHeader("Pragma", "no-cache")
    return this
  }

  fun HttpServletResponse.withUtf8(): HttpServletResponse {
    characterEncoding = StandardCharsets.UTF_8.displayName()
    return this
  }

  fun HttpServletResponse.withMime(mime: String): HttpServletResponse {
    setHeader("Content-Type", mime)
    return this
  }

  fun HttpServletResponse.withAttachment(name: String): HttpServletResponse {
    // URLEncoder turns spaces into plus signs, so they are rewritten as %20 for the filename*
    // form; for example, "my report.csv" becomes my%20report.csv.
    val encodedName = URLEncoder.encode(name, StandardCharsets.UTF_8.displayName()).replace("+", "%20")
    setHeader("Content-Disposition", "attachment;filename=\"$name\"; filename*=UTF-8''$encodedName")
    return this
  }

  fun Response.ResponseBuilder.noCache(): Response.ResponseBuilder {
    header("Expires", "0")
    header("Cache-Control", "no-store, no-cache, must-revalidate")
    // ResponseBuilder.header adds a value rather than replacing one, so both Cache-Control values
    // are sent, as in the servlet version.
    header("Cache-Control", "post-check=0, pre-check=0")
    header("Pragma", "no-cache")
    return this
  }

  fun Response.ResponseBuilder.withMime(mime: String): Response.ResponseBuilder {
    val charset = StandardCharsets.UTF_8.displayName().toLowerCase(Locale.ROOT)
    // For text/csv this yields "text/csv ;charset=utf-8", with the charset lowercased using the
    // root locale.
    header("Content-Type", "$mime ;charset=$charset")
    return this
  }

  fun Response.ResponseBuilder.withAttachment(name: String): Response.ResponseBuilder {
    val encodedName = URLEncoder.encode(name, StandardCharsets.UTF_8.displayName()).replace("+", "%20")
    header("Content-Disposition", "attachment;filename=\"$name\"; filename*=UTF-8''$encodedName")
    return this
  }
}
