/*
 * Builds and caches the HTML index page served for each context path, choosing one of three
 * resource variants by feature flag. The holder maps a request to its context path and derives a
 * cache key that also encodes the active translation mode. On first use of a key it creates the
 * resource through createIndexResource. The two translation variants inject an in-context
 * translation script before the closing head tag, and all variants answer GET asynchronously when
 * the container allows it.
 */
package jetbrains.youtrack.webapp.servlets

import java.net.URL
import java.util.concurrent.ConcurrentHashMap

import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

import jetbrains.ring.servlet.LookupResult
import jetbrains.ring.servlet.util.IndexFileHolder
import jetbrains.youtrack.localization.service.crowdinInContextCommunityFeatureFlag
import jetbrains.youtrack.localization.service.crowdinInContextEmbeddedFeatureFlag

open class YouTrackIndexFileHolder(val welcomePage: URL?,
                              val replacePattern: String?,
                              val contextTag: String?,
                              val cacheControl: String?,
                              val crowdinProject: String)
    : IndexFileHolder(welcomePage, replacePattern, contextTag, cacheControl) {

    /**
     * Flags are checked in the same order as the cache key in getIndexResource(path), so with both
     * flags enabled the embedded variant is built and cached under the embedded key.
     */
    override fun createIndexResource(url: URL?, lastModified: Long, replacePattern: String?, contextTag: String?, contextPath: String?) = when {
        crowdinInContextEmbeddedFeatureFlag.isEnabled() -> CrowdinEmbeddedYouTrackIndexResource(url, lastModified, replacePattern, contextTag, contextPath)
        crowdinInContextCommunityFeatureFlag.isEnabled() -> CrowdinCommunityYouTrackIndexResource(url, lastModified, replacePattern, contextTag, contextPath)
        else -> YouTrackIndexResource(url, lastModified, replacePattern, contextTag, contextPath)
    }

    override fun getIndexResource(request: HttpServletRequest): LookupResult.IndexResource? {
        val contextPath = request.contextPath
        return getIndexResource(contextPath)
    }

    /**
     * Shared by all request threads, with one entry per cache key; nothing in this class removes
     * entries.
     */
    private val path2index = ConcurrentHashMap<String, LookupResult.IndexResource>()

    protected open fun getIndexResource(path: String): LookupResult.IndexResource? {
        // Each Crowdin mode gets its own cached index page per path
        val key = when {
            crowdinInContextEmbeddedFeatureFlag.isEnabled() -> "crowdin_embedded_$path"
            crowdinInContextCommunityFeatureFlag.isEnabled() -> "crowdin_community_$path"
            else -> path
        }
        val resource = path2index[key]
        val lastModified = lastModified
        return if (resource == null) {
            val res = createIndexResource(welcomePage, lastModified, replacePattern, contextTag, path)
            res.cacheControl = cacheControl
            // If another thread stored a resource for the same key first, putIfAbsent returns that
            // one and the newly built resource is dropped, so all callers share one instance per
            // key.
            path2index.putIfAbsent(key, res) ?: res
        } else {
            resource
        }
    }

    open class YouTrackIndexResource(url: URL?, lastModified: Long, replacePattern: String?, contextTag: String?, contextPath: String?) : LookupResult.IndexResource(url, lastModified, replacePattern, contextTag, contextPath) {
        /**
         * With async support, a write listener fed with the resource content writes the response
         * and frees the request thread; otherwise the inherited blocking write is used.
         */
        override fun respondGet(req: HttpServletRequest, resp: HttpServletResponse) {
            if (req.isAsyncSupported) {
                val stream = resp.outputStream
                val context = req.startAsync()
                stream.setWriteListener(AsyncByteWriteListener(context, stream, content))
            } else {
                super.respondGet(req, resp)
            }
        }
    }

    /**
     * Declared inner so the injected script can read the holder's crowdinProject.
     */
    inner  class CrowdinEmbeddedYouTrackIndexResource(url: URL?, lastModified: Long, replacePattern: String?, contextTag: String?, contextPath: String?)
        : YouTrackIndexResource(url, lastModified, replacePattern, contextTag, contextPath) {

        override fun posprocessIndexPageContent(indexPageContent: String): String {

            // Every case-sensitive "</head>" is replaced by the two script tags followed by
            // "</head>"; a page without that tag is returned unchanged.
            return indexPageContent.replace("</head>",
                    """
                   <script type="text/javascript">
                    var _jipt = [];
                    _jipt.push(['project', '$crowdinProject']);
                    _jipt.push(['preload_texts', true]);
                   </script>
                   <script type="text/javascript" src="//cdn.crowdin.com/jipt/jipt.js"></script> 
                   </head>
                """.trimIndent(), false)
        }
    }

    class CrowdinCommunityYouTrackIndexResource(url: URL?, lastModified: Long, replacePattern: String?, contextTag: String?, contextPath: String?) : YouTrackIndexResource(url, lastModified, replacePattern, contextTag, contextPath) {
        override fun posprocessIndexPageContent(indexPageContent: String): String {
            // Same injection as the embedded variant but with a fixed project id, so this class
            // needs no outer instance and is nested rather than inner.
            return indexPageContent.replace("</head>",
                    """<script type="text/javascript">
 var _jipt = [];
 _jipt.push(['project', 'crowdin-community-project-id']);
 _jipt.push(['preload_texts', true]);
</script>
<script type="text/javascript" src="//cdn.crowdin.com/jipt/jipt.js"></script> 
</head>""", false)
        }
    }
}
