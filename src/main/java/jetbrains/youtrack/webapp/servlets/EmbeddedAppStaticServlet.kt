package jetbrains.youtrack.webapp.servlets

import java.net.URL

import jetbrains.ring.servlet.util.IndexFileHolder

/**
 * The static servlet of an embedded application: as the root one, but its index page names the application's own
 * in-context translation project.
 */
open class EmbeddedAppStaticServlet(private val crowdinProject: String) : YouTrackStaticServlet() {

    override fun createIndexFileHolder(welcomePage: URL?, replacePattern: String?, contextTag: String?, cacheControl: String?): IndexFileHolder {
        indexHolder = YouTrackIndexFileHolder(welcomePage, replacePattern, contextTag, cacheControl, crowdinProject)
        return indexHolder
    }
}
