/*
 * Servlet filter that spots crawler and link-preview clients by substring match on the lowercased
 * User-Agent and treats them before the rest of the chain. Crawler requests go to a transactional
 * closure inside the app context, which can mark the request handled and so stop the chain.
 * Previewers asking for an /issue/ path go to an unfurl closure and never reach the chain, while
 * other previewer requests are logged in as guest and passed on. handleStaticWithApiConfig builds
 * an HTML response from the cached, pre-split static index, the issue title and a JSON frontend
 * config, and streams it asynchronously through a write listener. Any exception is only logged,
 * after which the request continues down the chain.
 */
package jetbrains.youtrack.webapp.filters

import jetbrains.hub.server.filter.baseAppContext
import com.fasterxml.jackson.core.JsonEncoding
import com.fasterxml.jackson.core.JsonFactory
import com.fasterxml.jackson.core.JsonGenerator

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.Reader
import java.io.StringWriter
import java.io.Writer
import java.net.URI
import java.nio.charset.StandardCharsets
import java.util.concurrent.atomic.AtomicReference

import javax.servlet.AsyncContext
import javax.servlet.FilterChain
import javax.servlet.ServletOutputStream
import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

import jetbrains.charisma.main.securityNavigator
import jetbrains.charisma.staticContent.ContentItem
import jetbrains.charisma.staticContent.StaticContentWriter
import jetbrains.charisma.staticContent.staticContent
import jetbrains.ring.servlet.util.ContextReplacer
import jetbrains.youtrack.api.service.issueByIdProvider
import jetbrains.youtrack.config.FrontendConfig
import jetbrains.youtrack.config.LINK_PREVIEWERS
import jetbrains.youtrack.config.SEARCH_BOTS
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.security
import jetbrains.youtrack.gaprest.filters._request
import jetbrains.youtrack.persistent.isAccessible

/**
 * Logs search engine index bots and link previewers in as the guest user.
 * See [SEARCH_BOTS] and [LINK_PREVIEWERS]
 */
class SearchEngineIndexBotAuthenticationFilter : FilterAdapter() {
  /**
   * Built once, on the first handleStaticWithApiConfig call, and reused afterwards, so the context
   * path of that first request is baked into every later page.
   */
  private lateinit var contents: Array<ContentItem<SearchEngineIndexBotContent>>

  public override fun doFilter(request: HttpServletRequest, response: HttpServletResponse, chain: FilterChain) {
    try {
      // A missing header becomes empty; since contains is case sensitive, only lowercase list
      // entries can match.
      val userAgent = (request.getHeader("User-Agent") ?: "").lowercase()
      if (SEARCH_BOTS.any { userAgent.contains(it) }) {
        val path = request.pathInfo ?: ""
        // Only the exact path /light gets the noindex header; the request still goes on below.
        if ("/light" == path) {
          response.addHeader("X-Robots-Tag", "noindex")
        }
        // Only the closure can set this to true; when it does, the filter returns without calling
        // the chain.
        val handled = AtomicReference<Boolean?>(false)
        baseAppContext(request, response) {
          transactional(SearchEngineIndexBotAuthenticationFilterDoFilterClosure2x1(this, path, request, response, handled, userAgent))
        }
        if (handled.get() == true) {
          return
        }
      }
      // Checked even after the crawler branch, so an agent in both lists goes through both when
      // the crawler closure does not mark the request handled.
      if (LINK_PREVIEWERS.any { userAgent.contains(it) }) {
        // URI parsing decodes percent escapes before the context path is stripped, e.g.
        // /ctx/issue/ABC-1 under context /ctx becomes /issue/ABC-1.
        val path = URI(request.requestURI).path
        val path1 = path.removePrefix(request.contextPath)
        if (path1.startsWith(unfurlIssuePrefix)) {
          val issueId: String = getIssueUri(path1, unfurlIssuePrefix.length)
          // Returns without calling the chain, so the response is left entirely to the unfurl
          // closure.
          handleIssueUnfurl(request, response, issueId)
          return
        }
        else {
          // Other previewer URLs get a guest login and then continue down the chain.
          loginAsGuest(request, response, userAgent)
        }
      }
    }
    catch (e: Exception) {
      // Failures in either branch are only logged; the request then still reaches the chain.
      logger.warn(e, SearchEngineIndexBotAuthenticationFilterDoFilterClosure4)
    }
    chain.doFilter(request, response)
  }

  internal fun doLoginAsGuest(): Boolean {
    val guest = security.guest
    // A banned guest is not logged in, and the false result tells the caller so.
    if (guest.banned) {
      return false
    }
    securityNavigator.login(guest.entity, false)
    return true
  }

  private fun loginAsGuest(httpRequest: HttpServletRequest, httpResponse: HttpServletResponse, agent: String) {
    baseAppContext(httpRequest, httpResponse) {
      transactional(SearchEngineIndexBotAuthenticationFilterLoginAsGuestClosure1x1(this, agent))
    }
  }

  /**
   * @param trimLength length of the prefix in [pathInfo] before the id
   */
  internal fun getIssueUri(pathInfo: String, trimLength: Int): String {
    // the id ends at the first question mark, or, if there is none, at the first slash
    val uriEnd = pathInfo.substring(trimLength)
    // Example with trimLength 7: /issue/ABC-12/comments?x leaves ABC-12/comments?x, and a '?'
    // takes precedence, giving ABC-12/comments; ABC-12/comments gives ABC-12; ABC-12 is returned
    // whole.
    var paramStart = uriEnd.indexOf('?')
    if (paramStart < 0) {
      paramStart = uriEnd.indexOf('/')
      if (paramStart < 0) {
        return uriEnd
      }
    }
    return uriEnd.substring(0, paramStart)
  }

  private fun handleIssueUnfurl(request: HttpServletRequest, response: HttpServletResponse, id: String) {
    baseAppContext(request, response) {
      transactional(SearchEngineIndexBotAuthenticationFilterHandleIssueUnfurlClosure1x1(this, id, response, request))
    }
  }

  internal fun handleStaticWithApiConfig(request: HttpServletRequest, response: HttpServletResponse, id: String) {
    // The first call reads and splits the index page for the request it is given.
    if (!::contents.isInitialized) {
      val html = getContents(request)
      contents = staticContent(SearchEngineIndexBotAuthenticationFilterHandleStaticWithApiConfigClosure2(html))
    }

    val issue = issueByIdProvider.getIssueById(id)
    // A missing issue and an unreadable one both yield 404, so callers without READ cannot tell
    // them apart.
    if (issue != null && issue.isAccessible(Operation.READ)) {
      try {
        // _request holds the request only while FrontendConfig, marked request dependent, is built
        // and serialized; finally clears it even if a step throws.
        _request.set(request)
        response.status = HttpServletResponse.SC_OK
        response.contentType = "text/html"
        val out = response.outputStream
        // Async mode lets the write listener keep writing after this method returns.
        val async = request.startAsync()
        val apiConfig = ByteArrayOutputStream()
        // The config is rendered into an in-memory buffer, which the listener receives together
        // with the issue title and the page pieces.
        val jsonGen = factory.createGenerator(apiConfig, JsonEncoding.UTF8)
        appendConfig(jsonGen, FrontendConfig() /* request dependent */)
        out.setWriteListener(SearchEngineIndexBotContent(async, out, issue.title, apiConfig, contents))
      }
      finally {
        _request.set(null)
      }
    }
    else {
      response.status = HttpServletResponse.SC_NOT_FOUND
    }
  }

  private fun getContents(request: HttpServletRequest): IndexContents {
    // If no resource is mapped at this path, getResource gives null and openStream throws.
    val url = request.servletContext.getResource("/static/index.html")
    val s = url.openStream().use { inputStream ->
      StringWriter(4096).use { writer ->
        copy(writer, InputStreamReader(inputStream, StandardCharsets.UTF_8))
        writer.toString()
      }
    }
    if (s.isEmpty()) {
      throw IllegalStateException("Empty index file")
    }
    var idx = 0
    // Each <!-- context --> ... <!-- endcontext --> block loses its markers and has its body
    // rewritten, while text between blocks is copied as is. Example: a<!-- context -->X<!--
    // endcontext -->b gives start 1, end 18, prefix a plus the rewritten X, and suffix b.
    var start = s.indexOf(startTag)
    val prefix = StringBuilder()
    while (start >= 0) {
      // Searched from idx, so a missing end marker (-1) or one before the current start fails the
      // check below.
      val end = s.indexOf(endTag, idx)
      if (end < start) {
        throw RuntimeException("Invalid $tagName tag at index: [$start:$end] Parsed: ${s.substring(0, start)}")
      }
      prefix.append(s.substring(idx, start))
      val tagContent = s.substring(start + startTag.length, end)
      prefix.append(replaceTagContent(tagContent, request.contextPath))
      idx = end + endTag.length
      start = s.indexOf(startTag, idx)
    }
    // Everything after the last end marker is kept without rewriting.
    val suffix = s.substring(idx, s.length)

    val fragment = prefix.toString()
    // The title element must lie in the rewritten part; everything from the first <title to the
    // first </title> is cut out of the result.
    val titleStart = fragment.indexOf("<title ")
    val closingTag = "</title>"
    val titleEnd = fragment.indexOf(closingTag)
    return IndexContents(prefix.substring(0, titleStart), prefix.substring(titleEnd + closingTag.length, prefix.length), suffix)
  }

  @Throws(IOException::class)
  private fun copy(writer: Writer, reader: Reader) {
    // Copies in 4096-char chunks until read reports end of stream; neither stream is closed here.
    val buffer = CharArray(4096)
    while (true) {
      val n = reader.read(buffer)
      if (n == -1) break
      writer.write(buffer, 0, n)
    }
  }

  private fun replaceTagContent(content: String, contextPath: String): String {
    // rewrites link prefixes to the context path using ContextReplacer's pattern
    val m = ContextReplacer.LINK_BEGIN_PATTERN.matcher(content)
    val buffer = StringBuffer()
    while (m.find()) {
      // Each match is replaced by its groups 2 and 4 with the context path between them; groups 1
      // and 3 are dropped.
      m.appendReplacement(buffer, "$2$contextPath$4")
    }
    m.appendTail(buffer)
    return buffer.toString()
  }

  private fun appendConfig(jsonGen: JsonGenerator, cfg: FrontendConfig) {
    // Writes one JSON object with nested hosted, l10n (holding predefinedQueries) and ring
    // objects; each start is paired with an end so the output stays balanced.
    jsonGen.writeStartObject()
    jsonGen.writeStringField("defaultPage", cfg.defaultPage)
    jsonGen.writeStringField("contextPath", cfg.contextPath)
    jsonGen.writeStringField("logoUrl", cfg.logoUrl)
    jsonGen.writeBooleanField("statisticsEnabled", cfg.statisticsEnabled)
    jsonGen.writeStringField("version", cfg.version)
    jsonGen.writeBooleanField("readOnly", cfg.readOnly)
    jsonGen.writeStringField("licenseError", cfg.licenseError)
    jsonGen.writeObjectFieldStart("hosted")
    val hosted = cfg.hosted
    jsonGen.writeStringField("domain", hosted.domain)
    jsonGen.writeBooleanField("hosted", hosted.hosted)
    jsonGen.writeStringField("availabilityZone", hosted.availabilityZone)
    jsonGen.writeEndObject()
    jsonGen.writeObjectFieldStart("l10n")
    val l10n = cfg.l10n
    jsonGen.writeStringField("language", l10n.language)
    jsonGen.writeBooleanField("isRTL", l10n.isRTL)
    jsonGen.writeStringField("translationsUrl", l10n.translationsUrl)
    jsonGen.writeStringField("locale", l10n.locale)
    jsonGen.writeObjectFieldStart("predefinedQueries")
    l10n.predefinedQueries.forEach { key, value -> jsonGen.writeStringField(key, value) }
    jsonGen.writeEndObject()
    jsonGen.writeEndObject()
    jsonGen.writeObjectFieldStart("ring")
    val ring = cfg.ring
    jsonGen.writeBooleanField("broken", ring.broken)
    jsonGen.writeBooleanField("enabled", ring.enabled)
    jsonGen.writeBooleanField("hasEmbeddedHub", ring.hasEmbeddedHub)
    jsonGen.writeBooleanField("readOnly", ring.readOnly)
    jsonGen.writeStringField("serviceId", ring.serviceId)
    jsonGen.writeStringField("searchBotToken", ring.searchBotToken)
    jsonGen.writeStringField("url", ring.url)
    jsonGen.writeEndObject()
    jsonGen.writeEndObject()
    // The generator is never closed, so this flush is what pushes its buffered bytes into the
    // target stream before it is read.
    jsonGen.flush()
  }

  /**
   * Index text before the title element, after it up to the last end marker, and after that
   * marker.
   */
  internal data class IndexContents(val beforeTitle: String, val afterTitle: String, val suffix: String)

  /**
   * Write listener carrying the issue title and config bytes alongside the shared content items;
   * the writing itself is done by StaticContentWriter.
   */
  internal class SearchEngineIndexBotContent(async: AsyncContext, out: ServletOutputStream,
                                             val title: String, val config: ByteArrayOutputStream,
                                             contents: Array<ContentItem<SearchEngineIndexBotContent>>)
    : StaticContentWriter<SearchEngineIndexBotContent>(async, out, contents)

  companion object {
    private const val tagName = "context"
    private const val commentStart = "<!-- "
    private const val commentEnd = " -->"
    /**
     * Expands to <!-- context -->, and endTag to <!-- endcontext -->.
     */
    private const val startTag = "$commentStart$tagName$commentEnd"
    private const val endTag = "${commentStart}end$tagName$commentEnd"
    private const val unfurlIssuePrefix = "/issue/"
    /**
     * One factory shared by all requests; each call creates its own generator.
     */
    private val factory = JsonFactory()
  }
}
