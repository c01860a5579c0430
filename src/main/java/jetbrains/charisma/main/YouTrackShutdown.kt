package jetbrains.charisma.main

import webr.framework.controller.BaseApplication

/**
 * Takes the web application of the current thread out of service: it counts as neither started
 * nor initialized any more, so no request starts work in it while its scope closes.
 */
object YouTrackShutdown {
    fun shutdown() {
        val servletContext = BaseApplication.getServletContext() ?: return
        servletContext.removeAttribute(YouTrackInit.INIT_FINISHED)
        servletContext.removeAttribute(YouTrackInit.INIT_STARTED)
    }
}
