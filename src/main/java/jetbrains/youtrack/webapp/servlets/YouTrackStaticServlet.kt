/*
 * Serves a static file when the request path names an existing file, and the index page for every
 * other path. lookupNoCache rejects forbidden paths, then checks for an extension backed by a real
 * file, and otherwise delegates to the holder that createIndexFileHolder stores. That method must
 * therefore run before any lookup.
 */
package jetbrains.youtrack.webapp.servlets

import jetbrains.hub.server.filter.baseAppContext
import java.io.File
import java.net.MalformedURLException
import java.net.URL

import javax.servlet.ServletConfig
import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

import jetbrains.ring.servlet.LookupResult
import jetbrains.ring.servlet.StaticServlet
import jetbrains.ring.servlet.util.IndexFileHolder
import jetbrains.ring.servlet.util.ServletUtil

import mu.KLogging

/**
 * A servlet that acts as a lookup for a static resource calculated from a request context path.
 */
open class YouTrackStaticServlet : StaticServlet() {
    protected lateinit var indexHolder: IndexFileHolder
    private lateinit var cacheControl: String

    override fun init(config: ServletConfig) {
        super.init(config)
        // Applies only to file resources; index pages use the cacheControl passed to
        // createIndexFileHolder.
        cacheControl = config.getInitParameter("cacheControl") ?: "31536000"
    }

    override fun service(req: HttpServletRequest, resp: HttpServletResponse) {
        baseAppContext(req, resp) {
            super.service(req, resp)
        }
    }

    override fun createIndexFileHolder(welcomePage: URL?, replacePattern: String?, contextTag: String?, cacheControl: String?): IndexFileHolder {
        indexHolder = YouTrackIndexFileHolder(welcomePage, replacePattern, contextTag, cacheControl, "crowdin-project-id")
        return indexHolder
    }

    override fun lookupNoCache(req: HttpServletRequest?): LookupResult {
        val path = ServletUtil.getPath(req)
        if (ServletUtil.isForbidden(path)) {
            return LookupResult.FORBIDDEN
        }
        // Paths ending in a slash, paths without an extension, and missing files all fall through
        // to the index page.
        if (!path.endsWith("/") && isFile(path)) {
            val file = getFile(path)
            if (file != null && file.exists()) {
                try {
                    // A file that exists on disk but is unknown to the servlet context, or is a
                    // directory, yields NOT_FOUND rather than the index page.
                    val url: URL = servletContext.getResource(path) ?: return LookupResult.NOT_FOUND
                    val file1 = getFile(path)
                    if (file1 != null && file1.isFile) {
                        val mimeType = getMimeType(path)
                        return LookupResult.FileResource(url, file1, mimeType, cacheControl)
                    }
                    return LookupResult.NOT_FOUND
                } catch (e: MalformedURLException) {
                    return LookupResult.BAD_REQUEST
                }
            }
        }
        // Any failure while building the index page is logged and reported as
        // INTERNAL_SERVER_ERROR instead of propagating.
        return try {
            indexHolder.getIndexResource(req)
        } catch (e: Exception) {
            logger.error("Failed to render static content", e)
            LookupResult.INTERNAL_SERVER_ERROR
        }
    }

    private fun isFile(path: String): Boolean {
        // Examples: "/js/app.js" counts as a file; "/v1.2/page" does not (dot at 3, last slash at
        // 5); ".env" does not, because dotIndex is 0.
        val dotIndex = path.lastIndexOf(".")
        return dotIndex > 0 && dotIndex > path.lastIndexOf("/")
    }

    private fun getFile(path: String): File? {
        // getRealPath returns null when the container cannot map the path to the file system.
        val realPath = servletContext.getRealPath(path) ?: return null
        return File(realPath)
    }

    companion object : KLogging()
}
